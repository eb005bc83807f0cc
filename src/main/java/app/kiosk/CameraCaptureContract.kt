package app.kiosk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

/** Takes a picture with the camera app and returns its small preview bitmap (null when cancelled). */
class CameraCaptureContract : ActivityResultContract<Void?, Bitmap?>() {
    override fun createIntent(context: Context, input: Void?) = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

    @Suppress("DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?): Bitmap? =
        if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra("data") else null
}
