/*
 * Declares swipe handling, list refresh and user lookup by adapter position.
 */
package com.lanlarel.android.utils.dating;

import com.lanlarel.android.data.User;

public interface DatingActionsInteractor {

  void onCardSwiped(int position);

  void refreshList();

  User findUserByAdapterPosition(int position);
}
