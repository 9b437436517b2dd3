/*
 * Finds where a template image, or a pattern of mask pixels of one colour, appears in a screen
 * capture taken with Robot. Every search slides a window across the capture column by column, top
 * to bottom within each column, and asks the shared RoughImageComparator whether the window
 * matches. The static locate methods capture a given area and return offsets relative to that
 * area. An instance holds a title, an anchor image and a mask, and locateGameArea stores the first
 * anchor hit for getGameAnchorPixel. All searches use the one comparator, so setPrecision changes
 * every later search.
 */
package com.raltanix.commons;

import com.horovitz.heartscounter.ImageManager;
import com.horovitz.heartscounter.Pixel;
import com.horovitz.heartscounter.RoughImageComparator;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class GameLocator {

	/**
	 * One comparator is shared by every instance and every static search, so its settings are
	 * global to the process.
	 */
	private static final RoughImageComparator _comparator = new RoughImageComparator(0.01, 40);
	private String _gameAnchorImage;
	private Pixel _gameAnchorPixel;
	private String _title;
	private Pixel[] _mask;
	

	public GameLocator(String title, String gameAnchor) {
		this(title, gameAnchor, null);
	}
	
	public GameLocator(String title, String gameAnchor, Pixel[] mask) {
		_title = title;
		_gameAnchorImage = gameAnchor;
		_mask = mask;
	}
	
	public static void setPrecision(int precision){
		_comparator.setPrecision(precision);
	}
	
	/**
	 * Exhaustive scan that collects every window offset matching the template. Offsets are
	 * relative to the captured image. If the template is wider or taller than the
	 * capture, no offset is tried and the list is empty.
	 */
	private static List<Pixel> findEdge(BufferedImage image, BufferedImage screen, RoughImageComparator comparator, Pixel[] indices) {
		List<Pixel> result = new ArrayList<Pixel>(8);
		// The bounds are inclusive so the window can touch the right and bottom edges: a 10-wide
		// template in a 12-wide capture is tried at columns 0, 1 and 2.
		for (int i = 0; i <= (screen.getWidth() - image.getWidth()); i++) {
			for (int j = 0; j <= (screen.getHeight() - image.getHeight()); j++) {
				BufferedImage subimage = screen.getSubimage(i, j, image.getWidth(), image.getHeight());
				if (comparator.compare(image, subimage, indices)) {
					result.add(new Pixel(i, j));
				}
			}
		}
		return result;
	}
	
	/**
	 * Numbers the debug image files. It is shared by all calls and only advances when DEBUG is
	 * set.
	 */
	public static int cnt = 0;

	/**
	 * Columns are the outer loop, so the match returned has the smallest x, and among those the
	 * smallest y. Null means no window matched.
	 */
	private static Point findFirstEdge(BufferedImage image, BufferedImage screen, RoughImageComparator comparator, Pixel[] indices) {
		for (int i = 0; i <= (screen.getWidth() - image.getWidth()); i++) {
			for (int j = 0; j <= (screen.getHeight() - image.getHeight()); j++) {
				BufferedImage subimage = screen.getSubimage(i, j, image.getWidth(), image.getHeight());
				if (comparator.compare(image, subimage, indices)) {
					return new Point(i, j);
				}
			}
		}
		return null;
	}
	
	/**
	 * Same scan as findEdge, but it gives AWT Points in an array, which is empty when nothing
	 * matches.
	 */
	private static Point[] findEdgePoints(BufferedImage image, BufferedImage screen, RoughImageComparator comparator, Pixel[] indices) {
		List<Point> res = new ArrayList<Point>();
		for (int i = 0; i <= (screen.getWidth() - image.getWidth()); i++) {
			for (int j = 0; j <= (screen.getHeight() - image.getHeight()); j++) {
				BufferedImage subimage = screen.getSubimage(i, j, image.getWidth(), image.getHeight());
				if (comparator.compare(image, subimage, indices)) {
					res.add(new Point(i, j));
				}
			}
		}
		return res.toArray(new Point[]{});
	}
	
	
	/**
	 * There is no template image here. Each width by height window is tested by compareColor
	 * against the mask pixels and colour.
	 */
	private static Point[] findColorEdges(int width, int height, BufferedImage screen, RoughImageComparator comparator, Pixel[] indices, Color color) {
		List<Point> res = new ArrayList<Point>();
		for (int i = 0; i <= (screen.getWidth() - width); i++) {
			for (int j = 0; j <= (screen.getHeight() - height); j++) {
				BufferedImage subimage = screen.getSubimage(i, j, width, height);
				if (comparator.compareColor(subimage, indices, color)) {
					res.add(new Point(i, j));
				}
			}
		}
		return res.toArray(new Point[]{});
	}
	
	
	private static Point[] findColorEdgesWithErrors(int width, int height, BufferedImage screen, RoughImageComparator comparator, Pixel[] indices, Color color, double percent) {
		// Allowed mismatches are the mask size times the missing fraction, truncated: 20 mask
		// pixels at percent 0.75 give (int)(20*0.25) = 5. indices.length is read here, so a null
		// mask throws.
		int maxErrors = (int)(indices.length*(1.0-percent));
		List<Point> res = new ArrayList<Point>();
		for (int i = 0; i <= (screen.getWidth() - width); i++) {
			for (int j = 0; j <= (screen.getHeight() - height); j++) {
				BufferedImage subimage = screen.getSubimage(i, j, width, height);
				if (comparator.compareColorWithErrors(subimage, indices, color, maxErrors)) {
					res.add(new Point(i, j));
				}
			}
		}
		return res.toArray(new Point[]{});
	}

	/**
	 * Returns the static comparator, so changes made through it reach every locator.
	 */
	public RoughImageComparator getComparator() {
		return _comparator;
	}
	
	public String getGameAnchorImage() {
		return _gameAnchorImage;
	}

	public Pixel getGameAnchorPixel() {
		return _gameAnchorPixel;
	}

	public String getTitle() {
		return _title;
	}
	
	/**
	 * The template is loaded through ImageManager on each call. The point is relative to
	 * screenArea's top-left corner, not the screen. Null means no match or a failed capture or
	 * read, and the exception is only printed.
	 */
	public static Point locateImage(Rectangle screenArea, String imageFileName){
		try {
			Robot robot = new Robot();
			BufferedImage gameLocationImage = ImageIO.read(ImageManager.getImageURL(imageFileName));

			BufferedImage screen = robot.createScreenCapture(screenArea);
			return findFirstEdge(gameLocationImage, screen, _comparator, null);
		} catch (AWTException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	/**
	 * Returns every matching offset relative to screenArea, with no merging of neighbours. The
	 * array is empty when nothing matches and null when the capture or the read fails.
	 */
	public static Point[] locateImages(Rectangle screenArea, String imageFileName){
		try {
			Robot robot = new Robot();
			BufferedImage gameLocationImage = ImageIO.read(ImageManager.getImageURL(imageFileName));
			BufferedImage screen = robot.createScreenCapture(screenArea);
			return findEdgePoints(gameLocationImage, screen, _comparator, null);
		} catch (AWTException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	public static Point[] locateImages(Rectangle screenArea, int width, int height, Pixel[] mask){
		// Passes a null colour on to the colour search.
		return locateImages(screenArea, width, height, mask, null);
	}
	
	public static Point[] locateImages(Rectangle screenArea, int width, int height, Pixel[] mask, Color color, double percent){
		try {
			Robot robot = new Robot();
			BufferedImage screen = robot.createScreenCapture(screenArea);
			Point[] ps = findColorEdgesWithErrors(width, height, screen, _comparator, mask, color, percent);
			// Near-duplicate hits are merged: a hit is dropped when any later hit lies within
			// Manhattan distance 6. In a chain (0,0), (5,0), (10,0), only (10,0) is kept.
			List<Point> res = new ArrayList<Point>();
			for (int i=0; i<ps.length; i++) {
				boolean redundant = false;
				for (int j=i+1; j<ps.length && !redundant; j++) {
					if (Math.abs(ps[i].x-ps[j].x) + Math.abs(ps[i].y-ps[j].y) <= 6) {
						redundant = true;
					}
				}
				if (!redundant) {
					res.add(ps[i]);
				}
			}
			return res.toArray(new Point[]{});
		} catch (AWTException e) {	
			e.printStackTrace();
		}	
		return null;
	}
	
	public static Point[] locateImages(Rectangle screenArea, int width, int height, Pixel[] mask, Color color){
		try {
			Robot robot = new Robot();
			BufferedImage screen = robot.createScreenCapture(screenArea);
			Point[] ps = findColorEdges(width, height, screen, _comparator, mask, color);
			
			// Debug output only: setting the DEBUG system property writes the capture, then
			// recolours it in place. Matching has already run, so the recolouring does not change
			// the result.
			if (System.getProperty("DEBUG") != null) {
				try {
					ImageIO.write(screen, "png", new File("screen_"+(cnt++)+".png"));
					for (int x=0; x<screen.getWidth(); x++) {
						for (int y=0; y<screen.getHeight(); y++) {
							// A pixel turns green unless all three channels exceed 190 or all
							// three are below 30, so only near-white and near-black pixels keep
							// their colour.
							if (new Color(screen.getRGB(x, y)).getRed() <= 190 || new Color(screen.getRGB(x, y)).getGreen() <= 190 || new Color(screen.getRGB(x, y)).getBlue() <= 190){
								if  (new Color(screen.getRGB(x, y)).getRed() >= 30 || new Color(screen.getRGB(x, y)).getGreen() >= 30 || new Color(screen.getRGB(x, y)).getBlue() >= 30){
									screen.setRGB(x, y, Color.GREEN.getRGB());
								}
							}							
						}
					}
					// cnt was already incremented, so the filtered image gets the next number:
					// screen_0.png pairs with filter_1.png.
					ImageIO.write(screen, "png", new File("filter_"+cnt+".png"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Same merging as the percent variant: a hit within Manhattan distance 6 of a later
			// hit is dropped.
			List<Point> res = new ArrayList<Point>();
			for (int i=0; i<ps.length; i++) {
				boolean redundant = false;
				for (int j=i+1; j<ps.length && !redundant; j++) {
					if (Math.abs(ps[i].x-ps[j].x) + Math.abs(ps[i].y-ps[j].y) <= 6) {
						redundant = true;
					}
				}
				if (!redundant) {
					res.add(ps[i]);
				}
			}
			return res.toArray(new Point[]{});
		} catch (AWTException e) {	
			e.printStackTrace();
		}	
		return null;
	}
	
	/**
	 * Captures six areas in turn, all starting at the screen origin, so the offsets found are also
	 * screen coordinates. The areas are 700 by 400, then 350 by 300 twice, 700 by 400 again, then
	 * the full screen twice. The first area with any hit ends the search, and its first hit
	 * (smallest x, then smallest y) becomes the anchor.
	 */
	public boolean locateGameArea() throws AWTException, IOException {
		Robot robot = new Robot();
		
		Rectangle[] area = {new Rectangle(700, 400),
							new Rectangle(350, 300),
							new Rectangle(350, 300),
							new Rectangle(700, 400),
							new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()),
							new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()),
							};

		BufferedImage gameLocationImage = ImageIO.read(ImageManager.getImageURL(_gameAnchorImage));
		// turn is advanced before use, so indices 0 to area.length - 1 are each tried once.
		int turn = -1;
		while (turn < area.length - 1) {
			System.out.println("looking for " + _title + " game ... " + SwingUtilities.isEventDispatchThread());
			turn++;
			System.out.println("Capturing screen " + area[turn]);
			BufferedImage screen = robot.createScreenCapture(area[turn]);
			List<Pixel> foundEdges = findEdge(gameLocationImage, screen, _comparator, _mask);
			if (foundEdges.size() >= 1) {
				Iterator<Pixel> it = foundEdges.iterator();
				while (it.hasNext()) {
					Pixel p = it.next();
					System.out.println("found: " + p);
				}
				_gameAnchorPixel = foundEdges.get(0);
				break;
			}
		}
		// _gameAnchorPixel is never cleared, so after an earlier success this returns true even
		// when the current scan found nothing.
		if (_gameAnchorPixel != null) return true; else return false;
	}
	
	public void setGameAnchor(String gameAnchor) {
		_gameAnchorImage = gameAnchor;
	}
	
	public void setTitle(String title) {
		_title = title;
	}

}
