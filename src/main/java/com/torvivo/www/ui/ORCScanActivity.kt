/*
 * Runs a CameraX preview and capture tied to this screen once the camera permission is granted,
 * either at once or after the request answer. startCamera fills imageCapture, which takePhoto
 * needs, so a tap before the camera is bound does nothing. takePhoto saves to a cache file,
 * cropToWindow rewrites that same file in place, and only then is the path returned. The taking
 * flag keeps a second tap from starting a second capture while one is in flight.
 */
package com.torvivo.www.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.CameraOverlayView
import java.io.File
import java.io.FileOutputStream

/**
 * 证件拍照: the camera with a framing window (CameraOverlayView) for an ID or bank card. The shot
 * is cut to the window, saved as a JPEG in the cache and handed back as the "imagePath" extra with
 * RESULT_OK; backing out returns nothing. Without the camera permission it closes.
 */
class ORCScanActivity : BaseActivity(R.layout.activity_orc_scan) {

    /**
     * Null until startCamera binds the camera; takePhoto ignores taps until then.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Reset only when a capture fails; a saved capture ends the screen, so no second shot follows.
     */
    private var taking = false

    /**
     * Registered as a field so the launcher exists before the screen starts, as the activity
     * result API requires; a refusal closes the screen.
     */
    private val cameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                startCamera()
            } else {
                showToast("需要相机权限才能拍照")
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.orc_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.orc_shutter).setOnClickListener { takePhoto() }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            // A provider that fails to load leaves the screen open with no preview and no capture.
            val provider = runCatching { future.get() }.getOrNull() ?: return@addListener
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(findViewById<PreviewView>(R.id.orc_preview).surfaceProvider)
            }
            val capture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            runCatching {
                // Unbinding first keeps a repeated start from binding the use cases twice; a bind
                // failure closes the screen with a message.
                provider.unbindAll()
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
                imageCapture = capture
            }.onFailure {
                showToast("相机启动失败")
                finish()
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePhoto() {
        val capture = imageCapture ?: return
        if (taking) return
        taking = true
        // The millisecond time keeps each shot's file name apart in the cache.
        val file = File(cacheDir, "orc_%d.jpg".format(System.currentTimeMillis()))
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // Cropping rewrites the same file, so the path handed back names the cropped
                    // image.
                    cropToWindow(file)
                    setResult(Activity.RESULT_OK, Intent().putExtra("imagePath", file.absolutePath))
                    finish()
                }

                override fun onError(exception: ImageCaptureException) {
                    taking = false
                    showToast("拍照失败，请重试")
                }
            }
        )
    }

    /**
     * Turns the saved shot upright and keeps the part under the overlay's window, in the same
     * proportions as on screen. Any failure leaves the full shot as it is.
     */
    private fun cropToWindow(file: File) {
        runCatching {
            val overlay = findViewById<CameraOverlayView>(R.id.orc_overlay)
            // These returns leave cropToWindow at once, so the full, uncropped shot is what gets
            // returned.
            val rect = overlay.previewRect ?: return
            if (overlay.width <= 0 || overlay.height <= 0) return
            val source = BitmapFactory.decodeFile(file.absolutePath) ?: return
            val degrees = when (ExifInterface(file.absolutePath)
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
            // The decoded pixels ignore the EXIF orientation, so they are rotated here to match
            // what the preview showed.
            val upright = if (degrees == 0f) source else
                Bitmap.createBitmap(source, 0, 0, source.width, source.height, Matrix().apply { postRotate(degrees) }, true)
            // The preview fills the view and is centred, so map the window through the same scale.
            val scale = maxOf(overlay.width.toFloat() / upright.width, overlay.height.toFloat() / upright.height)
            // Worked case: an overlay of 1080×1920 over an upright shot of 3000×4000 gives scale
            // max(0.36, 0.48) = 0.48, so the shot spans 1440×1920 on screen, dx = 180 and dy = 0;
            // a window edge at x = 100 maps to (100 + 180) / 0.48 ≈ 583 in the shot.
            val dx = (upright.width * scale - overlay.width) / 2f
            val dy = (upright.height * scale - overlay.height) / 2f
            // Left and top stay inside the image, and right and bottom stay at least one pixel
            // past them, so the crop always has a width and height of at least one pixel and stays
            // in bounds.
            val left = ((rect.left + dx) / scale).toInt().coerceIn(0, upright.width - 1)
            val top = ((rect.top + dy) / scale).toInt().coerceIn(0, upright.height - 1)
            val right = ((rect.right + dx) / scale).toInt().coerceIn(left + 1, upright.width)
            val bottom = ((rect.bottom + dy) / scale).toInt().coerceIn(top + 1, upright.height)
            val cropped = Bitmap.createBitmap(upright, left, top, right - left, bottom - top)
            // The crop overwrites the original at quality 90; the new JPEG carries no orientation
            // tag, which matches pixels already turned upright.
            FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
    }
}
