/*
 * Merges a card-frozen lookup into member search results before thisSub.handleData runs, which
 * happens whether or not the merge does. The merge happens only when the lookup succeeds with a
 * non-empty list. Each frozen entry's amount is then written onto the stored card whose id equals
 * its cardId, in every member of result.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetMemberSearchModel
import com.torvivo.www.net.model.RetUserCardFrozeModel
import com.torvivo.www.utils.getOe

class MemberFrozenHandler(
    private val activity: PaymentDetailActivity,
    private val thisSub: ResModel<List<RetMemberSearchModel>>,
    private val result: ResModel<List<RetMemberSearchModel>>
) : Function1<RetUserCardFrozeModel, Unit> {
    override fun invoke(sub: RetUserCardFrozeModel) {
        if (getOe(sub.success) && getOe(sub.cardFrozenList?.isNotEmpty())) {
            // Copy each frozen amount onto the member card with the same id
            sub.cardFrozenList?.forEach { frozen ->
                result.retData?.forEach { member ->
                    val card = member.storeds?.firstOrNull { it.id == frozen.cardId }
                    // Members without a matching card are skipped, and only the first matching
                    // card per member is updated.
                    card ?: return@forEach
                    card.frozenAmount = frozen.frozenAmount
                }
            }

            activity.run { thisSub.handleData() }
        } else {
            activity.run { thisSub.handleData() }
        }
    }
}
