package com.quaveto.game_save_states;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.media.SoundManager;
import com.zenneTia.media.VibrationManager;
import com.zenneTia.s_s.GSState;

/**
 * Класс инфы о некотоырх характеристиках игры (общие параметры конфигурации)
 *
 */
public class GlobalMenuInfoSave extends GSState
{
	/**
	 * These are instance fields, not static, so they need an object to read them, unlike the other
	 * constants.
	 */
	public final int GAME_DIFFICULTY_EASY = 0;
	public final int GAME_DIFFICULTY_MEDIUM = 1;
	public final int GAME_DIFFICULTY_HARD = 2;
	
	public static final int SOUNDS_MAX_VOLUME = 10;
	public static final int MUSIC_MAX_VOLUME  = 10;
	
	public static final int TEXTURE_NO_FILTERING = 0;
	public static final int TEXTURE_FILTERING = 1;
	
	public static final int LIGHT_FILTERING_NO_FILTERING = 0;
	public static final int LIGHT_FILTERING_FILTERING = 1;
	
	public static final int BRIGHTNESS_MAX = 10;	
	
	public static final int TEXTURE_FILTERING_MAX = 1;
	public static final int LIGHT_FILTERING_MAX = 1;
	
	public static final int GAME_MODE_STORY = 0;
	public static final int GAME_MODE_TIME_BATTLE = 1;
	public static final int GAME_MODE_FREE_PLAY = 2;
	public static final int GAME_MODE_SURVIVAL = 3;
	
	// пользовательские настройки
	private boolean soundEnable = true;
	private int soundVolume = 10;
	
	private boolean musicEnable = true;
	private int musicVolume = 5;
	
	private boolean accelerometerAvalible = true;
	private boolean vibrationEnable = true;
	
	private int textureFiltering = TEXTURE_NO_FILTERING;
	private int lightFiltering = LIGHT_FILTERING_NO_FILTERING;
	/**
	 * Despite the name, setBrightness stores whatever it is given without clamping, and
	 * BRIGHTNESS_MAX is 10.
	 */
	private int brightness_0_to_9 = 9;
	
	// инфы по катсценам
	public boolean cutscene_1_showed;
	public boolean cutscene_2_showed;
	public boolean cutscene_3_showed;
	public boolean cutscene_4_showed;
	public boolean cutscene_5_showed;
	public boolean cutscene_outro;
	
	public int lastLevelID;			// ID последнего уровня
	
	private static final long serialVersionUID = -2443000459036585671L;
	
	public GlobalMenuInfoSave()
	{
		filename = "s3drev_gmi.sav";
		// Set again after the field initializer, so a new object always starts at brightness 9.
		brightness_0_to_9 = 9;
	}
	
	/*
	 * Применяем сохраненные настройки к звуку, яркости и вибрации
	 */
	public void bindOptions()
	{
		SoundManager soundManager 	= SoundManager.getInstance();
		
		// The sound manager may not exist yet, in which case audio settings stay stored but are
		// not applied.
		if (soundManager != null)
		{
			soundManager.setSfxEnabled(soundEnable);
			soundManager.setMusicEnabled(musicEnable);
			
			// Stored volumes are integers from 0 to 10 and are scaled to 0.0 to 1.0; a musicVolume
			// of 5 becomes 0.5.
			soundManager.setMusicVolume(musicVolume / 10.0f);
			soundManager.setSfxVolume(soundVolume / 10.0f);
			
			// Music is only started when enabled; when it is disabled, this method does not stop
			// it.
			if (musicEnable) soundManager.startMusic();
		}
		
		AppFrame.getInstance().setBrightness(brightness_0_to_9);
		
		VibrationManager vibrationManager = AppFrame.getVibrationManager();
		
		if (vibrationManager != null)
		{
			vibrationManager.setEnabled(vibrationEnable);
		}
	}
	
	/**
	 * Получить текущее значение яркости для дисплея
	 */
	public int getBrightness_0_to_9()
	{
		return brightness_0_to_9;
	}
	
	/**
	 * Получить тип сглаживания теней
	 */
	public int getLightFiltering()
	{
		return lightFiltering;
	}

	/**
	 * Получить текущую громко в музыке от мин до макс
	 */
	public int getMusicVolume()
	{
		return musicVolume;
	}

	/**
	 * Получить текущую громко в звуковых эффектах от мин до макс
	 */
	public int getSoundVolume()
	{
		return soundVolume;
	}

	/**
	 * Получить тип сглаживания текстур
	 */
	public int getTextureFiltering()
	{
		return textureFiltering;
	}

	/**
	 * Доступен ли акселерометр
	 */
	public boolean isAccelerometerAvalible()
	{
		return accelerometerAvalible;
	}

	/**
	 * Проверка, разлочен ли уровень для игрока
	 * @return true/false
	 */
	public boolean isLevelUnlocked(int worldId, int levelID)
	{
		// Each world holds four levels; world 2, level 1 maps to 4 + 1 = 5, which is unlocked when
		// lastLevelID is at least 5.
		worldId = (worldId - 1) * 4;
		
		return (worldId + levelID <= lastLevelID);
	}
	
	/**
	 * Музыка в игре включена?
	 */
	public boolean isMusicEnable()
	{
		return musicEnable;
	}

	/**
	 * Звуковые эфеекты воспроизвсятся или нет?
	 */
	public boolean isSoundEnable()
	{
		return soundEnable;
	}

	/**
	 * Работает ли вибрация
	 */
	public boolean isVibrationEnable()
	{
		return vibrationEnable;
	}

	/**
	 * Устанавливаем доступность работы акселерометра
	 */
	public void setAccelerometerAvalible(boolean accelerometerAvalible)
	{
		this.accelerometerAvalible = accelerometerAvalible;
	}

	/**
	 * Устанавливаем яркость экрана
	 */
	public void setBrightness(int brightness_0_to_9)
	{
		this.brightness_0_to_9 = brightness_0_to_9;
		AppFrame.getInstance().setBrightness(this.brightness_0_to_9);
	}
	
	/**
	 * Устанавливаем тип сглаживания теней
	 */
	public void setLightFiltering(int lightFiltering)
	{
		this.lightFiltering = lightFiltering;
	}
	
	/**
	 * Устанавливаем режим проигрывания музыки
	 */
	public void setMusicEnable(boolean musicEnable)
	{
		// The manager is updated before the field, and the field is stored even when no manager
		// exists.
		SoundManager soundManager 	= SoundManager.getInstance();
		if (soundManager != null)
		{
			soundManager.setMusicEnabled(musicEnable);
			
			// Enabling music also starts playback immediately; disabling only passes the flag on.
			if (musicEnable) soundManager.startMusic();
		}
		
		this.musicEnable = musicEnable;
	}

	/**
	 * Устанавливаем показатель громкости от 0 до 10
	 */
	public void setMusicVolume(int musicVolume)
	{
		this.musicVolume = musicVolume;
		
		SoundManager soundManager 	= SoundManager.getInstance();
		
		if (soundManager != null) soundManager.setMusicVolume(this.musicVolume / 10.0f);
	}
	
	/**
	 * Включить / выключить доюавление звуковых эффектов
	 */
	public void setSoundEnable(boolean soundEnable)
	{
		SoundManager soundManager 	= SoundManager.getInstance();
		if (soundManager != null) soundManager.setSfxEnabled(soundEnable);
		this.soundEnable = soundEnable;
	}
	
	/**
	 * Установить громкость звука от 0 до  10
	 */
	public void setSoundVolume(int soundVolume)
	{
		this.soundVolume = soundVolume;
		
		SoundManager soundManager 	= SoundManager.getInstance();
		
		if (soundManager != null) soundManager.setSfxVolume(this.soundVolume / 10.0f);
	}
	
	/**
	 * Установить тип сглаживания текстур
	 */
	public void setTextureFiltering(int textureFiltering)
	{
		this.textureFiltering = textureFiltering;
	}

	/**
	 * Включить/выключить вибро
	 */
	public void setVibrationEnable(boolean vibrationEnable)
	{
		this.vibrationEnable = vibrationEnable;
		VibrationManager vibrationManager = AppFrame.getVibrationManager();
		if (vibrationManager != null) vibrationManager.setEnabled(vibrationEnable);
	}
}
