/*
 * Runs the login screen: it inflates its layout, wires each button to the LoginPresenter made in
 * createPresenter, and renders the policy sentence with two tappable links. Google and Facebook
 * sign-in reach the presenter only while the agreement checkbox is ticked. The presenter reports
 * back through showProgress, onLoginSuccess and onLoginFailed, and activity results are passed on
 * to it. Either success path, presenter or account dialog, calls navigationToHome and then backs
 * out of the host activity.
 */
package com.selnevex.pro.module.user.account

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.selnevex.pro.R
import com.selnevex.pro.app.deeplink.DeepLinkManager
import com.selnevex.pro.databinding.FragmentLoginBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.home.UbanHomeActivity
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ResourceUtils

/**
 * 登录界面
 *
 */
class LoginFragment : BaseFragment<LoginPresenter>(), LoginView {

    /**
     * Assigned in createContentView, so it is ready before onViewCreated and renderPolicy read it.
     */
    private lateinit var fragmentLoginBinding: FragmentLoginBinding

    companion object {

        /**
         * navigationToHome reads the same "from" key, but from the host activity's intent extras,
         * not from these arguments.
         */
        @JvmStatic
        fun createArgument(from: String): Bundle {
            val bundle = Bundle()
            bundle.putString("from", from)
            return bundle
        }

        /**
         * A null bundle leaves the fragment without arguments.
         */
        fun createFragment(bundle: Bundle?): Fragment {
            val fragment = LoginFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentLoginBinding = FragmentLoginBinding.inflate(inflater, container, false)
        return fragmentLoginBinding.root
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenterImpl(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentLoginBinding.loginClose.setOnClickListener(::onClickClose)
        fragmentLoginBinding.btnGoogle.setOnClickListener(::onClickGoogle)
        fragmentLoginBinding.btnFacebook.setOnClickListener(::onClickFaceBook)
        fragmentLoginBinding.viewAccountLogin.setOnClickListener(::onClickAccountLogin)
        fragmentLoginBinding.btnVisitor.setOnClickListener(::onClickVisitor)
        renderPolicy()
    }

    private fun onClickAccountLogin(@Suppress("UNUSED_PARAMETER")view: View) {
        val loginFragment = AccountLoginFragment()
        // Success in the dialog does the same navigation and back press as onLoginSuccess, but
        // with no toast and no hideProgress.
        loginFragment.setCallback(object : AccountLoginFragment.Callback {
            override fun onLoginSuccess() {
                navigationToHome()
                mActivity?.onBackPressed()
            }
        })
        loginFragment.show(childFragmentManager, "AccountLoginFragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Sign-in results come back through this method, so the presenter gets them here; if
        // mPresenter is null they are dropped.
        mPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    private fun onClickClose(@Suppress("UNUSED_PARAMETER") view: View) {
        activity?.onBackPressed()
    }

    private fun onClickFaceBook(@Suppress("UNUSED_PARAMETER") view: View) {
        // Without the agreement checkbox ticked, the presenter is never called and only a hint
        // toast shows.
        if (fragmentLoginBinding.cbAgreePolicy.isChecked) {
            mPresenter?.loginWithFacebook()
        } else {
            ToastUtils.showShort(requireContext(), R.string.login_argee_tip)
        }
    }

    private fun onClickGoogle(@Suppress("UNUSED_PARAMETER") view: View) {
        if (fragmentLoginBinding.cbAgreePolicy.isChecked) {
            mPresenter?.loginWithGoogle()
        } else {
            ToastUtils.showShort(requireContext(), R.string.login_argee_tip)
        }
    }

    private fun onClickVisitor(@Suppress("UNUSED_PARAMETER") view: View) {
        // Visitor login does not check the policy checkbox.
        mPresenter?.loginAsVisitor()
    }

    private fun navigationToHome() {
        // The deep link and "from" are read from the activity intent, so this must run before the
        // activity is backed out.
        var intent:Intent? = mActivity?.intent
        var from = intent?.extras?.getString("from")
        var deepLink = intent?.data

        // 处理深链接
        if ("SplashActivity".equals(from) && deepLink != null && deepLink.scheme != null) {
            if (DeepLinkManager.SCHEME.equals(deepLink.scheme)) {
                startActivity(Intent(Intent.ACTION_VIEW, intent?.data))
            }
            return
        }
        // Every other case, including a missing intent or URI, opens the home screen.
        UbanHomeActivity.start(requireContext(), null)
    }

    /**
     * 隐私声明、用户使用协议
     */
    private fun renderPolicy() {

        val privacyPolicy = ResourceUtils.getStringRes(R.string.tv_privacy_policy)
        val termsOfService = ResourceUtils.getStringRes(R.string.tv_terms_of_service)

        val loginPolicy = ResourceUtils.getStringRes(R.string.login_policy)
        val spannableString = SpannableString(loginPolicy)

        // If a phrase is not in the sentence, indexOf gives -1 and that phrase's span is skipped,
        // so it stays plain text.
        val termIndex = loginPolicy.indexOf(termsOfService)
        val policyIndex = loginPolicy.indexOf(privacyPolicy)

        if (termIndex >= 0 && termIndex + termsOfService.length <= loginPolicy.length) {

            // The span runs from the start of the match to just past its end. For example, "Terms"
            // found at index 9 covers indexes 9 to 13, with end 14 exclusive.
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ScreenUtils.openUrl(context, "https://app.example/terms")
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    // The colour and underline are set at draw time, so both links look the same
                    // whatever the TextView style is.
                    textPaint.color = ResourceUtils.getColor(R.color.cF05A12)
                    textPaint.isUnderlineText = true
                }
            }, termIndex, termIndex + termsOfService.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        if (policyIndex >= 0 && policyIndex + privacyPolicy.length <= loginPolicy.length) {

            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ScreenUtils.openUrl(context, "https://app.example/privacy")
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.color = ResourceUtils.getColor(R.color.cF05A12)
                    textPaint.isUnderlineText = true
                }
            }, policyIndex, policyIndex + privacyPolicy.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        }

        // Without LinkMovementMethod, taps never reach the ClickableSpan onClick handlers.
        fragmentLoginBinding.tvPolicy.movementMethod = LinkMovementMethod.getInstance()
        fragmentLoginBinding.tvPolicy.text = spannableString
    }

    override fun showProgress() {
        this.showProgress(ResourceUtils.getStringRes(R.string.loading), false)
    }

    override fun hideProgress() {
        super.hideProgress()
    }

    override fun onLoginSuccess() {
        // With no activity, the result is ignored: progress is not hidden and no toast shows.
        if (mActivity == null)
            return
        hideProgress()
        ToastUtils.showShort(context, R.string.login_success)
        // Navigation runs before the back press because it reads the host activity's intent.
        navigationToHome()
        mActivity?.onBackPressed()
    }

    override fun onLoginFailed(message: String?) {
        if (mActivity == null)
            return
        hideProgress()
        // The presenter's message is shown as given, even if null.
        ToastUtils.showShort(context, message)
    }
}
