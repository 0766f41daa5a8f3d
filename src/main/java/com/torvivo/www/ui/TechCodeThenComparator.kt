package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import java.util.Comparator
import kotlin.comparisons.compareValues

class TechCodeThenComparator<T>(private val baseComparator: Comparator<T>) : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    val com = baseComparator.compare(a, b)
    // The base comparator decides first; techCode only breaks ties, with nulls first.
    // thenBy decides first; techCode only breaks its ties, and a null code sorts first.
    return if (com == 0) compareValues((a as Consume).techCode, (b as Consume).techCode) else com
  }
}
