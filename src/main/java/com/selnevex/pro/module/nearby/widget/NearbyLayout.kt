/*
 * Runs a radar-style "nearby" screen: ten pairs of item views are placed on two concentric rings
 * around the view centre, filled from an item pool in batches of ten, and redrawn over static ring
 * strokes and two expanding ripple circles. A first batch places every pair at once: shuffleAll
 * computes the positions off the main thread, then layoutAll and animateAll apply them. Later
 * batches go through shuffleInSequence, shuffleNext, shuffleSingle and triggerNext, which move one
 * pair every few seconds and cross-fade between its two views. All of these steps share the
 * nearbyItemViews map of pair to current rect, the isRunning flag and the pending delayed
 * Runnable. A new batch starts only when the previous cycle has cleared isRunning or has run out
 * of pairs.
 */
package com.selnevex.pro.module.nearby.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.selnevex.pro.R
import com.selnevex.pro.data.model.nearby.NearbyInfo
import com.selnevex.pro.data.model.nearby.NearbyResponse
import com.selnevex.pro.util.DensityUtils
import com.selnevex.pro.util.RandomUtils
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Consumer
import java.util.Collections
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Acts as the pool's empty callback and forwards that event to the listener. Children are never
 * laid out by constraints alone: every position comes from translationX/Y and scale applied over
 * one shared anchor.
 */
class NearbyLayout : ConstraintLayout, ItemPool.PoolEmptyCallback {
    companion object {
        /**
         * Exact batch size taken from the pool; a batch smaller than this starts nothing.
         */
        internal const val BUFFER_LOAD_SIZE = 10
    }

    /**
     * Receives every non-empty response list and supplies batches of BUFFER_LOAD_SIZE items to
     * startNearbyAnimation.
     */
    private val buffer = ItemPool<NearbyInfo>(this)

    /**
     * Read once in init; when true, every X translation is negated.
     */
    var isRtL: Boolean = false
    private lateinit var paint: Paint
    private lateinit var paint2: Paint
    private lateinit var paint3: Paint
    /**
     * Holds the subscription for the pair currently being moved; shuffleNext overwrites it with
     * the inner placement subscription once the outer one delivers.
     */
    private var singleDisposable: Disposable? = null

    private var paintCircleAnim: Paint? = null; //中心动画
    /**
     * Alpha for the first ripple, written by calculateAnimator and read in dispatchDraw;
     * currentAplha2 and currentCircleDistance2 do the same for the second ripple.
     */
    private var currentAplha = 255;
    private var currentAplha2 = 255; //透明度
    private var currentCircleDistance = 0f;
    private var currentCircleDistance2 = 0f; //当前半径

    private var centerX = 0
    private var centerY = 0

    /**
     * Minimum spacing, in pixels, between point centres on the same ring during the batch layout
     * in shuffleAll.
     */
    private val distance = ResourceUtils.dipToPx(80f)

    /**
     * Cleared when a batch starts; the ripple animators read it from their listener callbacks to
     * tear themselves down.
     */
    @Volatile
    private var enableDrawCircle = true

    /**
     * The three Size values are ring diameters; the draw code and placement code halve them to get
     * radii.
     */
    private val largeCircleSize = ResourceUtils.dipToPx(480f)
    private val largeIconSize = ResourceUtils.dipToPx(80f)
    private val mediumCircleSize = ResourceUtils.dipToPx(350f)
    private val mediumIconSize = ResourceUtils.dipToPx(60f)
    private val smallCircleSize = ResourceUtils.dipToPx(216f)
    private val smallIconSize = ResourceUtils.dipToPx(50f)
    /**
     * Already a radius, unlike the ring sizes, so the ripple grows to half of 550 dp.
     */
    private val maxCircleSize = (ResourceUtils.dipToPx(550f) / 2)
    /**
     * Radius at which each ripple starts its cycle.
     */
    private val startCircleSize = ResourceUtils.dipToPx(23f).toFloat();
    /**
     * Only forces redraws; the two calculate animators feed the ripple values that those redraws
     * read.
     */
    private var invalidateAnimator: ValueAnimator? = null;
    var calculateAnimator: ValueAnimator? = null
    var calculateAnimator2: ValueAnimator? = null

    /**
     * Read on io threads inside shuffleSingle and on the main thread, so writes must be visible
     * across threads. True from batch start until the last appear animation ends or the sequence
     * runs out of pairs.
     */
    @Volatile
    var isRunning: Boolean = false

    /**
     * Each key pairs two views that take turns showing an item; the value is that pair's current
     * target rect, with all four sides at -1 meaning "not placed yet". The map preserves insertion
     * order, which fixes how rect lists are matched to pairs.
     */
    private var nearbyItemViews: MutableMap<Pair<NearbyItemView, NearbyItemView>, Rect> =
        mutableMapOf()
    private var allDisposable: Disposable? = null
    private var mWidth: Int = 0
    private var mHeight: Int = 0


    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Minimum same-ring spacing used when a single pair is moved in shuffleSingle.
     */
    private val randomDistance = ResourceUtils.dipToPx(80f)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Chooses which view of each pair appears in the sequential phase: a batch laid out with
     * isFirst forces it to true, and each later batch flips it, so the first views show, then the
     * second views, then the first again.
     */
    @Volatile
    private var showFirst: Boolean = true


    /**
     * Loads one info per placed pair and starts its appear animation after a random cumulative
     * delay. The placed pairs are shuffled first, so the reveal order differs from the map order.
     */
    private fun animateAll(nearbyInfos: List<NearbyInfo>) {
        val sortedMap = mutableListOf<Pair<NearbyItemView, NearbyItemView>>()
        nearbyItemViews.keys.forEach {
            val rect = nearbyItemViews[it]
            if (rect != null && (rect.top != -1 || rect.bottom != -1 || rect.left != -1 || rect.right != -1)) {
                sortedMap.add(it)
            }
        }
        // Only placed pairs are counted, and there are at most ten, so every index stays inside
        // the ten-item batch.
        Collections.shuffle(sortedMap)
        // Start delay in ms, accumulated across items. Index 0 adds between 50 and 500, and each
        // later item adds between -150 and 350, so a delay can shrink. For example, 300 followed
        // by -100 gives 200.
        var tempTime = 0;
        sortedMap.forEachIndexed { index, item ->
            if (item.first == null) {
                return@forEachIndexed
            }
            val info = nearbyInfos[index]
            item.first?.loadNearbyInfo(info)
            // The offsets are chosen so that delays mostly increase while neighbouring items can
            // still overlap.
            tempTime += RandomUtils.nextInt(if (index == 0) 50 else -150, if (index == 0) 500 else 350)
            // Only the last item in the shuffled order clears isRunning when it finishes. Until
            // then a non-first apply does not start a new batch.
            if (index == sortedMap.size - 1) {
                //最后一个结束之后重置running,防止过早点击
                //第一个
                item.first?.startAppearAnim(index, 200, 1200, tempTime,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            isRunning = false;
                        }
                    })
            } else {
                //第一个
                item.first?.startAppearAnim(index, 200, 1200, tempTime, null)
            }
            // The click handler captures this item's info, so each view reports the data it was
            // loaded with.
            item.first?.setOnClickListener { callBack?.onClickNearbyInfo(info) }
        }

    }

    /**
     * Every non-empty list from a response is offered to the pool before a batch is taken.
     */
    private fun buffer(nearbyResponse: NearbyResponse) {
        buffer.offer(nearbyResponse.nearbyInfos)
    }


    /**
     * Euclidean distance in pixels from the view centre, truncated to Int. For a point 30 right
     * and 40 above the centre it returns 50.
     */
    private fun distanceOfCenter(point: Point): Int {
        return sqrt(abs(point.y - centerY).toDouble().pow(2.0) + abs(point.x - centerX).toDouble().pow(2.0)).toInt()
    }

    /**
     * Builds the children and paints, then starts three endless animators. One only requests
     * redraws; the other two drive ripples that run half a cycle apart.
     */
    private fun init() {
        isRtL = DensityUtils.isRtlLocale()
        initViews()
        initPaint()
        // The integer range is never read. Each update frame only calls postInvalidate, so
        // dispatchDraw repaints with the latest ripple values.
        invalidateAnimator = ValueAnimator.ofInt(0, 20 * 30);
        invalidateAnimator?.addUpdateListener {
            postInvalidate();
        };
        invalidateAnimator?.repeatCount = ValueAnimator.INFINITE;
        invalidateAnimator?.repeatMode = ValueAnimator.RESTART;
        invalidateAnimator?.duration = 10000;
        invalidateAnimator?.start();
        // The animated value runs from 0 to 3 over 4 s, eased in and out, and restarts after each
        // cycle.
        calculateAnimator = ValueAnimator.ofFloat(0f, 3f);
        calculateAnimator?.addUpdateListener {
            var scale = it.animatedValue as Float;
            // Alpha falls linearly from about 76 at scale 0 to 0 at scale 3. At scale 1.5 it is
            // 255 × 0.1 × 1.5 = 38.
            currentAplha = (255 * 0.1 * (3 - scale)).toInt();
            // The radius grows linearly from startCircleSize at scale 0 to maxCircleSize at scale
            // 3, reaching the midpoint at scale 1.5.
            currentCircleDistance =
                (maxCircleSize - startCircleSize) * scale / 3 + startCircleSize;
        };
        calculateAnimator?.repeatCount = ValueAnimator.INFINITE;
        calculateAnimator?.repeatMode = ValueAnimator.RESTART;
        calculateAnimator?.duration = (2000 * 2).toLong();
        calculateAnimator?.interpolator = AccelerateDecelerateInterpolator();
        calculateAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }

            // The check runs only at a cycle boundary, so a ripple already on screen finishes
            // expanding before it is removed.
            override fun onAnimationRepeat(animation: Animator) {
                super.onAnimationRepeat(animation)
                if (!enableDrawCircle) {
                    //不再绘制圆圈时整个删除动画
                    this@NearbyLayout.post {
                        // The teardown is posted rather than run inside the listener, so the
                        // animator is cancelled and cleared outside its own repeat callback. The
                        // field is then nulled so that onDetachedFromWindow skips it.
                        if(calculateAnimator!=null){
                            calculateAnimator?.cancel()
                            calculateAnimator?.removeAllListeners()
                            calculateAnimator?.removeAllUpdateListeners()
                        }
                        calculateAnimator = null
                    }
                }
            }
        })
        // A second ripple with the same curve. Its 2 s start delay, half of the 4 s cycle, makes
        // one ripple start as the other reaches its midpoint.
        calculateAnimator2 = ValueAnimator.ofFloat(0f, 3f);
        calculateAnimator2?.addUpdateListener {
            var scale = it.animatedValue as Float;
            currentAplha2 = (255 * 0.1 * (3 - scale)).toInt();
            currentCircleDistance2 =
                (maxCircleSize - startCircleSize) * scale / 3 + startCircleSize;
        };
        calculateAnimator2?.repeatCount = ValueAnimator.INFINITE;
        calculateAnimator2?.repeatMode = ValueAnimator.RESTART;
        calculateAnimator2?.duration = (2000 * 2).toLong();
        calculateAnimator2?.startDelay = (2000).toLong();
        calculateAnimator2?.interpolator = AccelerateDecelerateInterpolator();
        calculateAnimator2?.addListener(object : AnimatorListenerAdapter() {
            // Unlike the first ripple, this one also checks when it starts. If a batch begins
            // during the 2 s delay, the second ripple is removed before it ever repeats.
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                if (!enableDrawCircle) {
                    //不再绘制圆圈时整个删除动画
                    this@NearbyLayout.post {
                        if(calculateAnimator2!=null){
                            calculateAnimator2?.cancel()
                            calculateAnimator2?.removeAllListeners()
                            calculateAnimator2?.removeAllUpdateListeners()
                        }
                        calculateAnimator2 = null
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
                super.onAnimationRepeat(animation);
                if (!enableDrawCircle) {
                    //不再绘制圆圈时整个删除动画
                    this@NearbyLayout.post {
                        if(calculateAnimator2!=null) {
                            calculateAnimator2?.cancel()
                            calculateAnimator2?.removeAllListeners()
                            calculateAnimator2?.removeAllUpdateListeners()
                        }
                        calculateAnimator2 = null
                    }

                }
            }
        });
        // Both ripples start here, at construction time. They keep running until a batch clears
        // enableDrawCircle or the view is detached.
        calculateAnimator?.start();
        calculateAnimator2?.start();
    }

    /**
     * paint2 and paint3 copy paint's stroke settings and change only the colour. The fill paint
     * for the ripples gets its alpha rewritten on every draw.
     */
    private fun initPaint() {
        paint = Paint()
        paint.strokeCap = Paint.Cap.SQUARE
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.color = ResourceUtils.getColor(R.color.nearby_circle_stroke1)
        paint.strokeWidth = ResourceUtils.dipToPx(3f).toFloat()
        paint2 = Paint(paint)
        paint2.color = ResourceUtils.getColor(R.color.nearby_circle_stroke2)
        paint3 = Paint(paint)
        paint3.color = ResourceUtils.getColor(R.color.nearby_circle_stroke3)
        paintCircleAnim = Paint();
        paintCircleAnim?.isAntiAlias = true;
        paintCircleAnim?.style = Paint.Style.FILL;
        paintCircleAnim?.color = ResourceUtils.getColor(R.color.nearby_anim_start_color);
    }

    /**
     * Creates the ten pairs. The two views of a pair get distinct id ranges, 4097+i and 8193+i, so
     * each of the twenty children has a unique id for ConstraintSet.
     */
    private fun initViews() {
        for (i in 0..9) {
            val nearbyItemView = NearbyItemView(context)
            nearbyItemView.id = 4097 + i
            addView(nearbyItemView, ViewGroup.LayoutParams(-2, -2))
            val nearbyItemView2 = NearbyItemView(context)
            nearbyItemView2.id = 8193 + i
            addView(nearbyItemView2, ViewGroup.LayoutParams(-2, -2))
            // The same set of connect calls anchors every view to one shared spot. The placement
            // code then moves views only through translation relative to that spot.
            val constraintSet = ConstraintSet()
            constraintSet.clone(this)
            constraintSet.connect(nearbyItemView.id, 6, 0, 6, 0)
            constraintSet.connect(nearbyItemView.id, 3, 0, 3, 0)
            constraintSet.connect(nearbyItemView2.id, 6, 0, 6, 0)
            constraintSet.connect(nearbyItemView2.id, 3, 0, 3, 0)
            constraintSet.applyTo(this)
            // Constraints are applied once per loop pass, with a fresh clone each time, so earlier
            // children keep the constraints already applied to them.
            setConstraintSet(null)
            // Every pair starts with the all -1 rect, so it is skipped by layout, animation and
            // sequencing until a position is assigned.
            nearbyItemViews.put(
                Pair(
                    nearbyItemView,
                    nearbyItemView2
                ), Rect(-1, -1, -1, -1)
            )
        }
    }

    /**
     * True when the two points are strictly closer than distance, compared in squared form. With
     * dx = 30, dy = 40 and distance = 80, 2500 < 6400, so they conflict. At exactly distance apart
     * they do not.
     */
    private fun isConflict(randomPoint: Point, centerPoint: Point, distance: Int): Boolean {
        return (abs(randomPoint.y - centerPoint.y).toDouble().pow(2.0) + abs(randomPoint.x - centerPoint.x).toDouble().pow(2.0) <
                distance.toDouble().pow(2.0))
    }

    /**
     * Clears every view, then moves both views of each placed pair to its rect. Both views share
     * the spot, so whichever one appears later needs no extra move.
     */
    private fun layoutAll() {
        resetAll()
        nearbyItemViews.keys.forEach {
            val rect = nearbyItemViews[it]
            if (rect != null && (rect.top != -1 || rect.bottom != -1 || rect.left != -1 || rect.right != -1)) {
                val first = it.first
                if (first != null) {
                    // Translation uses the rect's left and top relative to the shared anchor,
                    // mirrored in RTL.
                    first.setTranslationX((if (isRtL) -rect.left else rect.left).toFloat())
                    first.setTranslationY(rect.top.toFloat())
                    // Scale is the rect width over largeIconSize. A 50 dp rect gives 50 / 80 =
                    // 0.625, and a small-ring rect gives 1.
                    var scale = abs(rect.right - rect.left) * 1.0f / largeIconSize
                    first.scaleX = scale
                    first.scaleY = scale
                }
                val second = it.second
                if (second != null) {
                    second.setTranslationX((if (isRtL) -rect.left else rect.left).toFloat())
                    second.setTranslationY(rect.top.toFloat())
                    var scale = abs(rect.right - rect.left) * 1.0f / largeIconSize
                    second.scaleX = scale
                    second.scaleY = scale
                }
            }
        }
    }

    /**
     * Calls reset on both views of every pair, placed or not.
     */
    private fun resetAll() {
        nearbyItemViews.keys.forEach {
            it.first?.reset()
            it.second?.reset()
        }
    }

    /**
     * Computes ten new positions for the batch layout on an io thread and delivers the rect list
     * to consumer on the main thread. Any layout or single-move work still in flight is disposed
     * first.
     */
    private fun shuffleAll(consumer: Consumer<List<Rect>>) {
        allDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        singleDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }

        // Uses sets, so a random point equal to one already chosen is not added twice.
        allDisposable = Observable.create(ObservableOnSubscribe<List<Rect>> { emitter ->
            val smallPoints = mutableSetOf<Point>()
            val mediumPoints = mutableSetOf<Point>()
            //从大到小排列
            //总共六颗小的，四颗大的
            val startTime = System.currentTimeMillis()
            // The loop stops at 4 points on the small ring plus 6 on the medium ring, or after
            // 1000 ms. A timeout yields fewer than ten rects, and the pairs left over keep their
            // previous rects.
            while (smallPoints.size + mediumPoints.size != 10) {
                if (abs(System.currentTimeMillis() - startTime) >= 1000) break
                // Each pass tries at most one small-ring point and one medium-ring point.
                if (smallPoints.size < 4) {
                    val randomX = RandomUtils.nextInt(
                        centerX - (smallCircleSize / 2),
                        centerX + (smallCircleSize / 2)
                    )
                    // Puts the point on the ring itself: y = centre ± sqrt(r² − dx²). For example,
                    // dx = 0 gives centreY ± r, and dx = r gives centreY.
                    val smallCircleAxisY = sqrt(
                        (smallCircleSize / 2).toDouble().pow(2.0) - (abs(centerX - randomX).toDouble().pow(
                            2.0
                        ))
                    ).toInt()
                    val smallCircleAxisY1 = centerY + smallCircleAxisY
                    val smallCircleAxisY2 = centerY - smallCircleAxisY
                    val y = RandomUtils.randomBoolean()
                    // The candidate is dropped if it is closer than distance to any point already
                    // chosen on the same ring. The rings are not checked against each other.
                    val isLarger =
                        smallPoints.any {
                            isConflict(
                                it,
                                Point(randomX, if (y) smallCircleAxisY1 else smallCircleAxisY2),
                                distance
                            )
                        }

                    if (!isLarger) {
                        smallPoints.add(
                            Point(
                                randomX,
                                if (y) smallCircleAxisY1 else smallCircleAxisY2
                            )
                        )
                    }
                }
                // Medium-ring candidates within 30 dp of either screen edge are rejected. continue
                // restarts the whole pass, so that pass also skips its small-ring attempt.
                if (mediumPoints.size < 6) {
                    val randomX = RandomUtils.nextInt(
                        centerX - (mediumCircleSize / 2),
                        centerX + (mediumCircleSize / 2)
                    )
                    if (randomX + ResourceUtils.dipToPx(30f) > ScreenUtils.getScreenWidthFromContext(
                            context
                        )
                        || randomX - ResourceUtils.dipToPx(30f) < 0
                    ) {
                        //最后30dp超出屏幕，做个范围判断
                        continue
                    }
                    val smallCircleAxisY = sqrt(
                        (mediumCircleSize / 2).toDouble().pow(2.0) - (abs(centerX - randomX).toDouble().pow(
                            2.0
                        ))
                    ).toInt()
                    val middleAxisY1 = centerY + smallCircleAxisY
                    val middleAxisY2 = centerY - smallCircleAxisY
                    val y = RandomUtils.randomBoolean()
                    val isLarger =
                        mediumPoints.any {
                            isConflict(
                                it,
                                Point(randomX, if (y) middleAxisY1 else middleAxisY2),
                                distance
                            )
                        }

                    if (!isLarger) {
                        mediumPoints.add(
                            Point(
                                randomX,
                                if (y) middleAxisY1 else middleAxisY2
                            )
                        )
                    }
                }
            }
            // Small-ring points come first in the list, and the consumer matches rects to pairs in
            // the map's insertion order.
            val pairs = mutableListOf<Rect>();
            // Small-ring rects are centred on their point and are always largeIconSize wide, which
            // gives scale 1.
            smallPoints.forEach {
                pairs.add(
                    Rect(
                        it.x - (largeIconSize / 2),
                        it.y - (largeIconSize / 2),
                        it.x + (largeIconSize / 2),
                        it.y + (largeIconSize / 2)
                    )
                )
            }
            // Medium-ring rects keep the top-left corner of a largeIconSize box centred on the
            // point, but are only smallIconSize or mediumIconSize wide. A smaller icon therefore
            // sits up and to the left of the point.
            mediumPoints.forEach {
                val sizeBig = RandomUtils.randomBoolean()
                val sz = if (sizeBig) smallIconSize else mediumIconSize
                pairs.add(
                    Rect(
                        it.x - (largeIconSize / 2),
                        it.y - (largeIconSize / 2),
                        it.x - (largeIconSize / 2) + sz,
                        it.y - (largeIconSize / 2) + sz
                    )
                )
            }
            // Exactly one list is emitted, even if it has fewer than ten rects.
            emitter.onNext(pairs)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer)
    }

    /**
     * Carries one completed move from the io thread to the main-thread consumer. rect is the new
     * target, startRect the pair's rect before the move, scale the new rect width over
     * largeIconSize, and info the item to show there.
     */
    internal class PlacedItem {
        var pair: Pair<NearbyItemView, NearbyItemView>? = null
        var rect: Rect? = null
        var startRect: Rect? = null
        var scale: Float = 0.0f
        var info: NearbyInfo? = null
    }

    /**
     * Starts the sequential phase: each placed pair in turn is given a new spot and one item from
     * infoList. The start is posted, so it runs on the main thread after the current call returns.
     */
    private fun shuffleInSequence(
        infoList: MutableList<NearbyInfo>,
        consumer: Consumer<PlacedItem>
    ) {
        // Only the single-move subscription is cancelled here; a batch layout still in flight is
        // left running.
        singleDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                singleDisposable = null
            }
        }
        this@NearbyLayout.post(object : Runnable {
            override fun run() {
                val sortedMap = mutableListOf<Pair<NearbyItemView, NearbyItemView>>()
                nearbyItemViews.keys.forEach {
                    val rect = nearbyItemViews[it]
                    if (rect != null && (rect.top != -1 || rect.bottom != -1 || rect.left != -1 || rect.right != -1)) {
                        sortedMap.add(it)
                    }
                }
                // looperCount counts the moves made in this batch; triggerNext stops after
                // nearbyItemViews.size moves.
                looperCount = 0
                // If no pair has been placed yet, there is nothing to move, so the cycle ends and
                // another batch is requested at once.
                if (sortedMap.isEmpty()) {
                    isRunning = false
                    startNearbyAnimation(false)
                    return
                }
                // Pairs are moved in the map's insertion order, and each move takes the next info
                // from the front of infoList.
                val head = sortedMap.removeAt(0)
                shuffleNext(
                    sortedMap,
                    head,
                    nearbyItemViews[head],
                    infoList.removeAt(0),
                    infoList,
                    consumer
                )
            }

        })

    }

    /**
     * Moves one pair, then schedules the next. Nothing happens if the cycle was stopped since the
     * step was scheduled.
     */
    private fun shuffleNext(
        sortedMap: MutableList<Pair<NearbyItemView, NearbyItemView>>,
        head: Pair<NearbyItemView, NearbyItemView>,
        rect: Rect?,
        info: NearbyInfo?,
        infoList: MutableList<NearbyInfo>,
        consumer: Consumer<PlacedItem>
    ) {
        if (isRunning.not()) {
            return
        }
        // map only wraps the placement Observable. The search itself runs when that inner
        // Observable is subscribed below, on an io thread. rect must be non-null here, and it is,
        // because only placed pairs reach this method.
        singleDisposable = Observable.just(rect!!).map { rect: Rect ->
            shuffleSingle(head, looperCount, rect, info)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).singleOrError().subscribe(Consumer {
            if (isRunning.not()) {
                return@Consumer
            }
            // Errors from the placement search go to the empty handler, so the consumer sees only
            // successful moves. The sequence still advances.
            singleDisposable = it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                consumer,
                Consumer {
                })
            // The next step is scheduled without waiting for this pair's placement to finish.
            triggerNext(sortedMap, infoList, consumer)
        }, Consumer<Throwable> {
            // A failure in the outer chain also advances the sequence, unless the cycle was
            // stopped meanwhile.
            if (isRunning.not()) {
                return@Consumer
            }
            Log.getStackTraceString(it)
            triggerNext(sortedMap, infoList, consumer)
        }
        )
    }

    private var looperCount: Int = 0

    /**
     * The one delayed Runnable that can still change state: either the next sequential step or the
     * restart after the batch layout. Each new batch cancels it, and so does reset.
     */
    private var pendingStep: Runnable? = null

    /**
     * Searches for a free spot for one pair, for up to 1000 ms. It emits a PlacedItem, or an error
     * if no spot was found. It also records the new rect in nearbyItemViews before emitting, so
     * later moves treat that spot as taken.
     */
    private fun shuffleSingle(
        pair: Pair<NearbyItemView, NearbyItemView>,
        looperCount: Int,
        startRect: Rect,
        info: NearbyInfo?
    ): Observable<PlacedItem> {
        return Observable.create(object : ObservableOnSubscribe<PlacedItem> {
            override fun subscribe(emitter: ObservableEmitter<PlacedItem>) {
                //随机算法
                val startTime = System.currentTimeMillis()
                val smallPoints = mutableSetOf<Point>()
                val mediumPoints = mutableSetOf<Point>()
                // Every pair's current rect centre counts as occupied, including this pair's own
                // old spot and the (-1, -1) centre of unplaced pairs. Each centre is filed under
                // whichever ring radius it is nearer to.
                nearbyItemViews.values.forEach {
                    val centerX = (it.right + it.left) / 2
                    val centerY = (it.bottom + it.top) / 2
                    val point = Point(centerX, centerY)
                    // For example, a centre 120 px from the middle, with radii 108 and 175,
                    // differs by 12 and 55, so it counts as a small-ring point.
                    var absOffsetSmall = abs(distanceOfCenter(point) - smallCircleSize / 2)
                    var absOffsetMedium = abs(distanceOfCenter(point) - mediumCircleSize / 2)
                    if (absOffsetSmall < absOffsetMedium) {
                        smallPoints.add(point)
                    } else {
                        mediumPoints.add(point)
                    }
                }
                var randomRect: Rect? = null
                // isRunning is checked on every attempt, so stopping the cycle ends the search
                // early without emitting anything.
                while (abs(System.currentTimeMillis() - startTime) < 1000) {
                    if (!isRunning) {
                        emitter.onComplete()
                        return
                    }
                    //同一次循环，依然保持一次随机，要么是大圆，要么是小圆
                    val isSmall = RandomUtils.randomBoolean()
                    val size = if (isSmall) smallCircleSize else mediumCircleSize
                    // Each attempt picks one ring at random and then a point on it, using the same
                    // circle formula as the batch layout.
                    val randomX =
                        RandomUtils.nextInt(centerX - (size / 2), centerX + (size / 2))
                    val circleAxisY = sqrt(
                        (size / 2).toDouble().pow(2.0) - (abs(centerX - randomX).toDouble().pow(2.0))
                    ).toInt()
                    val middleAxisY1 = centerY + circleAxisY
                    val middleAxisY2 = centerY - circleAxisY
                    //在屏幕内部，如果超出屏幕，继续随机
                    if (randomX + ResourceUtils.dipToPx(30f) > ScreenUtils.getScreenWidthFromContext(
                            context
                        )
                        || randomX - ResourceUtils.dipToPx(30f) < 0
                    ) {
                        continue
                    }
                    val y = RandomUtils.randomBoolean()
                    // The candidate is compared only with centres filed under the same ring, using
                    // randomDistance.
                    val isLarger =
                        (if (isSmall) smallPoints else mediumPoints).any {
                            isConflict(
                                it,
                                Point(randomX, if (y) middleAxisY1 else middleAxisY2),
                                randomDistance
                            )
                        }


                    // Small-ring spots always get a full-size icon. Medium-ring spots get one of
                    // the two smaller sizes, anchored at the same top-left offset as in
                    // shuffleAll.
                    if (!isLarger) {
                        //合法, 小圆范围内为大图
                        val iconSize = if (isSmall) largeIconSize else
                            if (RandomUtils.randomBoolean()) smallIconSize else mediumIconSize
                        randomRect = Rect(
                            randomX - (largeIconSize / 2),
                            (if (y) middleAxisY1 else middleAxisY2) - (largeIconSize / 2),
                            randomX - (largeIconSize / 2) + iconSize,
                            (if (y) middleAxisY1 else middleAxisY2) - (largeIconSize / 2) + iconSize
                        )
                        break
                    }
                }
                // When no spot was found, the map entry is left unchanged and the pair keeps its
                // old rect.
                randomRect?.let {
                    val placedItem = PlacedItem()
                    placedItem.pair = pair
                    placedItem.rect = it
                    placedItem.startRect = startRect
                    placedItem.scale = abs(it.right - it.left) * 1.0f / largeIconSize
                    placedItem.info = info
                    nearbyItemViews[pair] = it
                    emitter.onNext(placedItem)
                } ?: emitter.onError(IllegalArgumentException("failed to place item in position"))
                emitter.onComplete()
            }

        })
    }

    /**
     * Schedules the next move 3000 to 4000 ms later: a random 2000 to 3000 plus 1000. The step is
     * kept in pendingStep so that a new batch or reset can cancel it.
     */
    private fun triggerNext(
        sortedMap: MutableList<Pair<NearbyItemView, NearbyItemView>>,
        infoList: MutableList<NearbyInfo>,
        consumer: Consumer<PlacedItem>
    ) {
        // The step runs on the main thread. When pairs remain it moves the next one, giving it the
        // next info or null once infoList is used up. Once the pairs run out, it clears isRunning
        // and asks for the next batch.
        val step = Runnable {
            looperCount++
            if (sortedMap.isNotEmpty()) {
                val head = sortedMap.removeAt(0)
                val info = if (infoList.isNotEmpty()) infoList.removeAt(0) else null
                // Caps the moves per batch at the number of pairs. Reaching the cap ends the cycle
                // without requesting a new batch.
                if (looperCount >= 0 && looperCount < nearbyItemViews.size) {
                    this.shuffleNext(
                        sortedMap,
                        head,
                        this.nearbyItemViews[head],
                        info,
                        infoList,
                        consumer
                    )
                    return@Runnable
                } else {
                    isRunning = false
                }
            } else {
                isRunning = false
                startNearbyAnimation(false)
            }
        }
        pendingStep = step
        this@NearbyLayout!!.postDelayed(step, (RandomUtils.nextInt(2000, 3000) + 1000).toLong())
    }


    /**
     * A null or empty response only notifies the listener. Otherwise the items go to the pool, and
     * a sequential batch starts only when no cycle is running, so an active cycle is not
     * interrupted.
     */
    fun apply(nearbyResponse: NearbyResponse?) {
        if (nearbyResponse == null || nearbyResponse.nearbyInfos == null || nearbyResponse.nearbyInfos.size == 0) {
            callBack?.apply()
            return
        }
        buffer(nearbyResponse)
        if (!isRunning) {
            startNearbyAnimation(false)
        }
    }

    private var callBack: NearbyListener? = null
    /**
     * Entry point that also sets the listener, and that always starts with the all-at-once layout.
     */
    fun apply(nearbyResponse: NearbyResponse?, callBack: NearbyListener?) {
        this.callBack = callBack
        apply(nearbyResponse, true)
    }

    /**
     * Unlike the one-argument apply, this starts a batch even while one is running. The new batch
     * cancels the pending step before it begins.
     */
    fun apply(nearbyResponse: NearbyResponse?, isFirst: Boolean) {
        if (nearbyResponse == null || nearbyResponse.nearbyInfos == null || nearbyResponse.nearbyInfos.size == 0) {
            callBack?.apply()
            return
        }
        buffer(nearbyResponse)
        startNearbyAnimation(isFirst)
    }

    /**
     * Takes one batch of ten from the pool and either lays out every pair at once (isFirst) or
     * starts moving pairs one by one.
     */
    private fun startNearbyAnimation(isFirst: Boolean) {
        // With fewer than ten items it returns without touching any state, so a running cycle is
        // not stopped.
        val nearbyInfos = buffer.take(BUFFER_LOAD_SIZE)
        if (nearbyInfos.size < BUFFER_LOAD_SIZE) {
            return
        }
        if (nearbyInfos.isEmpty()) {
            return
        }
        // Cancels the step the previous batch had scheduled, so two sequences never drive the same
        // pairs.
        pendingStep?.let { removeCallbacks(it) }
        // Stops the ripples from their next cycle on; nothing turns them back on.
        enableDrawCircle = false
        isRunning = true
        if (isFirst) {
            showFirst = true
            // The consumer runs on the main thread. It gives rects to pairs in map order until the
            // rects run out, then positions and reveals the pairs and schedules a sequential batch
            // 3700 ms later.
            shuffleAll(object : Consumer<List<Rect>> {
                override fun accept(rects: List<Rect>) {
                    val listSize = rects.size
                    var i = 0
                    nearbyItemViews.keys.forEach {
                        if (listSize == i) {
                            return@forEach
                        }
                        nearbyItemViews[it] = rects[i]
                        i++
                    }
                    layoutAll()
                    animateAll(nearbyInfos)
                    val restart = Runnable {
                        startNearbyAnimation(false)
                    }
                    pendingStep = restart
                    this@NearbyLayout.postDelayed(restart, (3300 + 400).toLong())
                }
            })
        } else {
            // Flips which view of each pair will appear, so the incoming item fades in on one view
            // while the other view fades out.
            showFirst = !showFirst
            shuffleInSequence(nearbyInfos, object : Consumer<PlacedItem> {
                override fun accept(placedItem: PlacedItem) {
                    // A move arriving without a rect or a pair is ignored.
                    if (placedItem?.rect == null || placedItem.pair == null) {
                        return
                    }
                    // Both branches work the same way with the views' roles swapped. The incoming
                    // view is moved, scaled and loaded, then becomes clickable only after its
                    // appear animation ends. The outgoing view loses its click listener right away
                    // and disappears.
                    if (showFirst) {
                        if (placedItem.pair?.first != null && placedItem.info != null) {
                            // The incoming view is moved only when there is an info to show. Once
                            // infoList is used up, a move only hides the outgoing view.
                            placedItem.pair?.first?.setTranslationX(
                                (if (isRtL) -(placedItem.rect?.left
                                    ?: 0) else placedItem.rect?.left ?: 0).toFloat()
                            )
                            placedItem.pair?.first?.setTranslationY(placedItem.rect?.top?.toFloat()
                                ?: 0f)
                            placedItem.pair?.first?.scaleX = placedItem.scale
                            placedItem.pair?.first?.scaleY = placedItem.scale
                            placedItem.pair?.first?.loadNearbyInfo(placedItem.info!!)
                            // Posting the start lets the new translation, scale and data take
                            // effect before the appear animation begins.
                            placedItem.pair?.first?.post(Runnable {
                                placedItem.pair?.first?.startAppearAnim(
                                    1,
                                    800,
                                    1200,
                                    0,
                                    object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            super.onAnimationEnd(animation)
                                            //第一个
                                            placedItem.pair?.first?.setOnClickListener { callBack?.onClickNearbyInfo(placedItem.info!!) }
                                        }
                                    })
                            })
                        }
                        // The outgoing view is hidden even when no info came with the move.
                        if (placedItem.pair?.second != null) {
                            //第二个
                            placedItem.pair?.second?.setOnClickListener(null)
                            placedItem.pair?.second?.startDisappearAnim(
                                1, 400, 600, 0,
                                null
                            )
                        }
                    } else {
                        // Mirror of the branch above, with second as the incoming view.
                        if (placedItem.pair?.second != null && placedItem.info != null) {
                            placedItem.pair?.second?.setTranslationX(
                                (if (isRtL) -(placedItem.rect?.left
                                    ?: 0) else placedItem.rect?.left ?: 0).toFloat()
                            )
                            placedItem.pair?.second?.setTranslationY(placedItem.rect?.top?.toFloat()
                                ?: 0f)
                            placedItem.pair?.second?.scaleX = placedItem.scale
                            placedItem.pair?.second?.scaleY = placedItem.scale
                            placedItem.pair?.second?.loadNearbyInfo(placedItem.info!!)
                            placedItem.pair?.second?.post(Runnable {
                                placedItem.pair?.second?.startAppearAnim(
                                    1,
                                    800,
                                    1200,
                                    0,
                                    object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            super.onAnimationEnd(animation)
                                            //第二个
                                            placedItem.pair?.second?.setOnClickListener { callBack?.onClickNearbyInfo(placedItem.info!!) }
                                        }
                                    })
                            })
                        }
                        // first is the outgoing view in this branch.
                        if (placedItem.pair?.first != null) {
                            //第一个
                            placedItem.pair?.first?.setOnClickListener(null)
                            placedItem.pair?.first?.startDisappearAnim(1, 400, 600, 0, null)
                        }
                    }
                }
            })
        }
    }

    /**
     * Draws the three static ring strokes, then the two ripple fills, and lastly the children, so
     * item views appear above every circle.
     */
    public override fun dispatchDraw(canvas: Canvas) {
        canvas.drawCircle(
            centerX.toFloat(),
            centerY.toFloat(),
            (smallCircleSize / 2).toFloat(),
            paint
        );
        canvas.drawCircle(
            centerX.toFloat(),
            centerY.toFloat(),
            (mediumCircleSize / 2).toFloat(),
            paint2
        )
        canvas.drawCircle(
            centerX.toFloat(),
            centerY.toFloat(),
            (largeCircleSize / 2).toFloat(),
            paint3
        )
        // One shared fill paint is used for both ripples, so its alpha is set again before each
        // ripple is drawn.
        paintCircleAnim?.alpha = currentAplha;
        paintCircleAnim?.apply {
            canvas.drawCircle(
                centerX.toFloat(),
                centerY.toFloat(),
                currentCircleDistance,
                this
            );
        }
        paintCircleAnim?.alpha = currentAplha2;
        paintCircleAnim?.apply {
            canvas.drawCircle(
                centerX.toFloat(),
                centerY.toFloat(),
                currentCircleDistance2,
                this
            );
        }
        // Called last so the item views paint over the circles.
        super.dispatchDraw(canvas)
    }

    /**
     * Stops the cycle in the same way as reset.
     */
    fun stopNearbyAnimation() {
        reset()
    }

    /**
     * Stops all work and drops the listener. It then cancels and detaches whichever animators are
     * still present, skipping ripples that already tore themselves down.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
        callBack = null
        if (invalidateAnimator != null) {
            invalidateAnimator?.cancel()
            invalidateAnimator?.removeAllListeners()
            invalidateAnimator?.removeAllUpdateListeners()
        }
        if (calculateAnimator != null) {
            calculateAnimator?.cancel()
            calculateAnimator?.removeAllListeners()
            calculateAnimator?.removeAllUpdateListeners()
        }
        if (calculateAnimator2 != null) {
            calculateAnimator2?.cancel()
            calculateAnimator2?.removeAllListeners()
            calculateAnimator2?.removeAllUpdateListeners()
        }

    }

    /**
     * Called through the pool's callback and passed on to the listener, if one is set.
     */
    override fun onPoolEmpty() {
        callBack?.onPoolEmpty()
    }

    /**
     * Centre coordinates are 0 until the first size change, and both drawing and placement measure
     * from them.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        // The ring centre is half of the view's current width and height.
        centerX = mWidth / 2
        centerY = mHeight / 2
    }



    /**
     * Returns to the idle state: the next sequential batch will show first views again, no cycle
     * is running, subscriptions are disposed and views are reset.
     */
    fun reset() {
        showFirst = true
        isRunning = false
        allDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        singleDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        resetAll()
        // Called with null, before the targeted removal below.
        removeCallbacks(null)
        // Drops the pending delayed triggerNext or the restart scheduled after the first layout.
        pendingStep?.let { removeCallbacks(it) }
    }

    /**
     * apply is called for empty responses, onClickNearbyInfo when a revealed item is tapped, and
     * onPoolEmpty when the pool reports it is empty.
     */
    interface NearbyListener {
        fun apply()
        fun onClickNearbyInfo(info: NearbyInfo?)
        fun onPoolEmpty()
    }
}
