/*
 * Hosts a chat screen. Callers build the launch intent with either a friend id or a User. On
 * creation both extras go to ChatController.create, and its result becomes the root controller. If
 * create returns null, the activity finishes.
 */
package com.lanlarel.android.ui.activity.messages

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.lanlarel.android.R
import com.lanlarel.android.data.User
import com.lanlarel.android.telegram.camera.CameraController
import com.lanlarel.android.ui.base.BaseActivity
import com.lanlarel.android.ui.controller.main.messages.ChatController
import com.lanlarel.android.utils.createIntent
import com.lanlarel.android.utils.setDarkNavigationBarIcons
import com.lanlarel.android.utils.setNavigationBarColor
import com.lanlarel.android.utils.setStatusBarColor
import com.lanlarel.android.utils.setTranslucentStatus
import com.lanlarel.android.utils.setWhiteStatusBarIcons

class ChatActivity : BaseActivity() {

    companion object {
        /**
         * Only one of the two extras is set per launch, so the other getter falls back to its
         * default in onCreateActions.
         */
        fun intent(context: Context, friendId: Long): Intent {
            return context.createIntent(ChatActivity::class.java,
                "friend_id" to friendId
            )
        }

        fun intent(context: Context, friend: User): Intent {
            return context.createIntent(ChatActivity::class.java,
                "friend" to friend
            )
        }
    }

    override val contentResId: Int
        get() = R.layout.activity_chat

    override val containerId: Int
        get() = R.id.rootContainer

    override fun initializeViews() {
        setTranslucentStatus()
        setWhiteStatusBarIcons()
        setNavigationBarColor(Color.WHITE)
        setDarkNavigationBarIcons()
        setStatusBarColor(Color.TRANSPARENT)
    }

    override fun onCreateActions(savedInstanceState: Bundle?) {
        // Whichever extra is absent arrives as -1 or null here.
        ChatController.create(friendId, partner)?.let { chatController ->
            setRootController(chatController, true)
        } ?: finish()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, not only on first creation, so returning to the screen
        // initialises the camera again.
        CameraController.getInstance().initCamera(null)
    }

    /**
     * Null when the activity is launched through the id-based intent.
     */
    private val partner: User?
        get() = intent.getParcelableExtra<User>("friend")

    // -1 when the activity was opened with a User instead of an id
    private val friendId: Long
        get() = intent.getLongExtra("friend_id", -1)
}
