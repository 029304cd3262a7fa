/*
 * Runs a camera-backed matching screen: a start tap shows an animated cover, requests a list of
 * anchors from FaceViewModel and hands the result to the FaceLayout `fl` once both the fetch and
 * the circle animation have finished. A main-thread Handler opens the local CameraView through
 * message 10006, which onResume, addItems and the handler itself schedule and onPause cancels.
 * FaceLayout reports back through the FaceLayoutCallback methods to show or hide the empty state,
 * VIP badges and the search animation, or to start a live activity. Window flags are applied while
 * matching and cleared on pause; EventBus events refresh VIP state or exit the layout.
 */
package com.selnevex.pro.module.faceu

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.cameraview.AspectRatio
import com.google.android.cameraview.CameraView
import com.selnevex.pro.R
import com.selnevex.pro.app.event.UserAccountEvent
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.data.model.faceu.MatchAnchorItem
import com.selnevex.pro.data.model.faceu.UserClickLikeResponse
import com.selnevex.pro.databinding.FragmentFaceBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.faceu.view.FaceLayout.FaceLayoutCallback
import com.selnevex.pro.module.helper.BitFlags
import com.selnevex.pro.module.live.UbanLiveActivity
import com.selnevex.pro.util.DebugLog.Logger
import com.selnevex.pro.util.network.NetworkUtil
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.ToastUtils
import com.selnevex.pro.util.removeSelf
import com.selnevex.pro.util.AnimationUtil.setVisibilityAnimated
import com.selnevex.pro.widget.AnimatedGradientDrawable
import com.selnevex.pro.widget.CircleScaleView

import com.selnevex.pro.app.event.UserIdEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

class FaceFragment : BaseFragment<WebContract>(), FaceLayoutCallback, EasyPermissions.PermissionCallbacks {
    /**
     * Anchors handed to `fl` by addItems; null both before a fetch completes and when the fetch
     * returns an empty list.
     */
    private var matchAnchorItems: List<MatchAnchorItem>? = null
    private lateinit var handler: Handler
    lateinit var faceViewModel: FaceViewModel
    private var continueMatch = false
    /**
     * Created once by addCameraView and reused; it is detached from its parent on pause and
     * re-attached when the camera starts again.
     */
    private var mCameraView: CameraView? = null
    private var matchDrawable: AnimatedGradientDrawable? = null
    /**
     * Set when the list arrives, while isScaleViewShowed is set when the cover circle ends;
     * addItems needs both, and onStartLoadClicked resets both.
     */
    private var isFetchFinish: Boolean = false
    private var isScaleViewShowed: Boolean = false

    /**
     * Assigned in onCreateView; every callback below reads it, so none may run before the view
     * exists.
     */
    private lateinit var binding: FragmentFaceBinding

    /**
     * Keeps the camera mask in step with the camera: hidden as soon as the camera opens, faded
     * back in when it closes.
     */
    private val cameraViewCallback = object : CameraView.Callback() {
        override fun onPictureTaken(cameraView: CameraView, data: ByteArray) {

        }

        override fun onCameraClosed(cameraView: CameraView) {
            super.onCameraClosed(cameraView)
            Logger.log(TAG, "onCameraClosed")
            setVisibilityAnimated(binding.cameraMask, View.VISIBLE)
        }

        override fun onCameraOpened(cameraView: CameraView) {
            super.onCameraOpened(cameraView)
            binding.cameraMask.visibility = View.GONE
            Logger.log(TAG, "onCameraOpened")
        }
    }


    /**
     * Builds the CameraView on first use only, then detaches it before adding it to the container,
     * because a view that already has a parent cannot be added again.
     */
    private fun addCameraView() {
        if (mCameraView == null) {
            mCameraView = CameraView(activity)
            mCameraView?.adjustViewBounds = true
            mCameraView?.aspectRatio = AspectRatio.of(2, 3)
            mCameraView?.facing = 1
            mCameraView?.flash = 3
            mCameraView?.addCallback(cameraViewCallback)
        }

        mCameraView?.removeSelf()

        binding.videoLayoutContainer.addView(
            mCameraView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and unregistered in onDetach, so the @Subscribe methods can fire
        // whenever the fragment is attached, even with no view.
        EventBusHelper.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFaceBinding.inflate(inflater, container, false)

        ScreenUtils.addStatusBarPadding(binding.loading.viewTop)
        ScreenUtils.addStatusBarPadding(binding.headSpace)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Message 10006 opens the camera once the permission is granted
        handler = Handler(Looper.getMainLooper()) { msg: Message ->
            if (msg.what == 10006) {
                val hasPermission = EasyPermissions.hasPermissions(AppGlobals.context, Manifest.permission.CAMERA)
                // The permission and activity check is made when the message runs rather than when
                // it is sent, because the user may have revoked access or left in the 1500 ms
                // delay.
                if (hasPermission && ScreenUtils.isActivityAlive(activity)) {
                    return@Handler startCamera()
                }
            }
            true
        }

        faceViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            FaceViewModel::class.java
        )
        // Called with null items is ignored. If the search animation started by onEmpty is still
        // showing, it is stopped and the empty view shown before the new list is queued.
        faceViewModel.matchAnchorListLiveData.observe(viewLifecycleOwner, Observer { data ->
            val items = data?.items
            if (items != null) {
                if (binding.loading.root.visibility == View.VISIBLE) {
                    endSearchAnimation()
                    binding.empty.visibility = View.VISIBLE
                }

                isFetchFinish = true
                // An empty list is stored as null, so `fl.addAnchors` receives null rather than an
                // empty list.
                if (items.isEmpty()) {
                    matchAnchorItems = null
                    addItems()
                } else {
                    matchAnchorItems = items
                    addItems()
                }
            }

        })
        faceViewModel.requestLimitApi()

        binding.fl.setFaceViewModel(faceViewModel)

        binding.tvLeave.setOnClickListener { v: View? ->
            onStartLoadClicked()
        }

        // Posted so initPlayer() runs after the view has been laid out.
        binding.matchVideo.post { binding.matchVideo.initPlayer() }

        binding.fl.setPlayer(binding.matchVideo)
        binding.fl.setCallback(this)

        // isStarting is true only for this synchronous call, which makes onStartLoadClicked fade
        // the cover parts instead of switching them instantly; the tvLeave click leaves it false.
        binding.cover.tvOk.setOnClickListener {
            isStarting = true
            onStartLoadClicked()
            isStarting = false
        }

        refreshVipView()
    }

    private var isStarting: Boolean = false


    /**
     * Stops and drops the gradient drawable so the next onEmpty creates a fresh one.
     */
    private fun endSearchAnimation() {
        matchDrawable?.stopAnimation()
        matchDrawable = null
        binding.loading.root.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        if (continueMatch) {
            continueMatch = false
        }
        BitFlags.setFlags(32)
        binding.fl.clearFinishFlag()
        // Opens the camera 1500 ms after resuming; onPause removes this message if the fragment
        // pauses first.
        handler.sendMessageDelayed(handler.obtainMessage(10006), 1500)
    }

    private fun refreshVipView() {
        if (AccountManager.getInstance().isVip()) {
            binding.coverVip.visibility = View.VISIBLE
            binding.ivSelfVip.visibility = View.VISIBLE
        } else {
            binding.coverVip.visibility = View.GONE
            binding.ivSelfVip.visibility = View.GONE
        }
    }

    private var coverLabelAnimator: ObjectAnimator? = null

    /**
     * The third argument is true only when a response exists and its state equals 1; a null item
     * starts nothing.
     */
    override fun animateEnd(item: MatchAnchorItem?, response: UserClickLikeResponse?) {
        if (ScreenUtils.isActivityAlive(activity)) {
            if (item != null) {
                val anchorInfo = item.anchorInfo
                UbanLiveActivity.startFaceLive(this, anchorInfo, response != null && response.state == 1)
            }
        }
    }

    /**
     * FLAG_SECURE is set through setFlags, while the lock-screen and screen-on flags are OR-ed
     * into the attributes, which must be written back for the window to apply them.
     * clearWindowFlags removes all four.
     */
    private fun setWindowFlags() {
        if (ScreenUtils.isActivityAlive(activity)) {
            if (activity?.window != null) {
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
                val layoutParams = activity?.window?.attributes
                if (layoutParams != null) {
                    layoutParams.flags = layoutParams.flags or
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                }
                activity?.window?.attributes = layoutParams
            }
        }
    }

    /**
     * Returns early when the camera is already attached and open, so repeated 10006 messages do
     * not restart it; otherwise it re-attaches and starts the view. Exceptions are swallowed and
     * the result is always true.
     */
    private fun startCamera(): Boolean {
        try {
            if (mCameraView != null) {
                if (mCameraView?.parent != null) {
                    if (mCameraView?.isCameraOpened() == true) {
                        return true
                    }
                }
            }
            addCameraView()
            mCameraView?.start()
            mCameraView?.isCameraOpened()
        } catch (ignored: Exception) {

        }

        return true
    }

    override fun playTopInner() {
        if (ScreenUtils.isActivityAlive(activity)) {
            binding.coverVipLeft.visibility = View.VISIBLE
            binding.icVipLeft.visibility = View.VISIBLE
        }
    }

    override fun onFinish() {
        binding.coverVipLeft.visibility = View.GONE
        binding.icVipLeft.visibility = View.GONE
    }

    override fun equeue() {
        endSearchAnimation()
        binding.empty.visibility = View.GONE
    }

    /**
     * Stops any running drawable before replacing it, so at most one gradient animation runs at a
     * time.
     */
    override fun onEmpty() {
        binding.empty.visibility = View.VISIBLE
        if (matchDrawable != null) {
            matchDrawable?.stopAnimation()
        }
        matchDrawable = AnimatedGradientDrawable()
        binding.loading.root.visibility = View.VISIBLE
        binding.loading.ivBg.setImageDrawable(matchDrawable)
        matchDrawable?.startAnimation()
    }

    override fun onPause() {
        // Nothing is reset during a video chat. During billing the reset waits 1500 ms; that
        // runnable is not cancelled by the removeMessages call below.
        if (!binding.fl.inVideoChat) {
            if (!binding.fl.inBilling) {
                userLeft()
            } else {
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        userLeft()
                    }
                }, 1500L)
            }
        }
        BitFlags.clearFlags(32)
        // Removing the pending message before stopCameraView keeps a delayed 10006 from reopening
        // the camera after it has been stopped.
        handler.removeMessages(10006)
        stopCameraView()
        clearWindowFlags()
        binding.cover.lottie.cancelAnimation()

        coverLabelAnimator?.cancel()

        super.onPause()
    }

    private fun stopCameraView() {
        if (mCameraView != null) {
            // Runs if the view is still attached or still open. The mask is shown first so the
            // last frame is covered while the camera shuts down.
            if (mCameraView?.parent != null || mCameraView?.isCameraOpened() == true) {
                try {
                    setVisibilityAnimated(binding.cameraMask, View.VISIBLE)
                    mCameraView?.stop()
                    mCameraView?.removeSelf()
                    mCameraView?.isCameraOpened()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    private fun clearWindowFlags() {
        if (ScreenUtils.isActivityAlive(activity)) {
            if (activity?.window != null) {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    /**
     * Puts the cover back in its idle state: top label visible, loading hidden, animations
     * cancelled, and the layout's anchors cleared through markFinishedAndClear.
     */
    private fun userLeft() {
        binding.coverVipLeft.visibility = View.GONE
        binding.icVipLeft.visibility = View.GONE

        binding.fl.markFinishedAndClear()
        binding.cover.top.animate().cancel()
        binding.cover.top.visibility = View.VISIBLE

        binding.cover.loading.animate().cancel()
        binding.cover.loading.visibility = View.GONE
        binding.cover.ivAnim.stopAnim()

        binding.cover.root.animate().cancel()
        binding.cover.root.visibility = View.VISIBLE
    }

    override fun onDetach() {
        super.onDetach()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserAccountChanged(event: UserAccountEvent?) {
        refreshVipView()
    }

    /**
     * Only acts while the fragment is resumed, so an event arriving in the background does not
     * exit the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedReportEvent(reportEvent: UserIdEvent) {
        if (ScreenUtils.isActivityAlive(activity)) {
            if (isResumed) {
                binding.fl.onExit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 372 the window flags are restored and the layout is told the video chat
        // ended, since onPause cleared the flags when the other screen opened.
        if (requestCode == 372) {
            continueMatch = true
            setWindowFlags()
            binding.fl.endVideoChat()
        }
    }

    /**
     * Checks in order: network (toast), then camera permission (request code 6); only when both
     * pass does it reset the fetch state and start the cover animations and the list request.
     */
    fun onStartLoadClicked() {
        val activity = activity ?: return
        if (!NetworkUtil.isNetworkConnected(AppGlobals.context)) {
            ToastUtils.showLong(AppGlobals.context, R.string.network_err)
        } else if (!EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, "", 6, Manifest.permission.CAMERA)
        } else {

            isFetchFinish = false
            isScaleViewShowed = false
            // Cleared before the request so an older list cannot reach addItems; the observer sets
            // it again.
            matchAnchorItems = null

            faceViewModel.requestOnCamList()

            binding.cover.root.visibility = View.VISIBLE
            if (isStarting) {
                setVisibilityAnimated(binding.cover.top, View.GONE)
                setVisibilityAnimated(binding.cover.loading, View.VISIBLE)
            } else {
                binding.cover.top.visibility = View.GONE
                binding.cover.loading.visibility = View.VISIBLE
            }

            setWindowFlags()
            // The circle's end is the second condition addItems waits for; for example, if the
            // list arrives at 0.8 s and the circle ends at 2 s, anchors are added at 2 s.
            binding.cover.circle.setListener(object : CircleScaleView.OnEndListener {
                override fun onEnd() {
                    isScaleViewShowed = true
                    addItems()
                }
            })
            binding.cover.circle.start()
            binding.cover.lottie.playAnimation()
            binding.cover.ivAnim.startAnim()

            // Built once and reused: a pulse from 1.0 to 1.2 and back to 1.0 over 1000 ms on both
            // axes, repeating until cancelled in addItems or onPause.
            if (coverLabelAnimator == null) {
                val holder1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f)
                val holder2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f)
                coverLabelAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(binding.cover.iv, holder1, holder2)
                coverLabelAnimator?.repeatCount = ValueAnimator.INFINITE
                coverLabelAnimator?.duration = 1000L
            }


            // Started only if neither started nor running, so repeated taps do not restart the
            // pulse midway.
            if (coverLabelAnimator?.isStarted == false) {
                if (coverLabelAnimator?.isRunning == false) {
                    coverLabelAnimator?.start()
                }
            }
        }
    }

    /**
     * Called from both the observer and the circle's end listener; whichever comes second passes
     * the check. It schedules the camera, fades the cover out, stops the cover animations 300 ms
     * later and passes the anchors to `fl`.
     */
    fun addItems() {
        if (isFetchFinish && isScaleViewShowed) {
            handler.sendMessageDelayed(handler.obtainMessage(10006), 1500)
            handler.postDelayed({
                binding.cover.circle.stop()
                binding.cover.lottie.cancelAnimation()
                binding.cover.ivAnim.stopAnim()

                coverLabelAnimator?.cancel()
            }, 300)

            setVisibilityAnimated(binding.cover.root, View.GONE)
            binding.fl.addAnchors(matchAnchorItems)
        }
    }

    /**
     * Forwards the result to EasyPermissions so it can dispatch to the PermissionCallbacks methods
     * below.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    companion object {
        private const val TAG = "FaceFragment"

        fun create(): FaceFragment {
            return FaceFragment()
        }
    }


}
