// Stand-in for Firebase's FirebaseInstanceId: a push token made on this device, as no push server is here.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** The token lives as long as the process or until {@link #deleteInstanceId()}. */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) token = UUID.randomUUID().toString();
        String current = token;
        return Tasks.<InstanceIdResult>forResult(() -> current);
    }

    public synchronized void deleteInstanceId() {
        token = null;
    }
}
