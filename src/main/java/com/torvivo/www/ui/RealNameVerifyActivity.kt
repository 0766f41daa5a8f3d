/*
 * Collects a user's real-name verification data and submits it. The form holds photos of the ID
 * card front, the ID card back and a bank card, which come from the scan screen, plus the name,
 * the ID number, the validity dates or a permanent flag, the bank name and the card number.
 * loadData fetches the stored record into realNameInfo and fills the views. The date pickers, the
 * permanent toggle and submission then all change that same model. On submit the form is
 * validated, and each changed photo is compressed with Luban and uploaded in parallel. The
 * returned URLs are written back into the model, and the whole model is then posted. A keyboard
 * listener grows a bottom panel and scrolls the focused field into view.
 */
package com.torvivo.www.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope

import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RealNameInfoModel
import com.torvivo.www.net.model.RetUploadResult
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.KeyboardPatch
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerDate

import java.io.File

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

import top.zibin.luban.Luban

/**
 * Keeps two copies of each photo. The image* fields hold local paths picked during this session.
 * realNameInfo holds the URLs already stored on the server. Submission uploads only the ones that
 * differ.
 */
class RealNameVerifyActivity : BaseActivity(R.layout.activity_real_name_verify) {

    /**
     * Null until loadData's response arrives, and then set to an empty model if the server sends
     * no data. While it is null, every `?.` write from the pickers and the toggle does nothing.
     */
    private var realNameInfo: RealNameInfoModel? = null

    // 身份证正面照片
    private var imageFront: String? = null

    // 身份证背面照片
    private var imageBack: String? = null

    // 银行卡照片
    private var imageBank: String? = null

    /**
     * The three registerForActivityResult calls must run here, before the activity is started, as
     * AndroidX requires. loadData runs last, so the text watchers are already attached when it
     * sets the stored values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutActionBarParams =
            findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the action bar down by the status bar height, so its content sits below the
        // status bar.
        layoutActionBarParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutActionBarParams

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        KeyboardPatch.patch(this).setKeyboardListener(object : KeyboardPatch.OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                if (isPopup) {
                    // If the keyboard is reported as shown with height 0, a fallback of 500 px
                    // still opens the panel.
                    val height = if (keyboardHeight == 0) 500 else keyboardHeight
                    updatePanelHeight(height)
                } else {
                    updatePanelHeight(0)
                }
            }
        }).enable()

        // Opens ORCScanActivity and reads the "imagePath" extra without checking resultCode. Any
        // result without that extra, such as a cancel, yields null and leaves the current photo
        // unchanged.
        val getImageFront =
            registerForActivityResult(object : ActivityResultContract<Unit, String?>() {
                override fun createIntent(context: Context, input: Unit): Intent {
                    return Intent(this@RealNameVerifyActivity, ORCScanActivity::class.java)
                }

                override fun parseResult(resultCode: Int, intent: Intent?): String? {
                    return intent?.getStringExtra("imagePath")
                }
            }) { path ->
                if (path == null) return@registerForActivityResult
                // A non-null local path marks the front photo as changed, so actionSubmit will
                // compress and upload it.
                imageFront = path
                findViewById<AppCompatImageView>(R.id.image_front).loadUrl(
                    path, R.mipmap.ic_idcard_front
                )
            }
        findViewById<AppCompatImageView>(R.id.image_front).onClick {
            getImageFront.launch(Unit)
        }

        // Same flow as the front photo, for the back of the ID card.
        val getImageBack =
            registerForActivityResult(object : ActivityResultContract<Unit, String?>() {
                override fun createIntent(context: Context, input: Unit): Intent {
                    return Intent(this@RealNameVerifyActivity, ORCScanActivity::class.java)
                }

                override fun parseResult(resultCode: Int, intent: Intent?): String? {
                    return intent?.getStringExtra("imagePath")
                }
            }) { path ->
                if (path == null) return@registerForActivityResult
                imageBack = path
                findViewById<AppCompatImageView>(R.id.image_back).loadUrl(
                    path, R.mipmap.ic_idcard_back
                )
            }
        findViewById<AppCompatImageView>(R.id.image_back).onClick {
            getImageBack.launch(Unit)
        }

        // Same flow as the front photo, for the bank card.
        val getImageBank =
            registerForActivityResult(object : ActivityResultContract<Unit, String?>() {
                override fun createIntent(context: Context, input: Unit): Intent {
                    return Intent(this@RealNameVerifyActivity, ORCScanActivity::class.java)
                }

                override fun parseResult(resultCode: Int, intent: Intent?): String? {
                    return intent?.getStringExtra("imagePath")
                }
            }) { path ->
                if (path == null) return@registerForActivityResult
                imageBank = path
                findViewById<AppCompatImageView>(R.id.image_bank).loadUrl(
                    path, R.mipmap.ic_bank_bg
                )
            }
        findViewById<AppCompatImageView>(R.id.image_bank).onClick {
            getImageBank.launch(Unit)
        }

        // Rejects the whole inserted chunk if any character falls outside isChineseCharacter's
        // range. Returning "" drops the insertion and returning null keeps it. For example,
        // pasting "工商A" inserts nothing.
        findViewById<AppCompatEditText>(R.id.edit_bank_name).filters = arrayOf(
            InputFilter { source, start, end, _, _, _ ->
                for (i in start until end) {
                    if (!isChineseCharacter(source[i])) {
                        return@InputFilter ""
                    }
                }
                null
            }
        )

        // 设置TextWatcher监听器
        findViewById<AppCompatEditText>(R.id.edit_bank_name).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Caps the bank name at 8 characters. The setText call fires this callback again with
            // length 8, so it does not trim a second time.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val input = s.toString()

                // 如果实时校验输入
                if (input.length > 8) {
                    val trimmedText = input.substring(0, 8)
                    findViewById<AppCompatEditText>(R.id.edit_bank_name).setText(trimmedText)
                    findViewById<AppCompatEditText>(R.id.edit_bank_name).setSelection(trimmedText.length)  // 保持光标在最后
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Formats the ID number as the user types: spaces are stripped, the text is capped at 18
        // characters and regrouped into blocks of 5.
        findViewById<AppCompatEditText>(R.id.edit_idcard).addTextChangedListener(object :
            TextWatcher {
            private var isFormatting = false;

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isFormatting) return  // 避免递归调用

                // setText inside formatAndSetText fires onTextChanged again synchronously, and
                // this flag makes that nested call return at once.
                isFormatting = true

                // Removes the grouping spaces added on earlier passes before counting and
                // regrouping.
                val cleanString = s.toString().replace(" ", "")

                if (cleanString.length > 18) {
                    val trimmedText = cleanString.substring(0, 18)
                    formatAndSetText(trimmedText)
                } else {
                    formatAndSetText(cleanString)
                }

                isFormatting = false
            }

            override fun afterTextChanged(s: Editable?) {}

            // The space position follows the index in cleanString, so characters skipped by the
            // letter-or-digit check still count toward a group. For example, "110101199003071234"
            // becomes "11010 11990 03071 234".
            private fun formatAndSetText(cleanString: String) {
                val formattedText = StringBuilder()
                for (i in 0 until cleanString.length) {
                    if (i > 0 && i % 5 == 0) {
                        formattedText.append(" ")  // 每5个字符后添加空格
                    }
                    val ch = cleanString[i]
                    if (ch.isLetterOrDigit()) {
                        formattedText.append(ch)
                    }
                }

                // 设置格式化后的文本回 EditText
                findViewById<AppCompatEditText>(R.id.edit_idcard).setText(formattedText.toString())
                // The cursor always moves to the end, including after an edit in the middle of the
                // number.
                findViewById<AppCompatEditText>(R.id.edit_idcard).setSelection(formattedText.length)  // 保持光标在最后
            }
        })

        // Formats the bank card number: spaces are stripped, the text is capped at 19 characters
        // and regrouped into blocks of 4. It uses the same isFormatting re-entry guard as the ID
        // field.
        findViewById<AppCompatEditText>(R.id.edit_bank_card).addTextChangedListener(object :
            TextWatcher {
            private var isFormatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isFormatting) return

                isFormatting = true

                val cleanString = s.toString().replace(" ", "")  // 去掉原有的空格

                // 限制输入长度为 19
                if (cleanString.length > 19) {
                    val trimmedText = cleanString.substring(0, 19)  // 只取前 19 个字符
                    formatAndSetText(trimmedText)
                } else {
                    formatAndSetText(cleanString)
                }

                isFormatting = false
            }

            override fun afterTextChanged(s: Editable?) {}

            private fun formatAndSetText(cleanString: String) {
                val formattedText = StringBuilder()

                // 每4个字符添加一个空格
                for (i in cleanString.indices) {
                    if (i > 0 && i % 4 == 0) {
                        formattedText.append(" ")  // 每4个字符后添加空格
                    }
                    // Unlike the ID field, every non-space character is kept. For example,
                    // "6222021234567890123" becomes "6222 0212 3456 7890 123".
                    formattedText.append(cleanString[i])
                }

                // 更新 EditText 内容
                findViewById<AppCompatEditText>(R.id.edit_bank_card).setText(formattedText.toString())

                // 将光标设置到正确的位置
                findViewById<AppCompatEditText>(R.id.edit_bank_card).setSelection(formattedText.length)
            }
        })

        // The picker offers dates from 50 years back to 50 years ahead and starts on today. The
        // model stores a full "yyyy-MM-dd HH:mm:ss" timestamp, while the view shows only the date.
        findViewById<AppCompatTextView>(R.id.text_start_time).onClick {
            this@RealNameVerifyActivity.pickerDate(
                DateEntity.yearOnFuture(-50), DateEntity.yearOnFuture(50), DateEntity.today()
            ) { time ->
                realNameInfo?.cardDataStart = formatDate("yyyy-MM-dd HH:mm:ss", time)
                // The view text is what actionSubmit checks, so a picked date satisfies validation
                // even while realNameInfo is still null.
                findViewById<AppCompatTextView>(R.id.text_start_time).text =
                    formatDate("yyyy-MM-dd", time)
            }
        }

        // Same as the start date, for the end of the validity period.
        findViewById<AppCompatTextView>(R.id.text_end_time).onClick {
            this@RealNameVerifyActivity.pickerDate(
                DateEntity.yearOnFuture(-50), DateEntity.yearOnFuture(50), DateEntity.today()
            ) { time ->
                realNameInfo?.cardDataEnd = formatDate("yyyy-MM-dd HH:mm:ss", time)
                findViewById<AppCompatTextView>(R.id.text_end_time).text =
                    formatDate("yyyy-MM-dd", time)
            }
        }

        // Flips the permanent flag and clears both dates in the model and the view. After
        // switching either way, the dates must be chosen again.
        findViewById<LinearLayoutCompat>(R.id.btn_forever).onClick {
            realNameInfo?.isForever = !realNameInfo?.isForever.oe
            realNameInfo?.cardDataStart = null
            realNameInfo?.cardDataEnd = null
            findViewById<AppCompatTextView>(R.id.text_start_time).text = ""
            findViewById<AppCompatTextView>(R.id.text_end_time).text = ""
            // The check icon is drawn from the new flag, so it stays in step with the model.
            findViewById<AppCompatImageView>(R.id.image_forever).setBackgroundResource(if (realNameInfo?.isForever.oe) R.mipmap.ic_checked_circle else R.mipmap.ic_unchecked_circle)
        }

        findViewById<AppCompatTextView>(R.id.btn_submit).onClick {
            actionSubmit()
        }

        loadData()
    }

    /**
     * Animates layout_panel's height over 100 ms and updates the same LayoutParams object on each
     * frame. Once the animation ends, the focused EditText is scrolled above the bottom of the
     * visible frame if needed.
     */
    private fun updatePanelHeight(height: Int) {
        val layoutParams = findViewById<FrameLayout>(R.id.layout_panel).layoutParams
        // The animation starts from the current height, so a call that arrives mid-animation
        // continues from wherever the panel is.
        val num = layoutParams.height

        // A second animator can start while an earlier one is still running. Each one writes its
        // own values into the same LayoutParams on every frame.
        val valueAnimator = ValueAnimator.ofInt(num, height)

        valueAnimator.setDuration(100)
        valueAnimator.addUpdateListener { animation ->
            val animatedValue = animation.getAnimatedValue() as Int
            layoutParams.height = animatedValue
            findViewById<FrameLayout>(R.id.layout_panel).requestLayout()
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // 滚动控制
                val r = Rect()
                findViewById<ScrollView>(R.id.scrollView).getWindowVisibleDisplayFrame(r)
                // Scrolling happens only for targets above 200 px. The hide call passes 0 and so
                // skips it.
                if (height > 200) {
                    val focusView = currentFocus
                    if (focusView is EditText) {
                        val loc = IntArray(2)
                        val editText = focusView
                        editText.getLocationOnScreen(loc)
                        // Example: field top at y 1500, height 100, visible frame with bottom 1400
                        // and height 1300 gives a scroll of 1500 - 1400 + 100 = 200.
                        if ((loc[1] + editText.height) > r.bottom) {
                            val scrollHeight =
                                (loc[1] - r.bottom) + editText.height
                            findViewById<ScrollView>(R.id.scrollView).scrollBy(0, scrollHeight)
                        }
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })

        valueAnimator.start()
    }

    /**
     * Checks the fields in screen order and stops at the first missing one with a toast. It then
     * shows a progress dialog and runs the uploads and the post on the IO dispatcher.
     */
    private fun actionSubmit() {
        // A photo counts as present if there is either a newly picked local path or an existing
        // server URL.
        if (imageFront.isEmpty()) {
            if (realNameInfo?.idCardFace.isEmpty()) {
                Toast.makeText(this, "请上传身份证正面照片", Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (imageBack.isEmpty()) {
            if (realNameInfo?.idCardBack.isEmpty()) {
                Toast.makeText(this, "请上传身份证背面照片", Toast.LENGTH_SHORT).show()
                return
            }
        }
        // Only empty text is rejected here. The content is not checked further.
        if (findViewById<AppCompatEditText>(R.id.edit_name).text?.length == 0) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show()
            return
        }
        if (findViewById<AppCompatEditText>(R.id.edit_idcard).text?.length == 0) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show()
            return
        }
        // The validity dates are required only when the permanent flag is off. A null realNameInfo
        // is treated the same as off.
        if (!realNameInfo?.isForever.oe) {
            if (findViewById<AppCompatTextView>(R.id.text_start_time).text?.length == 0) {
                Toast.makeText(this, "请选择身份证有效期开始时间", Toast.LENGTH_SHORT).show()
                return
            }
            if (findViewById<AppCompatTextView>(R.id.text_end_time).text?.length == 0) {
                Toast.makeText(this, "请选择身份证有效期结束时间", Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (imageBank.isEmpty()) {
            if (realNameInfo?.bankCard.isEmpty()) {
                Toast.makeText(this, "请上传银行卡照片", Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (findViewById<AppCompatEditText>(R.id.edit_bank_name).text?.length == 0) {
            Toast.makeText(this, "请输入银行名称", Toast.LENGTH_SHORT).show()
            return
        }
        if (findViewById<AppCompatEditText>(R.id.edit_bank_card).text?.length == 0) {
            Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show()
            return
        }

        // The dialog is dismissed either in the post callback or in the upload-error branch below.
        val dialog = dialogProgress()

        // supervisorScope keeps a failed upload from cancelling the other async uploads. Each
        // failure surfaces only at await, where awaitUpload catches it.
        lifecycleScope.launch(Dispatchers.IO) { supervisorScope {
            // Uploads only a new local path that differs from the stored URL. Luban's get()
            // compresses synchronously on this IO coroutine, so the three compressions run one
            // after another and only the uploads overlap.
            val operFront: Deferred<ResModel<RetUploadResult>?>? = if (imageFront.isNotEmpty() && imageFront != realNameInfo?.idCardFace) {
                val path = Luban.with(this@RealNameVerifyActivity)
                    .load(imageFront!!).get()

                async {
                    // Takes the first value the upload flow emits, or null if it completes without
                    // one. awaitUpload reports null as the fallback message.
                    uploadImage(path.firstOrNull()!!.absolutePath).firstOrNull()
                }
            } else {
                null
            }

            // Same as the front photo, for the back of the ID card.
            val operBack: Deferred<ResModel<RetUploadResult>?>? = if (imageBack.isNotEmpty() && imageBack != realNameInfo?.idCardBack) {
                val path = Luban.with(this@RealNameVerifyActivity)
                    .load(imageBack!!).get()

                async {
                    uploadImage(path.firstOrNull()!!.absolutePath).firstOrNull()
                }
            } else {
                null
            }

            // Same as the front photo, for the bank card.
            val operBank: Deferred<ResModel<RetUploadResult>?>? = if (imageBank.isNotEmpty() && imageBank != realNameInfo?.bankCard) {
                val path = Luban.with(this@RealNameVerifyActivity)
                    .load(imageBank).get()

                async {
                    uploadImage(path.firstOrNull()!!.absolutePath).firstOrNull()
                }
            } else {
                null
            }

            // 返回错误信息，成功或无需上传时返回 null
            suspend fun awaitUpload(
                deferred: Deferred<ResModel<RetUploadResult>?>?,
                fallback: String,
                onSuccess: (String?) -> Unit
            ): String? {
                // 图片未更换，沿用已有的图片
                if (deferred == null) return null
                // Turns each outcome into an error string. A thrown exception gives its message, a
                // non-success or null response gives its msg, and the fallback fills any missing
                // text.
                return try {
                    val res = deferred.await()
                    // A null response also fails this check and falls through to the fallback.
                    if (res?.isSuccess() == true) {
                        // Writes the returned compressUrl into the matching model field, which is
                        // then sent by postRealNameInfo.
                        onSuccess(res.retData?.compressUrl)
                        null
                    } else {
                        res?.msg ?: fallback
                    }
                } catch (e: Exception) {
                    e.message ?: fallback
                }
            }

            // All three results are awaited in order even when an earlier one failed, so every
            // upload has finished before a message is chosen.
            val errFront = awaitUpload(operFront, "上传身份证正面照片失败") {
                realNameInfo?.idCardFace = it.oe
            }
            val errBack = awaitUpload(operBack, "上传身份证背面照片失败") {
                realNameInfo?.idCardBack = it.oe
            }
            val errBank = awaitUpload(operBank, "上传银行卡照片失败") {
                realNameInfo?.bankCard = it.oe
            }
            // 显示最后一个失败的信息
            val errorMessage = errBank ?: errBack ?: errFront

            // Form text is copied into the model only when no upload failed. The ID and card
            // numbers have their grouping spaces removed before posting.
            if (errorMessage == null) {
                realNameInfo?.cardName = findViewById<AppCompatEditText>(R.id.edit_name).text.toString()
                realNameInfo?.cardNumber = findViewById<AppCompatEditText>(R.id.edit_idcard).text.toString().replace(" ", "")
                realNameInfo?.bankName = findViewById<AppCompatEditText>(R.id.edit_bank_name).text.toString()
                realNameInfo?.bankCardNumber = findViewById<AppCompatEditText>(R.id.edit_bank_card).text.toString().replace(" ", "")

                // Uploaded URLs were already written into realNameInfo above, so the post carries
                // both new and unchanged photo URLs.
                netClient.postRealNameInfo(realNameInfo!!)
                    .sub {
                        dialog.dismiss()
                        // On success, the stored real-name state is refreshed through FyRepository
                        // before this screen closes.
                        if (isSuccess()) {
                            FyRepository.shared().loadRealNameState()
                            this@RealNameVerifyActivity.showToast("提交成功")
                            finish()
                        } else {
                            this@RealNameVerifyActivity.showToast(msg ?: "网络波动，请稍后再试")
                        }
                    }
            } else {
                // The upload-error path switches to the main dispatcher itself to dismiss the
                // dialog and show the toast.
                withContext(Dispatchers.Main) {
                    dialog.dismiss()
                    this@RealNameVerifyActivity.showToast(errorMessage)
                }
            }
        } }
    }

    /**
     * Fills the form from the stored record. Each image loader gets a placeholder drawable for
     * when the URL is empty.
     */
    private fun loadData() {
        netClient.getRealNameInfo().sub {
            realNameInfo = retData
            if (realNameInfo == null) {
                realNameInfo = RealNameInfoModel()
            }
            findViewById<AppCompatImageView>(R.id.image_front).loadUrl(
                realNameInfo?.idCardFace, R.mipmap.ic_idcard_front
            )
            findViewById<AppCompatImageView>(R.id.image_back).loadUrl(
                realNameInfo?.idCardBack, R.mipmap.ic_idcard_back
            )
            findViewById<AppCompatEditText>(R.id.edit_name).setText(realNameInfo?.cardName.oe)
            // This setText passes through the ID watcher, so the stored number is shown in
            // 5-character groups. The bank card number below is shown in groups of 4 the same way.
            findViewById<AppCompatEditText>(R.id.edit_idcard).setText(realNameInfo?.cardNumber.oe)
            // Stored dates use the full timestamp format and are shown as date only. Empty values
            // leave the text empty, so validation still asks for them.
            if (realNameInfo?.cardDataStart.isNotEmpty()) {
                findViewById<AppCompatTextView>(R.id.text_start_time).text =
                    formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", realNameInfo?.cardDataStart))
            }
            if (realNameInfo?.cardDataEnd.isNotEmpty()) {
                findViewById<AppCompatTextView>(R.id.text_end_time).text =
                    formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", realNameInfo?.cardDataEnd))
            }
            findViewById<AppCompatImageView>(R.id.image_forever).setBackgroundResource(if (realNameInfo?.isForever.oe) R.mipmap.ic_checked_circle else R.mipmap.ic_unchecked_circle)

            findViewById<AppCompatImageView>(R.id.image_bank).loadUrl(
                realNameInfo?.bankCard, R.mipmap.ic_bank_bg
            )
            findViewById<AppCompatEditText>(R.id.edit_bank_name).setText(realNameInfo?.bankName.oe)
            findViewById<AppCompatEditText>(R.id.edit_bank_card).setText(realNameInfo?.bankCardNumber.oe)

            // An auditStatus of 2 hides the form and shows the auditing layout. Any other value,
            // including null, shows the form.
            findViewById<LinearLayout>(R.id.layout_content).visibility =
                if (realNameInfo?.auditStatus == 2) View.GONE else View.VISIBLE
            findViewById<View>(R.id.layout_auditing).visibility =
                if (realNameInfo?.auditStatus == 2) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reads the image's pixel size without loading the bitmap and passes it with the path and file
     * name to netClient.uploadImage. If decoding fails, BitmapFactory reports -1 for both sizes.
     */
    fun uploadImage(imagePath: String): Flow<ResModel<RetUploadResult>> {
        val file = File(imagePath)
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true  // 只读取图片的边界信息，不加载整个 Bitmap
        }
        BitmapFactory.decodeFile(file.absolutePath, options)
        val width = options.outWidth
        val height = options.outHeight

        return netClient.uploadImage(
            file.absolutePath,
            file.name,
            false,
            width,
            height
        )
    }

    /**
     * Accepts a single character in the Unicode range U+4E00 to U+9FA5, because matches() must
     * cover the whole one-character string.
     */
    private fun isChineseCharacter(char: Char): Boolean {
        return char.toString().matches("[\\u4E00-\\u9FA5]".toRegex())
    }
}
