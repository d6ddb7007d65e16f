/*
 * Callbacks from TrailWalker: onStep with the timer progress, and onPoint when a leg's timer
 * finishes.
 */
package com.quaveto.game_core;

public interface PathListener {
    public void onStep(float ratio, ValueHolder point);

    public void onPoint(ValueHolder point);
}
