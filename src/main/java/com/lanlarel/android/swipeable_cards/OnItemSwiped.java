/*
 * Swipe callbacks that take the adapter position: one for each direction, plus a general
 * onItemSwiped.
 */
package com.lanlarel.android.swipeable_cards;

public interface OnItemSwiped {

    void onItemSwipedLeft(int position);

    void onItemSwipedRight(int position);

    void onItemSwipedUp(int position);

    void onItemSwipedDown(int position);

    void onItemSwiped(int position);

}
