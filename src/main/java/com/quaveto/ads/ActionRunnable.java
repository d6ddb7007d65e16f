/*
 * Carries out one banner action on the UI thread for the BannerManager that posted it. run picks a
 * sequence of manager calls from the manager's pendingAction code, and an unknown code does
 * nothing. Actions 7 and 8 also set the manager's active flag and ask AppFrame to render again.
 */
package com.quaveto.ads;

import com.zenneTia.appframe.AppFrame;

class ActionRunnable implements Runnable
{
    final BannerManager manager;

    ActionRunnable(BannerManager manager)
    {
        this.manager = manager;
    }

    /**
     * pendingAction is read when run executes, not when the runnable was posted. If postAction is
     * called twice before the first runnable runs, both runs perform the later action.
     */
    public void run()
    {

        if (manager.pendingAction == 0) // banner loaded: show it
        {
            manager.displayCurrent();
        } else if (manager.pendingAction == 3) // hide
            manager.hideCurrent();
        else if (manager.pendingAction == 4) // show
        {
            manager.displayCurrent();
        } else if (manager.pendingAction == 1) // load and show
        {
            manager.showCurrent();
            manager.displayCurrent();
        } else if (manager.pendingAction == 2) // close
            manager.suspendCurrent();
        else if (manager.pendingAction == 5) // reload
        {
            manager.hideCurrent();
            manager.showCurrent();
            manager.displayCurrent();
        } else if (manager.pendingAction == 6) // switch to the next banner and show it
        {
            // Switching needs a current banner; with none, action 6 does nothing at all.
            if (manager.currentBanner != null)
            {
                manager.suspendCurrent();
                manager.advanceBanner();
                manager.showCurrent();
                manager.displayCurrent();
            }
        } else if (manager.pendingAction == 7) // activate
        {
            manager.selectFirstBanner();
            manager.setActive(true);
            manager.showCurrent();
            manager.displayCurrent();
            AppFrame.requestRender();
        } else if (manager.pendingAction == 8) // deactivate
        {
            manager.suspendCurrent();
            manager.hideCurrent();
            manager.clearCurrent();
            manager.setActive(false);
            AppFrame.requestRender();
        }
    }

}
