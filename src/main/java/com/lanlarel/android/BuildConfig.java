package com.lanlarel.android;

import com.lanlarel.android.utils.HockeyAppHelper;
import com.lanlarel.android.utils.ReleaseHockeyAppHelper;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";

    public static final HockeyAppHelper HOCKEYAPP = new ReleaseHockeyAppHelper();
}
