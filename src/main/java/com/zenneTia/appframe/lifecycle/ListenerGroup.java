/*
 * Fans each Activity callback out to a list of ActivityLifecycleListener instances in insertion
 * order, which lets several components receive the lifecycle through one registration. Listeners
 * are added and removed by reference, null is ignored, and onDestroy empties the list once it has
 * been forwarded.
 */
package com.zenneTia.appframe.lifecycle;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class ListenerGroup implements ActivityLifecycleListener {
    /**
     * A raw list with initial capacity 2. Duplicates are allowed, so a listener added twice
     * receives every call twice. Anything placed here directly must be an
     * ActivityLifecycleListener, or the casts in the loops throw ClassCastException.
     */
    public ArrayList listeners = new ArrayList(2);

    public void clearListeners() {
        this.listeners.clear();
    }

    @Override // com.zenneTia.appframe.lifecycle.ActivityLifecycleListener
    public void onCreate(Activity activity) {
        // size() is read on every iteration, so a listener added during a callback is also called
        // in the same pass; the other forwarding loops behave the same way.
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ActivityLifecycleListener) this.listeners.get(i)).onCreate(activity);
        }
    }

    @Override // com.zenneTia.appframe.lifecycle.ActivityLifecycleListener
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ActivityLifecycleListener) this.listeners.get(i)).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void addListener(ActivityLifecycleListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    @Override // com.zenneTia.appframe.lifecycle.ActivityLifecycleListener
    public void onStart(Activity activity) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ActivityLifecycleListener) this.listeners.get(i)).onStart(activity);
        }
    }

    /**
     * ArrayList.remove(Object) removes only the first equal entry; other copies of a duplicate
     * stay registered.
     */
    public void removeListener(ActivityLifecycleListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    @Override // com.zenneTia.appframe.lifecycle.ActivityLifecycleListener
    public void onResume(Activity activity) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ActivityLifecycleListener) this.listeners.get(i)).onResume(activity);
        }
    }

    @Override // com.zenneTia.appframe.lifecycle.ActivityLifecycleListener
    public void onPause(Activity activity) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ActivityLifecycleListener) this.listeners.get(i)).onPause(activity);
        }
    }

    @Override // com.zenneTia.appframe.lifecycle.ActivityLifecycleListener
    public void onStop(Activity activity) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ActivityLifecycleListener) this.listeners.get(i)).onStop(activity);
        }
    }

    @Override // com.zenneTia.appframe.lifecycle.ActivityLifecycleListener
    public void onDestroy(Activity activity) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ActivityLifecycleListener) this.listeners.get(i)).onDestroy(activity);
        }
        // Once onDestroy has been forwarded, no listener receives further calls until it is added
        // again.
        this.listeners.clear();
    }
}
