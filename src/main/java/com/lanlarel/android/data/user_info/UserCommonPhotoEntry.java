/*
 * Profile list entry for a single photo. Its getType returns the item_user_photo layout id.
 */
package com.lanlarel.android.data.user_info;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlarel.android.R;
import com.lanlarel.android.data.Photo;

import kotlin.collections.CollectionsKt;

public final class UserCommonPhotoEntry extends AbsUserPhotoEntry {

    @LayoutRes
    private final int type;

    public UserCommonPhotoEntry(@NonNull final Photo photo) {
        // Wraps the one photo in a read-only single-element list so it fits the list-based base
        // class.
        super(CollectionsKt.listOf(photo));

        this.type = R.layout.item_user_photo;
    }

    @Override
    public final int getType() {
        return this.type;
    }

}
