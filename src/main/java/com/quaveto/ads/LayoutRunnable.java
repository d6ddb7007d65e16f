/*
 * Posted by BannerManager.requestLayout to lay out the banner layout again on the UI thread.
 */
package com.quaveto.ads;

class LayoutRunnable implements Runnable
{
    final BannerManager manager;

    LayoutRunnable(BannerManager manager)
    {
        this.manager = manager;
    }

    public void run()
    {
        manager.bannerLayout.requestLayout();
    }
}
