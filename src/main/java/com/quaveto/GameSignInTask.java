/*
 * Runnable that starts sign-in by calling signIn on the Snake3DRevenge's gameHelper when run.
 */
package com.quaveto;

class GameSignInTask implements Runnable 
{
	final Snake3DRevenge revenge;
  
	GameSignInTask(Snake3DRevenge Snake3DRevenge) {
        this.revenge = Snake3DRevenge;
    }
    
    @Override
    public void run() {

                revenge.gameHelper.signIn();
    }
}
