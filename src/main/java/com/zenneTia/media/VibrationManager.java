/*
 * Wraps the system vibrator: init fetches it and turns vibration on, vibrate does nothing before
 * init or while disabled, and cancelVibration works whatever the enabled flag says.
 */
package com.zenneTia.media;

import android.content.Context;
import android.os.Vibrator;

public class VibrationManager
{   
   private Vibrator vibrator;
   public boolean enabled;
   
   public void cancelVibration()
   {
      if (vibrator!=null) vibrator.cancel();   
   }

   public void vibrate(long miliseconds)
   {
      if (vibrator!=null && enabled) vibrator.vibrate(miliseconds);
   }
   
   public void setEnabled(boolean enabled) {
	   this.enabled = enabled;
   }
  
   public void init(Context context)
   {
	  enabled = true;
      vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
   }
}
