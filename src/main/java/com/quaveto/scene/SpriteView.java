/*
 * A GL menu control that shows one frame of an animated sprite file and ignores input, focus and
 * navigation. loadSpriteFile fills the animator, texture, batch and sprite. draw renders them at
 * the control's left and top only once both texture and sprite exist, and destroy frees them.
 */
package com.quaveto.scene;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.resource.AssetReader;
import com.quaveto.sprite2.SpriteBase;
import com.quaveto.sprite.SpriteAnimator;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class SpriteView extends GLControl {
    public Sprite sprite;
    SpriteBatch spriteSource;
    public SpriteAnimator animator;
    public GLTex texture;

    /**
     * Starts with an animator that has no listener and a single frame, so draw does nothing until
     * loadSpriteFile succeeds.
     */
    public SpriteView() {
        this.setFocusable(false);
        this.animator = new SpriteAnimator();
        this.animator.setListener((SpriteBase) null);
        this.animator.setFrameCount(1);
    }

    @Override
    public void onSelectedChanged(boolean selected) {

    }

    /**
     * Each resource is released only if present and is then nulled, so a second call does nothing.
     */
    @Override
    public void destroy() {
        if (this.texture != null) {
            this.texture.releaseData();
            this.texture = null;
        }

        if (this.animator != null) {
            this.animator.unload();
            this.animator = null;
        }

        if (this.sprite != null) {
            this.sprite.dispose();
            this.sprite = null;
        }

        if (this.spriteSource != null) {
            this.spriteSource.reset();
            this.spriteSource = null;
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void update(long elapsedMs) {

    }

    @Override
    public void onInput(InputState is) {
    }

    @Override
    public void draw(GL10 gl) {
        if (this.texture != null && this.sprite != null) {
            this.texture.bind(gl);
            this.spriteSource.draw(gl);
            this.sprite.setPosition(this.left, this.top);
            this.sprite.draw(gl, false);
        }
    }

    @Override
    public boolean canMoveDown() {
        return false;
    }


    @Override
    public boolean canMoveUp() {
        return false;
    }

    /**
     * Normalises any name to the text before its first dot plus _obj.spi. For example, hero.png
     * and hero_obj.spi both become hero_obj.spi, and a.b_obj.spi becomes a_obj.spi.
     */
    public boolean loadSpriteFile(String path) {
        if (path != null) {
            try {
                String file;
                String trimmed;
                if (path.contains("_obj.spi")) {
                    file = path.substring(0, path.indexOf("_obj.spi"));
                } else {
                    file = path;
                }

                if (file.contains(".")) {
                    trimmed = file.substring(0, file.indexOf("."));
                } else {
                    trimmed = file;
                }

                file = trimmed + "_obj.spi";

                // When the file is absent nothing changes. Otherwise the current frame of
                // move_left sets the sprite rectangle and the control's width and height.
                if (AssetReader.assetExists(file)) {
                    this.animator.load(file);
                    this.texture = this.animator.getTexture();
                    this.animator.setSequenceByName("move_left");
                    this.spriteSource = new SpriteBatch();
                    this.sprite = Sprite.create(this.spriteSource, false);
                    TextureRegion region = this.animator.getCurrentFrame();
                    this.sprite.setTexture(region);
                    this.sprite.setRect(0.0f, 0.0f, region.width, region.height);
                    this.width = (int) this.sprite.width;
                    this.height = (int) this.sprite.height;
                }

            } catch (Exception ignored) {

            }
        }

        // Exceptions are swallowed, so the result depends only on a non-null path and on texture,
        // which an earlier load may already have set.
        return path != null && this.texture != null;
    }

}
