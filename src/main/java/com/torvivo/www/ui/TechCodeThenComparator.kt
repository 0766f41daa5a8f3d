package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume

class TechCodeThenComparator(private val baseComparator: Comparator<Any?>) : Comparator<Any?> {
  override fun compare(a: Any?, b: Any?): Int {
    val com = baseComparator.compare(a, b)
    // The base comparator decides first; techCode only breaks ties, with nulls first.
    return if (com == 0) compareValues((a as Consume).techCode, (b as Consume).techCode) else com
  }
}
