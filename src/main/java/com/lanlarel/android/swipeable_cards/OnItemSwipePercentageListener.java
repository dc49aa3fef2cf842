/*
 * Receives horizontal swipe progress, which SwipeableTouchHelperCallback clamps to the range -1 to
 * 1.
 */
package com.lanlarel.android.swipeable_cards;

public interface OnItemSwipePercentageListener {

    void onItemSwipePercentage(double percentage);

}
