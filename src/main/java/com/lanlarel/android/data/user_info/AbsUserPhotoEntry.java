/*
 * Base for profile entries that carry a list of photos. The list is stored once at construction
 * and exposed through a final getter.
 */
package com.lanlarel.android.data.user_info;

import androidx.annotation.NonNull;

import com.lanlarel.android.data.Photo;

import java.util.List;

public abstract class AbsUserPhotoEntry extends AbsUserInfoEntry {

    @NonNull
    private final List<Photo> photos;

    public AbsUserPhotoEntry(@NonNull final List<Photo> photos) {
        this.photos = photos;
    }

    @NonNull
    public final List<Photo> getPhotos() {
        return this.photos;
    }

}
