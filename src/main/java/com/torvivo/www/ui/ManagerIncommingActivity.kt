package com.torvivo.www.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.AndroidBug5497Workaround
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.lifecycleScope
import com.torvivo.www.utils.getLifecycleScope
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerPhoto

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import com.huawei.hms.base.ui.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each request code below ties a started activity or a permission request to its branch in
 * onActivityResult or onRequestPermissionsResult.
 */
class ManagerIncommingActivity : BaseActivity(R.layout.activity_manager_incomming) {
    /**
     * Set by onShowFileChooser. It is reset to null after every answer, both in onActivityResult
     * and when the picker reports a cancel.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Assigned in openCamera just before the capture intent starts. onActivityResult reads it on
     * REQUEST_IMAGE_CAPTURE to hand the captured file to the page.
     */
    private lateinit var photoURI: Uri

    companion object {
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_IMAGE_PICK = 2
        private const val REQUEST_PERMISSIONS = 100
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Moves the action bar down by the status bar height so it sits below the status bar. The
        // params object is assigned back so the new margin takes effect.
        val params = findViewById<RelativeLayout>(R.id.layoutActionBar)
            .layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = params

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        AndroidBug5497Workaround.assistActivity(this)
        // JavaScript and DOM storage are on for the form page, and LOAD_NO_CACHE makes each load
        // fetch fresh content. File and content access let the page read the content URIs returned
        // through the file chooser.
        val webView = findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            settings.allowContentAccess = true
            settings.loadsImagesAutomatically = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            settings.javaScriptCanOpenWindowsAutomatically = true
            // Exposes WebAppInterface to page scripts as the global object FyJsPlugin. Only
            // methods marked @JavascriptInterface are callable from the page.
            addJavascriptInterface(WebAppInterface(), "FyJsPlugin")
        }

        webView.webViewClient = object :WebViewClient(){
            // Used only to watch each request URL. It always returns the default result, so
            // loading itself is never changed.
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                val intercept = super.shouldInterceptRequest(view, request)
                val url = request?.url.toString()
                LogUtil.e("ManagerIncommingActivity", "intercept=$url")
                if (url.contains("fy://appWebExit")){
                    webView.getLifecycleScope()?.launch(Dispatchers.Main){
                        showToast("资料提交成功")
                        finish()
                    }
                }
                return intercept
            }

        }

        // Keeps the progress bar in step with page loading. Any value below 100 shows the bar at
        // that value, for example 40, and 100 hides it.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress < 100) {
                    findViewById<ProgressBar>(R.id.progressBar).apply {
                        visibility = View.VISIBLE
                        progress = newProgress
                    }
                } else {
                    findViewById<ProgressBar>(R.id.progressBar).visibility=View.GONE
                }
            }

            // Returning true tells WebView the app will answer filePathCallback itself, later or
            // on cancel.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Keeps the callback so onActivityResult can deliver the chosen image after the
                // camera or gallery returns.
                this@ManagerIncommingActivity.filePathCallback = filePathCallback
                this@ManagerIncommingActivity.pickerPhoto(
                    {
                        // A true result from this first lambda is handled as a cancel. Null is
                        // sent so the page's file input can open a chooser again, because WebView
                        // waits for an answer before it calls onShowFileChooser again.
                        if (it) {
                            this@ManagerIncommingActivity.filePathCallback?.onReceiveValue(null)
                            this@ManagerIncommingActivity.filePathCallback=null
                        }
                    },
                    {
                        // A choice of 1 opens the gallery, and any other value opens the camera.
                        if (it==1){
                            this@ManagerIncommingActivity.openGallery()
                        }else{
                            this@ManagerIncommingActivity.openCamera()
                        }

                    }
                )
                return true
            }

            }



        // Four sections, layout_mchnt_num, layout_org, layout_wx and layout_alipay, start
        // collapsed. Each hint row toggles its own section and turns its arrow to match.
        var layoutMchntNum=findViewById<LinearLayout>(R.id.layout_mchnt_num)
        layoutMchntNum.visibility=View.GONE
        findViewById<LinearLayout>(R.id.layout_mchnt_num_hint).onClick {
            // Example: a GONE section becomes VISIBLE, isExpanded is true and the arrow turns to
            // 180°. A second tap hides it again and turns the arrow back to 0°.
            layoutMchntNum.visibility=if (layoutMchntNum.visibility== View.VISIBLE)View.GONE else View.VISIBLE
            val isExpanded = layoutMchntNum.visibility == View.VISIBLE
            val arrow = findViewById<AppCompatImageView>(R.id.image_arrow_mchnt)
            toggleAnimation(isExpanded, arrow)
        }

        var layoutOrgNum=findViewById<LinearLayoutCompat>(R.id.layout_org)
        layoutOrgNum.visibility=View.GONE
        findViewById<LinearLayout>(R.id.layout_org_hint).onClick {
            layoutOrgNum.visibility=if (layoutOrgNum.visibility== View.VISIBLE) View.GONE else View.VISIBLE
            val isExpanded = layoutOrgNum.visibility == View.VISIBLE
            val arrow = findViewById<AppCompatImageView>(R.id.image_arrow_org)
            toggleAnimation(isExpanded, arrow)
        }


        val layoutWx=findViewById<LinearLayoutCompat>(R.id.layout_wx)
        layoutWx.visibility=View.GONE
        findViewById<LinearLayout>(R.id.layout_wx_hint).onClick {
            layoutWx.visibility=if (layoutWx.visibility==View.VISIBLE) View.GONE else View.VISIBLE
            val isExpanded = layoutWx.visibility == View.VISIBLE
            val arrow = findViewById<AppCompatImageView>(R.id.image_arrow_wx)
            toggleAnimation(isExpanded, arrow)
        }

        val layoutAlipay=findViewById<LinearLayoutCompat>(R.id.layout_alipay)
        layoutAlipay.visibility=View.GONE
        findViewById<LinearLayout>(R.id.layout_alipay_hint).onClick {
            layoutAlipay.visibility=if (layoutAlipay.visibility==View.VISIBLE) View.GONE else View.VISIBLE
            val isExpanded = layoutAlipay.visibility == View.VISIBLE
            val arrow = findViewById<AppCompatImageView>(R.id.image_arrow_alipay)
            toggleAnimation(isExpanded, arrow)
        }

        // Copies from the repository's cached info at tap time, not from the text on screen. If
        // the info or the field is null, an empty text is copied.
        findViewById<AppCompatTextView>(R.id.btn_copy_mchnt).onClick {
            copyTextToClipboard(FyRepository.shared().getIncInfo()?.mchntCd?:"")
        }


        findViewById<AppCompatTextView>(R.id.btn_copy_secret).onClick {
            copyTextToClipboard(FyRepository.shared().getIncInfo()?.apiSecret?:"")
        }

        // Saves whatever drawable image_wx holds at tap time. saveImageToGallery decides whether
        // that drawable can be saved.
        findViewById<ShadowLayout>(R.id.btn_save_wx).onClick {
            saveImageToGallery(findViewById<AppCompatImageView>(R.id.image_wx))
        }

        findViewById<ShadowLayout>(R.id.btn_save_alipay).onClick {
            saveImageToGallery(findViewById<AppCompatImageView>(R.id.image_alipay))
        }


        // The progress dialog stays up until loadIncInfo calls back. It is then dismissed, and
        // status 2 also shows a toast asking the user to wait.
        findViewById<AppCompatTextView>(R.id.btn_inc_state).onClick {
            var loading=dialogProgress()
            FyRepository.shared().loadIncInfo {
                loading.dismiss()
                if (FyRepository.shared().getIncInfo()?.mchntStatus==2){
                    showToast("审核中，请耐心等待")
                }
            }
            
        }

        // Switches to the web form by hand whatever the current status is. It loads the stored url
        // only when that url is non-empty.
        findViewById<AppCompatTextView>(R.id.btn_reinc).onClick {
            findViewById<ScrollView>(R.id.scroll_view).visibility=View.GONE
            findViewById<View>(R.id.layout_auditing).visibility=View.GONE
            findViewById<LinearLayoutCompat>(R.id.layout_web).visibility=View.VISIBLE
            if (!FyRepository.shared().getIncInfo()?.url.getOe().isNullOrEmpty())
                findViewById<WebView>(R.id.web_view).loadUrl(FyRepository.shared().getIncInfo()?.url.getOe())
        }

        // Renders the whole screen from the emitted state. Every view is set each time, so a later
        // emission fully replaces an earlier one.
        FyRepository.shared().getIncSubject().sub{
            var state=second
            var stateCode=state?.mchntStatus
            // Visibility by mchntStatus: 0 or 1 shows only the form, 2 shows the scroll and
            // auditing views, 3 shows only the scroll view, and 4 shows the scroll view and the
            // form. A state with isFy false always shows the form as well. A null state shows only
            // the scroll view.
            findViewById<ScrollView>(R.id.scroll_view).visibility=
                if(stateCode==0||stateCode==1) View.GONE else View.VISIBLE

            findViewById<View>(R.id.layout_auditing).visibility=
                if(stateCode==2) View.VISIBLE else View.GONE

            findViewById<LinearLayoutCompat>(R.id.layout_web).visibility=
                if(stateCode==0||stateCode==1||stateCode==4||(state!=null&&!state.isFy)) View.VISIBLE else View.GONE

            // Only a non-empty url is loaded. Otherwise the WebView keeps its current page.
            if (!state?.url.getOe().isNullOrEmpty())
                findViewById<WebView>(R.id.web_view).loadUrl(state?.url.getOe())

            // Only status 3 gets the complete icon and text. Every other value, including null,
            // gets the waiting ones, and orgstatus below follows the same rule.
            findViewById<AppCompatImageView>(R.id.image_mchnt_state).background=
                if (stateCode==3) resources.getDrawable(R.mipmap.ic_incomming_complete,null)
                else resources.getDrawable(R.mipmap.ic_incomming_wait,null)


            findViewById<AppCompatTextView>(R.id.text_mchnt_state).text=
                if (stateCode==3) "富友商户进件已完成" else "富友商户进件中，请耐心等待"

            var orgstatus=state?.orgstatus
            findViewById<AppCompatImageView>(R.id.image_org_state).background=
                if (orgstatus==3) resources.getDrawable(R.mipmap.ic_incomming_complete,null)
                else resources.getDrawable(R.mipmap.ic_incomming_wait,null)


            findViewById<AppCompatTextView>(R.id.text_org_state).text=
                if (orgstatus==3) "富友门店进件已完成" else "富友门店进件中，请耐心等待"

            findViewById<AppCompatTextView>(R.id.text_mhchnt_num).text= state?.mchntCd.getOe()

            findViewById<AppCompatTextView>(R.id.text_secret).text=state?.apiSecret.getOe()

            findViewById<AppCompatTextView>(R.id.text_mchnt_id).text=state?.companyId.getOe()
            findViewById<AppCompatTextView>(R.id.text_org_id).text=state?.orgId.getOe()
            findViewById<AppCompatTextView>(R.id.text_org_name).text=state?.orgName.getOe()
            findViewById<AppCompatTextView>(R.id.text_phone).text=state?.concactPhone.getOe()

            // A fee of exactly 0.0 shows a prompt to contact the administrator to set the rate.
            // Any other value gets a % suffix, so 0.38 shows as "0.38%".
            findViewById<AppCompatTextView>(R.id.text_ratio).text=
                if ((state?.fyScanFee?.getOe() ?: 0.0)==0.0)  "请联系管理员配置费率" else "${state?.fyScanFee?.getOe()}%"

            findViewById<AppCompatTextView>(R.id.text_split_ratio).text=
                if ((state?.fyShareFee?.getOe() ?: 0.0)==0.0)  "请联系管理员配置费率" else "${state?.fyShareFee?.getOe()}%"

        }
       // Runs last, after all click listeners and the subscription above are in place.
       FyRepository.shared().loadIncInfo()
    }

    /**
     * Only a BitmapDrawable can be saved. Any other drawable type, or no drawable at all, shows a
     * toast instead.
     */
    private fun saveImageToGallery(imageView: ImageView){
        val drawable = imageView.drawable
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            saveBitmapToGallery(bitmap)
        } else {
            Toast.makeText(this, "无法获取图像", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The file name uses the current time in milliseconds, giving names of the form
     * image_<millis>.jpg.
     */
    private fun saveBitmapToGallery(bitmap: Bitmap) {
        val filename = "image_${System.currentTimeMillis()}.jpg"
        // From Android 10 the image goes through MediaStore into Pictures/MyApp. Older versions
        // write a file straight into the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用 MediaStore API
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/MyApp")
            }

            val resolver = contentResolver
            // If insert returns null, nothing is written and no toast is shown.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            uri?.let {
                // use closes the stream even if compress throws. Quality 100 is the highest JPEG
                // quality.
                resolver.openOutputStream(it).use { outputStream ->
                    if (outputStream != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    }
                    Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Android 9及以下版本 使用传统方式
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val file = File(imagesDir, filename)

            try {
                // Any failure while writing the file is caught and shown with the exception's
                // message.
                val fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()

                Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, "保存失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The clip gets the fixed label "text". The toast confirms every copy, including an empty one.
     */
    private fun copyTextToClipboard(text: String){
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
    }

    /**
     * Lets page scripts call FyJsPlugin.openCamera() and FyJsPlugin.openGallery(). WebView runs
     * these calls on a background thread, not on the main thread.
     */
    inner class WebAppInterface {
        @JavascriptInterface
        fun openCamera() {
            this@ManagerIncommingActivity.openCamera()
        }

        @JavascriptInterface
        fun openGallery() {
            this@ManagerIncommingActivity.openGallery()
        }
    }

    /**
     * Turns the arrow to 180° when a section expands and back to 0° when it collapses. It eases in
     * and out over 250 ms.
     */
    private fun toggleAnimation(isExpanded: Boolean, imageView: ImageView) {
        val rotation = if (isExpanded) 180f else 0f
        imageView.animate()
            .rotation(rotation)
            .setInterpolator(AccelerateDecelerateInterpolator()) // 平滑动画
            .setDuration(250) // 动画时长
            .start()
    }

    // 打开相机
    fun openCamera() {
        // Only the CAMERA permission is checked. Without it, the permissions are requested and
        // onRequestPermissionsResult calls openCamera again once CAMERA is granted.
        if (checkPermissions()) {
            // Runs on Dispatchers.IO because createImageFile creates a file on disk.
            lifecycleScope.launch(Dispatchers.IO){
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // When no app can handle image capture, nothing happens.
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    try{
                        // photoURI has to be set before the capture starts, because the capture
                        // branch of onActivityResult reads it.
                        photoURI = createImageFile()
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        } else {
            requestPermissions()
        }
    }

    /**
     * Starts the system picker for images in external media. The result comes back under
     * REQUEST_IMAGE_PICK.
     */
    fun openGallery() {
        val pickPhotoIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(pickPhotoIntent, REQUEST_IMAGE_PICK)
    }

    // 检查权限
    private fun checkPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    // 请求权限
    private fun requestPermissions() {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // REQUEST_PERMISSIONS routes the user's answer to onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS)
    }

    // 创建图片文件
    @Throws(IOException::class)
    private fun createImageFile(): Uri {
        // createTempFile inserts a unique part between the prefix and the ".jpg" suffix, so calls
        // in the same millisecond still get distinct files.
        val timeStamp: String = System.currentTimeMillis().toString()
        val imageFileName = "JPEG_" + timeStamp + "_"
        // This is the app's own external DCIM directory and can be null. With a null directory,
        // createTempFile falls back to the default temporary directory.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_DCIM)
        if (storageDir != null && !storageDir.exists()) {
            storageDir.mkdirs()
        }
        val imageFile = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        // The authority has to match a FileProvider declared for this app. The content URI lets
        // the camera app write into the file.
        return FileProvider.getUriForFile(this, "com.saas.xyu.provider", imageFile)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result answers filePathCallback and then clears it. Successful capture or pick
        // results send one URI, and anything else sends null.
        when {
            requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK -> {
                filePathCallback?.onReceiveValue(arrayOf(photoURI))
                filePathCallback = null
            }
            requestCode == REQUEST_IMAGE_PICK && resultCode == Activity.RESULT_OK -> {
                // For ACTION_PICK, data.data is the content URI of the chosen image.
                val selectedImage: Uri = data?.data ?: return
                filePathCallback?.onReceiveValue(arrayOf(selectedImage))
                filePathCallback = null
            }
            else -> {
                // Covers cancels and any other request code. Sending null releases the page's
                // chooser so it can open again.
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_PERMISSIONS -> {
                // Index 0 is CAMERA, the first permission requested, so the camera reopens only
                // when CAMERA was granted.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera()
                } else {
                    Toast.makeText(this, "权限被拒绝，无法访问相机", Toast.LENGTH_SHORT).show()
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }
            }
        }
    }

}
