package com.lanlarel.android.swipeable_cards;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarel.android.utils.Screen;

/**
 * Lays the cards out as a stack: adapter position 0 is added last, so it is the top card, and
 * each lower card is scaled down by scaleGap and shifted down by transYGap per level of depth.
 */
public class SwipeableLayoutManager extends RecyclerView.LayoutManager {

    private long animationDuration = 300;
    private int maxShowCount = 3;
    private float scaleGap = 0.1F;
    private float transYGap = Screen.INSTANCE.dp(12);
    /**
     * Rotation of the top card, in degrees, when it is dragged by the full RecyclerView width.
     */
    private float angle = 15F;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        final int count = Math.min(getItemCount(), maxShowCount);
        // The deepest card goes first, so the card at adapter position 0 is drawn over the rest.
        for (int position = count - 1; position >= 0; position--) {
            final View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            final int width = getDecoratedMeasuredWidth(view);
            final int height = getDecoratedMeasuredHeight(view);
            final int left = getPaddingLeft()
                    + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
            final int top = getPaddingTop()
                    + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);

            view.setScaleX(1F - scaleGap * position);
            view.setScaleY(1F - scaleGap * position);
            view.setTranslationY(transYGap * position);
        }
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(final long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public void setMaxShowCount(final int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public float getScaleGap() {
        return scaleGap;
    }

    public void setScaleGap(final float scaleGap) {
        this.scaleGap = scaleGap;
    }

    public float getTransYGap() {
        return transYGap;
    }

    public float getAngle() {
        return angle;
    }
}
