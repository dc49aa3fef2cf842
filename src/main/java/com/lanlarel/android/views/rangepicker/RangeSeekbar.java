/*
 * Draws a track with two draggable thumbs and turns touches into whole values between minValue and
 * maxValue. The setters only store numbers; apply() turns the start values into selectedMin and
 * selectedMax. From then on onTouchEvent picks a thumb on ACTION_DOWN and moveThumb updates it.
 * valueToX and xToValue convert between values and pixels along the same padded line that onDraw
 * uses to place the thumbs and the filled range, and each change reaches the listener through
 * notifyChanged.
 */
package com.lanlarel.android.views.rangepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanlarel.android.utils.Screen;

/**
 * Two-thumb seek bar over whole values from minValue to maxValue; the thumbs stay at least gap
 * apart. Values are set through the setters and take effect on apply().
 */
public class RangeSeekbar extends View {

    /**
     * The track starts and ends one radius in from the padding, so a thumb at either end stays
     * inside the view.
     */
    private static final int THUMB_RADIUS = Screen.INSTANCE.dp(12);
    private static final int LINE_HEIGHT = Screen.INSTANCE.dp(4);

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    private float gap = 0f;

    /**
     * Every value written to these two fields has first passed through Math.round, so they hold
     * whole numbers.
     */
    private float selectedMin = 0f;
    private float selectedMax = 100f;

    /** 0 = none, 1 = the min thumb, 2 = the max thumb. */
    private int pressedThumb = 0;

    private OnRangeSeekbarChangeListener changeListener;

    public RangeSeekbar(Context context) {
        this(context, null);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(0xFFE1E3EB);
        rangePaint.setColor(0xFF205AF1);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbStrokePaint.setColor(0xFF205AF1);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(Screen.INSTANCE.dp(2));
    }

    public RangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public RangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public RangeSeekbar setMinStartValue(int minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public RangeSeekbar setMaxStartValue(int maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public RangeSeekbar setGap(float gap) {
        this.gap = gap;
        return this;
    }

    /**
     * Applies the values set so far: start values are clamped into the range and kept gap apart.
     */
    public void apply() {
        // The min thumb is clamped first so the max one can be kept gap above it: with range
        // 0–100, gap 10 and start values 95 and 50, selectedMin = clamp(95, 0, 90) = 90 and
        // selectedMax = clamp(50, 100, 100) = 100.
        selectedMin = clamp(Math.round(minStartValue), minValue, maxValue - gap);
        selectedMax = clamp(Math.round(maxStartValue), selectedMin + gap, maxValue);
        notifyChanged();
        invalidate();
    }

    /**
     * The listener is called at once with the current values, then on every change.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        // The new listener hears the current values immediately; a null listener is just stored.
        notifyChanged();
    }

    public Number getSelectedMinValue() {
        // Math.round on a float gives an int, so callers receive Integer objects.
        return Math.round(selectedMin);
    }

    public Number getSelectedMaxValue() {
        return Math.round(selectedMax);
    }

    private void notifyChanged() {
        if (changeListener != null) changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
    }

    private static float clamp(float value, float min, float max) {
        // When min is above max the lower bound wins: clamp(5, 10, 0) gives 10.
        return Math.max(min, Math.min(max, value));
    }

    private float lineStart() {
        return getPaddingLeft() + THUMB_RADIUS;
    }

    private float lineWidth() {
        // Kept at one pixel or more so xToValue does not divide by zero before the view has been
        // laid out.
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2f * THUMB_RADIUS);
    }

    private float valueToX(float value) {
        float range = maxValue - minValue;
        // A zero or negative range puts every value at the line start instead of dividing by zero.
        return lineStart() + (range <= 0f ? 0f : (value - minValue) / range * lineWidth());
    }

    private float xToValue(float x) {
        // The inverse of valueToX: on a 200 px line over 0–100, a touch 50 px past lineStart gives
        // 25. Touches beyond the line give values outside the range, which moveThumb clamps.
        return minValue + (x - lineStart()) / lineWidth() * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one thumb diameter plus dp(4) and the vertical padding; the width takes what
        // the parent offers.
        int height = 2 * THUMB_RADIUS + Screen.INSTANCE.dp(4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // cy is the centre of the area inside the vertical padding, where the track and both
        // thumbs sit.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = LINE_HEIGHT / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawRoundRect(lineStart(), cy - half, lineStart() + lineWidth(), cy + half, half, half, linePaint);
        // Drawn over the grey track, so only the span between the thumbs shows the range colour.
        canvas.drawRect(minX, cy - half, maxX, cy + half, rangePaint);
        // The stroke is centred on the circle's outline, so shrinking the radius by the stroke
        // width keeps the outer edge within THUMB_RADIUS.
        float r = THUMB_RADIUS - thumbStrokePaint.getStrokeWidth();
        canvas.drawCircle(minX, cy, r, thumbPaint);
        // Fill first, then stroke, so the outline stays visible on top of the white disc.
        canvas.drawCircle(minX, cy, r, thumbStrokePaint);
        canvas.drawCircle(maxX, cy, r, thumbPaint);
        canvas.drawCircle(maxX, cy, r, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touches, leaving them to other views.
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one on the side of the touch.
                float toMin = Math.abs(x - valueToX(selectedMin));
                float toMax = Math.abs(x - valueToX(selectedMax));
                pressedThumb = toMin < toMax || (toMin == toMax && x < valueToX(selectedMin)) ? 1 : 2;
                // Keeps a scrolling parent from taking over the gesture while a thumb is dragged.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                // The chosen thumb jumps to the touch point right on ACTION_DOWN.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Without a preceding down no thumb is held, so the move is left unhandled.
                if (pressedThumb == 0) return false;
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last position is applied before the thumb is released.
                if (pressedThumb != 0) moveThumb(x);
                pressedThumb = 0;
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        // Rounding here makes the thumbs snap to whole values.
        float value = Math.round(xToValue(x));
        float oldMin = selectedMin;
        float oldMax = selectedMax;
        if (pressedThumb == 1) {
            // The min thumb cannot pass selectedMax − gap, and the max thumb cannot go below
            // selectedMin + gap.
            selectedMin = clamp(value, minValue, selectedMax - gap);
        } else if (pressedThumb == 2) {
            selectedMax = clamp(value, selectedMin + gap, maxValue);
        }
        // The listener and redraw run only when a value actually changed, so moves that round to
        // the same value stay silent.
        if (oldMin != selectedMin || oldMax != selectedMax) {
            notifyChanged();
            invalidate();
        }
    }
}
