/*
 * Profile entry for the second part of a social profile. It adds nothing to the base id and
 * profile except its layout type, item_user_second_part_social_info, fixed in the constructor.
 */
package com.lanlarel.android.data.user_info;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlarel.android.R;
import com.lanlarel.android.data.SocialProfile;

public final class UserSecondPartSocialProfileEntry extends AbsUserSocialProfileEntry {

    @LayoutRes
    private final int type;

    public UserSecondPartSocialProfileEntry(final long id,
                                            @NonNull final SocialProfile socialProfile) {
        super(id, socialProfile);
        this.type = R.layout.item_user_second_part_social_info;
    }

    @Override
    public final int getType() {
        return this.type;
    }

}
