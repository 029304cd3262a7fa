/*
 * Shows an upgrade prompt as a dialog on top of an otherwise empty activity, using the intent
 * extras that the companion launch method writes. onCreate copies the force flag, description,
 * download URL and version code into fields, and onResume uses them to build the dialog once and
 * keeps it for later resumes. In the forced variant the only button opens the download URL and
 * leaves the activity in place. In the optional variant the upgrade button also finishes the
 * activity, and cancel adds the version code to the "versions_never_remind" preference set before
 * finishing. The extra keys in launch and onCreate must stay identical, or the fields fall back to
 * their defaults.
 */
package com.selnevex.pro.module.upgrade

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.selnevex.pro.R
import com.selnevex.pro.data.config.AppPreferences
import java.util.HashSet

/**
 * 检查更新提示对话框
 */
class UbanUpgradeDialogActivity : Activity() {
    /**
     * Chooses which dialog variant onResume builds; it stays false when the extra is missing.
     */
    private var forceUpgrade: Boolean = false
    private var description: String? = null
    private var versionCode: Int = 0
    /**
     * Created on the first onResume and kept, so later resumes show this same instance again
     * instead of building a new one.
     */
    private var dialog: AlertDialog? = null
    private var downUrl: String? = null

    override fun finish() {
        super.finish()
        // 不要应用过渡动画
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent == null) {
            finish()
            return
        }

        // When the extra is absent, versionCode becomes -1, so a cancel would then store "-1" in
        // the never-remind set.
        forceUpgrade = intent.getBooleanExtra("update_info_isforceupgrade", false)
        description = intent.getStringExtra("update_info_description")
        downUrl = intent.getStringExtra("update_info_down_url")
        versionCode = intent.getIntExtra("update_info_version_code", -1)
    }

    override fun onResume() {
        super.onResume()

        // Returns early so that a dialog that is already visible is not shown a second time.
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        // A forced dialog closed by its button shows again on return from the store.
        dialog?.show()

        // A null dialog means this is the first resume, so the dialog? call above did nothing and
        // the dialog is built here.
        if (dialog == null) {
            val contentView = LayoutInflater.from(this).inflate(R.layout.yiya_dialog_upgrade, null)
            val tvDescription = contentView.findViewById<TextView>(R.id.dialog_update_message)
            tvDescription.text = description
            // 强制升级
            if (forceUpgrade) {
                val builder = AlertDialog.Builder(this@UbanUpgradeDialogActivity)
                builder.setView(contentView)
                // Back presses and outside taps cannot close the dialog, so in forced mode the
                // upgrade button is the only way to interact with it.
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.upgrade, DialogInterface.OnClickListener { dialog, which ->
                    // 启动下载
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downUrl))
                    // The activity is not finished here, so it stays under the store or browser
                    // and the prompt reappears when the user comes back.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                })
                dialog = builder.show()
            } else {
                val builder = AlertDialog.Builder(this@UbanUpgradeDialogActivity)
                builder.setView(contentView)
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.upgrade, DialogInterface.OnClickListener { dialog, which ->
                    // 启动下载
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downUrl))
                    // The optional path clears the task while opening the download URL and then
                    // finishes this activity, so the prompt does not come back.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                })
                builder.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, which ->
                    // 不再显示此版本
                    var versionsNeverRemind = AppPreferences.getInstance().getStringSet("versions_never_remind")?.let { HashSet(it) }
                    if (versionsNeverRemind == null) {
                        versionsNeverRemind = HashSet()
                    }
                    // For example, versionCode 42 adds "42"; pressing cancel again for the same
                    // version leaves the set unchanged.
                    versionsNeverRemind.add(versionCode.toString() + "")
                    AppPreferences.getInstance().putStringSet("versions_never_remind", versionsNeverRemind)

                    dialog.dismiss()
                    finish()
                })
                // If the dialog is ever cancelled, the activity finishes as well, so no blank
                // activity is left behind.
                builder.setOnCancelListener(DialogInterface.OnCancelListener { finish() })
                dialog = builder.show()
            }
        }
    }

    companion object {

        /**
         * 启动对话框页面
         */
        fun launch(context: Context, forceUpgrade: Boolean, description: String?, downUrl: String?, versionCode: Int) {
            val intent = Intent(context, UbanUpgradeDialogActivity::class.java)
            // NEW_TASK lets callers start this activity from a context that is not an Activity,
            // such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("update_info_isforceupgrade", forceUpgrade)
            intent.putExtra("update_info_description", description)
            intent.putExtra("update_info_down_url", downUrl)
            intent.putExtra("update_info_version_code", versionCode)
            context.startActivity(intent)
        }
    }
}
