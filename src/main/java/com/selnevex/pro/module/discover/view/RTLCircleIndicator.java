/*
 * Draws a banner page indicator as a row of circles, with the selected circle in its own colour
 * and size. On tablets the selected slot is mirrored, so page 0 lights the last circle. onMeasure
 * sizes the view to fit one selected item and the rest as normal items plus gaps, and refreshes
 * the radii and vertical centre that onDraw reads, so drawing relies on measuring having run. With
 * one page or none, neither method adds anything beyond the superclass.
 */
package com.selnevex.pro.module.discover.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.util.ScreenUtils;
import com.youth.banner.indicator.BaseIndicator;

public class RTLCircleIndicator extends BaseIndicator {

    /**
     * Set from config when the object is built and recomputed on each onMeasure.
     */
    private int normalRadius = config.getNormalWidth() / 2;
    private int selectedRadius = config.getSelectedWidth() / 2;
    /**
     * Vertical centre for every circle: the larger radius, which places both circle sizes on one
     * line inside the height of the wider item.
     */
    private int centerY;

    public RTLCircleIndicator(Context context) {
        this(context, null);
    }

    public RTLCircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RTLCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getCurrentPosition() {
        int currentPosition = config.getCurrentPosition();
        // Example: with 5 pages and current position 1, a tablet reports 5 - 1 - 1 = 3, so the
        // fourth circle is highlighted.
        return ScreenUtils.isTabletDevice(AppGlobals.getContext())
                ? config.getIndicatorSize() - currentPosition - 1
                : currentPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int indicatorSize = config.getIndicatorSize();
        if (indicatorSize <= 1) {return;}
        float stackWidth = 0;
        for (int index = 0; index < indicatorSize; index++) {
            mPaint.setColor(getCurrentPosition() == index ?
                    config.getSelectedColor() : config.getNormalColor());
            int itemWidth = getCurrentPosition() == index ?
                    config.getSelectedWidth() : config.getNormalWidth();
            float radius = getCurrentPosition() == index ? selectedRadius : normalRadius;
            // Each item starts at stackWidth, and the circle's centre sits one radius in. Example
            // with normal width 10, selected width 20, space 5 and index 0 selected: circle 0 has
            // cx 10 and r 10, stackWidth becomes 25, then circle 1 has cx 30 and r 5.
            float cx = stackWidth + radius;
            canvas.drawCircle(cx, centerY, radius, mPaint);
            stackWidth += itemWidth + config.getIndicatorSpace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int indicatorSize = config.getIndicatorSize();
        if (indicatorSize <= 1) {return;}
        normalRadius = config.getNormalWidth() / 2;
        selectedRadius = config.getSelectedWidth() / 2;
        centerY = Math.max(selectedRadius, normalRadius);
        int count = indicatorSize - 1;
        // Example: 4 items, space 5, selected width 20, normal width 10 give 3*5 + 20 + 3*10 = 65
        // wide and 20 high.
        int measureWidth = count * config.getIndicatorSpace()
                + config.getSelectedWidth()
                + count * config.getNormalWidth();
        int measureHeight = Math.max(config.getNormalWidth(), config.getSelectedWidth());
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
