/*
 * Holds one SoundPool sample and its playback settings; emitters share it, and SoundManager tracks
 * it in its list. load asks the pool to load the raw resource and starts a timer entry with
 * SoundManager.loadDelay. When the timer calls onFinish or onCancel the effect becomes ready, and
 * SoundManager.startSound plays only ready effects.
 */
package com.zenneTia.media;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.h.timer.TimerEntry;
import com.zenneTia.h.timer.TimerListener;
import com.zenneTia.resource.AssetReader;

public final class SoundEffect implements TimerListener {
	public int soundId;
	/**
	 * -1 means no live stream; callers test streamId > 0.
	 */
	public int streamId = -1;

	public int resourceId;
	public String soundName;
	/**
	 * SoundPool treats -1 as loop forever, and the managers pause, stop and restart only such
	 * effects specially.
	 */
	public int loopCount;
	public int priority = 1;

	public float volume = 1.0f;
	public float leftVolume = 1.0f;
	public float rightVolume = 1.0f;
	public float rate = 1.0f;

	public boolean spatial;
	public boolean rateEnabled = true;
	public boolean needsLoad;
	public boolean ready;

	public SoundManager manager;

	public void load() {
		if (needsLoad && manager != null) {
			if (soundName != null) {
				// A name takes precedence over resourceId, and a name that resolves to no raw id
				// loads nothing.
				int reference = AssetReader.getRawId(soundName);
			
				if (reference > 0) {
					resourceId = reference;
					soundId = manager.soundPool.load(
							AppFrame.getInstance().getContext(), resourceId, 1);
					TimerEntry entry = AppFrame.getInstance().timer
							.obtain();
					AppFrame.getInstance().timer.startRepeating(this, entry,
							SoundManager.loadDelay, 0);
				}
			} else if (resourceId > 0) {
				this.soundId = manager.soundPool.load(
						AppFrame.getInstance().getContext(), resourceId, 1);
				TimerEntry entry = AppFrame.getInstance().timer.obtain();
				AppFrame.getInstance().timer.startRepeating(this, entry,
						SoundManager.loadDelay, 0);
			}
			// Cleared even when nothing was loaded, so a failed lookup is not retried until
			// invalidateSounds sets the flag again.
			needsLoad = false;
		}
	}

	public void setManager(SoundManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCancel(TimerEntry entry) {
		ready = true;

	}

	public void setRateEnabled(boolean rateEnabled) {
		this.rateEnabled = rateEnabled;
	}
	
	public void onPrepare() {
		// Intentionally left blank.
	}

	@Override
	public void onFinish(TimerEntry entry) {
		ready = true;
	}

	public void release() {
		if (manager != null) manager.unloadSound(this);
		manager = null;
	}

	public void setSpatial(boolean spatial) {
		this.spatial = spatial;
	}

	public void play() {
		if (manager != null) {
			manager.startSound(this);
		}
	}

	@Override
	public void onInputState(TimerEntry entry) {
		// Intentionally left blank.
	}

	@Override
	public void onInputUpdate(TimerEntry entry) {
		// Intentionally left blank.
	}
}
