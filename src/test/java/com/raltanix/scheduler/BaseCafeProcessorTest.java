package com.raltanix.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import org.junit.After;
import org.junit.Test;

public class BaseCafeProcessorTest {
	private JavaProcess _game;
	private CafeProcessor _processor;

	@After
	public void stop() throws InterruptedException {
		_game.stop();
	}

	/**
	 * Opens the stand-in's menu on page 1 as the run's first click does.
	 */
	private void openMenu(String dish) throws Exception {
		_game = JavaProcess.startGame();
		_processor = new CafeProcessor(dish, JavaProcess.GAME_ANCHOR, 1);
		_processor.moveTo(_game.stove.x, _game.stove.y);
		_processor.click();
		_game.await("menu opened on page 1");
	}

	@Test
	public void findsADishOnTheLastPage() throws Exception {
		openMenu("stubs/dishes/dish9.png");
		assertTrue(_processor.findDish());
		// Nine dishes at four a page put dish9 first on page 3, in the slot at (147, 192).
		assertEquals(_processor.getRelative(new Point(147, 192)), _processor._targetDishPoint);
	}

	@Test
	public void findsADishOnPageOneWhenTheMenuWasLeftOnPageTwo() throws Exception {
		openMenu("stubs/dishes/dish2.png");
		_processor.moveToRelative(new Point(649, 330));
		_processor.click();
		_game.await("right arrow: page 2");
		assertTrue(_processor.findDish());
		assertEquals(_processor.getRelative(new Point(384, 192)), _processor._targetDishPoint);
	}
}
