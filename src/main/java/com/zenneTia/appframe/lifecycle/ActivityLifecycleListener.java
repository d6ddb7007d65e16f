/*
 * Seven callbacks, one per Activity lifecycle step plus onActivityResult, each given the Activity.
 * ListenerGroup implements them and also holds a list of implementations.
 */
package com.zenneTia.appframe.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity callbacks forwarded by ListenerGroup.
 */
public interface ActivityLifecycleListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
