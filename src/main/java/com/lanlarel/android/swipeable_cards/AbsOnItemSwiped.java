/*
 * Gives every OnItemSwiped method an empty body, so a listener subclass overrides only the swipe
 * callbacks it needs.
 */
package com.lanlarel.android.swipeable_cards;

public abstract class AbsOnItemSwiped implements OnItemSwiped {

    @Override public void onItemSwipedLeft(final int position) {}

    @Override public void onItemSwipedRight(final int position) {}

    @Override public void onItemSwipedUp(final int position) {}

    @Override public void onItemSwipedDown(final int position) {}

    @Override public void onItemSwiped(final int position) {}

}
