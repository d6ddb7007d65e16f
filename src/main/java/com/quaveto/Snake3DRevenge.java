/*
 * Builds the activity's content and wires the engine to it. onCreate puts a GameSurfaceView inside
 * openglLayout and hands it, with the activity, to AppFrame, which starts the update thread. It
 * then brings up sound, one banner, the sign-in objects and the score updater before the first
 * screen is set. Every lifecycle callback is forwarded to AppFrame, and the score updater is
 * paused before AppFrame pauses and resumed after it resumes. The static helpers read the static
 * instance, which is set only between onCreate and onDestroy, so calls outside that window do
 * nothing.
 */
package com.quaveto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.a.a.a.GameHelper;
import com.a.a.a.SignInEngine;
import com.a.a.a.c;
import com.quaveto.ads.BannerAd;
import com.quaveto.ads.BannerManager;
import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.GameSurfaceView;
import com.zenneTia.input.SensorHandler;
import com.zenneTia.media.SoundManager;

/**
 * The game's activity: it lays out the game view and the banner area, hands itself to AppFrame,
 * starts input, sound, banners, the sign-in helper and the score updater, shows LogoScene first,
 * and forwards its lifecycle, keys, touches and trackball to the engine.
 */
public class Snake3DRevenge extends Activity {

	/** A running game that wants the level screen's update, pause, resume and release. */
	public interface GameHook {
		void update(long elapsed);

		void setPaused(boolean paused);

		void resume();

		void release();
	}

	/** A game session told when a game is reset and when it ends. */
	public interface SessionHook {
		void resetGame();

		void endGame();
	}

	/**
	 * Both hooks are static and shared across the process; nothing in this class assigns them.
	 */
	public static GameHook game;
	public static SessionHook activeGame;
	/**
	 * Set in onCreate and cleared in onDestroy. The static helpers copy it to a local first, so a
	 * clear between the null check and the call cannot cause a null dereference.
	 */
	private static Snake3DRevenge instance;

	public GameHelper gameHelper;
	public SignInEngine engine;
	private ScoreUpdater scoreUpdater;

	public static Snake3DRevenge getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main);
		// AppFrame keeps this view and starts its update thread in onCreate, so the view exists
		// before any frame runs.
		GameSurfaceView view = new GameSurfaceView(this);
		((ViewGroup) findViewById(R.id.openglLayout)).addView(view);
		AppFrame frame = AppFrame.getInstance();
		frame.onCreate(this, view);
		new SensorHandler();
		SoundManager.getInstance().init();
		BannerManager banners = BannerManager.getInstance();
		BannerAd banner = new BannerAd();
		// The banner is initialised against the manager and registered before activate runs, so
		// activation already sees it.
		banner.init(banners, this);
		banners.addBanner(banner);
		banners.activate();
		gameHelper = new GameHelper();
		engine = new SignInEngine();
		// The updater starts here and onResume calls resumeUpdates on it, so the first resume also
		// reaches it.
		scoreUpdater = new ScoreUpdater();
		scoreUpdater.start();
		// The first screen is set last, after every service above exists. setScreen only marks it
		// load state 1; its loading happens later on the GL thread.
		frame.setScreen(new LogoScene());
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppFrame.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppFrame.getInstance().onResume();
		scoreUpdater.resumeUpdates();
	}

	@Override
	protected void onPause() {
		// Pause order is score updater, then engine, then the framework; onResume runs the
		// reverse.
		scoreUpdater.pause();
		AppFrame.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		AppFrame.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The updater is shut down before AppFrame stops its thread. Clearing instance turns every
		// static helper into a no-op from here on.
		scoreUpdater.shutdown();
		AppFrame.getInstance().onDestroy();
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppFrame.getInstance().onActivityResult(requestCode, resultCode, data);
		// AppFrame's listeners see the result first. Any result code other than RESULT_OK runs the
		// retry task instead of the check task, and both run on the UI thread.
		runOnUiThread(resultCode == RESULT_OK ? new GameCheckTask(this) : new GameRetryTask(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key goes to the engine first; the Activity's default handling runs only when the
		// engine does not consume it.
		return AppFrame.getInstance().inputManager.onKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return AppFrame.getInstance().inputManager.onKeyEvent(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch and trackball return only the engine's answer and never fall through to the
		// Activity's default.
		return AppFrame.getInstance().inputManager.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return AppFrame.getInstance().inputManager.onTrackballEvent(event);
	}

	public static void submitScore(String leaderboardId, int score) {
		Snake3DRevenge a = instance;
		if (a != null) a.gameHelper.submitScore(leaderboardId, score);
	}

	public static void unlockAchievement(String achievementId) {
		Snake3DRevenge a = instance;
		if (a != null) a.gameHelper.unlockAchievement(achievementId);
	}

	public static void showLeaderboards() {
		Snake3DRevenge a = instance;
		// The dialog message is the toString of whatever getScores returns, shown under the menu's
		// title string.
		if (a != null) a.show(R.string.str_main_menu_google_play, a.gameHelper.getScores().toString());
	}

	public static void showAchievements() {
		Snake3DRevenge a = instance;
		if (a != null) a.show(R.string.str_main_menu_google_play, a.gameHelper.getAchievements().toString());
	}

	private void show(int title, String text) {
		// The builder runs inside runOnUiThread, so these static helpers can be called from the
		// game threads.
		runOnUiThread(() -> new AlertDialog.Builder(this).setTitle(title).setMessage(text).show());
	}

	/** The quiet sign-in at start, when the player was signed in last time. */
	public void signInPlayServices() {
		runOnUiThread(new CompanyLogoTask(this));
	}

	/**
	 * Scores can be submitted exactly when the helper reports a signed-in player.
	 */
	public boolean canSubmitScores() {
		return isSignedIn();
	}

	public void addSignInListener(c listener) {
		gameHelper.addListener(listener);
	}

	public void removeSignInListener(c listener) {
		gameHelper.removeListener(listener);
	}

	public boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	public void signIn() {
		runOnUiThread(new GameSignInTask(this));
	}

	public void signOut() {
		gameHelper.signOut();
	}
}
