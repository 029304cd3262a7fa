/*
 * Lets the signed-in user edit their avatar, user name, about text, birthday and gender, and saves
 * each change through the presenter. The user fetched by doRequest is kept in mLoginUser and drawn
 * into the layout by bindViewData. Name and about are edited in a separate text screen whose
 * result returns through onActivityResult. Avatars go through AvatarPicker, then ImageUploader,
 * then saveUserInfo. Every successful save replaces mLoginUser, redraws the views and hands the
 * user to UserCenter.
 */
package com.selnevex.pro.module.user.info

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.sdks.upload.ImageUploadCallback
import com.selnevex.pro.app.sdks.upload.ImageUploader
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.model.user.LoginUser
import com.selnevex.pro.databinding.FragmentUserEditBinding
import com.selnevex.pro.module.base.LoadingFragment
import com.selnevex.pro.module.permission.PermissionGroups
import com.selnevex.pro.module.permission.PermissionSettingsDialogFragment
import com.selnevex.pro.module.ui.dialog.BottomSelectDialog
import com.selnevex.pro.module.user.avatar.AvatarPicker
import com.selnevex.pro.module.user.info.edit.TextEditFragment
import com.selnevex.pro.util.DebugLog
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.widget.Toolbar
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks

/**
 * Acts as the presenter's view, receiving onSaveSuccess and onSaveFailed. It also handles
 * EasyPermissions callbacks for the camera and receives picked images from AvatarPicker.
 */
class UserInfoEditFragment : LoadingFragment<UserInfoPresenter>(), PermissionCallbacks,
    AvatarPicker.PickListener, UserInfoView {


    /**
     * Stays null until the first fetch succeeds, so the editors launched before then start from a
     * null value.
     */
    private var mLoginUser: LoginUser? = null


    /**
     * Inflated in createLoadedView, so any access before the view exists throws.
     */
    private lateinit var fragmentUserEditBinding: FragmentUserEditBinding

    /**
     * Created in onCreate and used for the gallery, the camera and forwarded activity results.
     */
    private var selectPicHandler: AvatarPicker? = null

    /**
     * 修改简介
     */
    private fun onClickAbout(view: View) {
        // The second argument to launchForResult is the request code that onActivityResult matches:
        // 3 for the about text, capped at 80 characters.
        val arguments =
            TextEditFragment.createBundle(R.string.about, 80, mLoginUser?.about, null)
        UbanHostActivity.launchForResult(this, 3, UbanHostActivity.TEXT_EDIT_TYPE, arguments)
    }

    private fun onClickAvatar(view: View) {
        showPicSelector()
    }

    /**
     * 修改生日
     */
    private fun onClickBirthday(view: View) {
        // Calendar months are zero-based, so with no stored birthday the picker opens on 1 January
        // 2000.
        var mYear = 2000
        var mMonth = 0
        var mDay = 1

        // The starting date comes from UserCenter's current user, but the chosen date is written
        // to mLoginUser.
        val user = UserCenter.currentLoginUser!!
        val birthday: Date? = user.birthday
        if (birthday != null) {
            val calendar = Calendar.getInstance()
            calendar.time = birthday
            mYear = calendar.get(Calendar.YEAR)
            mMonth = calendar.get(Calendar.MONTH)
            mDay = calendar.get(Calendar.DAY_OF_MONTH)
        }

        val context = mActivity
        var dialog: DatePickerDialog? = null
        if (context != null) {
            dialog = DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                    val calendar = Calendar.getInstance()
                    calendar.set(year, month, dayOfMonth)
                    // A date later than now is ignored without any message. For example, picking a
                    // day next year saves nothing.
                    if (calendar.time.after(Date())) {
                        return
                    }

                    mLoginUser?.birthday = calendar.time
                    // Calendar's zero-based month becomes a one-based month in the text. For
                    // example, year 1995, month 4 and day 9 is sent as "1995-05-09".
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                    // saveUserInfo's five positions carry avatar URL, user name, gender code,
                    // birthday text and about text. Each call here fills one position and passes
                    // null for the rest.
                    mPresenter?.saveUserInfo(null, null, null, sdf.format(calendar.time), null)

                    // Redraws at once from the updated mLoginUser, before the save result arrives.
                    bindViewData(0, mLoginUser, 0)
                }

            }, mYear, mMonth, mDay)
        }
        dialog?.show()
    }

    private fun onClickGender(view: View?) {
        val bottomSelectDialog = BottomSelectDialog.newInstance()
        bottomSelectDialog.viewProcessor = object : BottomSelectDialog.ViewProcessor {
            override fun process(selectDialog: BottomSelectDialog) {
                selectDialog.buildItem(
                    getString(R.string.male),
                    View.OnClickListener {
                        // The label changes immediately. The saved gender code is "1" for male and
                        // "2" for female, matching what bindViewData reads back.
                        fragmentUserEditBinding.tvGender.setText(R.string.male)
                        mPresenter?.saveUserInfo(null, null, 1.toString(), null, null)
                    },
                    R.color.tv_primary,
                    R.drawable.bg_select_bottom_long
                )
                selectDialog.build0_5DividerItem()
                selectDialog.buildItem(
                    getString(R.string.female),
                    View.OnClickListener {
                        fragmentUserEditBinding.tvGender.setText(R.string.female)
                        mPresenter?.saveUserInfo(null, null, 2.toString(), null, null)
                    },
                    R.color.tv_primary,
                    R.drawable.bg_select_bottom_bottom
                )
                selectDialog.build6dpDividerItem()
                selectDialog.buildCancelItem(getString(R.string.cancel), null)
            }
        }
        bottomSelectDialog.show(childFragmentManager, "BottomSelectDialog")
    }

    /**
     * 修改用户名
     */
    private fun onClickUserName(view: View) {
        // The value 22 sits where the about editor passes its 80 cap. Request code 2 routes the
        // returned text to the user-name branch of onActivityResult.
        val arguments =
            TextEditFragment.createBundle(R.string.user_name, 22, mLoginUser?.userName, null)
        UbanHostActivity.launchForResult(this, 2, UbanHostActivity.TEXT_EDIT_TYPE, arguments)
    }

    /**
     * 显示相册|相机选择器
     *
     */
    private fun showPicSelector() {
        val bottomSelectDialog = BottomSelectDialog.newInstance()
        bottomSelectDialog.viewProcessor = object : BottomSelectDialog.ViewProcessor {
            override fun process(selectDialog: BottomSelectDialog) {
                // The title row is added straight into the dialog container with the top
                // background. The album and camera items use the center and bottom backgrounds, so
                // the three rows read as one group.
                val headItem = View.inflate(context, R.layout.item_bottom_select, null)
                headItem.findViewById<TextView>(R.id.tv_content).setText(R.string.pic_selector_title)
                headItem.setBackgroundResource(R.drawable.bg_select_bottom_top)
                selectDialog.bottomSelectDialogBinding.container.addView(
                    headItem,
                    selectDialog._wrapLayoutParams
                )
                selectDialog.buildItem(
                    getString(R.string.vw_album),
                    View.OnClickListener {
                        selectPicHandler?.pickFromGallery()
                    },
                    R.color.tv_primary,
                    R.drawable.bg_select_bottom_center
                )
                selectDialog.build0_5DividerItem()
                selectDialog.buildItem(
                    getString(R.string.vw_camera),
                    View.OnClickListener {
                        // With the camera permission already held, the photo is taken at once.
                        // Otherwise the permission is requested with code 0, and
                        // onPermissionsGranted then calls takePhoto.
                        if (EasyPermissions.hasPermissions(
                                requireContext(),
                                *PermissionGroups.cameraPermissions
                            )
                        ) {
                            selectPicHandler!!.takePhoto()
                        } else {
                            EasyPermissions.requestPermissions(
                                this@UserInfoEditFragment,
                                "",
                                0,
                                *PermissionGroups.cameraPermissions
                            )
                        }
                    },
                    R.color.tv_primary,
                    R.drawable.bg_select_bottom_bottom
                )
                selectDialog.build6dpDividerItem()
                selectDialog.buildCancelItem(getString(R.string.cancel), null)
            }
        }
        bottomSelectDialog.show(childFragmentManager, "BottomSelectDialog")
    }

    /**
     * The mode and currentMode values are not read here; every caller passes 0. The loginUser
     * argument must be non-null.
     */
    fun bindViewData(mode: Int, loginUser: LoginUser?, currentMode: Int) {
        fragmentUserEditBinding.tvAbout.setText(loginUser!!.about)
        // An empty avatar or a null birthday leaves whatever the view already shows.
        if (!TextUtils.isEmpty(loginUser.avatar)) {
            fragmentUserEditBinding.ivAvatar.setImageURI(loginUser.avatar)
        }
        fragmentUserEditBinding.uivName.setRightText(loginUser.userName)
        if (loginUser.birthday != null) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            fragmentUserEditBinding.uivBirthday.setRightText(sdf.format(loginUser.birthday))
        }

        // Once a gender is stored (1 is male, any other non-zero value is female), the gender row
        // is disabled, so it can be chosen only while the value is 0.
        if (loginUser.gender != 0) {
            fragmentUserEditBinding.uivGender.isEnabled = false
            fragmentUserEditBinding.tvGender.setText(
                if (loginUser.gender == 1) R.string.male else R.string.female
            )
        } else {
            fragmentUserEditBinding.uivGender.isEnabled = true
        }
    }

    override fun createLoadedView(inflater: LayoutInflater, container: ViewGroup?): View? {
        fragmentUserEditBinding = FragmentUserEditBinding.inflate(inflater, container, false)

        // Each row opens its own editor. Saves from those editors all go back through
        // saveUserInfo.
        fragmentUserEditBinding.uivAbout.setOnClickListener { v -> onClickAbout(v) }
        fragmentUserEditBinding.llAvatar.setOnClickListener { v -> onClickAvatar(v) }
        fragmentUserEditBinding.uivBirthday.setOnClickListener { v -> onClickBirthday(v) }
        fragmentUserEditBinding.uivGender.setOnClickListener { v -> onClickGender(v) }
        fragmentUserEditBinding.uivName.setOnClickListener { v -> onClickUserName(v) }

        return fragmentUserEditBinding.root
    }

    override fun createTitleView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val titleView = inflater.inflate(R.layout.include_title_base, parent, false)
        titleView.findViewById<Toolbar>(R.id.tool_bar).setTbTitle(R.string.title_edit_info)
        return titleView
    }

    override fun doRequest(): ApiResponse<*>? {
        return mPresenter?.fetchUserInfo()
    }

    override fun handleSuccessResponse(response: ApiResponse<*>) {
        // The response data is cast unchecked to LoginUser, so a response of another type throws
        // here.
        mLoginUser = response.data as LoginUser
        bindViewData(
            0,
            mLoginUser, 0
        )
    }

    /**
     * 处理用户名(requestCode 2)和简介(requestCode 3)编辑页返回的结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker sees every result, including cancelled ones, before the RESULT_OK check
        // filters them for the text editors.
        selectPicHandler?.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            2 -> {
                val value = data?.extras?.getString("text")
                // Text equal to the current value returns without saving.
                if (mLoginUser?.userName == value) {
                    return
                }
                // 拒绝包含连续4位及以上数字（含上标、圈号数字）的内容
                val pattern =
                    Pattern.compile(".*[\\d⁰¹²³⁴⁵⁶⁷⁸⁹①②③④⑤⑥⑦⑧⑨⑩]{4,}")
                val matcher = pattern.matcher(value!!)
                if (matcher.find()) {
                    return
                }
                // The name row is updated before the save completes. onSaveSuccess later redraws
                // from the server's user.
                fragmentUserEditBinding.uivName.setRightText(value)
                mPresenter?.saveUserInfo(null, value, null, null, null)
            }

            3 -> {
                val value = data?.extras?.getString("text")
                // This applies the same no-change check and digit-run filter as the user-name
                // branch, to the about text.
                if (mLoginUser?.about == value) {
                    return
                }
                // 拒绝包含连续4位及以上数字（含上标、圈号数字）的内容
                val pattern = Pattern
                    .compile(".*[\\d⁰¹²³⁴⁵⁶⁷⁸⁹①②③④⑤⑥⑦⑧⑨⑩]{4,}")
                val matcher = pattern.matcher(value!!)
                if (matcher.find()) {
                    return
                }
                fragmentUserEditBinding.tvAbout.setText(value)
                mPresenter?.saveUserInfo(null, null, null, null, value)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The picker is created here so that it exists before onActivityResult and the dialog
        // handlers run.
        val avatarPicker = AvatarPicker(this)
        avatarPicker.setListener(this)
        avatarPicker.setMaxSize(500, 500)
        selectPicHandler = avatarPicker

        // The camera's target file is restored from SAVE_CAPTURE_FILE_KEY so that a photo taken
        // while the fragment was recreated can still be found.
        if (savedInstanceState != null) {
            val tempFile = savedInstanceState.getSerializable(SAVE_CAPTURE_FILE_KEY) as File?
            selectPicHandler?.setPhotoFile(tempFile)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // A settings dialog appears only when a permission is permanently denied. Any exception
        // thrown by show is caught and dropped.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            val fragment = PermissionSettingsDialogFragment.newInstance(TAG, ArrayList(perms))
            try {
                fragment.show(
                    childFragmentManager,
                    fragment::class.java.name
                )
            } catch (ignored: Exception) {
                // Ignored.
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Any grant triggers takePhoto, whatever the request code, because the camera is the only
        // permission requested here.
        selectPicHandler?.takePhoto()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are passed to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onSaveFailed(errorMsg: String?) {
        // When detached, it returns before hiding the progress or showing the toast.
        if (isDetached) {
            return
        }
        hideProgress()
        ToastUtils.showShort(AppGlobals.context, errorMsg)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera file is saved so that onCreate can restore it after recreation.
        val photoFile = selectPicHandler?.getPhotoFile()
        if (photoFile != null) {
            outState.putSerializable(SAVE_CAPTURE_FILE_KEY, photoFile)
        }
    }

    override fun onSaveSuccess(loginUser: LoginUser?) {
        hideProgress()
        mLoginUser = loginUser
        bindViewData(
            0,
            mLoginUser, 0
        )
        // The saved user is also handed to UserCenter, after the local views have been redrawn.
        UserCenter.getInstance().updateLoginUser(loginUser)
    }

    override fun onSelectFailed(errorMsg: String) {
        ToastUtils.showShort(mActivity, errorMsg)
    }

    override fun onSelectSuccess(uri: Uri) {
        // Progress stays visible through the upload and the following save. It is hidden by
        // onSaveSuccess, onSaveFailed or the upload's onError.
        showProgress("", false)
        // Uploads use "avatar" as the ImageUploader argument. The URL returned on success is saved
        // as the first saveUserInfo position.
        val uploader = ImageUploader("avatar")
        uploader.upload(uri, object : ImageUploadCallback {
            override fun onProgress(imgUri: Uri, progress: Double) {

            }

            override fun onSuccess(imgUri: Uri, url: String) {
                DebugLog.log(TAG, url)
                if (mPresenter == null) {
                    return
                }
                mPresenter?.saveUserInfo(url, null, null, null, null)
            }

            override fun onError(imgUri: Uri, errorMsg: String?) {
                DebugLog.log(TAG, "onError:$errorMsg")
                if (mPresenter == null) {
                    return
                }
                // An upload error hides the progress without showing the user a message. The error
                // is only logged.
                hideProgress()
            }
        })
    }

    override fun showProgress() {
        // The no-argument form shows the R.string.saveing text and passes false, as
        // onSelectSuccess does.
        val progressMsg = ResourceUtils.getStringRes(R.string.saveing)
        showProgress(progressMsg, false)
    }

    companion object {
        private const val TAG = "UserInfoEditFragment"
        private const val SAVE_CAPTURE_FILE_KEY = "save_capture_file"

        fun createArguments(): Bundle {
            val bundle = Bundle()
            // This sets arg_load_on_start to true and arg_need_refresh to false. Pass the bundle
            // to newInstance.
            bundle.putBoolean("arg_load_on_start", true)
            bundle.putBoolean("arg_need_refresh", false)
            return bundle
        }

        fun newInstance(arguments: Bundle?): UserInfoEditFragment {
            val fragment = UserInfoEditFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun createPresenter(): UserInfoPresenter {
        // The presenter gets this fragment as its view, and its save results return through
        // onSaveSuccess and onSaveFailed.
        return UserInfoPresenterImpl(this)
    }
}
