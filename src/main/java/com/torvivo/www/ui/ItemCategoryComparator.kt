/*
 * Orders Consume items by itemCategory ascending; an item of another type makes the cast throw.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume

class ItemCategoryComparator : Comparator<Any?>{
  override fun compare(o1: Any?, o2: Any?): Int {
    return compareValues((o1 as Consume).itemCategory, (o2 as Consume).itemCategory)
  }
}
