/*
 * Profile entry for the main photo area. It keeps the whole User and hands that user's photo list
 * to the base; getType returns the item_user_main_photo layout id.
 */
package com.lanlarel.android.data.user_info;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlarel.android.R;
import com.lanlarel.android.data.User;

public final class UserMainPhotoEntry extends AbsUserPhotoEntry {

    @NonNull
    private final User user;
    @LayoutRes
    private final int type;

    public UserMainPhotoEntry(@NonNull final User user) {
        // The base keeps the list object returned here, so this entry's getPhotos yields what
        // user.getPhotos() gave at construction.
        super(user.getPhotos());

        this.user = user;
        this.type = R.layout.item_user_main_photo;
    }

    @NonNull
    public final User getUser() {
        return this.user;
    }

    @Override
    public final int getType() {
        return this.type;
    }

}
