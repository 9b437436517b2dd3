/*
 * One undecorated window at AREA, opened once and disposed after all tests, gives GameLocator a
 * known screen: anchors at (30, 40) and (150, 40), black blocks at (30, 120) and (150, 120). Every
 * expected point is relative to the searched rectangle's top-left corner.
 */
package com.raltanix.commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.horovitz.heartscounter.ImageManager;
import com.horovitz.heartscounter.Pixel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Searches a window that shows two anchor images and two 30x30 black blocks on white.
 */
public class GameLocatorTest {
	private static final Rectangle AREA = new Rectangle(200, 200, 300, 200);
	private static JFrame _frame;

	@BeforeClass
	public static void showWindow() throws Exception {
		final BufferedImage anchor = ImageIO.read(ImageManager.getImageURL("cafe_anchor.png"));
		SwingUtilities.invokeAndWait(() -> {
			_frame = new JFrame();
			// Without decorations the panel fills the frame, so panel coordinates plus AREA's
			// corner are screen coordinates.
			_frame.setUndecorated(true);
			_frame.setBounds(AREA);
			_frame.setContentPane(new JPanel() {
				protected void paintComponent(Graphics g) {
					g.setColor(Color.WHITE);
					g.fillRect(0, 0, getWidth(), getHeight());
					g.drawImage(anchor, 30, 40, null);
					g.drawImage(anchor, 150, 40, null);
					g.setColor(Color.BLACK);
					g.fillRect(30, 120, 30, 30);
					g.fillRect(150, 120, 30, 30);
				}
			});
			_frame.setVisible(true);
		});
		Robot robot = new Robot();
		// (179, 149) is the last pixel of the block painted last, so the tests do not start before
		// the painting has reached the screen.
		while (!Color.BLACK.equals(robot.getPixelColor(AREA.x + 179, AREA.y + 149))) {
			robot.delay(50);
		}
	}

	@AfterClass
	public static void closeWindow() {
		_frame.dispose();
	}

	@Test
	public void locateImageFindsTheFirstMatchRelativeToTheArea() {
		assertEquals(new Point(30, 40), GameLocator.locateImage(AREA, "cafe_anchor.png"));
		assertNull(GameLocator.locateImage(AREA, "no_such_image.png"));
		assertEquals(new Point(0, 0), GameLocator.locateImage(new Rectangle(AREA.x + 30, AREA.y + 40, 20, 20), "cafe_anchor.png"));
	}

	@Test
	public void locateImagesFindsEveryMatch() {
		assertArrayEquals(new Point[] {new Point(30, 40), new Point(150, 40)}, GameLocator.locateImages(AREA, "cafe_anchor.png"));
	}

	@Test
	public void locateImagesByColourKeepsTheLastHitOfEachCluster() {
		// A 10x10 window fits wholly in a 30x30 block at offsets 0 to 20, so the last hit in the
		// first block is (30 + 20, 120 + 20) = (50, 140).
		assertArrayEquals(new Point[] {new Point(50, 140), new Point(170, 140)},
				GameLocator.locateImages(AREA, 10, 10, null, Color.BLACK));
		assertArrayEquals(new Point[] {new Point(0, 0)},
				GameLocator.locateImages(new Rectangle(AREA.x + 30, AREA.y + 120, 10, 10), 10, 10, null, Color.BLACK));
	}

	@Test
	public void locateImagesByPercentLetsPartOfTheMaskFail() {
		// Half of the two corners may fail, so a window with only its top-left corner on a block hits.
		Pixel[] corners = {new Pixel(0, 0), new Pixel(9, 9)};
		// The last such window starts on the block's last black pixel, (59, 149), with its (9, 9)
		// corner on white at (68, 158).
		assertArrayEquals(new Point[] {new Point(59, 149), new Point(179, 149)},
				GameLocator.locateImages(AREA, 10, 10, corners, Color.BLACK, 0.5));
	}
}
