/*
 * A plain stand-in for the restaurant game, not the game. One window at a fixed place answers
 * the clicks that BaseCafeProcessor makes at its offsets from the anchor, and prints what each
 * click hit. Start it from the project's root: java stubs/CafeStandIn.java <dish images...>
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CafeStandIn extends JPanel {
	static final Point WINDOW = new Point(60, 40);
	static final Rectangle STOVE = new Rectangle(280, 410, 40, 40);
	static final int[][] SLOTS = {{147, 192}, {384, 192}, {147, 345}, {384, 345}};
	static final String IMAGES = "src/main/resources/images/";

	final String[] _dishes;
	final BufferedImage[] _dishImages;
	final BufferedImage _anchor = read(IMAGES + "cafe_anchor.png");
	final BufferedImage _grayLeft = read(IMAGES + "gray_left_arrow.png");
	final BufferedImage _grayRight = read(IMAGES + "gray_right_arrow.png");
	boolean _menuOpen;
	int _page = 1;
	String _cooking;
	int _step;

	CafeStandIn(String[] dishes) {
		_dishes = dishes;
		_dishImages = new BufferedImage[dishes.length];
		for (int i = 0; i < dishes.length; i++) {
			_dishImages[i] = read(dishes[i]);
		}
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				String hit = clicked(e.getX(), e.getY());
				paintImmediately(0, 0, getWidth(), getHeight());
				Toolkit.getDefaultToolkit().sync();
				System.out.println(hit);
			}
		});
	}

	static BufferedImage read(String fileName) {
		try {
			return ImageIO.read(new File(fileName));
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read " + fileName, e);
		}
	}

	int lastPage() {
		return Math.max(1, (_dishes.length + 3) / 4);
	}

	static boolean near(int x, int y, int px, int py) {
		return Math.abs(x - px) <= 10 && Math.abs(y - py) <= 10;
	}

	String clicked(int x, int y) {
		if (_menuOpen) {
			if (near(x, y, 100, 330)) {
				_page = Math.max(1, _page - 1);
				return "left arrow: page " + _page;
			}
			if (near(x, y, 649, 330)) {
				_page = Math.min(lastPage(), _page + 1);
				return "right arrow: page " + _page;
			}
			for (int k = 0; k < 4; k++) {
				int dish = (_page - 1) * 4 + k;
				if (dish < _dishes.length && near(x, y, SLOTS[k][0] + 46, SLOTS[k][1] + 128)) {
					_menuOpen = false;
					_cooking = new File(_dishes[dish]).getName();
					_step = 0;
					return "bought " + _cooking;
				}
			}
		} else if (STOVE.contains(x, y)) {
			if (_cooking != null) {
				return "stove: cooking step " + (++_step) + " of " + _cooking;
			}
			_menuOpen = true;
			return "stove: menu opened on page " + _page;
		} else if (near(x, y, 464, 317)) {
			_cooking = null;
			return "delete: stove cleared";
		}
		return "nothing at " + x + "," + y;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(_anchor, 0, 0, null);
		g.setColor(Color.DARK_GRAY);
		g.fillRect(STOVE.x, STOVE.y, STOVE.width, STOVE.height);
		if (!_menuOpen) {
			return;
		}
		for (int k = 0; k < 4; k++) {
			int dish = (_page - 1) * 4 + k;
			g.setColor(Color.WHITE);
			g.fillRect(SLOTS[k][0], SLOTS[k][1], 220, 24);
			if (dish < _dishes.length) {
				g.drawImage(_dishImages[dish], SLOTS[k][0] + 8, SLOTS[k][1] + 4, null);
				g.setColor(Color.GREEN);
				g.fillRect(SLOTS[k][0] + 36, SLOTS[k][1] + 118, 20, 20);
			}
		}
		drawArrow(g, 80, _page == 1 ? _grayLeft : null);
		drawArrow(g, 630, _page == lastPage() ? _grayRight : null);
	}

	/**
	 * Draws the grey arrow image inside the 39x47 area at (x, 308), or an arrow of another colour.
	 */
	void drawArrow(Graphics g, int x, BufferedImage gray) {
		if (gray != null) {
			g.drawImage(gray, x + 10, 316, null);
		} else {
			g.setColor(Color.BLUE);
			g.fillRect(x + 10, 316, 20, 30);
		}
	}

	public static void main(String[] args) throws Exception {
		CafeStandIn game = new CafeStandIn(args);
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("Cafe stand-in");
			frame.setUndecorated(true);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setContentPane(game);
			frame.setBounds(WINDOW.x, WINDOW.y, 700, 500);
			frame.setVisible(true);
		});
		Robot robot = new Robot();
		while (robot.getPixelColor(WINDOW.x, WINDOW.y).getRGB() != game._anchor.getRGB(0, 0)) {
			robot.delay(50);
		}
		System.out.println("stove at " + (WINDOW.x + (int) STOVE.getCenterX()) + "," + (WINDOW.y + (int) STOVE.getCenterY()));
	}
}
