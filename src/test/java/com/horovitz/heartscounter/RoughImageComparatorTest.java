/*
 * Checks RoughImageComparator on solid-colour images from image() with a pixel or two repainted,
 * using 1% tolerance and precision 40, and traces each limit: per-channel difference, allowed
 * errors, the near-white and near-black bounds and maxErrors.
 */
package com.horovitz.heartscounter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class RoughImageComparatorTest {
	/**
	 * JUnit makes a new instance for each test, so setPrecision(41) stays inside its own test.
	 */
	private final RoughImageComparator _comparator = new RoughImageComparator(0.01, 40);

	private static BufferedImage image(int size, Color color) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		return image;
	}

	@Test
	public void aChannelMayDifferByThePrecision() {
		BufferedImage gray = image(1, new Color(100, 100, 100));
		// Green +40 and blue -40 are within the precision; a 1x1 image allows (int) (1 * 0.01) = 0
		// errors, so blue +41 fails.
		assertTrue(_comparator.compare(gray, image(1, new Color(100, 140, 60)), null));
		assertFalse(_comparator.compare(gray, image(1, new Color(100, 100, 141)), null));
		_comparator.setPrecision(41);
		assertTrue(_comparator.compare(gray, image(1, new Color(100, 100, 141)), null));
	}

	@Test
	public void onePercentOfTheComparedPixelsMayDiffer() {
		BufferedImage template = image(10, Color.RED);
		BufferedImage window = image(10, Color.RED);
		window.setRGB(0, 0, Color.BLUE.getRGB());
		// 100 pixels allow (int) (100 * 0.01) = 1 error: one blue pixel passes, two fail.
		assertTrue(_comparator.compare(template, window, null));
		window.setRGB(9, 9, Color.BLUE.getRGB());
		assertFalse(_comparator.compare(template, window, null));
		// A one- or two-pixel mask allows 0 errors, so only the mask holding the blue (9, 9)
		// fails.
		assertTrue(_comparator.compare(template, window, new Pixel[] {new Pixel(5, 5)}));
		assertFalse(_comparator.compare(template, window, new Pixel[] {new Pixel(5, 5), new Pixel(9, 9)}));
	}

	@Test
	public void aNullColourAcceptsNearWhiteAndNearBlack() {
		assertTrue(_comparator.compareColor(image(2, new Color(191, 191, 191)), null, null));
		// The bounds are strict: 191 and 29 pass, while a channel at 190 or 30 fits neither side.
		assertFalse(_comparator.compareColor(image(2, new Color(190, 255, 255)), null, null));
		assertTrue(_comparator.compareColor(image(2, new Color(29, 29, 29)), null, null));
		assertFalse(_comparator.compareColor(image(2, new Color(0, 30, 0)), null, null));
	}

	@Test
	public void everyMaskPixelHasTheColourOrUpToMaxErrorsFail() {
		BufferedImage window = image(10, Color.BLACK);
		window.setRGB(0, 0, Color.WHITE.getRGB());
		window.setRGB(1, 0, Color.WHITE.getRGB());
		Pixel[] mask = {new Pixel(0, 0), new Pixel(1, 0), new Pixel(5, 5)};
		assertTrue(_comparator.compareColor(window, new Pixel[] {new Pixel(5, 5)}, Color.BLACK));
		assertFalse(_comparator.compareColor(window, mask, Color.BLACK));
		assertFalse(_comparator.compareColorWithErrors(window, mask, Color.BLACK, 1));
		assertTrue(_comparator.compareColorWithErrors(window, mask, Color.BLACK, 2));
	}
}
