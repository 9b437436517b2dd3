/*
 * Runs the dish routine for _turns rounds on a new thread named CAFE_PROCESSOR, so run returns at
 * once. Each round clicks at the mouse's starting spot, finds and buys the target dish, then
 * clicks that spot four more times with pauses. It then clicks the delete button and fires
 * DISH_DONE with the round number. The thread fires STARTED first and FINISHED with the elapsed
 * milliseconds. Any exception other than HeadlessException ends the thread and fires INTERRUPTED.
 */
package com.raltanix.scheduler;

import java.awt.HeadlessException;
import java.awt.MouseInfo;
import java.awt.Point;

public class CafeProcessor extends BaseCafeProcessor{

	public CafeProcessor(String targetDishFileName, Point anchorPixel, int turns) {
		super(targetDishFileName, anchorPixel, turns);
	}
	
	public void run() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					long started = System.currentTimeMillis();
					_support.firePropertyChange("STARTED", null, System.currentTimeMillis());
					// The cursor position at start is where the round's clicks are made and the
					// reference for the drift checks.
					int x = MouseInfo.getPointerInfo().getLocation().x;
					int y = MouseInfo.getPointerInfo().getLocation().y;				
					delay(1000);
					
					for (int t=0; t<_turns; t++) {
						
						System.err.println("Running ..." + (t + 1) + " out of " + _turns);

						// select the menu
						click();
						delay(1500);
						
						if (!findDish()) {
							System.err.println("hmm");
							// A missed dish ends the loop early, and FINISHED is still fired.
							break;
						}
						
						// get the buy button
						Point buyButton = new Point(_targetDishPoint.x + 46, _targetDishPoint.y + 128);
						moveTo(buyButton);
						click();
						delay(500);					
						moveTo(x,y);
						
						delay(4000);
	
						checkForInterruption(x, y);
						moveTo(x,y);
						click();
						
						delay(4000);
	
						checkForInterruption(x, y);
						moveTo(x,y);
						click();
						
						delay(4000);
	
						checkForInterruption(x, y);
						moveTo(x,y);
						click();
						
						delay(6000);
						
						checkForInterruption(x, y);
						moveTo(x,y);
						click();
						
						delay(2000);
						
						// hit delete from menu
						moveToRelative(DELETE_BUTTON);
						click();
						delay(100);
						
						// move to starting point
						moveTo(x, y);
						delay(3000);
						_support.firePropertyChange("DISH_DONE", 0, t + 1);
						checkForInterruption(x, y);
						moveTo(x, y);
					}
					_support.firePropertyChange("FINISHED", null, System.currentTimeMillis() - started);
				} catch (HeadlessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					_support.firePropertyChange("INTERRUPTED", false, true);
				}
			}

			// Shadows the base check for the calls made in this runnable, with a looser 300 pixel
			// limit. findDish still uses the base 100 pixel limit.
			private void checkForInterruption(int x, int y) throws Exception {
				// check for movement
				int x1 = MouseInfo.getPointerInfo().getLocation().x;
				int y1 = MouseInfo.getPointerInfo().getLocation().y;	
				if (Math.abs(y1-y)>300 || Math.abs(x1-x)>300) {
					throw new Exception("interrupted by user");
				}
			}
		}, "CAFE_PROCESSOR");
		thread.start();
	}
}
