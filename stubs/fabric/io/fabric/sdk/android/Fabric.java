// Stand-in for Fabric's entry class: starts the kits handed to it, here and now.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context.getApplicationContext());
            Log.i("Fabric", "Started " + kit.getClass().getSimpleName());
        }
    }
}
