/*
 * Base activity for hosting a screen's fragment in a shared container. When a subclass returns a
 * fragment from createFragment, onCreate inflates activity_host, puts any title view from
 * createTitleView at index 0, sets that as content, places the fragment in fragment_host, and only
 * then calls setStatusBarColor. A subclass that returns null gets no content or status bar tint
 * from here and must set its own. Every onResume logs in to TimManager, refreshes LiveManager and
 * calls DialogUtils.showExitDialog whenever the stored account token is non-empty. It also
 * supplies an AutoDispose converter and a lazily built loading dialog.
 */
package com.selnevex.pro.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import autodispose2.AutoDispose
import autodispose2.AutoDisposeConverter
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.jaeger.library.StatusBarUtil
import com.selnevex.pro.R
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.sdks.TimManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.module.base.ViewerHost
import com.selnevex.pro.util.DialogUtils
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.widget.Toolbar
import com.selnevex.pro.widget.dialog.LoadingDialog

@SuppressLint("Registered")
open class UbanBaseActivity : AppCompatActivity(), ViewerHost {
    companion object {
        private const val TAG = "BaseActivity"
    }

    private var progressDialog: LoadingDialog? = null



    /**
     * Subclasses override this to change or skip tinting; the base tints with toolbar_bg_color and
     * passes 30 as StatusBarUtil's alpha argument.
     */
    open fun setStatusBarColor() {
        StatusBarUtil.setColor(
            this,
            ResourceUtils.getColor(R.color.toolbar_bg_color),
            30
        )
    }

    /**
     * Streams wrapped with this converter are disposed at ON_DESTROY, whenever they were
     * subscribed.
     */
    override fun <X : Any> bindAutoDispose(): AutoDisposeConverter<X> {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))
    }
    
    open fun createFragment(): Fragment? {
        return null
    }

    open fun createTitleView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = createFragment()
        if (fragment != null) {
            // Inflated with no parent, so the title view inserted at index 0 ends up above the
            // fragment host in this container.
            val contentView = layoutInflater.inflate(R.layout.activity_host, null, false) as ViewGroup
            val titleView = createTitleView(layoutInflater, contentView)
            if (titleView != null) {
                contentView.addView(titleView, 0)
            }
            setContentView(contentView)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.fragment_host, fragment)
            // Unlike commit(), this does not throw if state was already saved, but the transaction
            // can then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss()

            setStatusBarColor()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so each return to any subclass repeats
        // the login and the refresh.
        TimManager.login(TimManager.getLoginListener())
        LiveManager.getInstance().refresh()

        // The token is read again on each resume, so the dialog call repeats whenever the token
        // stays non-empty.
        if(!TextUtils.isEmpty(UserCenter.instance.getAccount().token)) {
            DialogUtils.showExitDialog(this@UbanBaseActivity, UserCenter.instance.getAccount().token)
        }
    }

    override val viewer: UbanBaseActivity
        get() = this

    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        // The toolbar is optional: in a layout without R.id.toolbar this is null and only the
        // window title changes.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setTbTitle(title.toString())
    }

    override fun setTitle(@StringRes titleId: Int) {
        super.setTitle(titleId)
        // Routing through the CharSequence overload keeps the toolbar text in step with
        // resource-based titles.
        setTitle(getString(titleId))
    }

    /**
     * Always returning false tells permission code that no rationale should be shown.
     */
    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        return false
    }

    /**
     * One dialog is created on first use and reused; show(false) is passed to the same instance.
     */
    fun showProgress(show: Boolean) {
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this)
        }
        progressDialog?.show(show)
    }

    /**
     * Does nothing while finishing or before any dialog exists; any exception from hide() is
     * caught and ignored.
     */
    fun hideProgress() {
        if (!isFinishing) {
            try {
                if (progressDialog != null) {
                    progressDialog!!.hide()
                }
            } catch (throwable: Exception) {

            }
        }
    }


}
