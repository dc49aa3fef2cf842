/*
 * Base for profile entries that pair a numeric id with a SocialProfile. Both are fixed at
 * construction and exposed through final getters, so subclasses add only their own fields and
 * layout type.
 */
package com.lanlarel.android.data.user_info;

import androidx.annotation.NonNull;

import com.lanlarel.android.data.SocialProfile;

public abstract class AbsUserSocialProfileEntry extends AbsUserInfoEntry {

    private final long id;
    @NonNull
    private final SocialProfile socialProfile;

    public AbsUserSocialProfileEntry(final long id,
                                     @NonNull final SocialProfile socialProfile) {
        this.id = id;
        this.socialProfile = socialProfile;
    }

    public final long getId() {
        return this.id;
    }

    @NonNull
    public final SocialProfile getSocialProfile() {
        return this.socialProfile;
    }

}
