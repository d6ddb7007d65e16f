/*
 * Draws a full-screen quad tinted by a color that fades through a queue of keyframes. The
 * inherited color fields hold the start of the current fade, and red2..alpha2 hold the color
 * actually drawn. update blends from start toward the head of pending by the interpolator's
 * progress. When a fade completes, update makes the target the new start and moves the keyframe
 * onto finished, where addKeyframe reuses it. setTarget fixes the starting color, addKeyframe
 * queues steps, and start enables both update and draw.
 */
package com.quaveto.game_core;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.RenderState;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;
import com.zenneTia.timing.ProgressTimer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public final class ScreenFader extends ColorKeyframe
{
  public boolean active;
  
  protected GLTex texture;
  
  private float red2 = 1.0F;
  private float green2 = 1.0F;
  private float blue2 = 1.0F;
  /**
   * Drawn color, starting fully transparent.
   */
  private float alpha2 = 0.0F;
  
  private ArrayList pending = new ArrayList(4);
  private Stack finished = new Stack();
  
  private RenderState renderState = new RenderState();
  private ProgressTimer interpolator;
  protected Sprite sprite;
  SpriteBatch quad;
  
  public ScreenFader()
  {
    this.renderState.setBlend(true);
    // Keeps the instance returned by RenderState.intern in place of the one just configured.
    this.renderState = RenderState.intern(this.renderState);
    this.interpolator = new ProgressTimer();
    try
    {
      this.texture = TextureCache.getInstance().loadTexture("faderect", true, false);
      if (this.texture != null)
      {
        TextureRegion reg = new TextureRegion();
        reg.copyFrom(this.texture);
        
        this.quad = new SpriteBatch();
        
        this.sprite = Sprite.create(this.quad, true);
        this.sprite.setTexture(reg);
        // Sized to the view so the quad covers the whole screen.
        this.sprite.setRect(0.0F, 0.0F, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
      }
    }
    catch (IllegalAccessException e) {}catch (IOException e) {}
  }
  
  public void release()
  {
    if (this.finished != null)
    {
      this.finished.clear();
      this.finished = null;
    }
    if (this.pending != null)
    {
      this.pending.clear();
      this.pending = null;
    }
    if (this.renderState != null) {
      this.renderState = null;
    }
    if (this.texture != null)
    {
      this.texture.releaseData();
      this.texture = null;
    }
    if (this.sprite != null)
    {
      this.sprite.dispose();
      this.sprite = null;
    }
    this.interpolator = null;
    if (this.quad != null)
    {
      this.quad.reset();
      this.quad = null;
    }
  }
  
  public void setTarget(float nred, float ngreen, float nblue, float nalpha, int nin)
  {
    // Sets both the start and drawn colors, so the next fade begins from this color with no jump.
    this.red2 = nred;this.green2 = ngreen;this.blue2 = nblue;this.alpha2 = nalpha;
    this.red = nred;this.green = ngreen;this.blue = nblue;this.alpha = nalpha;
    this.duration = nin;
    this.interpolator.reset();
    this.interpolator.setDuration(nin);
  }
  
  public void update(long ms)
  {
    if ((this.active) && (!this.pending.isEmpty()))
    {
      this.interpolator.advance(ms);
      float t = this.interpolator.getProgress();
      float one_minus_t = 1.0F - t;
      ColorKeyframe target = (ColorKeyframe)this.pending.get(0);
      // Example: start alpha 0, target alpha 1 and progress 0.25 give alpha2 0.25.
      this.red2 = (target.red * t + one_minus_t * this.red);
      this.green2 = (target.green * t + one_minus_t * this.green);
      this.blue2 = (target.blue * t + one_minus_t * this.blue);
      this.alpha2 = (target.alpha * t + one_minus_t * this.alpha);
      if (this.interpolator.isFinished())
      {
        this.red = target.red;
        this.green = target.green;
        this.blue = target.blue;
        this.alpha = target.alpha;
        this.finished.add(this.pending.remove(0));
        this.interpolator.reset();
        this.interpolator.setDuration(target.duration);
      }
    }
  }
  
  public void draw(GL10 gl)
  {
    if ((this.texture == null) || (this.sprite == null) || (!this.active)) {
      return;
    }
    this.texture.bind(gl, false);
    this.quad.draw(gl);
    
    // MODULATE makes glColor4f tint the texture. The white color and REPLACE mode are restored
    // after drawing so later draws are not tinted.
    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    
    this.renderState.apply(gl);
    gl.glColor4f(this.red2, this.green2, this.blue2, this.alpha2);
    this.sprite.draw(gl, false);
    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
  }
  
  public void start()
  {
    this.active = true;
  }
  
  public void addKeyframe(float nred, float ngreen, float nblue, float nalpha, int nin)
  {
    ColorKeyframe key;
    // Reuses a completed keyframe when one is available before allocating a new one.
    if (!this.finished.isEmpty()) {
      key = (ColorKeyframe)this.finished.pop();
    } else {
      key = new ColorKeyframe();
    }
    key.red = nred;key.green = ngreen;key.blue = nblue;key.alpha = nalpha;
    key.duration = nin;
    this.pending.add(key);
  }
  
  public void stop()
  {
    this.active = false;
  }
  
  public void reset()
  {
    // Queued keyframes are dropped rather than pushed onto finished, and the drawn color is left
    // as it is.
    this.pending.clear();
    this.interpolator.reset();
    this.active = false;
  }
}
