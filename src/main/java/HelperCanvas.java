/*
 * Full-screen information screen showing an optional image at the top-left, centred lines of text,
 * and a grey footer with soft-key labels. setText splits a string on newlines into strings, which
 * paint draws from SCORE_Y downward with the title font. A left soft-key press calls
 * parent.displayQuizForm when a left label is set, so setParent must have been called first.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelperCanvas extends Canvas {
	/**
	 * Y of the first text line; each later line is one title-font height lower.
	 */
	static final int SCORE_Y = 54;

	private Image img = null;
	private boolean cleared = false;
	private Quiz home;
	private Vector strings;
	private boolean smallFont = false;

	private Quiz parent = null;
	
	public String leftCommand = null, rightCommand = null;	
	private int w, h;
	
	private int backgroundColour = 0xffffff;
	
	public HelperCanvas() {
		setFullScreenMode(true);
		w = getWidth();
		h = getHeight();
		strings = new Vector();
	}	
	
	public HelperCanvas(String res, Quiz home) {
		setFullScreenMode(true);
		w = getWidth();
		h = getHeight();		
		loadImage(res);
		this.home = home;
		strings = new Vector();
	}
	
	public void setParent(Quiz p) {
		parent = p;	
	}
	
	public void setCommands(String l, String r) {
		leftCommand = l;
		rightCommand = r;
	}
	
	public void loadImage(String res) {
		try {
			img = Image.createImage(res);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void smallFont(boolean val) {
		smallFont = val;
	}

	public void setImage(Image img) {
		this.img = img;	
	}
	
	public void setBackgroundColour(int newcol) {
		backgroundColour = newcol;	
	}

	public void paint(Graphics g) {  
		// Size is re-read on every paint so layout follows the current full-screen dimensions.
		setFullScreenMode(true);
		w = getWidth();
		h = getHeight();

		g.setColor(backgroundColour);
		g.fillRect(0, 0, w, h);

		cleared = true;
				
		if (img != null) {
		
			g.drawImage(img, 0, 0, Graphics.LEFT|Graphics.TOP);		
		}
		
		g.setColor(0xCC0000);	
		Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		if (smallFont) {
			boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);	
		}		
		g.setFont(boldFont);		

		for (int i = 0; i < strings.size(); i++) {
			String str = (String) strings.elementAt(i);
			Common.titleFontRenderer.drawString(g, str, (w - Common.titleFontRenderer.stringWidth(str)) / 2, SCORE_Y + i * Common.titleFontRenderer.getHeight() + 1);			
		}		
		
		// Draw footer bar.
		g.setClip(0, 0, w, h);
		g.setColor(0xD0D0D0);
		
		// Footer strip is the font height plus 6 px tall, flush with the bottom edge.
		g.fillRect(0, h - Common.fontRenderer.getHeight() - 6, w, Common.fontRenderer.getHeight() + 6);
		Common.drawCommands(g, leftCommand, rightCommand, w, h);	
	}		

	protected void hideNotify() {
		cleared = false;
	}

	public void setText(String newtext) {
		this.strings = splitString(newtext);		
	}
	
	/**
	 * Splits on newlines up to the last non-blank character. "\nA" gives ["", "A"], "A\n" gives
	 * ["A"], and an empty or all-blank string gives an empty Vector. Each pass consumes at least
	 * one character, so the bound leaves enough passes.
	 */
	public static Vector splitString(String text) {
		// split text into lines.
		Vector lines = new Vector();
		int num;
		// Bounded by the end of the last non-blank character, so leading blank lines are counted.
		String trimmed = text.trim();
		// Index just past the last non-blank character of text.
		int length = text.indexOf(trimmed) + trimmed.length();
		for (int i = 0; i < length; i++) {
			num = text.indexOf("\n");
			if (num < 0 ) {
				lines.addElement(text);
				break;
			}
			else {
				lines.addElement(text.substring(0, num));
				text = text.substring(num + 1, text.length());
			}
		}
		return lines;
	}
	
	public void keyPressed(int keyCode) {
		if (Common.isLSK(keyCode)) {
			if (leftCommand != null) {
				// Only the left soft key acts here, and only while a left label is set.
				parent.displayQuizForm();
			}
		}
		else if (Common.isRSK(keyCode) || Common.isBackKey(keyCode)) {			
		}
	}	
		
}
