/*
 * Drives a stack of swipeable cards in a RecyclerView through the touch helper. Only the card at
 * adapter position 0 may move, in the directions held by one bit mask, while a second mask decides
 * which completed swipes are reported to the OnItemSwiped listener. During a drag, onChildDraw
 * tilts the top card by its horizontal offset and reports a clamped percentage to holders that
 * implement OnItemSwipePercentageListener. It also grows the cards beneath toward the next stack
 * slot, and clearView undoes the tilt and scale afterwards. Animation timing, angle and gaps come
 * from the RecyclerView's SwipeableLayoutManager, which the RecyclerView must use.
 */
package com.lanlarel.android.swipeable_cards;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarel.android.swipeable_cards.touchelper.ItemTouchHelper;

public class SwipeableTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Directions whose completed swipe is reported in onSwiped. Its bits use the same values as
     * the direction argument.
     */
    private int allowedSwipeDirectionsMovementFlags;
    /**
     * Directions passed to the touch helper in getMovementFlags, deciding which ways the top card
     * can be dragged.
     */
    private int allowedDirectionsMovementFlags;

    @NonNull
    private final OnItemSwiped onItemSwiped;

    public SwipeableTouchHelperCallback(@NonNull final OnItemSwiped onItemSwiped) {
        // left (4) | right (8)
        this.allowedSwipeDirectionsMovementFlags = 12;
        // The movement mask starts the same way, so by default the top card can be swiped left or
        // right and both swipes are reported.
        this.allowedDirectionsMovementFlags = 12;
        this.onItemSwiped = onItemSwiped;
    }

    public int getAllowedSwipeDirectionsMovementFlags() {
        return this.allowedSwipeDirectionsMovementFlags;
    }

    /**
     * Bitwise OR, so adding a bit that is already set changes nothing. For example, 12 with add(1)
     * becomes 13, which also allows up.
     */
    public void addAllowedSwipeDirectionMovementFlag(final int direction) {
        this.allowedSwipeDirectionsMovementFlags |= direction;
    }

    /**
     * Clears only the given bits. For example, 12 with remove(4) becomes 8, so only right swipes
     * are still reported.
     */
    public void removeAllowedSwipeDirectionMovementFlag(final int direction) {
        this.allowedSwipeDirectionsMovementFlags &= ~direction;
    }

    public int getAllowedDirectionsMovementFlags() {
        return this.allowedDirectionsMovementFlags;
    }

    /**
     * Follows the same bit rules as the swipe mask, but this mask controls which gestures the
     * helper lets start. A bit present here but absent from the swipe mask lets the card be swiped
     * without any callback firing.
     */
    public void addAllowedDirectionsMovementFlag(final int direction) {
        this.allowedDirectionsMovementFlags |= direction;
    }

    public void removeAllowedDirectionsMovementFlag(final int direction) {
        this.allowedDirectionsMovementFlags &= ~direction;
    }

    /**
     * Every card except adapter position 0 gets 0 in both flag sets, so only the top card reacts
     * to touch. The top card gets 0 as the first set and the allowed-directions mask as the
     * second.
     */
    @Override
    public final int getMovementFlags(@NonNull final RecyclerView recyclerView,
                                      @NonNull final RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(
                0,
                viewHolder.getAdapterPosition() != 0
                        ? 0
                        : getAllowedDirectionsMovementFlags()
        );
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public final float getThreshold(@NonNull final RecyclerView.ViewHolder viewHolder) {
        return viewHolder.itemView.getWidth() * 0.9F;
    }

    @Override
    public float getMoveThreshold(@NonNull final RecyclerView.ViewHolder viewHolder) {
        return 0F;
    }

    /**
     * Fixed value of 0.3 reported to the touch helper as the swipe threshold; it is independent of
     * getThreshold.
     */
    @Override
    public final float getSwipeThreshold(@NonNull final RecyclerView.ViewHolder viewHolder) {
        return 0.3F;
    }

    /**
     * Returning false means no move is ever applied, so the stack order never changes through this
     * callback.
     */
    @Override
    public final boolean onMove(@NonNull final RecyclerView recyclerView,
                                @NonNull final RecyclerView.ViewHolder viewHolder,
                                @NonNull final RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder,
                               final int direction) {
        final int position = viewHolder.getAdapterPosition();
        final int allowedSwipeDirectionsMovementFlags = getAllowedSwipeDirectionsMovementFlags();

        // direction flags: 1 = up, 2 = down, 4 = left, 8 = right
        if (direction == 8 && (allowedSwipeDirectionsMovementFlags & 8) != 0) {
            this.onItemSwiped.onItemSwipedRight(position);
            this.onItemSwiped.onItemSwiped(position);
        } else if (direction == 4 && (allowedSwipeDirectionsMovementFlags & 4) != 0) {
            this.onItemSwiped.onItemSwipedLeft(position);
            this.onItemSwiped.onItemSwiped(position);
        } else if (direction == 1 && (allowedSwipeDirectionsMovementFlags & 1) != 0) {
            this.onItemSwiped.onItemSwipedUp(position);
            this.onItemSwiped.onItemSwiped(position);
        } else if (direction == 2 && (allowedSwipeDirectionsMovementFlags & 2) != 0) {
            this.onItemSwiped.onItemSwipedDown(position);
            this.onItemSwiped.onItemSwiped(position);
        }

        // Runs whether or not a callback fired, forcing the swiped view to redraw.
        viewHolder.itemView.invalidate();
    }

    @Override
    public final long getAnimationDuration(@NonNull final RecyclerView recyclerView, final int animationType, final float animateDx, final float animateDy) {
        // The duration comes from the layout manager. The cast throws ClassCastException if the
        // RecyclerView uses any other layout manager, and a missing manager makes the call fail.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        return ((SwipeableLayoutManager) layoutManager).getAnimationDuration();
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public final void onChildDraw(@NonNull final Canvas canvas,
                                  @NonNull final RecyclerView recyclerView,
                                  @NonNull final RecyclerView.ViewHolder viewHolder,
                                  final float dX,
                                  final float dY,
                                  final int actionState,
                                  final boolean isCurrentlyActive) {
        // Base drawing runs first; the rotation, scale and translation below are then set on top
        // of it.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Takes the straight-line drag distance, then its share of getThreshold capped at 1. For
        // example, a 1000 px wide card gives a threshold of 900, so dX 450 with dY 0 yields a
        // fraction of 0.5.
        final double swipeValue = Math.sqrt(
                dX * dX + dY * dY
        );
        final double fraction = Math.min(
                1,
                (swipeValue / getThreshold(viewHolder))
        );

        // The percentage is dX divided by the RecyclerView's measured width, clamped to -1..1. For
        // example, dX -300 on a 600 px list gives -0.5, the negative sign meaning leftward.
        if (viewHolder instanceof OnItemSwipePercentageListener) {
            final float widthProportion = recyclerView.getMeasuredWidth();
            final double percentage = Math.max(-1F, Math.min(1F, (dX / widthProportion)));
            ((OnItemSwipePercentageListener) viewHolder).onItemSwipePercentage(percentage);
        }

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final SwipeableLayoutManager lm = (SwipeableLayoutManager) layoutManager;
        final int childCount = recyclerView.getChildCount();

        // Only the top card tilts. Its angle scales linearly with dX, so dragging half the width
        // to the right gives half of lm.getAngle(), and its scale is pinned to 1 so the moving
        // card stays full size.
        if (viewHolder.getAdapterPosition() == 0) {
            final float widthProportion = recyclerView.getMeasuredWidth();
            final float angle = lm.getAngle() * (dX / widthProportion);

            viewHolder.itemView.setRotation(angle);
            viewHolder.itemView.setScaleX(1);
            viewHolder.itemView.setScaleY(1);
        }

        // The children are walked so that the last child gets adjPosition 0 and is skipped as the
        // top card; deeper cards get larger adjPosition values.
        for (int index = 0; index < childCount; index++) {
            final View child = recyclerView.getChildAt(index);
            final int adjPosition = childCount - index - 1;

            if (adjPosition > 0) {
                final float scale;
                final float minScale;
                final float scaleGap;
                final float transY;
                final float transGap;

                // Each card starts one scaleGap smaller per level and regains one gap as fraction
                // goes to 1, clamped to 0..1. For example, with scaleGap 0.1 and fraction 0.5,
                // level 1 gives 0.95 and level 2 gives 0.85.
                scaleGap = lm.getScaleGap() * adjPosition;
                minScale = (float) (1F - scaleGap + lm.getScaleGap() * fraction);
                scale = Math.max(0F, Math.min(1F, minScale));
                child.setScaleX(scale);

                // Vertical scale and offset are adjusted only for levels below getMaxShowCount() -
                // 1, while deeper cards change width scale only. For example, with a max show
                // count of 3, only level 1 moves.
                if (adjPosition < lm.getMaxShowCount() - 1) {
                    child.setScaleY(scale);

                    // The offset shrinks from level times gap toward the next level up, never
                    // below 0. For example, a gap of 20 at level 1 with fraction 0.5 gives 10.
                    transGap = lm.getTransYGap() * adjPosition;
                    transY = Math.max(0F, (float) (transGap - lm.getTransYGap() * fraction));
                    child.setTranslationY(transY);
                }
            }
        }
    }

    @Override
    public final void clearView(@NonNull final RecyclerView recyclerView,
                                @NonNull final RecyclerView.ViewHolder viewHolder) {
        // Once the interaction ends, rotation and both scales are reset so the view is left
        // upright at full size. Translation is not reset here.
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.setRotation(0F);
        viewHolder.itemView.setScaleX(1F);
        viewHolder.itemView.setScaleY(1F);
    }

}
