/*
 * Base class for banner ads. It receives ad callbacks as an AdListener and also receives lifecycle
 * calls. reportState forwards a state code to the owning BannerManager when one is set, and
 * tearDown runs onStop before onDestroy.
 */
package com.quaveto.ads;

import android.app.Activity;

import com.zenneTia.appframe.lifecycle.ActivityLifecycleListener;
import com.google.android.gms.ads.AdListener;

public abstract class AdBannerBase extends AdListener implements ActivityLifecycleListener
{
	public BannerManager m_oManager;
	public int state;
	
	public void reportState(int stateCode)
	{
		if (m_oManager!=null)
			m_oManager.onBannerEvent(this, stateCode);
	}
	
	public abstract void hide();
	public abstract void show();
	public abstract void load();
	public abstract void suspend();

	public void onCreate(Activity activity)
	{
	}

	public void tearDown(Activity activity)
	{
		onStop(activity);
		onDestroy(activity);
	}
}
