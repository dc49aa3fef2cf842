/*
 * Registers itself with DatingHelper in its constructor and then serves as that helper's
 * interactor: refreshing the list, removing swiped cards and looking up users by position.
 */
package com.lanlarel.android.adapters;

import com.lanlarel.android.adapters.base.BaseAdapter;
import com.lanlarel.android.data.User;
import com.lanlarel.android.utils.dating.DatingActionsInteractor;
import com.lanlarel.android.utils.dating.DatingHelper;

public final class DatingUsersAdapter extends BaseAdapter<User> implements DatingActionsInteractor {

    public DatingUsersAdapter() {
        DatingHelper.addInteractor(this);
    }

    @Override
    public void refreshList() {
        // Hands the current data to DatingHelper.getUsers and adds the users it returns through
        // addAll.
        addAll(DatingHelper.getUsers(getData()));
    }

    @Override
    public void onCardSwiped(final int position) {
        removeAt(position);
    }

    @Override
    public User findUserByAdapterPosition(int position) {
        return getData().get(position);
    }
}
