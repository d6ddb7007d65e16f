/*
 * Holds one lazily created shared instance with seven save-state slots: menu settings, story, time
 * battle, free play, survival, play-service and scores. Each slot has three static methods. Get
 * fills an empty slot with a default object. Save writes the slot through FileStore under the
 * object's own filename. Load replaces the slot with what is read from disk, or with a fresh
 * default when nothing is read. Adding a save type means copying the slot field and all three
 * methods.
 */
package com.quaveto.game_save_states;

import com.zenneTia.resource.FileStore;
import com.zenneTia.s_s.GSState;
import com.quaveto.game_save_states.GameSurvivalInfoSave.PlayServiceInfoSave;

/**
 * Хранилище для всех сохраненных данных
 *
 */
public class GameSaveManager
{
	/**
	 * Created only by getInstance; each static accessor calls getInstance first when this is null,
	 * so the instance fields are never read through a null reference.
	 */
	private static GameSaveManager instance;
	public GlobalMenuInfoSave globalMenuInfo;
	public GameStoryInfoSave storyInfo;
	public GameTimeBattleInfoSave timeBattleInfo;
	public GameFreePlayInfoSave freePlayInfo;
	public GameSurvivalInfoSave survivalInfo;
	
	/**
	 * Private, so it is reached only through the three play-service methods. The public slots can
	 * also be read directly and are still null until their first get or load.
	 */
	private PlayServiceInfoSave playServiceInfo;

	public GamePlayScores playScores;
	
	private GameSaveManager()
	{
		;
	}
	
	// возвращаем инстанцию
	public final static GameSaveManager getInstance()
	{
		// Lazy creation: the first caller of any static accessor builds the single instance, and
		// later calls reuse it.
		if (instance == null) instance = new GameSaveManager();
		
		return instance; 
	}
	
	
	/**
	 * GOOGLE PLAY
	 */
	public final static PlayServiceInfoSave getPlayServiceInfo()
	{
		if (instance == null) getInstance();
		
		// After this line the result is never null, so callers of get need no null check even
		// before any load.
		if (instance.playServiceInfo == null) instance.playServiceInfo = new PlayServiceInfoSave();
		
		return instance.playServiceInfo;
	}
	
	public final static void savePlayServiceInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.playServiceInfo == null) instance.playServiceInfo = new PlayServiceInfoSave();
		
		instance.save(instance.playServiceInfo);
	}

	public final static void loadPlayServiceInfo()
	{
		if (instance == null) getInstance();
		
		// The default object is built only to read its filename, because each save class sets its
		// file name in its constructor; the slot is overwritten on the next line.
		instance.playServiceInfo = new PlayServiceInfoSave();
		
		String fileName = instance.playServiceInfo.filename;
		// The stored object is cast to the slot's type, so a file holding a different GSState
		// subtype makes this cast throw ClassCastException.
		instance.playServiceInfo = (PlayServiceInfoSave) instance.load(fileName);
		
		// A null result means load found no file, so the slot is reset to defaults instead of
		// keeping earlier in-memory state.
		if (instance.playServiceInfo == null) instance.playServiceInfo = new PlayServiceInfoSave();
	}
	
	
	/**
	 * GAME GLOBAL INFO
	 */
	public final static GlobalMenuInfoSave getGlobalMenuInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.globalMenuInfo == null) instance.globalMenuInfo = new GlobalMenuInfoSave();
		
		return instance.globalMenuInfo;
	}
	
	public final static void saveGlobalMenuInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.globalMenuInfo == null) instance.globalMenuInfo = new GlobalMenuInfoSave();
		
		instance.save(instance.globalMenuInfo);
	}

	public final static void loadGlobalMenuInfo()
	{
		if (instance == null) getInstance();
		
		instance.globalMenuInfo = new GlobalMenuInfoSave();
		
		String fileName = instance.globalMenuInfo.filename;
		// Same pattern as the play-service load: the default object supplies the filename, and a
		// missing file leaves defaults in the slot.
		instance.globalMenuInfo = (GlobalMenuInfoSave) instance.load(fileName);
		
		if (instance.globalMenuInfo == null) instance.globalMenuInfo = new GlobalMenuInfoSave();
	}
	
	
	/**
	 * GAME STORY INFO
	 */
	public final static GameStoryInfoSave getStoryInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.storyInfo == null) instance.storyInfo = new GameStoryInfoSave();
		
		return instance.storyInfo;
	}
	
	public final static void saveStoryInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.storyInfo == null) instance.storyInfo = new GameStoryInfoSave();
		
		instance.save(instance.storyInfo);
	}

	public final static void loadStoryInfo()
	{
		if (instance == null) getInstance();
		
		instance.storyInfo = new GameStoryInfoSave();
		
		String fileName = instance.storyInfo.filename;
		instance.storyInfo = (GameStoryInfoSave) instance.load(fileName);
		
		if (instance.storyInfo == null) instance.storyInfo = new GameStoryInfoSave();
	}
	
	
	/**
	 * GAME TIME BATLE INFO
	 */
	public final static GameTimeBattleInfoSave getTimeBattleInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.timeBattleInfo == null) instance.timeBattleInfo = new GameTimeBattleInfoSave();
		
		return instance.timeBattleInfo;
	}
	
	public final static void saveTimeBattleInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.timeBattleInfo == null) instance.timeBattleInfo = new GameTimeBattleInfoSave();
		
		// Save always writes the whole object, so any change made through the get accessor is
		// persisted only after this call.
		instance.save(instance.timeBattleInfo);
	}

	public final static void loadTimeBattleInfo()
	{
		if (instance == null) getInstance();
		
		instance.timeBattleInfo = new GameTimeBattleInfoSave();
		
		String fileName = instance.timeBattleInfo.filename;
		instance.timeBattleInfo = (GameTimeBattleInfoSave) instance.load(fileName);
		
		if (instance.timeBattleInfo == null) instance.timeBattleInfo = new GameTimeBattleInfoSave();
	}
	
	
	/**
	 * GAME FREE PLAY INFO
	 */
	public final static GameFreePlayInfoSave getFreePlayInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.freePlayInfo == null) instance.freePlayInfo = new GameFreePlayInfoSave();
		
		return instance.freePlayInfo;
	}
	
	public final static void saveFreePlayInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.freePlayInfo == null) instance.freePlayInfo = new GameFreePlayInfoSave();
		
		instance.save(instance.freePlayInfo);
	}

	public final static void loadFreePlayInfo()
	{
		if (instance == null) getInstance();
		
		instance.freePlayInfo = new GameFreePlayInfoSave();
		
		String fileName = instance.freePlayInfo.filename;
		instance.freePlayInfo = (GameFreePlayInfoSave) instance.load(fileName);
		
		if (instance.freePlayInfo == null) instance.freePlayInfo = new GameFreePlayInfoSave();
	}

	/**
	 * GAME SURVIVAL INFORMATION INIS SAVE
	 */
	public final static GameSurvivalInfoSave getSurvivalInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.survivalInfo == null) instance.survivalInfo = new GameSurvivalInfoSave();
		
		return instance.survivalInfo;
	}
	
	public final static void saveSurvivalInfo()
	{
		if (instance == null) getInstance();
		
		if (instance.survivalInfo == null) instance.survivalInfo = new GameSurvivalInfoSave();
		
		instance.save(instance.survivalInfo);
	}

	public final static void loadSurvivalInfo()
	{
		if (instance == null) getInstance();
		
		instance.survivalInfo = new GameSurvivalInfoSave();
		
		String fileName = instance.survivalInfo.filename;
		// A survival file is read through GameSurvivalInfoSave's own readObject, which rebuilds
		// its per-map statistics array from the stream.
		instance.survivalInfo = (GameSurvivalInfoSave) instance.load(fileName);
		
		if (instance.survivalInfo == null) instance.survivalInfo = new GameSurvivalInfoSave();
	}
	
	
	/**
	 * GAME PLAY SCORES INFORMATION INI SAVE
	 */
	public final static GamePlayScores getPlayScores()
	{
		if (instance == null) getInstance();
		
		if (instance.playScores == null) instance.playScores = new GamePlayScores();
		
		return instance.playScores;
	}
	
	public final static void savePlayScores()
	{
		if (instance == null) getInstance();
		
		if (instance.playScores == null) instance.playScores = new GamePlayScores();
		
		instance.save(instance.playScores);
	}

	public final static void loadPlayScores()
	{
		if (instance == null) getInstance();
		
		instance.playScores = new GamePlayScores();
		
		String fileName = instance.playScores.filename;
		// Scores follow the same load rule: a missing file yields null, and the next line replaces
		// it with a fresh default.
		instance.playScores = (GamePlayScores) instance.load(fileName);
		
		if (instance.playScores == null) instance.playScores = new GamePlayScores();
	}
	
	
	/**
	 * Загрузить игрув
	 */
	public GSState load(String fileName)
	{
		// Returns null only when the file does not exist; an existing file is cast to GSState
		// without any further type check.
		if (FileStore.fileExists(fileName)) return (GSState) FileStore.loadObject(fileName);
		
		return null;
	}

	/**
	 * Записать в хранилише
	 */
	public void save(GSState state)
	{
		// The file name comes from the state itself, so the constructor of each save type decides
		// which file this call overwrites.
		FileStore.saveObject(state.filename, state);
	}
}
