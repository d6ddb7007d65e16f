package com.quaveto;

/**
 * Task that checks Play services sign-in only when the user is not signed in yet.
 */
class CompanyLogoTask implements Runnable 
{
	final Snake3DRevenge revenge;
  
	CompanyLogoTask(Snake3DRevenge Snake3DRevenge) {
        this.revenge = Snake3DRevenge;
    }
    
    @Override
    public void run() {

        // Try to connect only if the user is not signed in yet.
        if (!revenge.gameHelper.isSignedIn()) {
        	revenge.gameHelper.checkSignIn();
        }
    }
}
