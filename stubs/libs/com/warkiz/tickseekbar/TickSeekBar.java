// Stand-in for com.warkiz.tickseekbar.TickSeekBar (the tick seek bar library, which no registry
// serves): a seek bar over 0..100 with one tick per custom tick text, spread evenly, each text
// drawn under its tick. A drag ends with the thumb on the nearest tick.
package com.warkiz.tickseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TickSeekBar extends SeekBar {

    private static final int MAX = 100;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textSpace;
    private String[] tickTexts = new String[0];
    private OnSeekChangeListener listener;

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The range stays 0 to 100 in this stub, while the library's range comes from its min and
        // max settings.
        setMax(MAX);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textSpace = Math.round(18 * density);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + textSpace);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onSeeking(new SeekParams(TickSeekBar.this, progress, fromUser));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(TickSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                moveToNearestTick();
                if (listener != null) {
                    listener.onStopTrackingTouch(TickSeekBar.this);
                }
            }
        });
    }

    /**
     * Sets the texts under the ticks, one tick per text, the first at 0 and the last at 100.
     */
    public void customTickTexts(String[] tickTexts) {
        // Here the texts alone set the tick count; the library sets the count apart, and the texts
        // label those ticks.
        this.tickTexts = tickTexts;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    private void moveToNearestTick() {
        int sections = tickTexts.length - 1;
        if (sections < 1) {
            return;
        }
        int tick = Math.round(getProgress() * sections / (float) MAX);
        setProgress(Math.round(tick * MAX / (float) sections));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tickTexts.length;
        if (count == 0) {
            return;
        }
        int left = getPaddingLeft();
        int trackWidth = getWidth() - left - getPaddingRight();
        float baseline = getHeight() - getPaddingBottom() + textSpace - textPaint.descent();
        for (int i = 0; i < count; i++) {
            float x = count == 1 ? left : left + trackWidth * i / (float) (count - 1);
            float half = textPaint.measureText(tickTexts[i]) / 2;
            x = Math.max(half, Math.min(getWidth() - half, x));
            canvas.drawText(tickTexts[i], x, baseline, textPaint);
        }
    }
}
