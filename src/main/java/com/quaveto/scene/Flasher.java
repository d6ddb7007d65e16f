/*
 * A sprite that, after its normal update, recomputes its alpha from its camera distance once the
 * accumulated delta passes 500.
 */
package com.quaveto.scene;

import com.quaveto.sprite2.Sprite;
import com.quaveto.level2.GameWorld;

public class Flasher extends Sprite {
    public float radius;
    public float lightRed;
    public float lightGreen;
    public float lightBlue;
    public float brightness;
    private long elapsedMs = 0;

    @Override
    public final void update(float delta, boolean cameraRelative) {
        super.update(delta, cameraRelative);

        this.elapsedMs = (long) (this.elapsedMs + delta);
        if (this.elapsedMs <= 500) {
            return;
        }
        if (GameWorld.getCamera() != null) {
            // Below distance 46, alpha scales as distance divided by 46, so a distance of 23 gives
            // 0.5. Farther sprites are fully opaque.
            if (this.distance < 46.0f) {
                setAlpha(this.distance * 0.02173913f);
            } else {
                setAlpha(1.0f);
            }
        }
        this.elapsedMs = 0;
    }
}
