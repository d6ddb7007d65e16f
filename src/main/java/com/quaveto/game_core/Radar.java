/*
 * Draws a radar panel: a grid sprite as background with 7×7 icons on top for level objects near
 * the snake. update places each flagged, registered object from GameWorld.ai.pool into one of two
 * blip pools, ready objects into enemyBlips and the rest into otherBlips. Each position is the
 * object's offset from the snake's hit position, clamped to maxOffset, rotated by the snake's turn
 * angle and scaled by 7. draw then paints the grid and each filled blip with the atlas sprite
 * chosen by the blip's type.
 */
package com.quaveto.game_core;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.math.Vector3;
import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.Bounds;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;
import com.quaveto.player.SnakeSegment;
import com.quaveto.level2.GameWorld;
import com.quaveto.level2.LevelObject;
import com.quaveto.level2.ObjectSpawner;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class Radar
  extends Bounds
{
  public TintedSprite gridSprite;
  public int enemyBlipCount;
  public int otherBlipCount;
  public BlipPool enemyBlips;
  public BlipPool otherBlips;
  public float centerX = 1.0F;public float centerY = 1.0F;
  protected GLTex iconTexture;
  /**
   * Largest per-axis world offset that is drawn. It is static, so the most recently built Radar
   * sets it for all instances.
   */
  private static float maxOffset;
  SpriteBatch iconMesh;
  protected Sprite[] iconSprites;
  
  public Radar()
  {
    this.gridSprite = new TintedSprite();
    this.gridSprite.loadTexture("radar_grid");
    this.gridSprite.fitToTexture();
    set(0, 0, this.gridSprite.width, this.gridSprite.height);
    this.centerX = (this.gridSprite.width / 2.0F);this.centerY = (this.gridSprite.height / 2.0F);
    
    // Example: a 100×100 grid gives center 50 and dx = dy = 36/7 ≈ 5.14. The distance of about
    // 7.27 truncates to 7, minus 1 gives maxOffset = 6.
    float dx = (this.centerX - 14.0F) * 0.14285715F;
    float dy = (this.centerY - 14.0F) * 0.14285715F;
    maxOffset = (int)Math.sqrt(dx * dx + dy * dy) - 1;
    
    this.enemyBlipCount = 0;
    this.otherBlipCount = 0;
    // The pools exist only when the object pool does; update returns early under the same
    // condition.
    if ((GameWorld.ai != null) && (GameWorld.ai.pool != null))
    {
      this.enemyBlips = new BlipPool(ObjectSpawner.clonesPerObject * 2);
      this.otherBlips = new BlipPool(ObjectSpawner.clonesPerObject * 2);
      try
      {
        int i = ObjectSpawner.clonesPerObject * 2;
        while (--i >= 0)
        {
          RadarBlip b = new RadarBlip(this);
          b.type = 3;
          b.width = 7.0F;
          b.height = 7.0F;
          this.enemyBlips.add(b);
          b = new RadarBlip(this);
          b.type = 3;
          b.width = 7.0F;
          b.height = 7.0F;
          this.otherBlips.add(b);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    loadIcons();
  }
  
  public void loadIcons()
  {
    // Load failures are ignored. If iconTexture stays null, update and draw skip all blips.
    try
    {
      this.iconTexture = TextureCache.getInstance().loadTexture("radar_icons", true, false);
      if (this.iconTexture != null)
      {
        this.iconMesh = new SpriteBatch();
        
        this.iconSprites = new Sprite[7];
        
        int colX = 0;int colY = 0;
        // Cuts the atlas into seven 7×7 cells row by row, wrapping when the column reaches the
        // texture width. With a width of 21, icons 0–2 come from the first row, 3–5 from the
        // second and 6 from the third.
        for (int i = 0; i < 7; i++)
        {
          TextureRegion reg = new TextureRegion();
          reg.left = (this.iconTexture.left + colX);reg.top = (this.iconTexture.top + colY);
          reg.width = 7;reg.height = 7;
          reg.atlasWidth = this.iconTexture.atlasWidth;reg.atlasHeight = this.iconTexture.atlasHeight;
          colX = (int)(colX + 7.0F);
          if (colX >= this.iconTexture.width)
          {
            colY = (int)(colY + 7.0F);
            colX = 0;
          }
          this.iconSprites[i] = Sprite.create(this.iconMesh, true);
          this.iconSprites[i].setTexture(reg);
          this.iconSprites[i].setRect(0.0F, 0.0F, 7.0F, 7.0F);
        }
      }
    }
    catch (IllegalAccessException e) {}catch (IOException e) {}
  }
  
  /**
   * Keeps the grid sprite at the panel's corner whenever the bounds are set.
   */
  @Override
  public void set(int nx, int ny, int width, int height)
  {
    super.set(nx, ny, width, height);
    this.gridSprite.setPosition(nx, ny);
  }
  
  public void update(long ms)
  {
    // Counters are reset first so that an early return leaves nothing to draw.
    this.enemyBlipCount = 0;
    this.otherBlipCount = 0;
    if ((GameWorld.ai == null) || (GameWorld.ai.pool == null) || (this.iconTexture == null)) {
      return;
    }
    SnakeSegment snake = GameLogic.getInstance().state.hitInfo;
    if ((snake == null) || (snake.tailNode == null)) {
      return;
    }
    Vector3 snakePos = GameLogic.getInstance().state.hitInfo.position;
    float cx = this.left + this.centerX + 0.5F;
    float cy = this.top + this.centerY + 0.5F;
    // Shifts by half of the 7-pixel icon so blips are centered on the radar's middle.
    cx -= 3.5F;cy -= 3.5F;
    float r = 7.0F;
    float angle = snake.computeTurnAngle();
    // degrees to radians
    angle *= 0.017453292F;
    // Example: angle 0 gives cosT 7 and sinT 0, so an object with dx 2 and dz -1 is placed at cx -
    // 14, cy + 7.
    float cosT = (float)(r * Math.cos(angle));
    float sinT = (float)(r * Math.sin(angle));
    LevelObject[] objects = GameWorld.ai.pool.getItems();
    // Grows both pools until each holds at least one more blip than the object pool has entries.
    // This keeps the counter-based indices below within bounds, since each counter can reach at
    // most the pool size.
    while (GameWorld.ai.pool.size() + 1 > this.enemyBlips.getCount()) {
      addBlip();
    }
    RadarBlip[] items1 = this.enemyBlips.getItems();
    RadarBlip[] items2 = this.otherBlips.getItems();
    int i = GameWorld.ai.pool.size();
    while (--i >= 0)
    {
      LevelObject o = objects[i];
      // Objects must be both flagged and registered to appear. Ready ones use icons 4–6 and the
      // rest use icons 1–3.
      if ((o != null) && (o.isFlagged) && (o.registered)) {
        if (o.ready)
        {
          RadarBlip b = items1[this.enemyBlipCount];
          Vector3 p = o.position;
          float dy = p.y - snakePos.y;
          b.type = 6;
          // Type 4 marks an object more than 0.5 higher, 5 one more than 0.5 lower, and 6 anything
          // in between.
          if (dy > 0.5F) {
            b.type = 4;
          } else if (dy < -0.5F) {
            b.type = 5;
          }
          float dx = snakePos.x - p.x;
          // Clamping pins far objects at maxOffset on that axis, so their blips stop moving
          // outward.
          if (dx <= -maxOffset) {
            dx = -maxOffset;
          } else if (dx >= maxOffset) {
            dx = maxOffset;
          }
          float dz = snakePos.z - p.z;
          if (dz <= -maxOffset) {
            dz = -maxOffset;
          } else if (dz >= maxOffset) {
            dz = maxOffset;
          }
          // Rotates the offset by the turn angle; the scale r = 7 matches the 1/7 divisor used for
          // maxOffset.
          float yadj = dx * sinT + dz * cosT;
          b.x = (cx - (dx * cosT - dz * sinT));
          b.y = (cy - yadj);
          this.enemyBlipCount += 1;
        }
        else
        {
          RadarBlip b = items2[this.otherBlipCount];
          Vector3 p = o.position;
          float dy = p.y - snakePos.y;
          b.type = 3;
          if (dy > 0.5F) {
            b.type = 1;
          } else if (dy < -0.5F) {
            b.type = 2;
          }
          float dx = snakePos.x - p.x;
          if (dx <= -maxOffset) {
            dx = -maxOffset;
          } else if (dx >= maxOffset) {
            dx = maxOffset;
          }
          float dz = snakePos.z - p.z;
          if (dz <= -maxOffset) {
            dz = -maxOffset;
          } else if (dz >= maxOffset) {
            dz = maxOffset;
          }
          float yadj = dx * sinT + dz * cosT;
          b.x = (cx - (dx * cosT - dz * sinT));
          b.y = (cy - yadj);
          this.otherBlipCount += 1;
        }
      }
    }
  }
  
  public void draw(GL10 gl)
  {
    // Draws the grid first, then the other blips, then the enemy blips, so enemy icons land on
    // top.
    this.gridSprite.draw(gl);
    if (this.iconTexture == null) {
      return;
    }
    this.iconTexture.bind(gl);
    this.iconMesh.draw(gl);
    Sprite iconSprite;
    if (this.otherBlipCount > 0)
    {
      RadarBlip[] items2 = this.otherBlips.getItems();
      int i = this.otherBlipCount;
      while (--i >= 0)
      {
        RadarBlip b = items2[i];
        // Each type has a single sprite, repositioned with setRect before each draw while the
        // atlas stays bound.
        iconSprite = this.iconSprites[b.type];
        iconSprite.setRect(b.x, b.y, b.width, b.height);
        iconSprite.draw(gl, false);
      }
    }
    if (this.enemyBlipCount > 0)
    {
      RadarBlip[] items1 = this.enemyBlips.getItems();
      int i = this.enemyBlipCount;
      while (--i >= 0)
      {
        RadarBlip b = items1[i];
        iconSprite = this.iconSprites[b.type];
        iconSprite.setRect(b.x, b.y, b.width, b.height);
        iconSprite.draw(gl, false);
      }
    }
  }
  
  /**
   * After release, update returns early because iconTexture is null.
   */
  public void release()
  {
    if (this.otherBlips != null)
    {
      this.otherBlips.clear();
      this.otherBlips = null;
    }
    if (this.enemyBlips != null)
    {
      this.enemyBlips.clear();
      this.enemyBlips = null;
    }
    if (this.iconTexture != null)
    {
      this.iconTexture.releaseData();
      this.iconTexture = null;
    }
    if (this.gridSprite != null)
    {
      this.gridSprite.release();
      this.gridSprite = null;
    }
    if (this.iconMesh != null)
    {
      this.iconMesh.reset();
      this.iconMesh = null;
    }
  }
  
  /**
   * Adds one blip to each pool so the two pools stay the same length; type 3 and the 7×7 size
   * match the constructor's defaults.
   */
  public void addBlip()
  {
    RadarBlip b = new RadarBlip(this);
    b.type = 3;
    b.width = 7.0F;
    b.height = 7.0F;
    this.enemyBlips.add(b);
    b = new RadarBlip(this);
    b.type = 3;
    b.width = 7.0F;
    b.height = 7.0F;
    this.otherBlips.add(b);
  }
  
  @Override
  public void setPosition(int x, int y)
  {
    super.setPosition(x, y);
    this.gridSprite.setPosition(x, y);
  }
}
