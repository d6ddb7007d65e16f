package com.zenneTia.media;

/**
 * Pauses and resumes each stream individually.
 */
class LegacySoundManager extends SoundManager {

	public LegacySoundManager() {
		apiLevel = 3;
	}
	
	public void setSfxEnabled(boolean enabled) {
		sfxEnabled = enabled;
		
		if (!enabled) {
			pauseSounds();
		}
	}

	public void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		
		if (!enabled) {
			pauseMusic();
		}
	}
	
	@Override
	public void onResume() {
		resumeMusic();
		resumeSounds();
	}

	@Override
	public void onPause() {
		pauseSounds();
		pauseMusic();
	}

	public void resumeSounds() {
		if (!sounds.isEmpty()) {
			int count = sounds.size(); 
			
			for (int i=0;i<count;i++) {
				SoundEffect sound = (SoundEffect) sounds.get(i);
				
				if (sound.streamId>0) {
					// Endless loops are resumed; other sounds with a live stream are played again
					// from the start.
					if (sound.loopCount==-1) {
						resumeSound(sound.streamId);
					} else {
						startSound(sound);
					}
				}
			}
		}
	}
	
	public void pauseSounds() {
		if (!sounds.isEmpty()) {
			int count = sounds.size(); 
			SoundEffect effect;
			
			for (int i=0;i<count;i++) {
				effect = (SoundEffect) sounds.get(i);
				
				if (effect.streamId>0) {
					// Endless loops are stopped, yet resumeSounds later resumes their stream id.
					if (effect.loopCount==-1) {
						soundPool.stop(effect.streamId);
					} else {
						pauseSound(effect.streamId);
					}
				}
			}
			
			// Disabling sound effects also pauses the music here.
			pauseMusic();
			
		}
		
	}
}
