package com.raltanix.scheduler;

import com.raltanix.commons.GameLocator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CafeScheduler {

	/**
	 * Arguments: the dish image and the number of turns. The pointer must be on the stove.
	 */
	public static void main(String[] args) throws Exception {
		GameLocator locator = new GameLocator("Cafe", "cafe_anchor.png");
		if (!locator.locateGameArea()) {
			System.out.println("The Cafe game is not found on the screen");
			System.exit(1);
		}
		CafeProcessor processor = new CafeProcessor(args[0], locator.getGameAnchorPixel(), Integer.parseInt(args[1]));
		processor.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				System.out.println(evt.getPropertyName() + " " + evt.getNewValue());
			}
		});
		processor.run();
	}
}
