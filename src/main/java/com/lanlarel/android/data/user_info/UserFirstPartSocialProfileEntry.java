/*
 * Profile entry for the first part of a social profile. It adds a distance value to the id and
 * profile held by the base, and its getType returns the item_user_first_part_social_info layout
 * id.
 */
package com.lanlarel.android.data.user_info;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlarel.android.R;
import com.lanlarel.android.data.SocialProfile;

public final class UserFirstPartSocialProfileEntry extends AbsUserSocialProfileEntry {

    /**
     * Stored exactly as given and returned unchanged by getDistance; its unit and range come from
     * the caller.
     */
    private final long distance;
    @LayoutRes
    private final int type;

    public UserFirstPartSocialProfileEntry(final long id,
                                           final long distance,
                                           @NonNull final SocialProfile socialProfile) {
        super(id, socialProfile);
        this.distance = distance;
        this.type = R.layout.item_user_first_part_social_info;
    }

    public final long getDistance() {
        return this.distance;
    }

    @Override
    public final int getType() {
        return this.type;
    }

}
