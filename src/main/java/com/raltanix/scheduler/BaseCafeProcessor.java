/*
 * Base for a routine that drives a game menu by moving and clicking the mouse through
 * java.awt.Robot. Fixed positions are offsets from _anchorPixel, which getRelative turns into
 * screen points. findDish searches four menu slots for the target dish image, pages with the arrow
 * buttons, and caches the slot that matched. Subclasses implement run and report progress to
 * listeners through the shared PropertyChangeSupport.
 */
package com.raltanix.scheduler;

import com.raltanix.commons.GameLocator;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class BaseCafeProcessor {
	private static final Point BUY_BUTTON = new Point(10, 120);
	private static final Point CLOSE_BUTTON = new Point(654, 97);
	protected static final Point DELETE_BUTTON = new Point(464, 317);
	private static final Point LEFT_ARROW = new Point(100, 330);
	private static final Point RIGHT_ARROW = new Point(649, 330);
	
	protected Robot _robot;
	protected Point _anchorPixel;
	/**
	 * Screen position of the slot holding the target dish. It is null until findDish succeeds, and
	 * after that findDish returns true without searching.
	 */
	Point _targetDishPoint = null;
	protected int _turns;
	PropertyChangeSupport _support = new PropertyChangeSupport(this);
	protected int x;
	protected int y;
	private String _targetDishFileName;
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		_support.addPropertyChangeListener(listener);
	}
		
	public void addPropertyChangeListener(String propertyName,PropertyChangeListener listener) {
		_support.addPropertyChangeListener(propertyName, listener);
	}
	
	public BaseCafeProcessor(String targetDishFileName, Point anchorPixel, int turns) {
		_targetDishFileName = targetDishFileName;
		_anchorPixel = anchorPixel;
		_turns = turns;
		// If Robot cannot be created, the error is only printed and _robot stays null.
		try {
			_robot = new Robot();
		} catch (AWTException e) {
			e.printStackTrace();
		}
	}
	
	boolean findDish() throws Exception {
		
		if (_targetDishPoint == null) {
			// The four slots form a two-by-two grid, and each is searched in a 220 by 24 strip
			// that starts at its top-left corner.
			Point p1 = getRelative(new Point(147, 192));
			Point p2 = getRelative(new Point(384, 192));
			Point p3 = getRelative(new Point(147, 345));
			Point p4 = getRelative(new Point(384, 345));
			Dimension d = new Dimension(220, 24);
			Point[] points = {p1, p2, p3, p4};
			boolean found = false;
			boolean fromTheBeginning = false;
			boolean turned;
			do {
				// Slots are tried in order, top row left to right, then the bottom row, and the
				// first match wins.
				for (int i=0; !found && i<4; i++) {
					Point imP = GameLocator.locateImage(new Rectangle(points[i], d), _targetDishFileName);	
					if (imP != null) {
						_targetDishPoint = points[i];
						found = true;
					}	
				}
				
				// After the first miss, this rewinds to the first page exactly once, then steps
				// right page by page. Each page turned to is searched, the first and last included.
				turned = !found;
				if (!found && !fromTheBeginning) {
					fromTheBeginning = true;
					moveFirstPage();
				} else if (!found && isNotLastPage()) {
					moveToRelative(RIGHT_ARROW);
					click();
					delay(3500);
					Point p = getRelative(RIGHT_ARROW);
					// The cursor was just parked on the right arrow, so the drift check is
					// measured from there.
					checkForInterruption(p.x, p.y);
				} else turned = false;
			} while(turned);
			return found;
		} else if (_targetDishPoint != null) {
			return true;
		} else return false;
	}

	/**
	 * Returns true when the grey right arrow image is not found in its 39 by 47 box, and false
	 * when it is.
	 */
	private boolean isNotLastPage() {
		Point p = getRelative(new Point(630, 308));
		Dimension d = new Dimension(39, 47);
		Rectangle r = new Rectangle(p, d);
		Point arrowP = GameLocator.locateImage(r, "gray_right_arrow.png");
		
		if (arrowP == null) {
			return true;
		} else {
			return false;
		}
	}

	protected void checkForInterruption(int x, int y) throws Exception {
		// check for movement
		int x1 = MouseInfo.getPointerInfo().getLocation().x;
		int y1 = MouseInfo.getPointerInfo().getLocation().y;	
		// A cursor more than 100 pixels from the expected spot on either axis counts as user
		// movement, and the exception aborts the run.
		if (Math.abs(y1-y)>100 || Math.abs(x1-x)>100) {
			throw new Exception("interrupted by user");
		}
	}
	
	/**
	 * Each round checks for the grey left arrow before clicking, so at least one click happens
	 * even on the first page. The loop stops after the round that saw the grey arrow, or after six
	 * clicks.
	 */
	private void moveFirstPage() throws Exception {
		Point p = getRelative(new Point(80, 308));
		Dimension d = new Dimension(39, 47);
		Rectangle r = new Rectangle(p, d);
		Point arrowP = null;
		int tries = 6;
		do {
			arrowP = GameLocator.locateImage(r, "gray_left_arrow.png");
			moveToRelative(LEFT_ARROW);
			click();
			delay(2000);
			Point p1 = getRelative(LEFT_ARROW);
			checkForInterruption(p1.x, p1.y);
			tries--;
		} while (arrowP == null && tries > 0);
	}

	protected void moveTo(int x, int y) {
		_robot.mouseMove(x, y);
	}
	
	void moveTo(Point p) {
		System.err.println("Move to " + p.x + ", " + p.y);
		_robot.mouseMove(p.x, p.y);
	}
	
	@SuppressWarnings("unused")
	private void moveToAbsolute(Point p){
		_robot.mouseMove(p.x, p.y);
	}
	
	protected Point getRelative(Point p) {
		return new Point(_anchorPixel.x+p.x, _anchorPixel.y+p.y);
	}
	
	void moveToRelative(Point p){
		System.err.println("move to " + (_anchorPixel.x+p.x) +", "+(_anchorPixel.y+p.y));
		_robot.mouseMove(_anchorPixel.x+p.x, _anchorPixel.y+p.y);
	}
	
	protected void delay(int milliseconds) {
		System.err.println("wait " + milliseconds);
		_robot.delay(milliseconds);
	}
	
	protected void click(){
		try {
			_robot.mousePress(InputEvent.BUTTON1_MASK);
			_robot.delay(20);
			_robot.mouseRelease(InputEvent.BUTTON1_MASK);
			System.err.println("click...");
		} catch (Exception e){
			e.printStackTrace();
		}		
	}

	public abstract void run();
	
	
}
