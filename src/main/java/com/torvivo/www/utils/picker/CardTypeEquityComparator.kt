/*
 * Orders equity cards by ascending sort value, and compareValues places a null sort first.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberCardModel

class CardTypeEquityComparator : Comparator<MemberCardModel> {

    override fun compare(first: MemberCardModel, second: MemberCardModel) = compareValues(first.sort, second.sort)
}
