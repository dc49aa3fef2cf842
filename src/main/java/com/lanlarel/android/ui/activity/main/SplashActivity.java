/*
 * Launcher screen that picks the first real screen: main when CrslAccountManager.INSTANCE.get()
 * returns, login when it throws UserNotAuthenticatedException.
 */
package com.lanlarel.android.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlarel.android.data.account.CrslAccountManager;
import com.lanlarel.android.ui.activity.login.LoginActivity;
import com.lanlarel.android.utils.exceptions.UserNotAuthenticatedException;

public final class SplashActivity extends Activity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Class activityClass;
        try {
            CrslAccountManager.INSTANCE.get();
            activityClass = MainActivity.class;
        } catch (UserNotAuthenticatedException e) {
            activityClass = LoginActivity.class;
        }

        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
        // Finishing here keeps the splash out of the back stack, so pressing back never returns to
        // it.
        finish();
    }
}
