/*
 * Ties a SoundEffect to an optional scene node and pans it by the node's position relative to a
 * camera. updateSpatial turns distance into a linear falloff and turns the sideways direction into
 * a left/right balance. playSpatial starts the sound and then applies those volumes to its new
 * stream.
 */
package com.zenneTia.media;

import com.zenneTia.math.Vector3;
import com.zenneTia.scene.Camera;
import com.zenneTia.scene.graph.SceneNode;

public final class SoundEmitter {
    public SceneNode node;
    public SoundEffect sound;
    /**
     * Scratch vector shared by all emitters; its value is only meaningful within one updateSpatial
     * call.
     */
    private static final Vector3 tmpVector = new Vector3();

    public SoundEmitter(SoundEffect effect) {
        sound = effect;
    }

    public void release() {
        if (sound != null) {
            sound.release();
            sound = null;
        }
        node = null;
    }

    public void attachNode(SceneNode newNode) {
        node = newNode;
        // Requires sound to be non-null, so this cannot follow release.
        sound.setSpatial(node != null);
        sound.leftVolume = sound.volume;
        sound.rightVolume = sound.volume;
    }

    public void updateSpatial(Camera camera, float maxDistance) {
        if (node != null && camera != null) {
            node.position.subtractInto(camera.position, tmpVector);

            float distanceRatio;
            float distance = tmpVector.length();

            distance = distance > maxDistance ? maxDistance : distance;
            // With maxDistance 10, a distance of 4 gives 0.6, and any distance at or beyond 10
            // gives 0.
            distanceRatio = 1.0f - (distance / maxDistance);

            tmpVector.normalize();

            // Dot product with the camera's right axis: positive means right of the view, negative
            // means left, with magnitude up to 1.
            float xFactor = tmpVector.dot(camera.lookRight);

            if (xFactor < 0.0f) {
                float tFactor = -xFactor;

                // With xFactor -0.25 and ratio 0.6, left gets 0.6 and right 0.45.
                sound.leftVolume = distanceRatio;
                sound.rightVolume = (distanceRatio * (1.0f - tFactor));
            } else {
                sound.leftVolume = distanceRatio * (1.0f - xFactor);
                sound.rightVolume = distanceRatio;
            }
        }
    }
    
    public void setRateEnabled(boolean enabled) {
		if (sound!= null) sound.setRateEnabled(enabled);
	}
    
	public void play() {
		if (sound != null) sound.play();
	}

    public void playSpatial(Camera camera, float maxDistance) {
        if (sound != null) {
            if (sound.spatial) {
                // Played first so that streamId holds the new stream before its volumes are set.
                sound.play();
                if (sound.manager != null) {
                    updateSpatial(camera, maxDistance);
                    sound.manager.soundPool.setVolume(sound.streamId, sound.leftVolume * SoundManager.volumeScale,
                            sound.rightVolume * SoundManager.volumeScale);
                }
            } else {
                sound.play();
            }
        }
    }
}
