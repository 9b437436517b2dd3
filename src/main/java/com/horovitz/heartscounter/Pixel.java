package com.horovitz.heartscounter;

import java.awt.Point;

/**
 * A pixel position. Being a Point, it is handed on as the game anchor with no conversion.
 */
public class Pixel extends Point {

	public Pixel(int x, int y) {
		super(x, y);
	}
}
