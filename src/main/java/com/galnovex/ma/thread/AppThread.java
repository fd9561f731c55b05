/*
 * Runs four abstract steps in a fixed order (get data, build it, send a message, background work)
 * and records the current step as state 1 to 4, then 0 when finished; state is -1 before run
 * starts, so isRunning is true only while a step is active.
 */
package com.galnovex.ma.thread;

public abstract class AppThread implements Runnable {
	
	private volatile int state = -1;

	@Override
	public void run() {
		state = 1;
		appDataGetter();
		
		state = 2;
		appDataBuilder();
		
		state = 3;
		sendMsg();
		
		state = 4;
		appDoBackground();
		
		state = 0;//结束线程
	}
	
	public int getState() {
		return state;
	}
	
	public boolean isRunning() {
		if (state == 0 || state == -1) {
			return false;
		}
		else {
			return true;
		}
	}
	
	public abstract void appDataGetter();
	
	public abstract void appDataBuilder();
	
	public abstract void sendMsg();

	public abstract void appDoBackground();
}
