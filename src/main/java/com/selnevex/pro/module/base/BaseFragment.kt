package com.selnevex.pro.module.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import autodispose2.AutoDispose
import autodispose2.AutoDisposeConverter
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanBaseActivity
import com.selnevex.pro.widget.Toolbar
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Base of every screen fragment: an optional title view above the content, a presenter, a UI
 * handler, Rx disposal and the host's progress dialog.
 */
abstract class BaseFragment<P : WebContract?> : Fragment(), ViewerHost {
    @JvmField
    protected var mActivity: FragmentActivity? = null
    @JvmField
    protected var mPresenter: P? = null
    protected var mToolbar: Toolbar? = null
    protected var mUiHandler: Handler? = null
    protected val compositeDisposable = CompositeDisposable()

    override val viewer: ViewerHost
        get() = this

    override fun <X : Any> bindAutoDispose(): AutoDisposeConverter<X> {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUiHandler = Handler(Looper.getMainLooper()) { msg ->
            handleUiMessage(msg)
            true
        }
        mPresenter = createPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = createContentView(inflater, container, savedInstanceState)
        val title = createTitleView(inflater, container, savedInstanceState) ?: return content
        mToolbar = title as? Toolbar ?: title.findViewById(R.id.toolbar)
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(title)
        if (content != null) {
            root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        return root
    }

    protected open fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    protected open fun createTitleView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    protected open fun createPresenter(): P? = null

    /** Called each time the fragment is resumed and shown to the user. */
    protected open fun onUserVisible() {}

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isHidden) onUserVisible()
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) onUserVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) onUserVisible()
    }

    protected open fun handleUiMessage(msg: Message) {}

    fun sendUiRunnable(runnable: Runnable, delayMillis: Long = 0) {
        mUiHandler?.postDelayed(runnable, delayMillis)
    }

    fun removeUiMessage(what: Int) {
        mUiHandler?.removeMessages(what)
    }

    fun sendEmptyUiMessageDelayed(what: Int, delayMillis: Long) {
        mUiHandler?.sendEmptyMessageDelayed(what, delayMillis)
    }

    open fun showProgress() {
        showProgress(null, true)
    }

    /** The host's loading dialog shows no text, so the message is not displayed. */
    open fun showProgress(message: String?, cancelable: Boolean) {
        (activity as? UbanBaseActivity)?.showProgress(cancelable)
    }

    open fun hideProgress() {
        (activity as? UbanBaseActivity)?.hideProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        mUiHandler?.removeCallbacksAndMessages(null)
        mUiHandler = null
        compositeDisposable.clear()
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }
}
