package com.lanlarel.android.ui.controller.main.messages

import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.UserInfoAdapter
import com.lanlarel.android.data.User
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.ViewsCreator
import com.lanlarel.android.utils.createBundle

/**
 * The chat partner's profile, opened from the chat toolbar: the user-info list of the profile
 * sheet, without the action buttons, and its more menu (remove chat / don't show again).
 */
class UserDetailsController(bundle: Bundle? = null) : BaseController(bundle) {

    override val contentResId: Int = R.layout.controller_user_details

    override fun initializeViews() {
        containerView.findViewById<RecyclerView>(R.id.recycler).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = UserInfoAdapter().apply { setUser(args.getParcelable<User>("user")!!, true) }
        }
        ViewsCreator.Profile.addMoreMenu(activity!!, containerView as FrameLayout, args.getParcelable<User>("user")!!)
    }

    override fun onCreateActions() {}

    companion object {
        fun create(user: User) = UserDetailsController(createBundle("user" to user))
    }
}
