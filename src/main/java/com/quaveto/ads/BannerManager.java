/*
 * Rotates a set of banner ads inside one layout of the current activity. Callers post numbered
 * actions through postAction, which run on the UI thread through ActionRunnable. Banners report
 * load results through onBannerEvent, which turns them into further actions. tick, driven by the
 * caller, times how long a banner stays visible, the wait before an idle reload, and the retry of
 * banners that failed. A banner that fails or expires moves from banners to failedBanners; once
 * all have failed, the whole set is retried.
 */
package com.quaveto.ads;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ActivityLifecycleListener;
import com.zenneTia.appframe.lifecycle.DisplayUtils;
import com.zenneTia.timing.FrameTimer;
import com.quaveto.R;

import java.util.ArrayList;

public class BannerManager implements ActivityLifecycleListener
{

	private static BannerManager _instance;

	public RelativeLayout bannerLayout;
	public ArrayList<AdBannerBase> banners;
	public ArrayList<AdBannerBase> failedBanners;
	public AdBannerBase currentBanner;
	public boolean active = false;
	public boolean paused;
	public static int marginLeft = 80;
	
	/**
	 * Timer lengths are in the unit that tick's delta uses: 60000 before an idle banner is
	 * reloaded, 20000 of visible time before switching, 3000 of wait after a switch, and 120000
	 * before failed banners are retried.
	 */
	public static int reloadInterval	=	1000*60*1;
	public static int displayDuration	=	1000*20;
	public static int switchDelay		=	1000*3;
	public static int retryInterval		=	1000*60*2;
	public int idleTimer;
	public int visibleTimer;
	public int switchTimer;
	public int retryTimer;
	public boolean bannerShowing;
	int pendingAction;
	
	
	private BannerManager()
	{
		banners = new ArrayList<AdBannerBase>(2);
		failedBanners = new ArrayList<AdBannerBase>(2);
		currentBanner = null;
	}
	
	/**
	 * The first call looks up bannersLayout in the current activity and registers for lifecycle
	 * events. If the activity's content does not yet hold that view, bannerLayout stays null.
	 */
	public static BannerManager getInstance()
	{
		if (_instance != null)
		{
			return _instance;
		} else
		{
			_instance = new BannerManager();
			_instance.findBannerLayout();
			AppFrame.addLifecycleListener(_instance);
			return _instance;
		}
	}

	final void suspendCurrent()
	{
		if (null!=currentBanner)
		{
			if (bannerShowing) currentBanner.suspend();
			bannerShowing = false;
		}
	}
	
	/**
	 * Suspends whatever was showing, then marks the banner showing before its ad has loaded.
	 * tick's visible timer therefore counts from the load request.
	 */
	final void showCurrent()
	{
		if (currentBanner==null) selectFirstBanner();
		if (null!=currentBanner)
		{
			suspendCurrent();
			bannerShowing = true;
			currentBanner.load();
		}
	}
	
	/**
	 * Moves the current banner to failedBanners and selects the banner that slid into its index,
	 * wrapping to index 0. Example: banners [A,B,C] with B current give [A,C] with C current; with
	 * C current they give [A,B] with A current. When none remain, currentBanner becomes null and
	 * retryTimer starts at retryInterval. switchTimer makes tick wait switchDelay before counting
	 * toward an idle reload.
	 */
	final void advanceBanner()
	{
		if (currentBanner==null) return;
		if (banners.isEmpty()) return;
		
		
		switchTimer = switchDelay;
		
		int currentIdx = -1;
		
		bannerShowing = false;
		currentBanner.hide();
		
		for (int i=0; i<banners.size(); i++)
		{
			AdBannerBase b = banners.get(i);
			if (b==currentBanner)
			{
				currentIdx = i;
				break;
			}
		}
		
		if (currentIdx>-1)
		{
			AdBannerBase removed = banners.remove(currentIdx);
			failedBanners.add(removed);
			
			
			if (!banners.isEmpty())
			{
			
				if (currentIdx>banners.size()-1)
					currentBanner = banners.get(0);
				else
					currentBanner = banners.get(currentIdx);
			}
			else
				currentBanner = null;
		}
		else
			currentBanner = null;
				
		if (banners.isEmpty())
			retryTimer = retryInterval;
	}
	
	final void hideCurrent()
	{
		if (null!=currentBanner)
		{
			currentBanner.hide();
		}
	}
	
	final void displayCurrent()
	{
		if (null!=currentBanner)
		{
			currentBanner.show();
			requestLayout();
		}
	}
	
	
	public void requestLayout()
	{
		AppFrame.getInstance().getActivity().runOnUiThread(new LayoutRunnable(this));
	}

	
	/**
	 * The action runs later on the activity's UI thread, so a caller on another thread returns
	 * before the action takes effect.
	 */
	public void postAction(int action)
	{
		pendingAction = action;
		AppFrame.getInstance().getActivity().runOnUiThread(new ActionRunnable(this));		
	}
	
	/**
	 * Does nothing while inactive. With no current banner it only counts down retryTimer. With a
	 * showing banner it adds to visibleTimer. With a hidden banner, and neither the manager nor
	 * FrameTimer paused, it counts down switchTimer and then adds to idleTimer.
	 */
	public void tick(long delta)
	{
		if (active) 
		{
			//no banner left: after the retry interval, try the failed ones again
			if (currentBanner==null)
			{
				if (retryTimer>0)
					retryTimer -= delta;
				else 
				{
					if (banners.isEmpty() && !failedBanners.isEmpty())
					{
						banners.addAll(failedBanners);
						failedBanners.clear();

						selectFirstBanner();
						postAction(5);
					}
				}
				
				
			}
			else 
			{
				if (bannerShowing)
				{
					visibleTimer += delta;
					//our banner is displayed, make sure it is shown for no more than a certain amount of time.
					if (visibleTimer>displayDuration)
					{
						bannerShowing = false;
						visibleTimer = 0;
						// State 3 goes through onBannerEvent, which posts action 6 and moves this
						// banner to failedBanners.
						currentBanner.reportState(3);
					}				
				}
				else
				{
					if (!paused && !FrameTimer.isPaused())
					{
						//banner is not displayed, wait a few seconds (switch delay) before loading a new one
						if (switchTimer>0)
							switchTimer -= delta;
						else
						{
							//after a certain time reload the current one
							idleTimer += delta;
							// Example: with a delta of 16 per tick, idleTimer passes 60000 just
							// after 3750 ticks, and then the current banner is reloaded.
							if (idleTimer>reloadInterval)
							{
								idleTimer = 0;
								postAction(5);
							}
						}
					}
				}
			}
		}
	}
	
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onCreate(Activity activity)
	{
	}

	/**
	 * Destroys the banners in both lists before reset. reset also unregisters this listener and
	 * drops the singleton, so the next getInstance builds a new manager.
	 */
	@Override
	public void onDestroy(Activity activity)
	{
		active = false;
		// Destroy the banners.
		for (int i = 0; i < banners.size(); i++)
		{
			banners.get(i).onDestroy(activity);
		}
		banners.clear();
		for (int i = 0; i < failedBanners.size(); i++)
		{
			failedBanners.get(i).onDestroy(activity);
		}
		failedBanners.clear();
		reset();
	}

	@Override
	public void onPause(Activity activity)
	{
		for (int i = 0; i < banners.size(); i++)
		{
			banners.get(i).onPause(activity);
		}
		paused = true;
	}

	@Override
	public void onResume(Activity activity)
	{
		for (int i = 0; i < banners.size(); i++)
		{
			banners.get(i).onResume(activity);
		}
		paused = false;
	}

	@Override
	public void onStart(Activity activity)
	{
		for (int i = 0; i < banners.size(); i++)
		{
			banners.get(i).onStart(activity);
		}
	}

	@Override
	public void onStop(Activity activity)
	{
		active = false;
		for (int i = 0; i < banners.size(); i++)
		{
			banners.get(i).onStop(activity);
		}
	}

	public void reset()
	{
		bannerShowing = false;

		paused = false;
		active = false;
		if (bannerLayout != null)
		{
			bannerLayout = null;
		}
		currentBanner = null;
		failedBanners.clear();
		banners.clear();
		AppFrame.removeLifecycleListener(_instance);
		_instance = null;
	}

	public void addBanner(AdBannerBase banner)
	{
		if (banner != null)
		{
			banners.add(banner);
			if (currentBanner == null)
				currentBanner = banner;
		}
	}

	/**
	 * Codes outside 0 to 5 are ignored. A load resets idleTimer so the reload countdown starts
	 * again.
	 */
	public void onBannerEvent(AdBannerBase banner, int stateCode)
	{
		// 0: loaded, show it; 1-5: closed or failed, switch to the next banner
		switch (stateCode)
		{
			case 0:
				idleTimer = 0;
				this.postAction(0);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				this.postAction(6);
				break;
		}
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void activate()
	{
		if (!active || currentBanner == null)
			postAction(7);
	}

	public void deactivate()
	{
		if (active || currentBanner != null)
			postAction(8);
	}

	public void findBannerLayout()
	{
		bannerLayout = (RelativeLayout) AppFrame.getInstance().getActivity().findViewById(R.id.bannersLayout);
	}

	public void setMarginLeft(int i)
	{
		marginLeft = DisplayUtils.toPixels(i);
	}

	public void clearCurrent()
	{
		currentBanner = null;
	}

	/**
	 * Keeps an existing current banner, picks index 0 only when none is set, and clears it when
	 * the list is empty.
	 */
	public void selectFirstBanner()
	{
		if (banners.isEmpty())
			currentBanner = null;
		else
		{
			if (currentBanner == null)
				currentBanner = banners.get(0);
		}
	}
}
