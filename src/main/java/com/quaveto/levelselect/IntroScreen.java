/*
 * Shows a sequence of frames cut from one ClipSprite, each fading in over 3000 time units of dt on
 * top of the frames before it. loadAnimation builds one sprite per frame and needs buildMenu to
 * have created nextButton first. The button, key direction 5, touch action 3 and back all run the
 * same step: open the next screen if the sequence is done, then advanceFrame. The last frame
 * counts as done only when frameTime is pinned at exactly 3000, which also switches the button
 * label to the start string.
 */
package com.quaveto.levelselect;

import com.zenneTia.animation.ClipSprite;
import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.RenderState;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.GameScreen;
import com.quaveto.MainGameScene;
import com.quaveto.R;
import com.quaveto.game_core.Levels;
import com.quaveto.menu.DirectionButtons;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class IntroScreen extends Menu {
	public DirectionButtons nextButton;
	/**
	 * frameIndex is the frame fading in now; frameTime is how far its fade has run, held at 3000
	 * once the last frame is finished.
	 */
	public int frameIndex;
	public int frameCount;
	public int frameTime;
	public RenderState renderState;
	public ClipSprite animation;
	public ArrayList frames;

	public IntroScreen() {
		renderState = new RenderState();
		frames = new ArrayList();
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}

	public IntroScreen(String name, int id) {
		super(name, id);
		renderState = new RenderState();
		frames = new ArrayList();
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}

	private void openNextScreen() {
		if (Levels.isFinalLevel()) {
			AppFrame.getInstance().setScreen(new MainGameScene());
		} else {
			AppFrame.getInstance().setScreen(new GameScreen());
		}
	}

	public boolean isAnimationDone() {
		// Requires exactly 3000, a value that update and advanceFrame set only on the last frame.
		return frameIndex >= frameCount - 1 && frameTime == 3000;
	}

	public void advanceFrame() {
		// Skipping ahead restarts the fade of the next frame from zero; on the last frame it
		// completes the fade at once.
		if (frameIndex < frameCount - 1) {
			// if you're not on the last frame play next frame
			frameTime = 0;
			frameIndex++;
		} else {
			// on the last frame the button starts the game
			nextButton.setText(AppFrame.getString(R.string.str_soft_start));
			frameTime = 3000;
		}
	}

	@Override
	public void destroy() {
		if (!frames.isEmpty()) {
			// Releases frameCount sprites, the count that loadAnimation stored along with the
			// list.
			for (int i = 0; i < frameCount; i++) {
				ClipSprite frame = (ClipSprite) frames.get(i);
				frame.release();
			}
			frames.clear();
		}
		if (animation != null) {
			animation.release();
		}
		super.destroy();
	}

	@Override
	public void update(long dt) {
		super.update(dt);

		if (frameIndex < frameCount - 1) {
			frameTime += dt;
			// For example, frameTime 2980 plus dt 50 gives 3030, leaving 30 in the next frame's
			// fade.
			if (frameTime >= 3000) {
				frameTime -= 3000;
				frameIndex++;
			}
		} else {
			// last frame: fade it in, then offer to start
			if (frameTime >= 3000) {
				nextButton.setText(AppFrame.getString(R.string.str_soft_start));
				frameTime = 3000;
			} else {
				frameTime += dt;
			}
		}
	}

	@Override
	public void onControlSelected(GLControl control) {
	}

	@Override
	public void onInput(GLControl control, InputState state) {
	}

	@Override
	public void onToggle(GLControl control, boolean state) {
	}

	@Override
	public void draw(GL10 gl) {
		if (!frames.isEmpty()) {
			ClipSprite frame;
			// Earlier frames are drawn with no color change; the current one gets alpha frameTime
			// / 3000 capped at 1, e.g. 1500 gives 0.5.
			for (int i = 0; i < frameIndex; i++) {
				frame = (ClipSprite) frames.get(i);
				frame.draw(gl);
			}
			frame = (ClipSprite) frames.get(frameIndex);

			float alpha = (float) frameTime / 3000.0f;
			alpha = alpha > 1.0f ? 1.0f : alpha;

			// GL_MODULATE multiplies the texture by the color so the alpha applies; color and mode
			// are set back afterwards so later draws are not tinted.
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
			frame.draw(gl);
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

			// Children such as nextButton are drawn only when frames have been loaded.
			super.draw(gl);
		}
	}

	@Override
	public void onSelect(GLControl control) {
		if (nextButton == control) {
			if (isAnimationDone()) {
				openNextScreen();
			}
			// advanceFrame still runs after openNextScreen has been called.
			advanceFrame();
		}
	}

	@Override
	public void onKeyEvent(InputState state) {
		super.onKeyEvent(state);

		// A key press with direction 5 acts like selecting nextButton.
		if (state.touchAction == 1) {
			switch (state.keyDirection) {
			case 5:
				// plays animation or opens the next screen
				if (isAnimationDone()) {
					openNextScreen();
				}
				advanceFrame();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	public void buildMenu(GL10 gl) throws IOException, IllegalAccessException {
		nextButton = new DirectionButtons(false);
		nextButton.setPosition(0, 240 + 11);
		// The second call moves the button to the right edge using its own width, at y 251.
		nextButton.setPosition(ScreenConfig.getViewWidth() - nextButton.width, 240 + 11);
		nextButton.setOrder(1);
		nextButton.setTextTexture(FontCache.getFont(0));
		nextButton.setText(AppFrame.getString(R.string.str_soft_next));
		nextButton.select();
		nextButton.setVisible(false);
		addChild(nextButton);
	}

	@Override
	public void onTouch(InputState state) {
		super.onTouch(state);
		if (state.touchAction == 3) {
			// plays animation or opens the next screen
			if (isAnimationDone()) {
				openNextScreen();
			}
			advanceFrame();
		}
	}

	public void loadAnimation(String name, String texturePath) {
		float sw = ScreenConfig.getScreenWidth();
		float sh = ScreenConfig.getScreenHeight();

		float rw = 800, rh = 480;
		// 800x480 is rescaled to the screen width unless the screen exceeds both sizes by the same
		// amount; a 1280x720 screen gives scale 0.625 and 1280x768.
		if ((int) (sw - rw) != (int) (sh - rh)) {
			// scale the 800x480 frame to the screen width
			float scale = rw / sw;
			rw /= scale;
			rh /= scale;
		}
		int width = ScreenConfig.scaleX((int) rw), height = ScreenConfig.scaleY((int) rh);

		int x = ScreenConfig.getViewWidth() / 2 - width / 2;
		int y = ScreenConfig.getViewHeight() / 2 - height / 2;
		// The scaled size is centred in the view, then inset by 15 and 12.
		int w = width - 15, h = height - 12;
		frames.clear();
		// animation supplies the frame count and turns on blending for its texture; each frame
		// gets its own ClipSprite fixed to one frame index.
		animation = new ClipSprite(name, texturePath);
		animation.setAnim(0);
		animation.setFrame(0);
		animation.setBounds(x, y, w, h);
		animation.getTexture().getHandle().state.setBlend(true);
		frameCount = animation.getFrameCount();
		ClipSprite frame;
		for (int i = 0; i < frameCount; i++) {
			frame = new ClipSprite(name, texturePath);
			frame.setAnim(0);
			frame.setFrame(i);
			frame.setBounds(x, y, w, h);
			frames.add(frame);
		}
		// Dereferences nextButton, so buildMenu must have run first.
		nextButton.setText(AppFrame.getString(R.string.str_soft_next));

		frameIndex = 0;
		frameTime = 0;
	}

	@Override
	public void onBack() {
		// Back acts as a forward step, not as a way out of the screen.
		if (isAnimationDone()) {
			openNextScreen();
		}
		advanceFrame();
	}
}
