/*
 * Draws a progress veil over an image: a translucent dark band shrinks from the top as progress
 * rises, with the label and percentage centred on it. setProgress may run on another thread; the
 * volatile fields and postInvalidate hand the values to onDraw on the UI thread.
 */
package com.miraro.chatbot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with an upload progress veil and label; a progress above 100 removes the veil. */
public class ProcessImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile int progress = 101;
    private volatile String label;

    public ProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** May be called from any thread. */
    public void setProgress(int progress, String label) {
        this.progress = progress;
        this.label = label;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 100) {
            return;
        }
        paint.setColor(0x99000000);
        // Example: progress 30 on a 200 px tall view darkens the top 140 px; at 100 no band is
        // drawn but the text still shows.
        canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, paint);
        paint.setColor(Color.WHITE);
        String text = (label == null ? "" : label + " ") + progress + "%";
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
