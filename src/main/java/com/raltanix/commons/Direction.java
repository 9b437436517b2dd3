/*
 * Maps the letters e, n, w and s, in any case, to int codes 0 to 3 (east, north, west, south,
 * counter-clockwise), and gives each code's opposite.
 */
package com.raltanix.commons;

public class Direction {
	public static final int EAST = 0;
	public static final int NORTH= 1;
	public static final int WEST = 2;
	public static final int SOUTH = 3;
	
	/**
	 * Letters are matched ignoring case. Anything unrecognised returns EAST. A null
	 * string throws.
	 */
	public static int getDirection(String s) {
		if (s.equalsIgnoreCase("e")) {
			return EAST;
		} else if (s.equalsIgnoreCase("s")) {
			return SOUTH;
		} else if (s.equalsIgnoreCase("w")) {
			return WEST;
		} else if (s.equalsIgnoreCase("n")) {	
			return NORTH;
		} else return EAST;
	}

	/**
	 * Values outside 0 to 3 fall through to EAST, so an invalid code maps to the same result as
	 * WEST.
	 */
	public static int getOppositeDirection(int dir) {
		if (dir == Direction.EAST) {
			return Direction.WEST;
		} else if (dir == Direction.WEST) {
			return Direction.EAST;
		} else if (dir == Direction.SOUTH) {
			return Direction.NORTH;
		} else if (dir == Direction.NORTH) {
			return Direction.SOUTH;
		} else return Direction.EAST;
	}
}
