/*
 * A card view that shows one matched anchor: it binds the profile, plays a preview video through a
 * shared player, runs looping heart and guide animations with a 12-second countdown, and reports
 * the outcome through CardListener. The host should set the callback, view model, played-URL set
 * and item before calling setPlayer, because setPlayer binds the profile and reads the free-view
 * limit at once. The flags isRevealed (user tapped the heart), isLiked (the anchor's like was
 * shown) and isStopped coordinate the asynchronous paths. A match needs both flags plus a like
 * response from the server, and it ends in a fade and then animateEnd or onExit. stopPlayback sets
 * isStopped and clears pending handler posts, so callbacks that arrive late do nothing.
 */
package com.selnevex.pro.module.faceu.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.selnevex.pro.R
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.ApiResponseHandler
import com.selnevex.pro.data.api.AnchorApi
import com.selnevex.pro.data.model.faceu.MatchAnchorItem
import com.selnevex.pro.data.model.faceu.UserClickLikeResponse
import com.selnevex.pro.databinding.ItemFaceBinding
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity
import com.selnevex.pro.module.faceu.FaceViewModel
import com.selnevex.pro.module.faceu.player.ShowVideoWrapPlayer
import com.selnevex.pro.module.faceu.player.VideoPlayerListener
import com.selnevex.pro.module.ui.dialog.ReportDialog
import com.selnevex.pro.util.AnimationUtil
import com.selnevex.pro.util.DateUtil
import com.selnevex.pro.util.RandomUtils
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtil
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.AppUtils
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.util.network.RetrofitFactory
import com.selnevex.pro.widget.CountDownLineView
import com.microsoft.appcenter.analytics.Analytics
import java.util.LinkedHashSet
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The layout is inflated in the binding initializer, so the click listeners are wired during
 * construction, before any item or player is set.
 */
class FaceItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** 是否免费 */
    private var isFree = false

    /**
     * isFree is declared above binding, so it already holds its value when this block reads it;
     * the binding is attached to this FrameLayout.
     */
    private val binding: ItemFaceBinding = ItemFaceBinding.inflate(LayoutInflater.from(getContext()), this, true).apply{

        ScreenUtils.addStatusBarPadding(viewTop)

        // The missed like is logged before exitWithReason, because exiting calls stopPlayback and
        // sets isStopped; exitWithReason keeps any reason recorded earlier.
        viewSkip.setOnClickListener { _ ->
            //是否需要like
            checkLikeStatus("skip")
            //退出
            exitWithReason("skip")
        }

        if (isFree){
            videoGroup.visibility = INVISIBLE
        }

        // Once the free limit is used up, attachPlayer replaces this listener with one that calls
        // onUnlock.
        videoLayout.setOnClickListener {
            onVipUnlockClicked()
        }

        // Tapping the heart is the user's like; revealVideo acts only on the first tap because
        // isRevealed is never cleared.
        ivHeartTemp.setOnClickListener {
            revealVideo()
        }

    }


    /**
     * animateEnd fires after a mutual like when the user is VIP. onExit fires on skip, on
     * countdown end, or after a match without VIP. onUnlock fires when the locked video is tapped,
     * and onLimitReached fires when setPlayer finds no free views left.
     */
    interface CardListener {
        fun animateEnd(item: MatchAnchorItem?,clickLikeResponse: UserClickLikeResponse?)
        fun onExit()
        fun onUnlock()
        fun onLimitReached()
    }

    companion object

    /**
     * All delayed work (the 300 ms heart reveal and the like hint) is posted here, so stopPlayback
     * can drop it with a single removeCallbacksAndMessages(null).
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    private var callback: CardListener? = null

    private var heartAnimator: AnimatorSet? = null
    private var guideAnimator: AnimatorSet? = null
    private var player: ShowVideoWrapPlayer? = null
    private var matchItem: MatchAnchorItem? = null

    fun isVip(): Boolean {
        return matchItem?.isVip ?: false
    }

    /**
     * isRevealed is set once the user taps the heart and stops the heart and guide animators from
     * restarting.
     */
    private var isRevealed = false
    /**
     * isLiked is set when the anchor's like hint fires; a match needs both this flag and
     * isRevealed.
     */
    private var isLiked = false
    /**
     * isStopped is set by stopPlayback and makes the countdown, like-hint and like-response
     * callbacks do nothing.
     */
    private var isStopped = false
    /**
     * exitReason keeps the first reason recorded; stopPlayback keeps the difference between null
     * and empty in mind when it resets it.
     */
    private var exitReason: String? = null

    /** 是否已开始播放 */
    private var isPlaying = false

    /** 视频是否已准备好 */
    private var isPrepared = false

    /**
     * When this is null, the limit checks read the remaining views as 0, so a non-VIP user is
     * treated as out of free views and no views are deducted.
     */
    private var viewModel:FaceViewModel? = null

    /** 播放开始时间（用于计算观看秒数） */
    private var startTime: Long = 0
    /** 观看秒数 */
    private var watchSeconds = 0

    /** 点赞响应数据 */
    private var clickLikeResponse: UserClickLikeResponse? = null

    /**
     * This is "" when there is no item or anchorInfo, but null when the anchor's userName itself
     * is null.
     */
    private val name:String?
        get() {
            return if (matchItem != null&&matchItem?.anchorInfo != null){
                matchItem?.anchorInfo?.userName
            }else{
                ""
            }
        }

    /**
     * Only the guide animation is cancelled here; playback and pending handler posts are handled
     * by stopPlayback.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
    }

    fun setCallback(callback: CardListener?) {
        this.callback = callback
    }

    fun setFaceViewModel(model: FaceViewModel?) {
        this.viewModel = model
    }

    /**
     * Only guideAnimator is cancelled; the heart pulse stops restarting itself once isRevealed is
     * true.
     */
    private fun stopAnimations() {
        noop()
        stopGuideAnimation()
    }

    /**
     * The listeners are removed before cancel because cancel triggers onAnimationEnd, which would
     * otherwise start the loop again while isRevealed is false.
     */
    private fun stopGuideAnimation() {
        guideAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }
    }

    /**
     * This is a 12 000 ms line countdown. When it finishes on a card that is not stopped, it logs
     * a missed like and exits with "auto". The free path, the limit path, onPrepared and onError
     * all call it.
     */
    private fun startCountdown() {
        binding.cdlv.withDuration(12000L)
        binding.cdlv.start()
        binding.cdlv.withListener(object : CountDownLineView.OnFinishListener {
            override fun onFinish() {
                if (!isStopped) {
                    checkLikeStatus("auto")
                    exitWithReason("auto")
                }
            }

        })
        binding.cdlv.start()
    }

    /**
     * This is a fire-and-forget request on the IO scheduler. The response goes to
     * ApiResponseHandler and failures are dropped. submitLike calls it with the item's uid.
     */
    private fun recordViewed(anchorId: String) {
        val anchorApi = RetrofitFactory.retrofit.create(AnchorApi::class.java)

        anchorApi.followUser(anchorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ApiResponseConsumer, NoOpErrorConsumer)
    }

    /**
     * Only reports when the anchor likes this user (isLikeUser) and the like hint has not fired
     * yet (isLiked is false); reason is "skip", "auto" or "leave".
     */
    private fun checkLikeStatus(reason:String){
        if (!isLiked && (matchItem?.isLikeUser ?: false) ){
            // The anchor liked this user, who left before the hint showed.
            Analytics.trackEvent("faceu_like_missed", mapOf("reason" to reason, "uid" to (matchItem?.uid ?: "")))
        }
    }

    /**
     * The card stops when the host leaves, with the reason "load_leave" unless one is already set;
     * unlike exitWithReason, this never calls onExit.
     */
    fun onLeave() {
        checkLikeStatus("leave")
        if (TextUtils.isEmpty(exitReason)) {
            exitReason = "load_leave"
        }
        stopPlayback()
    }

    /**
     * 绑定 MatchAnchorItem 数据
     */
    fun setMatchAnchorItem(item: MatchAnchorItem?) {
        // This only stores the item; the views are bound later in setPlayer through
        // bindAnchorInfo, so call this first.
        this.matchItem = item
    }

    private fun bindAnchorInfo() {
        val anchor = matchItem?.anchorInfo
        // Nothing is bound when the item or its anchorInfo is missing.
        if (anchor != null) {
            // 加载封面
            val cover = if (TextUtils.isEmpty(anchor.cover)) anchor.avatar else anchor.cover
            binding.ivPhoto.setImageURI(cover)

            // 加载模糊背景
            if (!TextUtils.isEmpty(anchor.avatar)) {
                // The background is the avatar, blurred by Fresco's iterative box blur. Passing
                // the old controller lets Fresco reuse it when the card is bound again.
                binding.videoBg.controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(anchor.avatar))
                        .setPostprocessor(IterativeBoxBlurPostProcessor(25, 20)).build())
                    .setOldController(binding.videoBg.controller)
                    .build() as PipelineDraweeController
            }

            // 用户名
            if (!TextUtils.isEmpty(anchor.userName)) {
                binding.tvName.text = anchor.userName
                binding.tvName.visibility = View.VISIBLE
                // Example: a 1080 px screen at density 3 gives 540 − 60 = 480 px, and a 150 px
                // skip button leaves 330 px. If the skip view is not laid out yet, its width reads
                // as 0.
                val maxNameWidth = ScreenUtil.getScreenWidth(context) / 2 - ResourceUtils.dipToPx(20f)
                binding.tvName.maxWidth = maxNameWidth - binding.viewSkip.width
            }

            // 性别+年龄
            if (anchor.gender == 2) {
                ScreenUtils.setLeftDrawable(binding.tvAge, R.drawable.icon_female)
            } else {
                ScreenUtils.setLeftDrawable(binding.tvAge, R.drawable.icon_male)
            }
            val age = DateUtil.getAge(anchor.birthday)
            // A non-positive age from DateUtil hides the label instead of showing 0.
            if (age > 0) {
                binding.tvAge.text = age.toString()
                binding.tvAge.visibility = View.VISIBLE
            } else {
                binding.tvAge.visibility = GONE
            }

            // 国旗
            val flag = AppUtils.getCountryFlag(anchor.countryCode)
            if (flag != null) {
                binding.ivCountryIcon.setImageDrawable(flag)
                binding.ivCountryIcon.visibility = View.VISIBLE
            } else {
                binding.ivCountryIcon.visibility = View.GONE
            }

            // 地区
            if (!TextUtils.isEmpty(anchor.country)) {
                binding.anchorCountry.text = anchor.country
                binding.anchorCountry.visibility = View.VISIBLE
            } else {
                binding.anchorCountry.visibility = View.GONE
            }

            // 简介
            if (!TextUtils.isEmpty(anchor.about)) {
                // When about is empty, the description keeps the visibility it already has.
                binding.tvDesc.text = anchor.about
                binding.tvDesc.visibility = View.VISIBLE
            }

            // 举报
            binding.ivReport.setOnClickListener { view ->
                // 打开举报弹框
                val dialog = ReportDialog.newInstance(anchor.userId,anchor.avatar)
                // The view must be created with an AppCompatActivity context, or this cast throws
                // when report is tapped.
                val fragmentManager = (context as AppCompatActivity).supportFragmentManager
                dialog.show(fragmentManager)
            }
        }
    }

    // ========== 视频播放 ==========

    /** 设置播放器 */
    fun setPlayer(player: ShowVideoWrapPlayer) {
        // 先展示视图
        bindAnchorInfo()
        // 后 配置播放等信息
        attachPlayer(player)
    }

    /** 附加并播放视频 */
    private fun attachPlayer(newPlayer: ShowVideoWrapPlayer) {
        // The player is kept so stopPlayback can reset it and detach the listener.
        this.player = newPlayer

        // A paid card's heart stays disabled until the video is prepared or the limit path enables
        // it.
        binding.leftHeart.isEnabled = isFree

        // 0.3s 后显示爱心并开始动效
        uiHandler.postDelayed({
            // This runs 300 ms later unless stopPlayback has already cleared the handler.
            binding.leftHeart.visibility = View.VISIBLE
            if (!isFree){
                binding.noSoundLeft.visibility = View.VISIBLE
            }
            playHeartPulse()
            showLikeGuide()
        }, 300)

        // A free card skips the video: only the countdown and like hint run.
        if (isFree){
            //free
            startCountdown()
            showLikeHint()
            return
        }

        // 免费次数用光
        if (!isLoggedIn() && (viewModel?.getLimitTimes() ?: 0) <= 0) {
            // When the limit is used up, no video plays and the countdown still runs, so the card
            // exits itself after 12 s unless the like hint stops it.
            callback?.onLimitReached()
            //loading隐藏
            binding.videoLoadingSfl.stopShimmer()
            //启动倒计时
            startCountdown()
            showLikeHint()
            //心脏可以点
            binding.leftHeart.isEnabled = true
            binding.tvVideoLoading.visibility = View.GONE
            //显示解锁
            binding.viewUnlock.visibility = View.VISIBLE
            binding.videoLayout.setOnClickListener{
                callback?.onUnlock()
            }
            return
        }

        // 视频等待的loading时间
        binding.videoLoadingSfl.startShimmer()
        // startTime and watchSeconds are reset here; isPrepared stays false until onPrepared,
        // which stopPlayback uses when it handles exitReason.
        startTime = System.currentTimeMillis()
        watchSeconds = 0
        isPrepared = false

        //播放可能成功 可能失败 在回调处理
        player?.play(matchItem?.anchorInfo?.onCamVideo ?: "",createPlayerListener())

    }

    /** 创建播放监听器 */
    private fun createPlayerListener() = object : VideoPlayerListener {
        // A non-VIP user is charged once per video URL. playedUrls may be the host's shared set,
        // so a URL already played on another card is not charged again. The LiveData receives the
        // current count before reduceLimitTime runs.
        override fun onPrepared() {
            // 首次播放该视频时扣减免费次数
            if (!isLoggedIn() && viewModel != null && !playedUrls.contains(matchItem?.anchorInfo?.onCamVideo)){
                matchItem?.anchorInfo?.onCamVideo?.let {
                    //设置已播放url
                    playedUrls.add(it)
                }
                viewModel?.limitTimesLiveData?.setValue(viewModel?.getLimitTimes() ?: -1)
                matchItem?.uid?.let { viewModel?.reduceLimitTime(it) }
                isPlaying = true
            }
            binding.leftHeart.isEnabled = true
            isPrepared = true
            // The time is rounded down and then 1 is added, so the result is never 0, the "unset"
            // marker in stopPlayback. Example: prepared 2.4 s after startTime gives 2 + 1 = 3.
            watchSeconds = ((System.currentTimeMillis() - startTime) / 1000).toInt() + 1
            Thread.currentThread().name
            binding.videoLoadingSfl.stopShimmer()
            player?.slideIn()
            // On a paid card the 12 s countdown starts only once the video is shown.
            startCountdown()
            showLikeHint()

        }

        override fun onCompletion() {
            // stopPlayback replaces this reason with "" because the video was prepared.
            exitReason = "onCompletion"
        }

        // On error the countdown still starts, so the card exits itself. The error reason is kept
        // because isPrepared is false.
        override fun onError(reason: String?) {
            isPrepared = false
            watchSeconds = ((System.currentTimeMillis() - startTime) / 1000).toInt() + 1
            // dismiss loading
            binding.videoLoadingSfl.stopShimmer()

            binding.tvVideoLoading.setText(R.string.on_cam_load_failed)
            binding.ivVideoLoading.setImageResource(R.drawable.col_loading_error)
            startCountdown()
            exitReason = reason
        }
    }

    /** 播放心跳动态 */
    private fun playHeartPulse() {
        // The same two holders drive all four hearts, scaling 1.0→1.1→1.0 over 800 ms; the end
        // listener starts the set again until isRevealed.
        heartAnimator = AnimatorSet().apply {
            val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 1.0f)
            val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 1.0f)

            val animTemp = ObjectAnimator.ofPropertyValuesHolder(binding.ivHeartTemp, scaleX, scaleY)
            val animLeft = ObjectAnimator.ofPropertyValuesHolder(binding.leftHeart, scaleX, scaleY)
            val animRight = ObjectAnimator.ofPropertyValuesHolder(binding.rightHeart, scaleX, scaleY)
            val animHeart = ObjectAnimator.ofPropertyValuesHolder(binding.ivHeart, scaleX, scaleY)

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isRevealed) {
                        heartAnimator?.start()
                    }
                }
            })

            duration = 800
            playTogether(animTemp, animLeft, animRight, animHeart)
            start()
        }
    }

    /** 显示"点击爱心交友"指南 */
    private fun showLikeGuide(){
        // 已经点过爱心则不再显示
        if (AppPreferences.getInstance().getBoolean("has_faceu_click_like")) {
            // Once a heart was tapped on any card (the preference is set in revealVideo), the
            // guide is skipped and its text is cleared, so showLikeHint's text starts empty.
            binding.tvGuide.text = ""
            return
        }
        binding.tvGuide.visibility = View.VISIBLE
        binding.ivGuideShadow.visibility = View.VISIBLE
        binding.arrowGuide.visibility = View.VISIBLE

        val moveDown = PropertyValuesHolder.ofFloat("translationY", 0.0f, ResourceUtils.dipToPx(4f).toFloat())
        val fadeIn = PropertyValuesHolder.ofFloat("alpha", 0.7f, 1.0f)
        val moveUp = PropertyValuesHolder.ofFloat("translationY", ResourceUtils.dipToPx(4f).toFloat(), 0.0f)
        val fadeOut = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.7f)

        val arrowDown = ObjectAnimator.ofPropertyValuesHolder(binding.arrowGuide, moveDown, fadeIn)
        val textDown = ObjectAnimator.ofPropertyValuesHolder(binding.tvGuide, moveDown, fadeIn)
        val arrowUp = ObjectAnimator.ofPropertyValuesHolder(binding.arrowGuide, moveUp, fadeOut)
        val textUp = ObjectAnimator.ofPropertyValuesHolder(binding.tvGuide, moveUp, fadeOut)

        // One cycle lasts 1100 ms: 400 ms down 4 dp while fading to full alpha, then 700 ms back
        // up while fading to 0.7; it loops until isRevealed.
        val downSet = AnimatorSet().setDuration(400)
        downSet.playTogether(arrowDown, textDown)
        val upSet = AnimatorSet().setDuration(700)
        upSet.playTogether(arrowUp, textUp)

        guideAnimator = AnimatorSet()
        guideAnimator?.playSequentially(downSet, upSet)
        // 未揭示前循环播放
        guideAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (!isRevealed) {
                    guideAnimator?.start()
                }
            }
        })
        guideAnimator?.start()
    }

    /** 对方喜欢用户时，延迟显示提示并播放左侧爱心动效 */
    fun showLikeHint() {
        // Nothing happens without an item or when the anchor does not like the user.
        val item = matchItem ?: return

        if (!item.isLikeUser) {
            return
        }

        // 3-6 秒后触发
        val delay = RandomUtils.nextInt(3000, 6000).toLong()

        uiHandler.postDelayed(object : Runnable {
            override fun run() {
                // 停掉倒计时
                binding.cdlv.stop()

                isLiked = true

                // 更新引导提示文字
                if (!isRevealed) {
                    var text = resources.getString(R.string.like_about_guide_text, name)
                    // The hint is put before any existing guide text and the result is trimmed; if
                    // the guide was cleared, only the hint is left.
                    binding.tvGuide.text = (text + binding.tvGuide.text.toString().trim()).trim()
                    binding.tvGuide.visibility = View.VISIBLE
                    binding.ivGuideShadow.visibility = View.VISIBLE
                }

                // 播放左侧爱心动效，结束后更新爱心并提交
                playHeartAnimation(true, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (!isStopped) {
                            binding.leftHeart.visibility = View.GONE
                            binding.ivHeartTemp.setImageResource(
                                if (isRevealed) R.drawable.ic_linked_heart_32
                                else R.drawable.ic_liked_heart_32
                            )
                            if (isRevealed) {
                                binding.ivHeart.visibility = View.VISIBLE
                            }

                            // 第一次喜欢
                            submitLike()
                        }
                    }
                })
            }
        }, delay)
    }

    /** 播放心脏动画（播放一次的） */
    private fun playHeartAnimation(isLeft: Boolean, listener: Animator.AnimatorListener) {
        // isLeft selects the left heart with the "liked" animation, and otherwise the right heart
        // with the "like" animation. Listeners pile up on the view until stopPlayback removes
        // them.
        val animView = if (isLeft) binding.leftHeart else binding.rightHeart
        animView.visibility = View.VISIBLE
        animView.setAnimation(if (isLeft) R.raw.layout_liked_heart else R.raw.layout_like_heart)
        animView.addAnimatorListener(listener)
        animView.playAnimation()
    }

    /** 触发 Reveal 动效 */
    private fun revealVideo(){

        // isRevealed is set first, so the heart pulse and guide loops end and a second tap does
        // nothing.
        if (!isRevealed) {
            isRevealed = true

            stopAnimations()

            // If the anchor's like hint has not fired yet, the guide asks the user to like
            // instead.
            if (!isLiked) {
                binding.tvGuide.text = resources.getString(R.string.tap_like_text, name)
                binding.tvGuide.visibility = View.VISIBLE
                binding.ivGuideShadow.visibility = View.VISIBLE
            }

            AnimationUtil.setVisibilityAnimated(binding.viewSkip, View.GONE)
            playHeartAnimation(false,object :AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    binding.rightHeart.visibility = View.GONE
                    // If the anchor's like was already shown, the temp heart turns to the linked
                    // icon and the big heart appears for the fade.
                    binding.ivHeartTemp.setImageResource(
                        if (isLiked) R.drawable.ic_linked_heart_32
                        else R.drawable.ic_like_heart_32
                    )
                    if (isLiked) {
                        binding.ivHeart.visibility = View.VISIBLE
                    }

                    //点赞
                    matchItem?.uid?.let { likeUser(it) }

                    // This flag makes showLikeGuide skip the guide on later cards.
                    AppPreferences.getInstance().putBoolean("has_faceu_click_like",true)

                }
            })

        }

    }

    /**
     * The response is stored only when ApiResponseHandler returns false and the card is not
     * stopped. submitLike then checks for a match. Network failures show the error toast.
     */
    private fun likeUser(uid:String) {
        val anchorApi = RetrofitFactory.retrofit.create(AnchorApi::class.java)
        anchorApi.likeUser(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<ApiResponse<UserClickLikeResponse>> {
                    override fun accept(response: ApiResponse<UserClickLikeResponse>) {
                        // 处理错误
                        if (ApiResponseHandler.handleResponse(response)) {
                            return
                        }
                        if (!isStopped) {
                            clickLikeResponse = response.data
                            submitLike()
                        }
                    }
                },
                ErrorToastConsumer)
    }

    /** 提交点赞 */
    private fun submitLike() {

        // 双方都喜欢时播放淡出动效
        if (isRevealed && isLiked && clickLikeResponse != null) {

            playHeartFade()

            val anchorId = matchItem?.anchorInfo?.userId
            if (!TextUtils.isEmpty(anchorId)){
                // The anchor's userId only gates the call; the item's uid is what gets sent.
                matchItem?.uid?.let { recordViewed(it) }
            }
        }

    }

    /** 播放心跳淡出 -> 视频上面的爱心慢慢消失 */
    private fun playHeartFade() {
        // The big heart fades from alpha 1 to 0 over 1000 ms, then the linked title shows with the
        // anchor's name before the callback is chosen.
        val scaleAlphaFade = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
        val targetAnim = ObjectAnimator.ofPropertyValuesHolder(binding.ivHeart, scaleAlphaFade)
        AnimatorSet().apply {
            playTogether(targetAnim)
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
            start()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.ivTitle.visibility = View.VISIBLE
                    binding.tvTitle.visibility = View.VISIBLE
                    binding.tvTitle.text = ResourceUtils.getString(
                        R.string.linked_message,
                        matchItem?.anchorInfo?.userName
                    )

                    // Without a callback, only the title is shown.
                    if(callback == null){
                        return
                    }

                    // 非 VIP 提示并退出
                    if (!AccountManager.getInstance().isVip()){
                        ToastUtils.showShort(context, R.string.common_text_require_vip)
                        callback?.onExit()
                        return
                    }

                    callback?.animateEnd(matchItem,clickLikeResponse)

                }
            })
        }
    }

    /** 点击视频区域：次数用完时跳转订阅页 */
    private fun onVipUnlockClicked() {
        // The subscription page opens only when the limit is used up; on other paid cards, tapping
        // the video does nothing.
        if (!isLoggedIn() && (viewModel?.getLimitTimes()?:0) <= 0) {
            // 跳转到订阅页面
            UbanVipSubActivity.start(context, "on_cam")
        }
    }

    /** 记录原因并退出 */
    private fun exitWithReason(reason: String) {
        // The first reason wins, so an earlier error reason is not overwritten by "skip" or
        // "auto".
        if (TextUtils.isEmpty(exitReason)) {
            exitReason = reason
        }
        stopPlayback()
        callback?.onExit()
    }

    private fun isLoggedIn(): Boolean {
        // "Logged in" here means the user is VIP.
        return AccountManager.getInstance().isVip()
    }

    private fun stopPlayback() {
        // If the card exits before the video is prepared, the viewing time is measured here.
        // Example: exiting 5.2 s after startTime gives 6.
        if (watchSeconds == 0) {
            watchSeconds = ((System.currentTimeMillis() - startTime) / 1000).toInt() + 1
        }

        // A reason survives only if the video was never prepared, such as an error reason or a
        // skip during loading; otherwise it becomes "".
        if (isPrepared || exitReason == null) {
            exitReason = ""
        }

        isStopped = true
        // This drops the pending 300 ms heart reveal and any like hint that has not fired yet.
        uiHandler.removeCallbacksAndMessages(null)

        // The listener is detached so later callbacks from the shared player do not reach this
        // card.
        player?.let {
            it.restart()
            it.slideOut()
            it.setListener(null)
        }

        stopAnimations()

        binding.cdlv.stop()

        binding.leftHeart.cancelAnimation()
        binding.leftHeart.removeAllAnimatorListeners()
        binding.leftHeart.setOnClickListener(null)
        // The left heart stays visible only after a completed match.
        if (!isRevealed || !isLiked || clickLikeResponse == null) {
            binding.leftHeart.visibility = View.INVISIBLE
        }

        binding.noSoundLeft.visibility = View.INVISIBLE

        binding.rightHeart.cancelAnimation()
        binding.rightHeart.removeAllAnimatorListeners()

        // Skip and heart are disabled so a stopped card cannot trigger an exit or like again.
        binding.viewSkip.isEnabled = false
        binding.leftHeart.isEnabled = false
    }

    private fun noop() {
    }

    /** 设置已播放的视频地址集合 */
    fun setPlayedUrl(playedUrl: MutableSet<String>){
        // The caller's set replaces the current one, so the URLs added in onPrepared go into the
        // caller's set and are checked across every card that shares it.
        this.playedUrls = playedUrl
    }

    /**
     * Each card starts with its own empty set until the host supplies a shared one.
     */
    private var playedUrls:MutableSet<String> = LinkedHashSet()
}
