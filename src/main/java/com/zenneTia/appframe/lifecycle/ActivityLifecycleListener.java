package com.zenneTia.appframe.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity callbacks forwarded by ListenerGroup; the two ints of onActivityResult are the request
 * and result codes.
 */
public interface ActivityLifecycleListener {
    void onActivityResult(Activity activity, int i, int i2, Intent intent);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
