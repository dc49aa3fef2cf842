/*
 * Reports whether the app holds the microphone and camera permissions for the context given at
 * construction, logging each answer. Both getters go through hasPermission, which picks the check
 * by platform level.
 */
package ru.pelraro.voip2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.velrodor.logging.Log;

class PermissionChecker {
    private final static String TAG = "voip_permission";

    private final Context context;

    PermissionChecker(Context context) {
        Log.e(TAG, "PermissionChecker.c-tor");
        this.context = context;
    }

    boolean getMicPermission() {
        boolean res = hasPermission(context, Manifest.permission.RECORD_AUDIO);
        Log.e(TAG, "getMicPermission=" + res);
        return res;
    }

    boolean getCamPermission() {
        boolean res = hasPermission(context, Manifest.permission.CAMERA);
        Log.e(TAG, "getCamPermission=" + res);
        return res;
    }

    /**
     * From API 23 (M) it checks the app's own runtime grant. Below that,
     * checkCallingOrSelfPermission is used, which also counts a grant held by a process calling in
     * over IPC.
     */
    static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                : context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
