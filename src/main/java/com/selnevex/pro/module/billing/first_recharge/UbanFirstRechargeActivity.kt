/*
 * Shows a full-screen first-recharge offer over a looping raw-resource video. It loads the single
 * first-recharge SKU through FirstRechargeViewModel, shows its coins, price and saving, and hands
 * buy taps back to the view model, closing after a successful purchase. The shared reward
 * countdown drives the timer text and closes the screen when it reaches zero. The activity
 * registers as a countdown listener and sets bit flag 16 in onCreate, and undoes both in
 * onDestroy. Unless it is launched with auto, the content grows out of, and shrinks back into, the
 * countdown's on-screen position.
 */
package com.selnevex.pro.module.billing.first_recharge

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanBaseActivity
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.databinding.ActivityFirstRechargeBinding
import com.selnevex.pro.module.billing.PurchaseViewModel
import com.selnevex.pro.module.billing.bi.SkuItem
import com.selnevex.pro.module.helper.BitFlags
import com.selnevex.pro.module.helper.RewardCountDownHelper
import com.selnevex.pro.util.LocaleManager
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.widget.player.IMediaPlayer
import kotlin.math.abs

class UbanFirstRechargeActivity : UbanBaseActivity(), RewardCountDownHelper.CountDownListener,
    IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {
    /**
     * This is the pixel offset the content animates from on entry and to on exit. It is computed
     * once in onCreate.
     */
    private var pointX = 0
    private var pointY = 0
    /**
     * This value comes from the "auto_status" extra. When true, the entry animation is skipped and
     * back closes the screen immediately.
     */
    private var auto = false

    /**
     * This flag makes the close path run only once, even if back and the close button are both
     * pressed.
     */
    private var backPressed = false
    private var mSkuItem: SkuItem? = null
    private var firstRechargeViewModel: FirstRechargeViewModel? = null
    private var lastClickBuyTimeStamp: Long = 0
    private lateinit var binding: ActivityFirstRechargeBinding

    /**
     * On entry, the content fades and scales from 0 to 1 while sliding from (pointX, pointY) to
     * its place. On exit it does the reverse. Both run over 300 ms. fillAfter keeps the final
     * frame, so the content stays hidden on exit until finish runs in onAnimationEnd.
     */
    private fun animationForContent(exit: Boolean) {
        val toAlpha = if (exit) 0F else 1F
        val fromAlpha = if (exit) 1F else 0F
        val alphaAnimation = AlphaAnimation(fromAlpha, toAlpha)
        // The four-argument ScaleAnimation scales about the view's top-left corner.
        val scaleAnimation = ScaleAnimation(fromAlpha, toAlpha, fromAlpha, toAlpha)
        val fromX = if (exit) 0F else pointX.toFloat()
        val toX = if (exit) pointX.toFloat() else 0F
        val fromY = if (exit) 0F else pointY.toFloat()
        val toY = if (exit) pointY.toFloat() else 0F
        val translateAnimation = TranslateAnimation(fromX, toX, fromY, toY)
        val animationSet = AnimationSet(true)
        animationSet.apply {
            addAnimation(alphaAnimation)
            addAnimation(scaleAnimation)
            addAnimation(translateAnimation)
            fillAfter = true
            duration = 300
        }
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                if (exit) {
                    finish()
                    overridePendingTransition(0, 0)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
            binding.content.startAnimation(animationSet)
    }

    private fun handlePurchaseResult(result: PurchaseViewModel.PurchaseResult) {
        if (result.success) {
            ToastUtils.showShort(this, R.string.purchase_successful)
            // The shared countdown is stopped on success because the offer no longer applies.
            RewardCountDownHelper.getInstance().stopCountDown()
            finish()
        } else {
            ToastUtils.showShort(this, R.string.purchase_failed)
        }
    }


    /**
     * Opening the raw data source is what resolves its uri, which is read afterwards and passed to
     * the player as a string. If anything fails, the stack trace is printed and the screen carries
     * on without video.
     */
    private fun playVideo() {
        try {
            val rawDataSource =
                RawResourceDataSource(
                    this
                )
            val dataSpec =
                DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.confifirst_bg))
            rawDataSource.open(dataSpec)
            binding.videoView.initPlayer()
            binding.videoView.setOnPreparedListener(this)
            binding.videoView.setOnCompletionListener(this)
            binding.videoView.setLooping(true)
            binding.videoView.setDataSource(rawDataSource.uri.toString())
            binding.videoView.startPlayback()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The close button also routes here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (backPressed) return
        backPressed = true
        if (auto) {
            finish()
            overridePendingTransition(0, 0)
        } else {
            animationForContent(true)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From Android P onward, the window draws under short-edge display cutouts and ignores
        // layout limits, so the video can fill the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.run {
                addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                val lp = attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                attributes = lp
            }
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_first_recharge)
        val viewModelProvider = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
        val viewModel =
            viewModelProvider[FirstRechargeViewModel::class.java]
        viewModel.setUp(this, supportFragmentManager, TAG)
        // Only the first item is used. The save label appears only when the discount is above
        // zero. For example, 0.3 formats as 30, while a null discount counts as 0 and leaves the
        // label as it is.
        viewModel.itemsLiveData.observe(this) { items: List<SkuItem>? ->
            if (items.isNullOrEmpty()) {
                return@observe
            }
            mSkuItem = items[0]
            binding.tvCoins.text = mSkuItem?.counts.toString()
            binding.tvPrice.text = mSkuItem?.price.toString()
            val discount = mSkuItem?.discount ?: 0f
            if (discount > 0f) {
                binding.tvSave.visibility = View.VISIBLE
                binding.tvSave.text = ResourceUtils.getStringFormatted(
                    R.string.save_percent,
                    (discount * 100).toInt()
                )
            }
        }
        viewModel.resultLiveData.observe(this) { result: PurchaseViewModel.PurchaseResult? ->
            handlePurchaseResult(
                result!!
            )
        }
        viewModel.fetchSkuItem(false)
        // The view model is kept so the buy click listener can reach it.
        firstRechargeViewModel = viewModel
        binding.ivClose.setOnClickListener {
            onBackPressed()
        }
        binding.layoutBuy.setOnClickListener {
            // Ignore taps within one second of the previous one
            if (abs(System.currentTimeMillis() - lastClickBuyTimeStamp) < 1000) {
                return@setOnClickListener
            }
            lastClickBuyTimeStamp = System.currentTimeMillis()
            // The click is forwarded only once an item has loaded and the activity is still alive.
            if (mSkuItem != null && ScreenUtils.isActivityAlive(this@UbanFirstRechargeActivity)) {
                firstRechargeViewModel?.onSkuItemClick(this@UbanFirstRechargeActivity, mSkuItem)
            }
        }
        val point = RewardCountDownHelper.getInstance().getPosition()
        pointX = point.x
        // This is integer arithmetic. For y=800, a status bar height of 60 and a width of 1080,
        // (60-1080)/2 is -510, giving 800+510 plus 41 dp in pixels.
        pointY = point.y - (ScreenUtils.getSafeStatusBarHeight() - ScreenUtils.getScreenWidthFromContext(
            this
        )) / 2 + ResourceUtils.dipToPx(41f)
        // auto must be read before the entry animation decision just below.
        auto = intent.getBooleanExtra("auto_status", false)
        if (!auto) {
            animationForContent(false)
        }
        playVideo()
        // Flag 16 stays set while this screen exists and is cleared in onDestroy.
        BitFlags.setFlags(16)
        // From here on, onTime receives the countdown ticks until onDestroy removes the listener.
        RewardCountDownHelper.getInstance().addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released, and the flag and listener added in onCreate are removed here.
        binding.videoView.release()
        BitFlags.clearFlags(16)
        RewardCountDownHelper.getInstance().removeListener(this)
        ScreenUtils.clearInputMethodLeak(this)
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses while the activity is in the background and resumes in onResume.
        binding.videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.videoView.resumePlayback()
    }

    /**
     * time is the number of seconds left. Zero closes the screen. Otherwise, for example, 3725
     * shows 01:02:05 through hms and 125 shows 02:05 through ms, with digits formatted for the
     * configured locale.
     */
    override fun onTime(time: Int) {
        if (time == 0)
            finish()
        else {
            val h = String.format(LocaleManager.getInstance().configLocale, "%02d", time / 3600)
            val m = String.format(LocaleManager.getInstance().configLocale, "%02d", (time / 60) % 60)
            val s = String.format(LocaleManager.getInstance().configLocale, "%02d", time % 60)
            val text = if (time / 3600 <= 0) binding.tvTime.resources.getString(
                R.string.ms,
                m,
                s
            ) else binding.tvTime.resources.getString(R.string.hms, h, m, s)
            binding.tvTime.text = text
        }
    }

    override fun onPrepared(iMediaPlayer: IMediaPlayer) {

    }

    override fun onCompletion(iMediaPlayer: IMediaPlayer) {

    }

    companion object {
        const val TAG = "CountDownActivity"
        /**
         * Launches the offer with no transition animation, passing auto and source as extras.
         */
        fun start(activity: Activity, auto: Boolean, source: String? = null) {
            val intent = Intent(activity, UbanFirstRechargeActivity::class.java)
            intent.putExtra("auto_status", auto)
            intent.putExtra("source", source)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }
}
