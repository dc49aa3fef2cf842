/*
 * One-time tutorial screen that marks the super like tutorial finished as soon as it is shown.
 */
package com.lanlarel.android.ui.controller.main.dating

import com.lanlarel.android.R
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.onClickWithLock
import kotlinx.android.synthetic.main.controller_super_like_tutorial.*

class SuperLikeTutorialController : BaseController() {

    override val contentResId: Int = R.layout.controller_super_like_tutorial

    override fun onCreateActions() {
    }

    override fun initializeViews() {
        // Set on display, not on the button, so leaving by any route still counts.
        Prefs.Tutorial.isSuperLikeFinish = true
        btnGotIt.onClickWithLock {
            popThisController()
        }
    }
}
