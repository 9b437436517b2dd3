package com.raltanix.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltanix.commons.GameLocator;

import java.awt.Robot;

import org.junit.After;
import org.junit.Test;

public class CafeSchedulerTest {
	private JavaProcess _game;
	private JavaProcess _program;

	@After
	public void stop() throws InterruptedException {
		if (_game != null) {
			_game.stop();
		}
		if (_program != null) {
			_program.stop();
		}
	}

	private void startWithPointerOnStove(String dish) throws Exception {
		_game = JavaProcess.startGame();
		new Robot().mouseMove(_game.stove.x, _game.stove.y);
		_program = JavaProcess.startProgram(dish);
		// STARTED is a property name printed by the program's listener; after await, next()
		// returns only the lines that follow it.
		_program.await("STARTED");
	}

	@Test
	public void locateGameAreaFindsTheAnchorWhereTheGameDrewIt() throws Exception {
		_game = JavaProcess.startGame();
		GameLocator locator = new GameLocator("Cafe", "cafe_anchor.png");
		assertTrue(locator.locateGameArea());
		assertEquals(JavaProcess.GAME_ANCHOR, locator.getGameAnchorPixel());
	}

	@Test
	public void cooksOneTurnOfADishOnPageTwo() throws Exception {
		startWithPointerOnStove("stubs/dishes/dish6.png");
		// dish6 is the second dish on page 2, and DISH_DONE 1 must be the program's very next line
		// after STARTED.
		assertEquals("bought dish6.png", _game.await("bought"));
		assertEquals("DISH_DONE 1", _program.next());
		assertTrue(_program.next().startsWith("FINISHED "));
		assertEquals(0, _program.exitValue());
	}

	@Test
	public void movingThePointerAwayInterruptsTheRun() throws Exception {
		startWithPointerOnStove("stubs/dishes/dish1.png");
		_game.await("cooking step 1");
		new Robot().mouseMove(_game.stove.x + 400, _game.stove.y + 400);
		assertEquals("INTERRUPTED true", _program.next());
	}

	@Test
	public void saysSoWhenTheGameIsNotOnTheScreen() throws Exception {
		_program = JavaProcess.startProgram("stubs/dishes/dish1.png");
		_program.await("not found");
		assertEquals(1, _program.exitValue());
	}
}
