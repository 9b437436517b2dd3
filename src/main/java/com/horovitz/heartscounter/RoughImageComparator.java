package com.horovitz.heartscounter;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Compares images roughly: two colours are the same when no channel differs by more than the
 * precision.
 */
public class RoughImageComparator {
	private double _tolerance;
	private int _precision;

	/**
	 * @param tolerance the share of compared pixels that may differ, 0.01 for 1%
	 */
	public RoughImageComparator(double tolerance, int precision) {
		_tolerance = tolerance;
		_precision = precision;
	}

	public void setPrecision(int precision) {
		_precision = precision;
	}

	/**
	 * Compares the mask's positions, or every pixel when the mask is null.
	 */
	public boolean compare(BufferedImage template, BufferedImage window, Pixel[] mask) {
		int count = mask == null ? window.getWidth() * window.getHeight() : mask.length;
		return matches(template, window, mask, null, (int) (count * _tolerance));
	}

	/**
	 * Every mask pixel must have the colour. A null colour accepts near-white and near-black.
	 */
	public boolean compareColor(BufferedImage window, Pixel[] mask, Color color) {
		return matches(null, window, mask, color, 0);
	}

	public boolean compareColorWithErrors(BufferedImage window, Pixel[] mask, Color color, int maxErrors) {
		return matches(null, window, mask, color, maxErrors);
	}

	/**
	 * A pixel fails when it differs from the template's or, with no template, from the colour.
	 * Stops as soon as more than maxErrors pixels fail.
	 */
	private boolean matches(BufferedImage template, BufferedImage window, Pixel[] mask, Color color, int maxErrors) {
		int width = window.getWidth();
		int count = mask == null ? width * window.getHeight() : mask.length;
		int errors = 0;
		for (int k = 0; k < count; k++) {
			int x = mask == null ? k % width : mask[k].x;
			int y = mask == null ? k / width : mask[k].y;
			int rgb = window.getRGB(x, y);
			boolean same;
			if (template != null) {
				same = same(template.getRGB(x, y), rgb);
			} else if (color != null) {
				same = same(color.getRGB(), rgb);
			} else {
				same = isWhiteOrBlack(new Color(rgb));
			}
			if (!same && ++errors > maxErrors) {
				return false;
			}
		}
		return true;
	}

	private boolean same(int rgb1, int rgb2) {
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((rgb1 >> shift & 0xff) - (rgb2 >> shift & 0xff)) > _precision) {
				return false;
			}
		}
		return true;
	}

	private static boolean isWhiteOrBlack(Color c) {
		return (c.getRed() > 190 && c.getGreen() > 190 && c.getBlue() > 190)
				|| (c.getRed() < 30 && c.getGreen() < 30 && c.getBlue() < 30);
	}
}
