/*
 * Layers sound pausing and resuming on top of LegacySoundManager using the SoundPool autoPause and
 * autoResume calls for ordinary streams. Endless loops (loopCount -1) are handled differently:
 * they are stopped on pause and started again on resume through startSound. Its enable setters and
 * its init and release keep the superclass behaviour.
 */
package com.zenneTia.media;

class PooledSoundManager extends LegacySoundManager {

	public PooledSoundManager() {
		apiLevel = 8;
	}
	
	@Override
	public void init() {
		super.init();
	}

	@Override
	public void setSfxEnabled(boolean enabled) {
		sfxEnabled = enabled;
		
		if (!enabled) {
			pauseSounds();
		}
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		
		if (!enabled) {
			pauseMusic();
		}
	}
	
	@Override
	public void onResume() {
		resumeSounds();
		resumeMusic();
	}

	@Override
	public void onPause() {
		pauseSounds();
		pauseMusic();
	}

	@Override
	public void resumeSounds() {
		SoundEffect effect;
		
		if (soundPool!=null) {
			soundPool.autoResume();
		}
		
		int count = sounds.size();
		
		for (int i=0;i<count;i++) {
			effect = (SoundEffect)sounds.get(i);
			
			// startSound stops the old stream id and plays the effect anew, storing a fresh stream
			// id.
			if (effect.loopCount == -1 && effect.streamId > 0) {
				startSound(effect);
			}
			
		}
	}
	
	@Override
	public void pauseSounds() {
		SoundEffect effect;
		
		if (soundPool!=null) {
			soundPool.autoPause();
		}
		
		int count = sounds.size();
		
		for (int i=0;i<count;i++) {
			effect = (SoundEffect)sounds.get(i);
			
			// The stream id is left in place after stop so that resumeSounds can find this loop
			// and restart it.
			if (effect.loopCount == -1 && effect.streamId > 0) {
				soundPool.stop(effect.streamId);
			}
		}
	}
}
