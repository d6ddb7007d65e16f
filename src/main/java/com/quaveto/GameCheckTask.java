/*
 * Runnable that calls checkSignIn on the given Snake3DRevenge's gameHelper each time it runs.
 */
package com.quaveto;

class GameCheckTask implements Runnable 
{
	final Snake3DRevenge revenge;
  
	GameCheckTask(Snake3DRevenge Snake3DRevenge) {
        this.revenge = Snake3DRevenge;
    }
    
    @Override
    public void run() {

                revenge.gameHelper.checkSignIn();
    }
}
