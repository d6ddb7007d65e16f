/*
 * Keeps a static list of sprites that have an idle script. While the frame timer runs, it counts
 * down a random delay in milliseconds, then calls idle() on one randomly chosen sprite and starts
 * a new delay.
 */
package com.quaveto.game_core;

import com.zenneTia.math.MathUtils;
import com.zenneTia.timing.FrameTimer;
import com.quaveto.sprite2.Sprite;

import java.util.ArrayList;

public final class EnemySpawner
{
  public static final ArrayList enemies = new ArrayList();
  public static int spawnCountdown;
  
  public static void reset()
  {
    spawnCountdown = (3000 + MathUtils.randomBelow(5000));
    enemies.clear();
  }
  
  public static void tick(int ms)
  {
    if ((FrameTimer.isPaused()) || (enemies.isEmpty())) {
      return;
    }
    spawnCountdown -= ms;
    if (spawnCountdown < 0)
    {
      int index = MathUtils.randomBelow(enemies.size());
      ((Sprite)enemies.get(index)).idle();
      // Later delays add randomBelow(7000) to 3000, a wider spread than the randomBelow(5000) used
      // by reset.
      spawnCountdown = (3000 + MathUtils.randomBelow(7000));
    }
  }
  
  public static void addEnemy(Sprite enemy)
  {
    // The clamp runs before the null and idleScript checks, so even a rejected sprite pushes an
    // imminent spawn back to at least 1000 ms.
    if (spawnCountdown < 1000) {
      spawnCountdown = 1000;
    }
    if ((enemy == null) || (enemy.idleScript == null)) {
      return;
    }
    enemies.add(enemy);
  }
  
  public static void removeEnemy(Sprite enemy)
  {
    if (enemies.isEmpty()) {
      return;
    }
    enemies.remove(enemy);
  }
}
