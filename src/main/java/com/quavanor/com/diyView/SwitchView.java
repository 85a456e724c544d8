/*
 * A toggle drawn as a rounded track with a white knob: green with the knob at the right when on,
 * grey with the knob at the left when off. Each click flips the state and redraws; setOpened
 * changes the state without a click, so it calls no click listener.
 */
package com.quavanor.com.diyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换开/关，开为绿色，关为灰色.
 */
public class SwitchView extends View {

    private static final int COLOR_ON = 0xFF4EBA5F;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so a click listener already sees the new
        // state.
        setOpened(!opened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50x30dp; an exact size from the parent wins, and onDraw scales to whatever size
        // it gets.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes the track ends semicircles; at 150x90px the
        // knob centre is at x=45 when off or x=105 when on.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        // 白色圆钮：开在右边，关在左边
        paint.setColor(Color.WHITE);
        // Insetting by 8% of the height leaves a ring of track color around the knob: 90px high
        // gives a knob radius of 37.8px.
        float inset = h * 0.08f;
        canvas.drawCircle(opened ? w - r : r, r, r - inset, paint);
    }
}
