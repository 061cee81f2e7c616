import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas showing lines of score text below an optional top image.
 */
public class ScoresCanvas extends Canvas {
	final static int SCORE_Y = 54;

	private Image img = null;

	/**
	 * The background is filled only on the first paint after the canvas is shown. hideNotify
	 * resets this flag, so the next showing starts from a clean fill.
	 */
	private boolean cleared = false;

	private Quiz home;

	private int w, h;

	private Vector strings;

	private boolean smallFont = false;

	private Quiz parent = null;
	public String leftCommand = null;
	public String rightCommand = null;

	private int backgroundColour = 0xFFFFFF;

	/**
	 * Constructor with no arguments
	 */
	public ScoresCanvas() {
		this.setFullScreenMode(true);

		w = this.getWidth();
		h = this.getHeight();

		this.strings = new Vector();
	}

	/**
	 * Constructor taking a referenced image for displaying at the top of the
	 * screen.
	 * 
	 * @param res
	 *            <code>String</code> path to image
	 * @param home
	 *            <code>Quiz</code> parent Quiz
	 */
	public ScoresCanvas(String res, Quiz home) {
		this.setFullScreenMode(true);

		w = this.getWidth();
		h = this.getHeight();

		this.loadImage(res);
		this.home = home;

		this.strings = new Vector();
	}

	public void setParent(Quiz p) {
		this.parent = p;
	}

	public void setCommands(String l, String r) {
		leftCommand = l;
		rightCommand = r;
	}

	/**
	 * Loads the top image.
	 * 
	 * @param res
	 *            <code>String</code> path to image
	 */
	public void loadImage(String res) {
		try {
			img = Image.createImage(res);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If set to true, a medium bold font will be used to render strings
	 * instead of the large one.
	 * 
	 * @param val
	 *            <code>boolean</code>
	 */
	public void smallFont(boolean val) {
		this.smallFont = val;
	}

	/**
	 * Directly sets the top image to the specified image.
	 * 
	 * @param img
	 *            <code>Image</code>
	 */
	public void setImage(Image img) {
		this.img = img;
	}

	/**
	 * Sets the background colour of the screen.
	 * 
	 * @param newcol
	 *            <code>int</code> RGB values (eg. 0xAA55DF)
	 */
	public void setBackgroundColour(int newcol) {
		this.backgroundColour = newcol;
	}

	/**
	 * Paints the screen
	 */
	public void paint(Graphics g) {
		// Full-screen mode can change the canvas size, so width and height are read again on each
		// paint.
		this.setFullScreenMode(true);

		// First check the size
		w = this.getWidth();
		h = this.getHeight();

		if (!cleared) {
			g.setColor(backgroundColour);
			g.fillRect(0, 0, w, h);
			cleared = true;
		}

		// Draw the top image
		if (img != null) {
			g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(0xcc0000);
		Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		if (smallFont)
			boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(boldFont);
		for (int i = 0; i < strings.size(); i++) {
			String str = (String) strings.elementAt(i);

			// The +1 sits inside the parentheses, so it is added once and not per line. With
			// SCORE_Y 54 and a font height of 16, lines are drawn at 55, 71 and 87.
			Common.titleFontRenderer.drawString(g, str, (w - Common.titleFontRenderer.stringWidth(str)) / 2,
					SCORE_Y + (i * Common.titleFontRenderer.getHeight() + 1));
		}

		g.setClip(0, 0, w, h);

		// Draw the softkeys
		g.setColor(0xD0D0D0);
		// The softkey bar is the font height plus 6 pixels, anchored to the bottom edge.
		g.fillRect(0, h - Common.fontRenderer.getHeight() - 6, w, Common.fontRenderer.getHeight() + 6);

		Common.drawCommands(g, leftCommand, rightCommand, w, h);

	}

	protected void hideNotify() {
		cleared = false;
	}

	public void setText(String newtext) {
		strings = splitString(newtext);
	}

	public static Vector splitString(String text) {
		int num;
		Vector lines = new Vector();
		// Each pass splits off one line, and the number of passes is capped at the end of the last
		// non-blank character. "A\nB" gives "A" then "B". "A\n" gives only "A", and text that is
		// only whitespace gives an empty Vector. Null text throws.
		String trimmed = text.trim();
		int length = text.indexOf(trimmed) + trimmed.length();

		for (int i = 0; i < length; i++) {
			num = text.indexOf("\n");
			if (num < 0) {
				// don't break the last part of the string
				lines.addElement(text);
				break;
			}
			lines.addElement(text.substring(0, num));
			text = text.substring(num + 1, text.length());
		}
		return lines;
	}

	public void keyPressed(int keyCode) {
		if (Common.isLSK(keyCode)) {
			// Keys go to parent, which is set by setParent, not to home. setParent must be called
			// before any key press.
			parent.displayMenu();
		} else if (Common.isRSK(keyCode)) {
			// The right key advances to the next round only while a right command label is set.
			if (rightCommand != null) {
				parent.ontoNextRound();
			}
		} else if (Common.isBackKey(keyCode)) {
			parent.displayMenu();
		}
	}

}
