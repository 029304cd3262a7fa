// Stand-in for Google's CameraView sample (com.google.android.cameraview, not on Maven): a camera device is not rebuilt here.
package com.google.android.cameraview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Opens no camera: start() shows a plain dark preview placeholder and reports the camera opened. */
public class CameraView extends FrameLayout {
    private final List<Callback> callbacks = new ArrayList<>();
    private final View preview;
    private boolean opened;
    private boolean adjustViewBounds;
    private AspectRatio aspectRatio = AspectRatio.of(4, 3);
    private int facing;
    private int flash;

    public CameraView(Context context) {
        super(context);
        preview = new View(context);
        preview.setBackgroundColor(0xFF263238);
        preview.setVisibility(GONE);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (opened) return;
        opened = true;
        preview.setVisibility(VISIBLE);
        for (Callback callback : new ArrayList<>(callbacks)) callback.onCameraOpened(this);
    }

    public void stop() {
        if (!opened) return;
        opened = false;
        preview.setVisibility(GONE);
        for (Callback callback : new ArrayList<>(callbacks)) callback.onCameraClosed(this);
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public boolean getAdjustViewBounds() {
        return adjustViewBounds;
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
        requestLayout();
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public int getFacing() {
        return facing;
    }

    /**
     * Only stores the value, unlike the library's CameraView, which also switches to the camera
     * facing that way.
     */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFlash() {
        return flash;
    }

    /**
     * Only stores the mode, unlike the library's CameraView, which also applies it to the open
     * camera's flash.
     */
    public void setFlash(int flash) {
        this.flash = flash;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adjustViewBounds && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * aspectRatio.getX() / aspectRatio.getY(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
