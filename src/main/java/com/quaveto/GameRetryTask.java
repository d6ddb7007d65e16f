/*
 * Runnable that calls retry on the given Snake3DRevenge's gameHelper each time it runs.
 */
package com.quaveto;

class GameRetryTask implements Runnable 
{
	final Snake3DRevenge revenge;
  
	GameRetryTask(Snake3DRevenge Snake3DRevenge) {
        this.revenge = Snake3DRevenge;
    }
    
    @Override
    public void run() {

        	revenge.gameHelper.retry();
    }
}
