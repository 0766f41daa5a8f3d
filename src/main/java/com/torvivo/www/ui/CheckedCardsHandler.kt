/*
 * Checks the selected hand cards out of the room given by roomCode. Cards that carry a matching
 * tech item block the action with a dialog. Otherwise, on the IO dispatcher, one request goes out
 * per card, and the failure or success helper runs on the main thread and closes the progress
 * dialog.
 */
package com.torvivo.www.ui

import androidx.lifecycle.lifecycleScope

import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.firstOrNull

class CheckedCardsHandler(
    private val activity: RoomManagerDetailSettleActivity,
    private val roomCode: String
):(List<HandCardInfo>) -> Unit {
    override fun invoke(checkedHandCards: List<HandCardInfo>) {
        val originalHandCardData =
            HandCardRepository.shared().originDataList


        // A repository entry is picked when its code equals getOe of any checked card's code, so
        // checked cards with no match drop out here.
        val needToSettle =
            originalHandCardData
                .filter { destCardInfo ->
                    checkedHandCards.map {
                        getOe(it.code)
                    }.contains(destCardInfo.code) }

        val containChargeCards = needToSettle
            .filter { it.handCardTechList?.any { techCharge ->
                techCharge.itemName == "房费" }?:false }
        // Any picked card with that tech item stops every request; with no checked cards, both
        // branches are skipped and nothing happens.
        if (containChargeCards.isNotEmpty()) {
            activity.dialog(
                containChargeCards
                    .map {
                        "【${it.code}手牌在${getOe(it.roomCode)}房间计费中】"
                    }.joinToString(" ") + "，请结束计费后再操作"

            )
        } else if (checkedHandCards.isNotEmpty()) {
            val showLoadingDialog = activity.dialogProgress()
            activity.lifecycleScope.launch(Dispatchers.IO) {
                // Requests are started 200 ms apart, then awaited together
                val settleResult = checkedHandCards.map { checkedHandCard->
                    async {
                        // Sends the raw card code, not its getOe form; firstOrNull keeps the first
                        // emitted result, or null if the flow ends empty.
                        activity.netClient.handCardInOutRoom(
                            roomCode = roomCode,
                            handCode = checkedHandCard.code,
                            isIn = false
                        ).firstOrNull()
                    }.apply { delay(200) }
                }.awaitAll()


                // A null result is not counted as a failure, so results like [success, null] still
                // take the success path.
                if (settleResult.any { it?.isSuccess() == false }) {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        showSettleFailure(showLoadingDialog, activity, settleResult)
                    }
                } else {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        showSettleSuccess(showLoadingDialog, activity)
                    }
                }
            }
        }
    }
}
