/*
 * Refuses with a dialog when any selected hand card in the shared repository carries a 房费 tech
 * item, naming each card and its room. Otherwise it sends one handCardInOutRoom request per code
 * on the IO dispatcher, then switches to Main to show the failure or success result along with the
 * progress dialog.
 */
package com.torvivo.www.ui

import androidx.lifecycle.lifecycleScope
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class LoadMenuCheckAction(
    private val activity: RoomManagerDetailSettleActivity,
    private val roomCode: String,
) :
    (List<String>) -> Unit {
    override fun invoke(codeList: List<String>) {
        val list = HandCardRepository.shared().originDataList
            .filter { codeList.contains(it.code) }
            .filter {
                (it.handCardTechList ?: listOf()).find { tech -> tech.itemName == "房费" } != null
            }

        // This billing check runs before the empty check, so an empty codeList matches nothing and
        // returns quietly below.
        if (list.isNotEmpty()) {
            activity.dialog(
                list.joinToString(" ") {
                    "【${it.code}手牌在${getOe(it.roomCode)}房间计费中】"
                } + "，请结束计费后再操作"
            )
            return
        }

        if (codeList.isEmpty()) {
            return
        }

        val dialogLifeCycle = activity.dialogProgress()

        activity.lifecycleScope.launch(Dispatchers.IO) {
            // One request per hand card, started 200 ms apart
            val result = codeList.map { code ->
                val reqResult = async {
                    // firstOrNull keeps only the first emission, and an empty flow yields null.
                    activity.netClient.handCardInOutRoom(roomCode, code, null, false).firstOrNull()
                }
                delay(200L)
                reqResult
            }.awaitAll()
            // Null results are ignored, so [ok, null, fail] fails while [null, null] succeeds.
            if (result.any { it != null && !it.isSuccess() }) {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    showSettleFailure(dialogLifeCycle, activity, result)
                }
            } else {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    showSettleSuccess(dialogLifeCycle, activity)
                }
            }
        }
    }


}
