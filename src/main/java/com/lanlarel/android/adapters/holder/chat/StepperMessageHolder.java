/*
 * Shows a chat row holding a match stepper fixed at active position 2, and caches child view
 * lookups in a SparseArray keyed by view id that is created on first use and emptied by the clear
 * method.
 */
package com.lanlarel.android.adapters.holder.chat;

import android.util.SparseArray;
import android.view.View;

import com.lanlarel.android.R;
import com.lanlarel.android.adapters.base.BaseViewHolder;
import com.lanlarel.android.data.messages.StepperMessageEntry;
import com.lanlarel.android.views.CrslChatMatchStepper;

public final class StepperMessageHolder extends BaseViewHolder<StepperMessageEntry> {
    private SparseArray<View> _$_findViewCache;

    @Override
    public void bind$app_prodRelease(StepperMessageEntry item) {
    }


    /**
     * Runs once per inflated row, and bind never changes the stepper, so a recycled holder keeps
     * position 2 for every item.
     */
    public StepperMessageHolder(View itemView) {
        super(itemView);

        ((CrslChatMatchStepper)_$_findCachedViewById(R.id.chatStepper)).setActivePosition(2);
    }

    @Override
    public void flush$app_prodRelease() {
    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new SparseArray<>();
        }

        View view = this._$_findViewCache.get(id);
        // SparseArray.get returns null both for an absent id and for a stored null, so a failed
        // lookup is retried on each call; with no container view nothing is cached.
        if (view == null) {
            View containerView = this.getContainerView();
            if (containerView == null) {
                return null;
            }

            view = containerView.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }
}
