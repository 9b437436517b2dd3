/*
 * Pins Direction's mappings: getDirection takes the four compass letters in either case and gives
 * EAST for any other, and getOppositeDirection pairs east with west and north with south, giving
 * EAST for 7, which the test treats as unknown.
 */
package com.raltanix.commons;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DirectionTest {

	@Test
	public void lettersIgnoreCaseAndAnUnknownLetterIsEast() {
		assertEquals(Direction.EAST, Direction.getDirection("E"));
		assertEquals(Direction.NORTH, Direction.getDirection("n"));
		assertEquals(Direction.WEST, Direction.getDirection("W"));
		assertEquals(Direction.SOUTH, Direction.getDirection("s"));
		assertEquals(Direction.EAST, Direction.getDirection("x"));
	}

	@Test
	public void oppositesAndAnUnknownValueIsEast() {
		assertEquals(Direction.WEST, Direction.getOppositeDirection(Direction.EAST));
		assertEquals(Direction.EAST, Direction.getOppositeDirection(Direction.WEST));
		assertEquals(Direction.NORTH, Direction.getOppositeDirection(Direction.SOUTH));
		assertEquals(Direction.SOUTH, Direction.getOppositeDirection(Direction.NORTH));
		assertEquals(Direction.EAST, Direction.getOppositeDirection(7));
	}
}
