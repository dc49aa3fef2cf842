package com.lanlarel.android.swipeable_cards.touchelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The androidx touch helper for the card stack, plus cards moved by code: swipe flings a card
 * away as if the user had swiped it, tutorial shows a short back-and-forth movement that ends
 * where it started.
 */
public class ItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper {

    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;

    /**
     * Share of the RecyclerView size the card travels in the tutorial, in each direction.
     */
    private static final float TUTORIAL_OFFSET = 0.3F;
    private static final long TUTORIAL_DURATION = 1500L;

    // The tutorial state outlives the helper and its controller, until resetTutorial.
    private static boolean tutorialInProgress = false;
    @Nullable
    private static ValueAnimator tutorialAnimator;

    @NonNull
    private final Callback callback;
    @Nullable
    private RecyclerView recyclerView;

    // The card being moved by code, and its offsets for the next draw.
    @Nullable
    private RecyclerView.ViewHolder animatedHolder;
    private float animatedDx;
    private float animatedDy;

    public ItemTouchHelper(@NonNull final Callback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public void attachToRecyclerView(@Nullable final RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public boolean isTutorialInProgress() {
        return tutorialInProgress;
    }

    public static void resetTutorial() {
        final ValueAnimator animator = tutorialAnimator;
        tutorialAnimator = null;
        if (animator != null) animator.cancel();
        tutorialInProgress = false;
    }

    /**
     * Flings the card out of the RecyclerView in the direction; onSwiped follows when it is out.
     * Nothing happens without a card or while another card is moved by code.
     */
    public void swipe(@Nullable final RecyclerView.ViewHolder viewHolder, final int direction) {
        final RecyclerView rv = recyclerView;
        // A button swipe stops the demo movement rather than waiting for it.
        if (tutorialAnimator != null) resetTutorial();
        if (viewHolder == null || rv == null || animatedHolder != null) return;

        final float dx = direction == LEFT ? -rv.getWidth() : direction == RIGHT ? rv.getWidth() : 0F;
        final float dy = direction == UP ? -rv.getHeight() : direction == DOWN ? rv.getHeight() : 0F;
        final ValueAnimator animator = animate(viewHolder, new float[]{0F, dx}, new float[]{0F, dy});
        animator.setDuration(callback.getAnimationDuration(rv, ANIMATION_TYPE_SWIPE_SUCCESS, dx, dy));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                callback.onSwiped(viewHolder, direction);
                callback.clearView(rv, viewHolder);
            }
        });
        animator.start();
    }

    /**
     * Moves the top card toward each of the directions and back, without completing a swipe.
     */
    public void tutorial(final int directions) {
        final RecyclerView rv = recyclerView;
        if (rv == null || animatedHolder != null || tutorialInProgress) return;
        final RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(0);
        if (viewHolder == null) return;

        final float offsetX = rv.getWidth() * TUTORIAL_OFFSET;
        final float offsetY = rv.getHeight() * TUTORIAL_OFFSET;
        final int[] order = {LEFT, RIGHT, UP, DOWN};
        final float[] xs = new float[order.length * 2 + 1];
        final float[] ys = new float[order.length * 2 + 1];
        int frames = 1;
        for (final int direction : order) {
            if ((directions & direction) == 0) continue;
            xs[frames] = direction == LEFT ? -offsetX : direction == RIGHT ? offsetX : 0F;
            ys[frames] = direction == UP ? -offsetY : direction == DOWN ? offsetY : 0F;
            // Back to the start after each direction.
            frames += 2;
        }
        if (frames == 1) return;

        final ValueAnimator animator = animate(
                viewHolder,
                java.util.Arrays.copyOf(xs, frames),
                java.util.Arrays.copyOf(ys, frames)
        );
        animator.setDuration(TUTORIAL_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                callback.clearView(rv, viewHolder);
                if (tutorialAnimator == animation) {
                    tutorialAnimator = null;
                    tutorialInProgress = false;
                }
            }
        });
        tutorialInProgress = true;
        tutorialAnimator = animator;
        animator.start();
    }

    private ValueAnimator animate(@NonNull final RecyclerView.ViewHolder viewHolder,
                                  final float[] xs,
                                  final float[] ys) {
        animatedHolder = viewHolder;
        final ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("dx", xs),
                PropertyValuesHolder.ofFloat("dy", ys)
        );
        animator.addUpdateListener(animation -> {
            animatedDx = (float) animation.getAnimatedValue("dx");
            animatedDy = (float) animation.getAnimatedValue("dy");
            if (recyclerView != null) recyclerView.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                animatedHolder = null;
            }
        });
        return animator;
    }

    @Override
    public void onDraw(@NonNull final Canvas c,
                       @NonNull final RecyclerView parent,
                       @NonNull final RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final RecyclerView.ViewHolder viewHolder = animatedHolder;
        if (viewHolder != null) {
            callback.onChildDraw(c, parent, viewHolder, animatedDx, animatedDy, ACTION_STATE_SWIPE, false);
        }
    }

    /**
     * The androidx callback, under the name the card stack's callbacks extend.
     */
    public abstract static class Callback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
    }
}
