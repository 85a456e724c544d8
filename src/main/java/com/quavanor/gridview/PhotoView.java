/*
 * Zoomable image view that draws through one matrix made of two parts: base fits the whole picture
 * centered in the view, and zoom holds the user's scaling and panning on top. Gestures only change
 * zoom, and every change goes through apply, which clamps the translation and pushes base followed
 * by zoom to setImageMatrix. Touch handling is off until touchEnable(true); while zoomed it stops
 * the parent from intercepting so the pager does not turn. A new drawable resets zoom, and a new
 * drawable or size refits base.
 */
package com.quavanor.gridview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双击放大/还原，双指缩放，放大后可拖动；单击走OnClickListener，长按回调OnLongLisener.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;
    /**
     * Zoom levels are relative to the fitted size: 1 shows the whole picture, and scaling goes up
     * to four times that.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    /**
     * Scratch matrix reused by apply for the combined result, so no Matrix is allocated per touch
     * event.
     */
    private final Matrix draw = new Matrix();
    private final RectF rect = new RectF();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private boolean touchEnable;
    private OnLongLisener onLongLisener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1.01 counts as zoomed, leaving room for float drift; a double tap then
                // resets to the fit, otherwise it doubles around the tap point.
                if (getScale() > 1.01f) {
                    zoom.reset();
                } else {
                    zoom.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongLisener != null) {
                    onLongLisener.callback(onLongLisener);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the reverse of the finger's movement, hence the negation;
                // apply then undoes any pan that would expose an empty edge.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the total scale stays within 1 to 4; for example at scale 3 a
                // pinch factor of 2 is cut to 4/3, and at scale 1 any factor below 1 becomes 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    public void touchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setOnLongLisener(OnLongLisener onLongLisener) {
        this.onLongLisener = onLongLisener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            // With touch disabled the view behaves like a plain ImageView, so clicks go through
            // the default handling.
            return super.onTouchEvent(event);
        }
        scaleGestures.onTouchEvent(event);
        // Tap and scroll detection is skipped mid-pinch so two-finger movement is not also read as
        // a pan.
        if (!scaleGestures.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        // 放大时不让ViewPager翻页
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        // Returning true claims the whole gesture so the later move and up events arrive here.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView的构造方法设置android:src时，本类的字段还没有初始化
        if (zoom != null) {
            zoom.reset();
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /* 图片居中完整显示作为原始大小 */
    private void fit() {
        Drawable d = getDrawable();
        // Without a drawable, a laid-out width or a known intrinsic size, base stays identity and
        // the picture draws at its own size.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            base.reset();
        } else {
            // Example: a 400x200 image in a 1000x1000 view scales by 2.5 to 1000x500 and shifts
            // down 250 to sit centered.
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float getScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        // Only the x scale is read, which equals the zoom level because zoom is only ever scaled
        // uniformly and translated.
        return values[Matrix.MSCALE_X];
    }

    /* 限制平移：图片比view大时不留空边，比view小时居中 */
    private void apply() {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0) {
            // Maps the picture's bounds through base and zoom to find where it lands on screen,
            // then shifts zoom by the limits computed from that.
            draw.set(base);
            draw.postConcat(zoom);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            draw.mapRect(rect);
            zoom.postTranslate(limit(rect.left, rect.right, getWidth()), limit(rect.top, rect.bottom, getHeight()));
        }
        // Recomposed after the correction so the matrix shown includes the shift.
        draw.set(base);
        draw.postConcat(zoom);
        setImageMatrix(draw);
    }

    private static float limit(float start, float end, int size) {
        // Smaller than the view: center it, e.g. start 100 and end 500 in 1000 give
        // (1000-400)/2-100 = 200; larger: close any gap at the start or end, otherwise no shift.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    public interface OnLongLisener {
        void callback(OnLongLisener l);
    }
}
