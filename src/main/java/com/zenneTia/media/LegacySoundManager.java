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
		// Paused streams come back only while sound effects are enabled.
		if (sfxEnabled && !sounds.isEmpty()) {
			int count = sounds.size(); 
			
			for (int i=0;i<count;i++) {
				SoundEffect sound = (SoundEffect) sounds.get(i);
				
				if (sound.streamId>0) {
					// Endless loops and other sounds with a live stream are resumed where they paused.
					resumeSound(sound.streamId);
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
					// Endless loops are paused so that resumeSounds can resume their stream id.
					pauseSound(effect.streamId);
				}
			}
			
			// Music is paused here only when music is disabled.
			if (!musicEnabled) {
				pauseMusic();
			}
			
		}
		
	}
}
