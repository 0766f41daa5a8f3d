/*
 * Orders stored-value cards by ascending sort value, the same rule CardTypeEquityComparator uses
 * for equity cards.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberCardModel

class CardTypeStoredComparator : Comparator<MemberCardModel> {

    override fun compare(first: MemberCardModel, second: MemberCardModel) = compareValues(first.sort, second.sort)
}
