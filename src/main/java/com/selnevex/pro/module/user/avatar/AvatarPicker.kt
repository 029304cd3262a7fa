/*
 * Lets the user pick an avatar image from the gallery or the camera, optionally crops it to a
 * square with UCrop, and reports the resulting Uri through PickListener. The caller builds it
 * around an activity or a fragment, starts a pick with pickFromGallery or takePhoto, and must pass
 * its own onActivityResult calls to this object's onActivityResult. That method routes on request
 * code: gallery and camera results either go to startCrop or straight to the listener, and crop
 * results go to the listener. Camera shots and crop outputs are both written into a
 * temp_upload_avatar directory under the external cache directory. The inner PhotographHelper owns
 * the camera file. setPhotoFile can set that file again on a new instance so a later capture
 * result can still find it.
 */
package com.selnevex.pro.module.user.avatar

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.selnevex.pro.R
import com.selnevex.pro.util.DebugLog
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class AvatarPicker {

    private var listener: PickListener? = null
    /**
     * Both stay 0 until setMaxSize is called, and startCrop passes them to withMaxResultSize as
     * they are, so setMaxSize must come before a crop starts.
     */
    private var maxWidth: Int = 0
    private var maxHeight: Int = 0
    /**
     * Created lazily by takePhoto or setPhotoFile; if it is still null when a capture result
     * arrives, that result is reported as a failure.
     */
    private var photoHelper: PhotographHelper? = null
    /**
     * Built on the first crop and reused for every later crop by this instance.
     */
    private var cropOptions: UCrop.Options? = null
    private var tempDir: File? = null
    private var cropEnabled: Boolean = true
    private var activity: AppCompatActivity? = null
    private var fragment: Fragment? = null

    /**
     * The fields are assigned before the require check, so a null activity throws
     * IllegalArgumentException with no directory created.
     */
    constructor(activity: AppCompatActivity?, cropEnabled: Boolean) {
        this.activity = activity
        this.cropEnabled = cropEnabled
        require(activity != null) { "activity is null" }
        tempDir = File(activity.externalCacheDir, "temp_upload_avatar")
        if (tempDir?.exists() == false) {
            tempDir?.mkdirs()
        }
    }

    /**
     * The activity is read from the fragment here, so the fragment must already be attached. This
     * constructor never sets cropEnabled, so cropping stays on.
     */
    constructor(fragment: Fragment?) {
        this.fragment = fragment
        this.activity = fragment?.activity as AppCompatActivity?
        require(this.activity != null) { "fragment has detached" }
        tempDir = File(activity?.externalCacheDir, "temp_upload_avatar")
        if (tempDir?.exists() == false) {
            tempDir?.mkdirs()
        }
    }

    fun getPhotoFile(): File? {
        return photoHelper?.getPhotoFile()
    }

    fun pickFromGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // If no app handles ACTION_PICK, only a log entry is written and the listener gets no
        // callback.
        if (activity?.packageManager?.let { intent.resolveActivity(it) } != null) {
            // Starting from the fragment makes the result arrive at the fragment's
            // onActivityResult rather than the activity's.
            if (fragment != null) {
                fragment?.startActivityForResult(
                    Intent.createChooser(
                        intent,
                        activity?.getString(R.string.select_image)
                    ), REQUEST_PICK_PIC
                )
            } else {
                activity?.startActivityForResult(
                    Intent.createChooser(
                        intent,
                        activity?.getString(R.string.select_image)
                    ), REQUEST_PICK_PIC
                )
            }
        } else {
            DebugLog.getInstance().e("SelectPicHandler", "system can not support gallery")
        }
    }

    fun takePhoto() {
        if (photoHelper == null) {
            photoHelper = createHelper()
        }
        photoHelper?.takePhoto()
    }

    /**
     * The fragment variant is preferred so the camera result returns to the same component that
     * receives gallery results.
     */
    private fun createHelper(): PhotographHelper {
        if (fragment != null) {
            return PhotographHelper(fragment!!, tempDir, REQUEST_CAPTURE)
        }
        return PhotographHelper(activity, tempDir, REQUEST_CAPTURE)
    }

    fun setPhotoFile(file: File?) {
        if (photoHelper == null) {
            photoHelper = createHelper()
        }
        photoHelper?.setPhotoFile(file)
    }

    /**
     * Set callback
     */
    fun setListener(listener: PickListener?): AvatarPicker {
        this.listener = listener
        return this
    }

    /**
     * Set max resized size of the result image
     */
    fun setMaxSize(maxWidth: Int, maxHeight: Int): AvatarPicker {
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        return this
    }


    /**
     * Request codes other than the three handled here are ignored, so the host can forward every
     * result without filtering them first.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_PICK_PIC -> {
                if (resultCode == Activity.RESULT_OK) {
                    var uri: Uri? = null
                    if (data != null) {
                        uri = data.data
                    }
                    // A RESULT_OK with no data Uri calls neither listener method, whether or not
                    // cropping is on.
                    if (cropEnabled) {
                        uri?.let { startCrop(it) }
                    } else {
                        if (uri != null) {
                            listener?.onSelectSuccess(uri)
                        }
                    }
                } else {
                    // A cancelled pick is reported the same way as a failed one.
                    showSelectError()
                }
            }
            REQUEST_CAPTURE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A capture result that arrives while photoHelper is null falls through to
                    // showSelectError below, as does any result other than RESULT_OK.
                    if (photoHelper != null) {
                        val photo = photoHelper?.getPhotoFile()
                        if (cropEnabled) {
                            // The camera file is handed to UCrop as a file Uri, and the result
                            // intent's data is not used.
                            val uri = Uri.fromFile(photo)
                            startCrop(uri)
                        } else {
                            listener?.onSelectSuccess(Uri.fromFile(photo))
                        }
                        return
                    }
                }
                showSelectError()
            }
            UCrop.REQUEST_CROP -> {
                // On success the output Uri is read from the crop result intent. If no listener is
                // set, the crop output is left in tempDir and nothing is reported.
                if (resultCode == Activity.RESULT_OK) {
                    if (listener != null) {
                        var uri: Uri? = null
                        if (data != null) {
                            uri = UCrop.getOutput(data)
                        }
                        if (uri != null) {
                            listener?.onSelectSuccess(uri)
                        }
                    }
                } else {
                    if (listener != null) {
                        // The failure message is sent only while the activity is non-null, because
                        // the text comes from its resources.
                        activity?.getString(R.string.select_image_failed)?.let {
                            listener?.onSelectFailed(it)
                        }
                    }
                    DebugLog.getInstance().e("SelectPicHandler", "select image error")
                }
            }
        }
    }

    /**
     * Shared failure path for the gallery and camera branches: it notifies the listener if one is
     * set and always writes a log entry.
     */
    private fun showSelectError() {
        if (listener != null) {
            activity?.getString(R.string.select_image_failed)?.let {
                listener?.onSelectFailed(it)
            }
        }
        DebugLog.getInstance().e("SelectPicHandler", "select image error")
    }


    private fun startCrop(uri: Uri) {
        // A random UUID name gives each crop its own output file in tempDir, so earlier results
        // are not overwritten.
        val destinationUri = File(tempDir, "${UUID.randomUUID()}.jpg")
        if (cropOptions == null) {
            cropOptions = UCrop.Options()
            cropOptions?.setStatusBarColor(ContextCompat.getColor(activity!!, R.color.ucrop_color_black))
            cropOptions?.setToolbarColor(ContextCompat.getColor(activity!!, R.color.crop_toolbar))
            cropOptions?.setToolbarWidgetColor(ContextCompat.getColor(activity!!, R.color.ucrop_color_toolbar_widget))
            cropOptions?.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        }
        if (fragment != null) {
            // An aspect ratio of 9:9 equals 1:1, so the crop frame is square.
            UCrop.of(uri, Uri.fromFile(destinationUri))
                .withOptions(cropOptions!!)
                .withAspectRatio(9f, 9f)
                .withMaxResultSize(maxWidth, maxHeight)
                .start(activity!!, fragment!!)
        } else {
            UCrop.of(uri, Uri.fromFile(destinationUri))
                .withOptions(cropOptions!!)
                .withAspectRatio(9f, 9f)
                .withMaxResultSize(maxWidth, maxHeight)
                .start(activity!!)
        }
    }

    private class PhotographHelper {

        private var activity: Activity? = null
        private var fragment: Fragment? = null
        private var requestCode: Int = 0
        private var saveDir: File? = null
        private var photoFile: File? = null

        constructor(fragment: Fragment, saveDir: File?, requestCode: Int) {
            // Throws when the fragment is detached, so the fragment path always has an activity
            // for the camera check and the FileProvider call.
            this.activity = fragment.activity ?: throw IllegalArgumentException("Activity is null")
            this.fragment = fragment
            this.saveDir = saveDir
            this.requestCode = requestCode
        }

        constructor(activity: Activity?, saveDir: File?, requestCode: Int) {
            this.activity = activity
            this.saveDir = saveDir
            this.requestCode = requestCode
        }

        /**
         * Creates a timestamped file in the save directory for the camera to write into.
         */
        private fun createPhotoFile(): Boolean {
            if (saveDir == null) {
                DebugLog.getInstance().e("PhotographHelper", "photo dir is null")
                return false
            }
            if (!saveDir!!.exists()) {
                saveDir!!.mkdirs()
            }
            // The name has one-second resolution, so two captures in the same second map to the
            // same file name.
            val timeStamp: String =
                SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH).format(Date())
            this.photoFile = File(saveDir, timeStamp + ".jpg")

            var successful = false
            try {
                // createNewFile returns false when the file already exists, and takePhoto then
                // stops without launching the camera.
                successful = photoFile!!.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return successful

        }

        /**
         * Checks that some installed app handles ACTION_IMAGE_CAPTURE before a file is created or
         * an intent is started.
         */
        private fun hasCameraApp(): Boolean {
            val packageManager = activity?.packageManager
            val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            return packageManager != null && takePicture.resolveActivity(packageManager) != null
        }

        fun setPhotoFile(file: File?) {
            this.photoFile = file
        }

        fun getPhotoFile(): File? {
            return photoFile
        }

        fun takePhoto() {
            if (!hasCameraApp()) {
                DebugLog.getInstance().e("PhotographHelper", "platform unsupport take photos")
                return
            }
            if (!createPhotoFile()) {
                DebugLog.getInstance().e("PhotographHelper", "can not create temp file")
                return
            }
            val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            //Android 7.0权限变化FileUriExposedException错误
            var takePicUri: Uri? = null
            // Below API 24 a plain file Uri is used. From API 24 the Uri comes from FileProvider
            // with the package name plus ".provider" as its authority.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                takePicUri = Uri.fromFile(photoFile)
            } else {
                takePicUri = FileProvider.getUriForFile(
                    activity!!,
                    activity?.packageName + ".provider",
                    photoFile!!
                )
            }
            // EXTRA_OUTPUT makes the camera write the full image into photoFile, which is where
            // the REQUEST_CAPTURE branch reads it back.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri)
            // Same fragment-first order as pickFromGallery, so all three results reach the same
            // onActivityResult.
            if (fragment != null) {
                fragment!!.startActivityForResult(takePhotoIntent, requestCode)
            } else if (activity != null) {
                activity!!.startActivityForResult(takePhotoIntent, requestCode)
            } else {
                DebugLog.getInstance().e("PhotographHelper", "fragment or activity can not null")
            }
        }
    }

    companion object {
        /**
         * The two codes must differ from each other and from UCrop.REQUEST_CROP, because
         * onActivityResult tells results apart only by code.
         */
        const val REQUEST_PICK_PIC = 101
        const val REQUEST_CAPTURE = 100
    }

    /**
     * onSelectSuccess gets the cropped output, or the picked or captured image when cropping is
     * off. onSelectFailed gets a message taken from the app's string resources.
     */
    interface PickListener {
        fun onSelectSuccess(uri: Uri)
        fun onSelectFailed(message: String)
    }
}
