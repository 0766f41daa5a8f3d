/*
 * Saves the settlement request as JSON in the app's files directory, then dismisses the loading
 * dialog and opens the payment result screen. The file step runs on the caller's dispatcher. Only
 * the dismissal and navigation move to Dispatchers.Main.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.picker.DialogLifeCycle
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JumpToResultTask(
    private val settle: ReqConsumeSettle?,
    private val activity: PaymentDetailActivity,
    private val loading: DialogLifeCycle,
    private val result: RetResultModel
) {

    suspend fun run() {
        // A null settle leaves any earlier pConsume.json untouched.
        if (settle != null) {
            val saveFile = File(activity.applicationContext.filesDir, "pConsume.json")
            if (saveFile.exists()) {
                // The previous copy is removed first so the file holds only this settlement.
                saveFile.delete()
            }
            saveFile.writeText(GSON.toJson(settle))
        }
        // The dialog and the activity launch touch the UI, so they run on Main.
        withContext(Dispatchers.Main) {
            loading.dismiss()
            // The result screen gets the entry source, card, user, user card and server result.
            activity.jump(PaymentResultActivity::class.java, Bundle().apply {
                putInt("from", activity.from.value)
                putParcelable("pCard", activity.pCard)
                putParcelable("pUser", activity.pUser)
                putParcelable("pUserCard", activity.pUserCard)
                putParcelable("retResult", result)
            })
        }
    }
}
