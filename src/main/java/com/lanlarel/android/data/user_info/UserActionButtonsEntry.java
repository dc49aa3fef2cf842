/*
 * Profile list entry holding the User whose action buttons are shown. Its getType returns the
 * item_user_action_buttons layout id, set once in the constructor.
 */
package com.lanlarel.android.data.user_info;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlarel.android.R;
import com.lanlarel.android.data.User;

public final class UserActionButtonsEntry extends AbsUserInfoEntry {

    @NonNull
    private final User user;
    /**
     * Layout resource id reported as the entry's type; it is the same for every instance.
     */
    @LayoutRes
    private final int type;

    public UserActionButtonsEntry(@NonNull final User user) {
        this.user = user;
        this.type = R.layout.item_user_action_buttons;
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
