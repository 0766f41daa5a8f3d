/*
 * Shows one room's detail screen and hosts the calls its menu handlers make, such as jump, dialog
 * and finish. onCreate reads the RoomModel from the intent, binds it through load, feeds socket
 * messages to recv and closes on the order-succeeded bus event. jump stores a RESULT_OK callback
 * that onActivityResult consumes, and requestOk works with loadOverlayStart and
 * loadOverlayComplete, which keep at most one progress dialog in overlay. The get* helpers map
 * integer state codes to colors, drawables or images, each with its own default.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope

import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_ROOM_MESSAGE
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.onEnd

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class RoomManagerDetailActivity : BaseActivity(R.layout.activity_room_manager_detail) {

    /**
     * These are the animations menuAction plays for opening (on) and closing (off) the menu. Each
     * is loaded on first use and then reused.
     */
    private val on by lazy { AnimationUtils.loadAnimation(me, R.anim.menu_on) }
    private val off by lazy { AnimationUtils.loadAnimation(me, R.anim.menu_off) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomInfo = intent.getParcelableExtra<RoomModel>("key_obj")
        // Without a room under "key_obj" there is nothing to show, so the screen closes before any
        // loading or subscription starts.
        if (roomInfo == null) {
            finish()
            return
        }
        load(roomInfo)

        // Each message from the filtered socket stream goes to recv with the room message type and
        // this room, collected in lifecycleScope.
        getFilterBase(socketClient).onEach { recv(it, TYPE_ROOM_MESSAGE, roomInfo) }.launchIn(lifecycleScope)

        // Close this screen on bus event 1034
        busListen(Bus.CODE_ORDER_SUCCEED) {
            finish()
        }
    }

    /**
     * Starts the binding in a lifecycleScope coroutine and returns at once.
     */
    fun load(roomInfo: RoomModel) {
        // bindRoomDetail works with this activity's views, so it runs on the main dispatcher.
        lifecycleScope.launch(Dispatchers.Main) {
            bindRoomDetail(roomInfo)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 returning RESULT_OK acts: it runs the callback the jump registered,
        // or closes this screen when there is none. Any other result leaves it open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // invoke() returns Unit, not null, so finish() runs only when no callback is stored.
            resultOkCallback?.invoke() ?: finish()
        }
    }

    /** What runs when the screen opened by jump(cls, key, value) { } returns RESULT_OK. */
    private var resultOkCallback: (() -> Unit)? = null

    /** Opens cls for result (code 1) with key = value; finishCallback in block runs on RESULT_OK. */
    fun jump(cls: Class<*>, key: String, value: Any?, block: JumpCallback.() -> Unit) {
        // If the block never calls finishCallback, onResultOk stays null and RESULT_OK then
        // finishes this screen. Each jump replaces the previous callback.
        resultOkCallback = JumpCallback().apply(block).onResultOk
        jumpForResult(cls, 1, key to value)
    }

    /** Receiver of jump's block: finishCallback registers what runs when RESULT_OK comes back. */
    class JumpCallback {
        internal var onResultOk: (() -> Unit)? = null
        /**
         * A second call replaces the block from the first.
         */
        fun finishCallback(block: () -> Unit) {
            onResultOk = block
        }
    }

    /** The progress dialog of a running room request; null when none is up. */
    private var overlay: Dialog? = null

    /** Shows the progress dialog for a room request, with text as its window title. */
    fun loadOverlayStart(text: String) {
        // Dismissing first keeps a repeated start from leaving an older dialog up with no
        // reference to it.
        overlay?.dismiss()
        overlay = dialogProgress(false).apply { setTitle(text) }
    }

    /** Dismisses the progress dialog shown by loadOverlayStart. */
    fun loadOverlayComplete() {
        // When no dialog is up, this call does nothing.
        overlay?.dismiss()
        overlay = null
    }

    /** Runs block on success; a failure toasts the server's Msg and ends the progress dialog. */
    fun <T : ResBaseModel> Flow<T>.requestOk(block: T.() -> Unit): Job =
        onCompletion { if (it != null) loadOverlayComplete() }.sub {
            if (isSuccess(me)) block() else loadOverlayComplete()
        }

    /** Sends the request req makes and waits for its answer, handled as Flow.requestOk does. */
    suspend fun <T : ResBaseModel> requestOk(req: () -> Flow<T>, block: T.() -> Unit) =
        req().requestOk(block).join()

    /**
     * When fly is true, the on animation plays and the menu becomes VISIBLE; when false, off plays
     * and the menu becomes GONE. Because visibility changes in the onEnd block, the menu stays
     * laid out while the animation runs.
     */
    fun menuAction(fly: Boolean) {
        val anim = if (fly) on else off
        findViewById<LinearLayoutCompat>(R.id.room_empty_manager_menu_layout).startAnimation(anim)
        anim.onEnd {
            findViewById<LinearLayoutCompat>(R.id.room_empty_manager_menu_layout).visibility =
                if (fly) View.VISIBLE else View.GONE
        }
    }

    /**
     * State codes 1, 2, 3, 5 and 7 each get a color resource, while null, 4, 6 or any other value
     * returns -1. For example, 5 gives color_state_5.
     */
    fun getBgTop(bgTop: Int?): Int {
        return when {
            bgTop != null && bgTop == 1 -> {
                resources.getColor(R.color.color_bg_light, null)
            }
            bgTop != null && bgTop == 2 -> {
                resources.getColor(R.color.color_state_2, null)
            }
            bgTop != null && bgTop == 3 -> {
                resources.getColor(R.color.color_state_3, null)
            }
            bgTop != null && bgTop == 5 -> {
                resources.getColor(R.color.color_state_5, null)
            }
            bgTop != null && bgTop == 7 -> {
                resources.getColor(R.color.color_state_7, null)
            }
            else -> {
                -1
            }
        }
    }

    /**
     * This uses the same state codes as getBgTop but returns drawable ids: 2 gives bg_btn_state_2,
     * and anything else, null included, falls back to bg_white_5.
     */
    fun getBgBtn(bgBtn: Int?): Int {
        return when {
            bgBtn != null && bgBtn == 1 -> {
                R.drawable.bg_btn_state_1
            }
            bgBtn != null && bgBtn == 2 -> {
                R.drawable.bg_btn_state_2
            }
            bgBtn != null && bgBtn == 3 -> {
                R.drawable.bg_btn_state_3
            }
            bgBtn != null && bgBtn == 5 -> {
                R.drawable.bg_btn_state_5
            }
            bgBtn != null && bgBtn == 7 -> {
                R.drawable.bg_btn_state_7
            }
            else -> {
                R.drawable.bg_white_5
            }
        }
    }

    /**
     * Only code 1 gets color_3D31DE. Code 3 and every other value, null included, give
     * color_4A4A4A.
     */
    fun getTcBtnLeft(tcBtnLeft: Int?): Int {
        return when {
            tcBtnLeft != null && tcBtnLeft == 1 -> {
                resources.getColor(R.color.color_3D31DE, null)
            }
            tcBtnLeft != null && tcBtnLeft == 3 -> {
                resources.getColor(R.color.color_4A4A4A, null)
            }
            else -> {
                resources.getColor(R.color.color_4A4A4A, null)
            }
        }
    }

    /**
     * Code 1 gives bg_btn_style_1 and code 3 gives bg_btn_cancel. Anything else, null included,
     * gives bg_white_5.
     */
    fun getBgBtnLeft(bgBtnLeft: Int?): Int {
        return when {
            bgBtnLeft != null && bgBtnLeft == 1 -> {
                R.drawable.bg_btn_style_1
            }
            bgBtnLeft != null && bgBtnLeft == 3 -> {
                R.drawable.bg_btn_cancel
            }
            else -> {
                R.drawable.bg_white_5
            }
        }
    }

    /**
     * Codes 3, 5 and 7 return -1, while null and every other code get color_title.
     */
    fun getTcRemark(tcRemark: Int?): Int {
        return when {
            tcRemark != null && tcRemark == 3 -> {
                -1
            }
            tcRemark != null && tcRemark == 5 -> {
                -1
            }
            tcRemark != null && tcRemark == 7 -> {
                -1
            }
            else -> {
                resources.getColor(R.color.color_title)
            }
        }
    }

    /**
     * Only code 3 gets the color parsed from the hex string, and null and all other values use
     * color_999.
     */
    fun getTcRemarkTitle(tcRemarkTitle: Int?): Int {
        return when {
            tcRemarkTitle == null || tcRemarkTitle != 3 -> {
                resources.getColor(R.color.color_999)
            }
            else -> {
                Color.parseColor("#FFB37B")
            }
        }
    }

    /**
     * Only code 1 gets color_title, and null or any other value returns -1.
     */
    fun getTcTop(tcTop: Int?): Int {
        return when {
            tcTop == null || tcTop != 1 -> {
                -1
            }
            else -> {
                resources.getColor(R.color.color_title)
            }
        }
    }

    /**
     * This follows the same rule as getTcTop: 1 gives color_title and anything else gives -1.
     */
    fun getTcRemarkEditImg(tcRemarkEditImg: Int?): Int {
        return when {
            tcRemarkEditImg == null || tcRemarkEditImg != 1 -> {
                -1
            }
            else -> {
                resources.getColor(R.color.color_title)
            }
        }
    }

    /**
     * Codes 1 and 2 share empty_nodata3, 3 gives empty_nodata, and 5 and 7 share empty_nodata2.
     * Null and unknown codes return null instead of a resource id.
     */
    fun getImg(img: Int?): Int? {
        return when {
            img != null && img == 1 -> {
                R.mipmap.empty_nodata3
            }
            img != null && img == 2 -> {
                R.mipmap.empty_nodata3
            }
            img != null && img == 3 -> {
                R.mipmap.empty_nodata
            }
            img != null && img == 5 -> {
                R.mipmap.empty_nodata2
            }
            img != null && img == 7 -> {
                R.mipmap.empty_nodata2
            }
            else -> {
                null
            }
        }
    }
}
