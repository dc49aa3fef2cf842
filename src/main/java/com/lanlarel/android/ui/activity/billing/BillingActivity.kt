package com.lanlarel.android.ui.activity.billing

import android.os.Bundle

import com.lanlarel.android.R
import com.lanlarel.android.data.billing.BillingItem
import com.lanlarel.android.data.billing.RocketPage
import com.lanlarel.android.ui.base.BaseActivity
import com.lanlarel.android.ui.controller.billing.BillingController

class BillingActivity : BaseActivity() {

    override val contentResId = R.layout.activity_billing
    override val containerId = R.id.window_container

    override fun onCreateActions(savedInstanceState: Bundle?) {
        // The root controller always opens Rocket billing on the Rematch page; savedInstanceState
        // is not read here.
        setRootController(BillingController.create(BillingItem.Type.Rocket, RocketPage.Rematch))
    }

    override fun initializeViews() {
    }
}
