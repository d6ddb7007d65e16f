/*
 * Manages sound effects through one SoundPool and background music through one MediaPlayer, with
 * all state held in static fields shared by every instance. getInstance picks a subclass by SDK
 * level, and init creates the pool and reads the music stream volume. playSound resolves a raw
 * resource, reuses or creates a SoundEffect in the shared list and returns a SoundEmitter for it;
 * startSound then plays that effect once it is ready. Every volume passed to the pool or player is
 * multiplied by volumeScale, the current music stream volume divided by its maximum.
 */
package com.zenneTia.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.h.collections.SyncObjectList;
import com.zenneTia.h.timer.TimerEntry;
import com.zenneTia.resource.AssetReader;
import com.zenneTia.scene.graph.SceneNode;

public abstract class SoundManager {

	protected static MediaPlayer musicPlayer;
	protected static boolean musicEnabled;
	protected static boolean sfxEnabled;
	protected static float musicVolume = 1.0f;
	protected static float sfxVolume = 1.0f;

	/**
	 * Delay handed to the timer before a freshly loaded effect is marked ready.
	 */
	public static int loadDelay = 1000;
	protected static SoundPool soundPool;
	protected static AudioManager audioManager;
	protected static SyncObjectList sounds = new SyncObjectList(64);
	private static SoundManager instance;

	public static int ringerMode;
	public static float maxVolume;
	public static float currentVolume = 0;
	/**
	 * Stays 0 until updateVolume reads a nonzero stream volume, so all sounds are silent before
	 * that.
	 */
	public static float volumeScale = 0;
	
	public static boolean initialized;
	public static int apiLevel;

	public abstract void setMusicEnabled(boolean enabled);

	public abstract void setSfxEnabled(boolean enabled);

	public abstract void onPause();

	public abstract void onResume();

	/**
	 * Linear search by resourceId that returns the first match, or -1.
	 */
	private final int indexOfSound(int id) {
		if (!sounds.isEmpty()) {
			int count = sounds.size();
			for (int i = 0; i < count; i++) {
				if (((SoundEffect) sounds.get(i)).resourceId == id) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	public static SoundManager getInstance() {
		// Build.VERSION.SDK is the SDK level as a string.
		int apiLevel = Integer.parseInt(Build.VERSION.SDK);
		
		if (instance == null) {
			if (apiLevel < 8) {
				instance = new LegacySoundManager();
			} else {
				instance = new PooledSoundManager();
			}
		}
	
		// Runs on every call, but init does work only while soundPool is null, so after release
		// the next call builds a fresh pool.
		if (instance != null) instance.init();
		
		return instance;
	}

	public final SoundEmitter playSound(String resourceName, SceneNode node) {
		// Stays null when the name is null, resolves to no raw id, or no context exists for a new
		// effect.
		SoundEmitter soundEmitter = null;

		if (resourceName != null) {
			//Strip extension
			if (resourceName.contains(".")) {
				// For example "boom.ogg" becomes "boom", and "a.b.ogg" becomes "a".
				resourceName = resourceName.split("\\.")[0];
			}
			
			int rawId = AssetReader.getRawId(resourceName);
			
			if (rawId > 0) {
				int index = indexOfSound(rawId);
				
				if (index < 0) {
					if (AppFrame.getInstance().getContext() != null) {
						SoundEffect effect = new SoundEffect();
						effect.setManager(this);
						effect.soundName = resourceName;
						effect.resourceId = rawId;
						effect.volume = sfxVolume;
						effect.leftVolume = sfxVolume;
						effect.rightVolume = sfxVolume;
						// The effect is not ready yet; the timer started below marks it ready
						// through onFinish or onCancel.
						effect.soundId = SoundManager.soundPool.load(
								AppFrame.getInstance().getContext(), rawId, 1);
						soundEmitter = new SoundEmitter(effect);
						soundEmitter.attachNode(node);
						sounds.add(effect);
						TimerEntry entry = AppFrame.getInstance().timer
								.obtain();
						AppFrame.getInstance().timer.startRepeating(effect, entry,
								loadDelay, 0);
					}
				} else {
					SoundEffect effect = (SoundEffect) sounds.get(index);
					effect.setManager(this);
					
					if (effect.needsLoad) {
						effect.load();
					}
					
					// Each call makes a new emitter around the same shared effect, so releasing
					// any one of them unloads the effect for all.
					soundEmitter = new SoundEmitter(effect);
					soundEmitter.attachNode(node);
				}
			}
		}

		return soundEmitter;
	}

	public void init() { 
        if (soundPool == null) {
        	// At most eight simultaneous streams, on the music stream type.
        	soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        	
            audioManager = null;
            
            if (AppFrame.getInstance().getContext() != null) { 
                audioManager = (AudioManager) AppFrame.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            
            if (audioManager != null) {
                ringerMode = audioManager.getRingerMode();
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
           
            initialized = true;
            updateVolume();
        }
	}

	public void setPlaybackRate(float rate) {
		//Min. 0.5;  Max. 2.0 
		if (rate < 0.50f) {
			rate = 0.50f;
		} else if (rate > 2.00f) {
			rate = 2.0f;
		}
		
		if (!sounds.isEmpty()) {
			int count = sounds.size();
			SoundEffect effect = null;
			
			while (--count >= 0) {
				effect = (SoundEffect) sounds.get(count);
				
				// Only the stored rate respects rateEnabled, while any live stream below gets the
				// new rate either way; a request of 3.0 is clamped to 2.0.
				if (effect.rateEnabled) {
					effect.rate = rate;
				}
				
				if (effect.streamId > 0) {
					soundPool.setRate(effect.streamId, rate);
				}
			}
		}
	}

	public final void stopSound(int streamId) {
		if (!sounds.isEmpty()) {
			SoundEffect sound = null;
			int count = sounds.size();
			
			for (int i = 0; i < count; i++) {
				sound = (SoundEffect) sounds.get(i);
				
				if (sound.streamId == streamId) {
					// Only looping effects are stopped and marked stream-less, while one-shot
					// sounds with this id play to their end.
					if (sound.loopCount < 0) {
						soundPool.stop(sound.streamId);
						sound.streamId = -1;
					}
				}
			}
		}
	}

	public void unloadSound(SoundEffect sound) {
		// The contains check makes a second release of the same effect do nothing.
		if (soundPool != null && sound != null && sounds.contains(sound)) {
			sounds.remove(sound);
			soundPool.unload(sound.soundId);
		}
	}

	public final void playMusic(String resourceName) {
		if (resourceName != null && resourceName != "") {
			int id = AssetReader.getRawId(resourceName);
			
			if (id > 0) {
				if (AppFrame.getInstance().getContext() != null) {
					// The previous player is released first; the new one is only prepared and set
					// to loop, and startMusic must be called to hear it.
					stopMusic();
					
					musicPlayer = MediaPlayer.create(
							AppFrame.getInstance().getContext(), id);
					
					if (musicPlayer != null) {
						musicPlayer.setLooping(true);
					}
				}
			}
		}
	}

	public void release() {
		instance = null;
		
		if (!sounds.isEmpty()) {
			for (int i = 0; i < sounds.size(); i++) {
				((SoundEffect) sounds.get(i)).release();
			}
			
			sounds.clear();
		}

		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}

		audioManager = null;
		stopMusic();
	}

	public final void setSfxVolume(float volume) {
		sfxVolume = volume;
		
		if (soundPool != null) {
			int count = sounds.size();

			for (int i = 0; i < count; i++) {
				SoundEffect sound = (SoundEffect) sounds.get(i);
				sound.volume = volume;

				if (sound.streamId > 0) {
					// Both channels get the same level, for example volume 0.5 with scale 0.4
					// gives 0.2. This flattens any spatial balance on live streams until that
					// balance is applied again.
					soundPool.setVolume(sound.streamId, volume
							* SoundManager.volumeScale, volume
							* SoundManager.volumeScale);
				}
			}
		}
	}

	public final void pauseSound(int streamID) {
		// Requires soundPool, which is null before init and after release.
		soundPool.pause(streamID);
	}

	public final boolean startSound(SoundEffect soundEffect) {
		boolean result = false;

		if (initialized && sfxEnabled && soundEffect != null
				&& soundEffect.ready) {
			// An effect keeps at most one endless loop, because its previous stream is stopped
			// before a new one starts.
			if (soundEffect.loopCount < 0)
				stopSound(soundEffect.streamId);

			soundEffect.streamId = soundPool.play(soundEffect.soundId,
					soundEffect.volume * SoundManager.volumeScale,
					soundEffect.volume * SoundManager.volumeScale,
					soundEffect.priority, soundEffect.loopCount,
					soundEffect.rate);

			// true means play was requested; SoundPool returns stream id 0 when playback fails,
			// which the streamId > 0 checks treat as no stream.
			result = true;
		}

		return result;
	}

	public final void updateVolume() {
		if (audioManager != null) {
			float current = (float) audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Recomputes only on change; a stream volume of 6 out of 15 gives volumeScale 0.4,
			// which is then reapplied to the music and to every effect.
			if (currentVolume != current) {
				currentVolume = current;
				volumeScale = currentVolume / maxVolume;
				setMusicVolume(musicVolume);
				setSfxVolume(sfxVolume);
			}
		}
	}

	public final void setMusicVolume(float volume) {
		musicVolume = volume;
		
		if (musicPlayer != null) {
			musicPlayer.setVolume(volume * SoundManager.volumeScale,
					volume * SoundManager.volumeScale);
		}
	}

	public final void resumeSound(int streamID) {
		soundPool.resume(streamID);
	}

	public final void volumeUp() {
		if (audioManager != null) {
			int i = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			i += 1;

			if (i > max) {
				i = max;
			}

			// FLAG_PLAY_SOUND makes the system play its feedback tone at the new level.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i,
					AudioManager.FLAG_PLAY_SOUND);
		}

		updateVolume();
	}

	public final void volumeDown() {
		if (audioManager != null) {
			int i = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			i -= 1;

			if (i < 0)
				i = 0;

			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i,
					AudioManager.FLAG_PLAY_SOUND);
		}

		updateVolume();
	}

	public void invalidateSounds() {
		if (!sounds.isEmpty() && soundPool != null) {
			SoundEffect effect;
			int count = sounds.size();
			
			while (--count >= 0) {
				effect = (SoundEffect) sounds.get(count);
				// Pairs with loadAll, which reloads every flagged effect and restarts its ready
				// timer.
				effect.needsLoad = true;
				effect.ready = false;
			}
		}
	}

	public void loadAll() {
		if (!sounds.isEmpty() && soundPool != null) {
			int count = sounds.size();

			while (--count >= 0) {
				((SoundEffect) sounds.get(count)).load();
			}
		}
	}

	public void refreshSpatial() {
		if (!sounds.isEmpty() && soundPool != null) {
			SoundEffect effect;
			int count = sounds.size();
			
			while (--count >= 0) {
				effect = (SoundEffect) sounds.get(count);
				
				// Reapplies the stored left/right volumes of spatial loops without recomputing
				// them; SoundEmitter.updateSpatial is where those volumes are computed.
				if (effect.spatial && effect.loopCount == -1) {
					effect.onPrepare();
					soundPool.setVolume(effect.streamId, effect.leftVolume
							* volumeScale, effect.rightVolume * volumeScale);
				}
			}
		}
	}

	public final void startMusic() {
		if (initialized && musicEnabled && musicPlayer != null
				&& !(musicPlayer.isPlaying())) {
			try {
				musicPlayer.setVolume(musicVolume * SoundManager.volumeScale,
						musicVolume * SoundManager.volumeScale);
				// Playback restarts from the beginning, so resumeMusic does not continue from the
				// paused position.
				musicPlayer.seekTo(0);
				musicPlayer.start();
			} catch (Exception e) {
			}
		}
	}

	public final void stopMusic() {
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			// Once released, the player is dropped, so playMusic must create a new one.
			musicPlayer = null;
		}
	}

	public final void resumeMusic() {
		startMusic();
	}

	public final void pauseMusic() {
		if (musicPlayer != null && musicPlayer.isPlaying()) {
			musicPlayer.pause();
		}
	}
}
