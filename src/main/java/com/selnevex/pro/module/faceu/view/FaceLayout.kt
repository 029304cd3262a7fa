/*
 * Keeps a swipeable stack of anchor cards with at most two on screen, holding any extra anchors in
 * a first-in-first-out queue until a slot frees up. Items go from addAnchors into waitToShow, then
 * through fillQueuedViews and createItemView into addTopView, and every removal of the top card
 * refills the stack from the queue. Callbacks report stack changes: equeue fires when the stack
 * goes from empty to non-empty, and onEmpty fires when it goes from non-empty to empty. After each
 * exit or ended video chat, rateAfterAction counts the card, may show a rating dialog, and starts
 * the new top card playing. The finishing flag turns off that counting and any refetch between
 * markFinishedAndClear and clearFinishFlag.
 */
package com.selnevex.pro.module.faceu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selnevex.pro.data.config.AppPreferences
import com.selnevex.pro.data.model.faceu.MatchAnchorItem
import com.selnevex.pro.data.model.faceu.UserClickLikeResponse
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity
import com.selnevex.pro.module.faceu.FaceFragment
import com.selnevex.pro.module.faceu.FaceVipDialog
import com.selnevex.pro.module.faceu.FaceViewModel
import com.selnevex.pro.module.faceu.player.ShowVideoWrapPlayer
import com.selnevex.pro.module.ui.dialog.RatingDialog
import java.util.Calendar
import java.util.HashSet
import java.util.LinkedList
import java.util.Queue

class FaceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : com.selnevex.pro.widget.AutoSwipeLayout(context, attrs), FaceItemView.CardListener {

    /**
     * Events sent to the host: animateEnd comes through from a card, onFinish fires on every exit,
     * onEmpty when the stack empties, playTopInner asks for delayed playback of a VIP card, and
     * equeue fires when the first card appears.
     */
    interface FaceLayoutCallback {
        fun animateEnd(item: MatchAnchorItem?, response: UserClickLikeResponse?)
        fun onFinish()
        fun onEmpty()
        fun playTopInner()
        fun equeue()
    }



    private var faceViewModel: FaceViewModel? = null
    private var player: ShowVideoWrapPlayer? = null
    private var callback: FaceLayoutCallback? = null

    private var vipDialog: FaceVipDialog? = null
    /**
     * Counts rateAfterAction calls over the life of this layout; nothing shown here resets it.
     */
    private var shownCount = 0
    private val waitToShow: Queue<MatchAnchorItem> = LinkedList<MatchAnchorItem>()
    /**
     * Every card gets this one set by reference, so all cards share it.
     */
    private var playedUrls: MutableSet<String> = HashSet<String>()
    /**
     * While true, onExit skips rating, playback and refetching.
     */
    private var finishing = false

    /**
     * Set in animateEnd and cleared in endVideoChat.
     */
    var inVideoChat = false

    /**
     * Stays true for about one second after onUnlock opens the subscription screen.
     */
    var inBilling: Boolean = false

    fun setCallback(cb: FaceLayoutCallback?) {
        callback = cb
    }

    fun setFaceViewModel(viewModel: FaceViewModel?) {
        faceViewModel = viewModel
    }




    /**
     * The order matters: removeTopView refills the stack first, so the rateAfterAction call below
     * plays the card that just took the top.
     */
    override fun onExit() {
        callback?.onFinish()

        removeTopView()

        if (!finishing) {
            rateAfterAction("onFinish")
            requestCamListIfNeeded()
        }
    }

    fun setPlayer(player: ShowVideoWrapPlayer?) {
        this.player = player
    }

    /**
     * Gives the shared player to the current top card, and setPlayer must already have supplied a
     * player. A VIP card also gets playTopInner 300 ms later.
     */
    private fun playTopView() {

        run {
            val view: FaceItemView? = getTopView() as FaceItemView?

            if (view != null) {
                // VIP主播需要延时手动触发内部播放
                if (callback != null && view.isVip()) {
                    postDelayed(Runnable { callback?.playTopInner() }, 300)
                }
                run {
                    view.setPlayer(player!!)
                }
            }
        }
    }

    /**
     * Once the count reaches 15, the rating dialog shows on this and every later call until the
     * rate_showed preference reads true, so the 15th exit is the first that can show it. The
     * context must be an AppCompatActivity, and playback of the top card runs either way.
     */
    private fun rateAfterAction(type: String) {
        shownCount++

        if (shownCount >= 15) {
            val rated: Boolean =
                AppPreferences.getInstance()
                    .getBoolean("rate_showed")
            if (!rated) {
                val dialog = RatingDialog()
                dialog.show(
                    (context as AppCompatActivity).getSupportFragmentManager(),
                    "RatingDialog"
                )
            }
        }

        playTopView()
    }

    /**
     * isEmpty is read before anything is added. For example, an empty stack given five items ends
     * with two cards and three queued, and then playback starts through rateAfterAction, which
     * also counts toward the rating prompt.
     */
    fun addAnchors(items: List<MatchAnchorItem>?) {
        val isEmpty = (getChildCount() == 0)
        if ((isEmpty) && (items == null || items.isEmpty())) {
            if (callback != null) callback!!.onEmpty()
        } else {
            waitToShow.addAll(items.orEmpty())
            fillQueuedViews()

            if (isEmpty) {
                // 之前没有view，需要手动触发一个播放
                rateAfterAction("addAnchors")
            }
        }
    }


    /**
     * 如果需要，就去请求列表，
     *
     */
    private fun requestCamListIfNeeded() {
        //当前队列，加上现在的一共小于3个，就走去拉数据
        if (waitToShow.size +childCount <=2) {
            (callback as FaceFragment?)?.faceViewModel?.requestOnCamList()
        }
    }

    /**
     * Clearing the queue first means onEmpty fires only when cards really were on screen and none
     * remain.
     */
    override fun removeAllViews() {
        waitToShow.clear()
        val oldCount = getChildCount()
        super.removeAllViews()
        if (oldCount > 0 && getChildCount() == 0) {
            if (callback != null) callback!!.onEmpty()
        }
    }

    override fun removeTopView() {
        // The queue is topped up right after removing, so a card waiting in the queue takes the freed
        // slot and onEmpty fires only when both the screen and the queue are empty.
        val oldCount = getChildCount()
        super.removeTopView()
        fillQueuedViews()
        if (oldCount > 0 && getChildCount() == 0) {
            if (callback != null) callback!!.onEmpty()
        }
    }

    /**
     * 队列中填满两个view
     */
    private fun fillQueuedViews() {
        // 队列中填满两个view
        while (childCount < 2 && !waitToShow.isEmpty()) {
            // Takes items from the head of the queue. With one card showing and four queued, one
            // is added and three stay queued.
            val item = waitToShow.remove()
            val child = createItemView(item)
            addTopView(child)
        }
    }

    /**
     * equeue fires only on the change from zero to one child, so filling an empty stack with two
     * cards calls it once.
     */
    override fun addTopView(child: View) {
        val oldCount = childCount
        super.addTopView(child)
        if (oldCount == 0 && childCount > 0) {
            if (callback != null) callback!!.equeue()
        }
    }

    fun clearFinishFlag() {
        finishing = false
    }

    /**
     * The flag is set before clearing so that later onExit calls skip rating and refetching.
     */
    fun markFinishedAndClear() {
        finishing = true
        clearAllItems()
    }


    /**
     * Dropping the chatted card lets the next one take the top, and rateAfterAction then starts it
     * playing.
     */
    fun endVideoChat() {
        inVideoChat = false
        //移除顶部并触发下一个的播放。
        removeTopView()
        rateAfterAction("onVideoChatFinish")
    }

    /**
     * Each card gets onLeave before it is detached, and every child is assumed to be a
     * FaceItemView. removeAllViews then empties the queue and may fire onEmpty.
     */
    private fun clearAllItems() {
        var i = 0
        val n: Int = getChildCount()
        while (i < n) {
            val card = getChildAt(i) as FaceItemView
            card.onLeave()
            i++
        }
        removeAllViews()
        dismissVipDialog()
    }

    private fun dismissVipDialog() {
        if (vipDialog != null) {
            vipDialog!!.dismiss()
        }
        vipDialog = null
    }

    /**
     * Sets this layout as the card's listener, so the card's animateEnd, onUnlock and
     * onLimitReached calls come back here.
     */
    private fun createItemView(item: MatchAnchorItem): View {
        val view: FaceItemView = FaceItemView(context)
        view.setMatchAnchorItem(item)
        view.setFaceViewModel(faceViewModel)
        view.setPlayedUrl(playedUrls)
        view.setCallback(this)
        return view
    }

    override fun animateEnd(item: MatchAnchorItem?, response: UserClickLikeResponse?) {
        inVideoChat = true
        callback?.animateEnd(item, response)
    }


    /**
     * Opens the VIP subscription screen with source on_cam and clears inBilling again after 1000
     * ms.
     */
    override fun onUnlock() {
        inBilling = true
        UbanVipSubActivity.start(context, "on_cam")
        postDelayed(Runnable { inBilling = false }, 1000)
    }


    /**
     * Shows the VIP dialog at most once per day of the year. If the stored day is 40 and today is
     * 41, 41 is saved and the dialog opens, and later calls on day 41 do nothing. Exceptions are
     * printed and then ignored.
     */
    override fun onLimitReached() {
        if (vipDialog != null && vipDialog!!.isShowing()) {
            return
        }
        try {
            val day =
                AppPreferences.getInstance()
                    .getInt("face_vip_dialog_show_day")

            val c =
                Calendar.getInstance()
            c.setTimeInMillis(System.currentTimeMillis())
            val today = c.get(Calendar.DAY_OF_YEAR)
            if (today != day) {
                AppPreferences.getInstance()
                    .putInt("face_vip_dialog_show_day", today)
                dismissVipDialog()

                vipDialog =
                    FaceVipDialog(getContext()) {
                        onUnlock()
                    }.apply { showDialog() }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object FaceLayoutCompanion
}
