/*
 * Lists liked-me entries with stable ids, so each row's item id is the id of the entry at that
 * position.
 */
package com.lanlarel.android;

import com.lanlarel.android.adapters.base.BaseAdapter;
import com.lanlarel.android.data.liked_me.LikedMeUserEntry;

public final class LikedMeAdapter extends BaseAdapter<LikedMeUserEntry> {

    public LikedMeAdapter() {
        setHasStableIds(true);
    }

    @Override
    public long getItemId(final int position) {
        return getData().get(position).getId();
    }
}
