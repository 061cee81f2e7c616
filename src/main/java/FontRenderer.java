/*
 * Renders text with a bitmap font: a PNG holding four stacked glyph rows (uppercase, lowercase,
 * characters '0' to '@', and symbols) plus a .dat text file of per-glyph pixel widths and
 * $name=value settings. Loading turns the width lists into cumulative x offsets within each row,
 * and in advanced mode cuts every glyph into its own Image. drawString, stringWidth and charWidth
 * all map a char to a row and index the same way, so measuring matches drawing. wrapString inserts
 * newlines from those widths, and drawString turns each newline into a move down of one font
 * height.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontRenderer {

	/**
	 * Row sizes fix the char mapping: symbols take 33–47 (0–14), 91–96 (15–20), 123–126 (21–24)
	 * and 163 (25); the number row takes 48–64, giving 17 entries.
	 */
	private static final int UPPER_CHARS = 26;
	private static final int LOWER_CHARS = 26;
	private static final int NUMBER_CHARS = 17;
	private static final int SYMBOL_CHARS = 26;

	/**
	 * Offsets are each glyph's left x within its row of the PNG; widths are its pixel width, and a
	 * zero width means no glyph image.
	 */
	private int[] upperCharWidths;
	private int[] upperCharOffsets;

	private int[] lowerCharWidths;
	private int[] lowerCharOffsets;

	private int[] numCharWidths;
	private int[] numCharOffsets;

	private int[] symbolCharWidths;
	private int[] symbolCharOffsets;

	/**
	 * When true, glyphs are drawn from per-glyph Images cut at load time; when false, the whole
	 * strip is drawn through a clip rectangle for each glyph.
	 */
	private boolean useAdvancedImageProcessing = false;

	private Image[] upperCharImage;
	private Image[] lowerCharImage;
	private Image[] numCharImage;
	private Image[] symbolCharImage;

	private Image fontImage;

	/**
	 * Height of one glyph row, derived from the PNG height in loadFont.
	 */
	private int fontHeight;
	private int spaceWidth = 4;
	private int fontColour = 0;
	/**
	 * Extra pixels added after every glyph when drawing or measuring; the space character gets
	 * spaceWidth alone.
	 */
	private int fontSpacing = 1;
	/**
	 * Gap between glyphs in the source PNG, used only while computing offsets;
	 * $png_character_spacing can change it for rows read after the setting.
	 */
	private int sourceCharacterSpacing = 1;
	private int baseline = 0;

	/**
	 * Vertical band of the target area used to skip glyphs that fall outside it; the 1000×1000
	 * default applies until setCanvasDimensions is called.
	 */
	private int canvasY = 0;
	private int canvasWidth = 1000;
	private int canvasHeight = 1000;

	/**
	 * Controls only the diagnostic console output during loading and parsing.
	 */
	private boolean debug = true;
	/**
	 * With advanced processing, picks region-copy images instead of the getRGB/createRGBImage
	 * path.
	 */
	private boolean useOldAIP = false;

	public FontRenderer(String res) {
		this(res, false);
	}

	public FontRenderer(String res, boolean useAIP) {
		this(res, useAIP, 1);
	}

	/**
	 * Resource names get ".png" and ".dat" appended and a leading "/" added if absent, so
	 * "fonts/small" loads "/fonts/small.png" and "/fonts/small.dat" from the class path.
	 */
	private FontRenderer(String res, boolean useAIP, int spacing) {
		String png_res = res + ".png";
		if (!png_res.startsWith("/"))
			png_res = "/" + png_res;
		String dat_res = res + ".dat";
		if (!dat_res.startsWith("/"))
			dat_res = "/" + dat_res;
		useAdvancedImageProcessing = useAIP;
		// Set before loadFont, which computes the glyph offsets from it.
		sourceCharacterSpacing = spacing;
		if (debug) {
			if (useAdvancedImageProcessing) {
				System.out.println("Using Advanced Image Processing");
			} else {
				System.out.println("Using standard image processing");
			}
		}
		loadFont(png_res, dat_res);
	}

	/**
	 * The canvas size is read once here; later canvas size changes need setCanvasDimensions.
	 */
	public FontRenderer(String res, Canvas canv) {
		this(res, false);
		setCanvasDimensions(0, canv.getWidth(), canv.getHeight());
	}

	public FontRenderer(String res, int w, int h) {
		this(res, false);
		setCanvasDimensions(0, w, h);
	}

	public FontRenderer(String res, int spacing) {
		this(res, false, spacing);
	}

	/**
	 * y_offset and h give the visible vertical band and w the right edge used by drawString's
	 * culling test.
	 */
	public void setCanvasDimensions(int y_offset, int w, int h) {
		canvasY = y_offset;
		canvasWidth = w;
		canvasHeight = h;
	}

	/**
	 * Reads the PNG, then the .dat file, and fills the width and offset tables for all four rows.
	 * If the PNG or the data text can't be read it prints a message and returns early, leaving the
	 * tables null, so later measuring or drawing of glyph characters fails.
	 */
	private void loadFont(String res, String dat) {
		if (debug) {
			System.out.println("Loading font " + res + " ...");
		}

		try {
			fontImage = Image.createImage(res);
		} catch (Exception e) {
			System.out.println("Unable to load font resource: " + res);
			return;
		}
		// The font image holds four glyph rows separated by 1-pixel gaps
		fontHeight = (fontImage.getHeight() - 3) >> 2;
		baseline = fontHeight;
		String rawData = loadTextResource(dat);
		Vector data = splitString("\n", rawData);
		if (data.size() == 0) {
			System.out
					.println(dat
							+ " contains no data or couldn't be opened (check filename case)");
			return;
		}
		// Blank lines, "#" comment lines and "$" setting lines are skipped before each of the four
		// width lines, and settings met on the way are applied at once, so they affect only rows
		// parsed after them.
		int startLine = 0;
		while (((String) data.elementAt(startLine)).length() == 0
				|| ((String) data.elementAt(startLine)).startsWith("#")
				|| ((String) data.elementAt(startLine)).startsWith("$")) {
			if (((String) data.elementAt(startLine)).startsWith("$")) {
				parseSetting((String) data.elementAt(startLine));
			}
			startLine++;
		}
		// The first data line lists uppercase widths, then lowercase, numbers and symbols, each as
		// comma-separated integers; a non-integer entry throws NumberFormatException out of the
		// constructor.
		Vector upper = splitString(",", (String) data.elementAt(startLine++));
		while (((String) data.elementAt(startLine)).length() == 0
				|| ((String) data.elementAt(startLine)).startsWith("#")
				|| ((String) data.elementAt(startLine)).startsWith("$")) {
			if (((String) data.elementAt(startLine)).startsWith("$")) {
				parseSetting((String) data.elementAt(startLine));
			}
			startLine++;
		}
		Vector lower = splitString(",", (String) data.elementAt(startLine++));
		while (((String) data.elementAt(startLine)).length() == 0
				|| ((String) data.elementAt(startLine)).startsWith("#")
				|| ((String) data.elementAt(startLine)).startsWith("$")) {
			if (((String) data.elementAt(startLine)).startsWith("$")) {
				parseSetting((String) data.elementAt(startLine));
			}
			startLine++;
		}
		Vector nums = splitString(",", (String) data.elementAt(startLine++));
		while (((String) data.elementAt(startLine)).length() == 0
				|| ((String) data.elementAt(startLine)).startsWith("#")
				|| ((String) data.elementAt(startLine)).startsWith("$")) {
			if (((String) data.elementAt(startLine)).startsWith("$")) {
				parseSetting((String) data.elementAt(startLine));
			}
			startLine++;
		}
		Vector symbs = splitString(",", (String) data.elementAt(startLine++));

		upperCharWidths = new int[UPPER_CHARS];
		upperCharOffsets = new int[UPPER_CHARS];

		lowerCharWidths = new int[LOWER_CHARS];
		lowerCharOffsets = new int[LOWER_CHARS];

		numCharWidths = new int[NUMBER_CHARS];
		numCharOffsets = new int[NUMBER_CHARS];

		symbolCharWidths = new int[SYMBOL_CHARS];
		symbolCharOffsets = new int[SYMBOL_CHARS];

		for (int i = 0; i < upperCharWidths.length; i++) {
			upperCharWidths[i] = upperCharOffsets[i] = 0;
		}
		for (int i = 0; i < lowerCharWidths.length; i++) {
			lowerCharWidths[i] = lowerCharOffsets[i] = 0;
		}
		for (int i = 0; i < numCharWidths.length; i++) {
			numCharWidths[i] = numCharOffsets[i] = 0;
		}
		for (int i = 0; i < symbolCharWidths.length; i++) {
			symbolCharWidths[i] = symbolCharOffsets[i] = 0;
		}

		Enumeration e = upper.elements();
		int i = 0;
		// Offsets accumulate width plus source spacing: widths "3,5,4" with spacing 1 give offsets
		// 0, 4 and 10.
		int offset = 0;
		while (e.hasMoreElements()) {
			// Entries beyond the row size are ignored after a warning; missing entries keep width
			// and offset zero.
			if (i < upperCharWidths.length) {
				upperCharWidths[i] = Integer
						.parseInt(((String) e.nextElement()).trim());
				upperCharOffsets[i] = offset;
				offset += upperCharWidths[i++];
				offset += sourceCharacterSpacing;
			} else {
				if (debug)
					System.out
							.println("Warning: Too many character widths defined for uppercase characters");
				break;
			}
		}
		if (i < upperCharWidths.length) {
			if (debug)
				System.out.println("Warning: Missing "
						+ (upperCharWidths.length - i)
						+ " character definitions for uppercase characters");
		} else {
			if (debug)
				System.out.println("Successfully parsed " + i
						+ " uppercase characters");
		}
		e = lower.elements();
		i = 0;
		offset = 0;
		while (e.hasMoreElements()) {
			if (i < lowerCharWidths.length) {
				lowerCharWidths[i] = Integer.parseInt(((String) e
						.nextElement()).trim());
				lowerCharOffsets[i] = offset;
				offset += lowerCharWidths[i++];
				offset += sourceCharacterSpacing;
			} else {
				if (debug)
					System.out
							.println("Warning: Too many character widths defined for lowercase characters");
				break;
			}
		}
		if (i < lowerCharWidths.length) {
			if (debug)
				System.out.println("Warning: Missing "
						+ (lowerCharWidths.length - i)
						+ " character definitions for lowercase characters");
		} else {
			if (debug)
				System.out.println("Successfully parsed " + i
						+ " lowercase characters");
		}
		e = nums.elements();
		i = 0;
		offset = 0;
		while (e.hasMoreElements()) {
			if (i < numCharWidths.length) {
				numCharWidths[i] = Integer
						.parseInt(((String) e.nextElement()).trim());
				numCharOffsets[i] = offset;
				offset += numCharWidths[i++];
				offset += sourceCharacterSpacing;
			} else {
				if (debug)
					System.out
							.println("Warning: Too many character widths defined for number characters");
				break;
			}
		}
		if (i < numCharWidths.length) {
			if (debug)
				System.out.println("Warning: Missing "
						+ (numCharWidths.length - i)
						+ " character definitions for number characters");
		} else {
			if (debug)
				System.out.println("Successfully parsed " + i
						+ " number characters");
		}
		e = symbs.elements();
		i = 0;
		offset = 0;
		while (e.hasMoreElements()) {
			if (i < symbolCharWidths.length) {
				symbolCharWidths[i] = Integer.parseInt(((String) e
						.nextElement()).trim());
				symbolCharOffsets[i] = offset;
				offset += symbolCharWidths[i++];
				offset += sourceCharacterSpacing;
			} else {
				if (debug)
					System.out
							.println("Warning: Too many character widths defined for symbol characters");
				break;
			}
		}
		if (i < symbolCharWidths.length) {
			if (debug)
				System.out.println("Warning: Missing "
						+ (symbolCharWidths.length - i)
						+ " character definitions for symbol characters");
		} else {
			if (debug)
				System.out.println("Successfully parsed " + i
						+ " symbol characters");
		}
		symbs = null;
		nums = null;
		lower = null;
		upper = null;
		data = null;

		// Each glyph with a positive width is copied out of the strip into its own Image, reading
		// from the row's y: 0, fontHeight + 1, 2 * fontHeight + 2 or 3 * fontHeight + 3. A failure
		// for one glyph is printed and leaves that slot null.
		if (useAdvancedImageProcessing) {
			upperCharImage = new Image[UPPER_CHARS];
			lowerCharImage = new Image[LOWER_CHARS];
			numCharImage = new Image[NUMBER_CHARS];
			symbolCharImage = new Image[SYMBOL_CHARS];
			int[] tmpData = null;
			for (i = 0; i < upperCharWidths.length; i++) {
				try {
					if (upperCharWidths[i] > 0) {
						if (useOldAIP) {
							upperCharImage[i] = Image.createImage(fontImage,
									upperCharOffsets[i], 0, upperCharWidths[i],
									fontHeight, 0);
						} else {
							// getRGB copies the glyph's ARGB pixels, and createRGBImage with
							// processAlpha true keeps the transparent background.
							tmpData = new int[upperCharWidths[i] * fontHeight];
							fontImage.getRGB(tmpData, 0, upperCharWidths[i],
									upperCharOffsets[i], 0, upperCharWidths[i],
									fontHeight);
							upperCharImage[i] = Image.createRGBImage(tmpData,
									upperCharWidths[i], fontHeight, true);
						}
					} else {
						upperCharImage[i] = null;
					}
				} catch (Exception er) {
					er.printStackTrace();
				}
			}
			for (i = 0; i < lowerCharWidths.length; i++) {
				try {
					if (lowerCharWidths[i] > 0) {
						if (useOldAIP) {
							lowerCharImage[i] = Image.createImage(fontImage,
									lowerCharOffsets[i], fontHeight + 1,
									lowerCharWidths[i], fontHeight, 0);
						} else {
							tmpData = new int[lowerCharWidths[i] * fontHeight];
							fontImage.getRGB(tmpData, 0, lowerCharWidths[i],
									lowerCharOffsets[i], fontHeight + 1,
									lowerCharWidths[i], fontHeight);
							lowerCharImage[i] = Image.createRGBImage(tmpData,
									lowerCharWidths[i], fontHeight, true);
						}
					} else {
						lowerCharImage[i] = null;
					}
				} catch (Exception er) {
					er.printStackTrace();
				}
			}
			for (i = 0; i < numCharWidths.length; i++) {
				try {
					if (numCharWidths[i] > 0) {
						if (useOldAIP) {
							numCharImage[i] = Image.createImage(fontImage,
									numCharOffsets[i], (fontHeight * 2) + 2,
									numCharWidths[i], fontHeight, 0);
						} else {
							tmpData = new int[numCharWidths[i] * fontHeight];
							fontImage.getRGB(tmpData, 0, numCharWidths[i],
									numCharOffsets[i], (fontHeight * 2) + 2,
									numCharWidths[i], fontHeight);
							numCharImage[i] = Image.createRGBImage(tmpData,
									numCharWidths[i], fontHeight, true);
						}
					} else {
						numCharImage[i] = null;
					}
				} catch (Exception er) {
					er.printStackTrace();
				}
			}
			for (i = 0; i < symbolCharWidths.length; i++) {
				try {
					if (symbolCharWidths[i] > 0) {
						if (useOldAIP) {
							symbolCharImage[i] = Image.createImage(fontImage,
									symbolCharOffsets[i],
									(fontHeight * 3) + 3,
									symbolCharWidths[i], fontHeight, 0);
						} else {
							tmpData = new int[symbolCharWidths[i] * fontHeight];
							fontImage.getRGB(tmpData, 0, symbolCharWidths[i],
									symbolCharOffsets[i],
									(fontHeight * 3) + 3, symbolCharWidths[i],
									fontHeight);
							symbolCharImage[i] = Image.createRGBImage(tmpData,
									symbolCharWidths[i], fontHeight, true);
						}
					} else {
						symbolCharImage[i] = null;
					}
				} catch (Exception er) {
					er.printStackTrace();
				}
			}
			// Drawing in this mode uses only the glyph images, so the strip is released.
			fontImage = null;
			tmpData = null;
		}
	}

	/**
	 * Name and value are trimmed and lowercased; unknown names are ignored silently, a value that
	 * isn't an integer prints a warning and keeps the previous value, and a line without "=" is
	 * reported as invalid.
	 */
	private void parseSetting(String s) {
		String settingName = "";
		String settingValue = "";
		if (debug)
			System.out.println("Parsing setting " + s);
		if (s.startsWith("$")) {
			s = s.substring(1);
			int eq = s.indexOf("=");
			if (eq >= 0) {
				settingName = s.substring(0, eq).toLowerCase().trim();
				settingValue = s.substring(eq + 1).toLowerCase().trim();
				if (settingName.equals("baseline")) {
					try {
						baseline = Integer.parseInt(settingValue);
					} catch (NumberFormatException e) {
						System.out
								.println("Warning: Illegal integer setting value $"
										+ s);
					}
				} else if (settingName.equals("colour")) {
					try {
						fontColour = Integer.parseInt(settingValue);
					} catch (NumberFormatException e) {
						System.out
								.println("Warning: Illegal integer setting value $"
										+ s);
					}
				} else if (settingName.equals("png_character_spacing")) {
					try {
						sourceCharacterSpacing = Integer.parseInt(settingValue);
					} catch (NumberFormatException e) {
						System.out
								.println("Warning: Illegal integer setting value $"
										+ s);
					}
				} else if (settingName.equals("font_spacing")) {
					try {
						fontSpacing = Integer.parseInt(settingValue);
					} catch (NumberFormatException e) {
						System.out
								.println("Warning: Illegal integer setting value $"
										+ s);
					}
				} else if (settingName.equals("space_width")) {
					try {
						spaceWidth = Integer.parseInt(settingValue);
					} catch (NumberFormatException e) {
						System.out
								.println("Warning: Illegal integer setting value $"
										+ s);
					}
				}
			} else {
				System.out.println("Warning: Invalid setting $" + s);
			}
		}
	}

	public int drawString(Graphics g, String s, int x, int y) {
		return drawString(g, s, x, y, -1, 0);
	}

	public int drawString(Graphics g, String s, int x, int y, int bgcol) {
		return drawString(g, s, x, y, bgcol, 0);
	}

	/**
	 * x is (w - stringWidth(s)) / 2 with integer division, so w 100 and a string 37 wide start at
	 * x 31.
	 */
	public int drawCenteredString(Graphics g, String s, int w, int y) {
		return drawString(g, s, (w - stringWidth(s)) / 2, y);
	}

	/**
	 * A negative bgcol skips the background fill; otherwise a rectangle one font height tall and
	 * as wide as the whole char array is filled first. A positive wrapWidth wraps the text first.
	 * Returns the line count, one plus the number of newlines, so wrapped text, which ends with
	 * "\n", counts one extra line: "hi" wrapped returns 2.
	 */
	public int drawString(Graphics g, String s, int x, int y, int bgcol,
			int wrapWidth) {
		int width = 0;
		int lines = 1;
		if (wrapWidth > 0)
			s = wrapString(s, wrapWidth);
		char[] chars = s.toCharArray();
		if (bgcol >= 0) {
			int blankWidth = stringWidth(chars);
			g.setColor(bgcol);
			g.fillRect(x, y, blankWidth, fontHeight);
		}
		if (useAdvancedImageProcessing) {
			boolean drawChar = true;
			int offset = 0;
			for (int c = 0; c < chars.length; c++) {
				offset = chars[c];
				drawChar = true;
				// Culling: a glyph is drawn only if its left edge lies between -15 and canvasWidth
				// and y lies between canvasY - fontHeight and canvasY + canvasHeight; culled
				// glyphs still advance the pen, so later positions stay correct.
				if (((x + width) <= canvasWidth) && ((x + width) >= (-15))) {
					if (y < (canvasY - fontHeight)
							|| y > (canvasY + canvasHeight))
						drawChar = false;
				} else {
					drawChar = false;
				}

				// A newline returns the pen to x and moves down exactly fontHeight, with no line
				// gap.
				if (chars[c] == '\n') {
					y += fontHeight;
					width = 0;
					lines++;
				} else if (offset == 32) {
					width += spaceWidth;
				} else if (offset >= 33 && offset <= 47) {
					offset -= 33;
					// A null image, from a zero width, draws nothing but the glyph still advances
					// by fontSpacing.
					if (drawChar && symbolCharImage[offset] != null) {
						g.drawImage(symbolCharImage[offset], x + width,
								y,
								Graphics.TOP | Graphics.LEFT);
					}
					width += symbolCharWidths[offset] + fontSpacing;
				} else if (offset >= 48 && offset <= 64) {
					offset -= 48;
					if (drawChar && numCharImage[offset] != null) {
						g.drawImage(numCharImage[offset], x + width,
								y,
								Graphics.TOP | Graphics.LEFT);
					}
					width += numCharWidths[offset] + fontSpacing;
				} else if (offset >= 65 && offset <= 90) {
					offset -= 65;
					if (drawChar && upperCharImage[offset] != null) {
						g.drawImage(upperCharImage[offset], x + width,
								y,
								Graphics.TOP | Graphics.LEFT);
					}
					width += upperCharWidths[offset] + fontSpacing;
				} else if (offset >= 91 && offset <= 96) {
					offset = (offset - 91) + 15;
					if (drawChar && symbolCharImage[offset] != null) {
						g.drawImage(symbolCharImage[offset], x + width,
								y,
								Graphics.TOP | Graphics.LEFT);
					}
					width += symbolCharWidths[offset] + fontSpacing;
				} else if (offset >= 97 && offset <= 122) {
					offset -= 97;
					if (drawChar && lowerCharImage[offset] != null) {
						g.drawImage(lowerCharImage[offset], x + width,
								y,
								Graphics.TOP | Graphics.LEFT);
					}
					width += lowerCharWidths[offset] + fontSpacing;
				} else if (offset >= 123 && offset <= 126) {
					offset = (offset - 123) + 21;
					if (drawChar && symbolCharImage[offset] != null) {
						g.drawImage(symbolCharImage[offset], x + width,
								y,
								Graphics.TOP | Graphics.LEFT);
					}
					width += symbolCharWidths[offset] + fontSpacing;
				} else if (offset == 163) {
					offset = (offset - 163) + 25;
					if (drawChar && symbolCharImage[offset] != null) {
						g.drawImage(symbolCharImage[offset], x + width,
								y,
								Graphics.TOP | Graphics.LEFT);
					}
					width += symbolCharWidths[offset] + fontSpacing;
				} else {
					// Characters outside every mapped range, such as tabs or accented letters
					// other than 163, print a warning and add no width.
					System.out.println("Warning: No symbol for " + chars[c]
							+ " (" + offset + ")");
				}
			}
		} else {
			int offset = 0;
			// The clip is saved because each glyph below replaces it with the glyph's own
			// rectangle; it is restored after the loop.
			int prevClipX = g.getClipX();
			int prevClipY = g.getClipY();
			int prevClipW = g.getClipWidth();
			int prevClipH = g.getClipHeight();

			boolean drawChar = true;
			for (int c = 0; c < chars.length; c++) {
				offset = chars[c];
				drawChar = true;
				if (((x + width) <= canvasWidth) && ((x + width) >= (-15))) {
					if (y < (canvasY - fontHeight)
							|| y > (canvasY + canvasHeight))
						drawChar = false;
				} else {
					drawChar = false;
				}

				if (chars[c] == '\n') {
					y += fontHeight;
					width = 0;
					lines++;
				} else if (offset == 32) {
					width += spaceWidth;
				} else if (offset >= 33 && offset <= 47) {
					offset -= 33;
					if (drawChar) {
						g.setClip(x + width, y, symbolCharWidths[offset],
								fontHeight);
						// The whole strip is drawn shifted so the glyph's source rectangle lands
						// at the pen: with fontHeight 12 the image top goes to y - 39, placing the
						// symbol row (source y 39) at y, and the clip hides every other glyph.
						g.drawImage(fontImage, x - symbolCharOffsets[offset]
								+ width, y - (fontHeight << 1) - fontHeight - 3,
								Graphics.TOP | Graphics.LEFT);
					}
					width += symbolCharWidths[offset] + fontSpacing;
				} else if (offset >= 48 && offset <= 64) {
					offset -= 48;
					if (drawChar) {
						g.setClip(x + width, y, numCharWidths[offset],
								fontHeight);
						// Shifting up by 2 * fontHeight + 2 lines up the number row, which starts
						// at source y 2 * fontHeight + 2.
						g.drawImage(fontImage, x - numCharOffsets[offset]
								+ width, y - (fontHeight << 1) - 2,
								Graphics.TOP | Graphics.LEFT);
					}
					width += numCharWidths[offset] + fontSpacing;
				} else if (offset >= 65 && offset <= 90) {
					offset -= 65;
					if (drawChar) {
						g.setClip(x + width, y, upperCharWidths[offset],
								fontHeight);
						g.drawImage(fontImage, x - upperCharOffsets[offset]
								+ width, y, Graphics.TOP | Graphics.LEFT);
					}
					width += upperCharWidths[offset] + fontSpacing;
				} else if (offset >= 91 && offset <= 96) {
					offset = (offset - 91) + 15;
					if (drawChar) {
						g.setClip(x + width, y, symbolCharWidths[offset],
								fontHeight);
						g.drawImage(fontImage, x - symbolCharOffsets[offset]
								+ width, y - (fontHeight << 1) - fontHeight - 3,
								Graphics.TOP | Graphics.LEFT);
					}
					width += symbolCharWidths[offset] + fontSpacing;
				} else if (offset >= 97 && offset <= 122) {
					offset -= 97;
					if (drawChar) {
						g.setClip(x + width, y, lowerCharWidths[offset],
								fontHeight);
						// The lowercase row starts at source y fontHeight + 1, hence the upward
						// shift by that amount.
						g.drawImage(fontImage, x - lowerCharOffsets[offset]
								+ width, y - fontHeight - 1, Graphics.TOP
								| Graphics.LEFT);
					}

					width += lowerCharWidths[offset] + fontSpacing;
				} else if (offset >= 123 && offset <= 126) {
					offset = (offset - 123) + 21;
					if (drawChar) {
						g.setClip(x + width, y, symbolCharWidths[offset],
								fontHeight);
						g.drawImage(fontImage, x - symbolCharOffsets[offset]
								+ width, y - (fontHeight << 1) - fontHeight - 3,
								Graphics.TOP | Graphics.LEFT);
					}
					width += symbolCharWidths[offset] + fontSpacing;
				} else if (offset == 163) {
					offset = (offset - 163) + 25;
					if (drawChar) {
						g.setClip(x + width, y, symbolCharWidths[offset],
								fontHeight);
						g.drawImage(fontImage, x - symbolCharOffsets[offset]
								+ width, y - (fontHeight << 1) - fontHeight - 3,
								Graphics.TOP | Graphics.LEFT);
					}
					width += symbolCharWidths[offset] + fontSpacing;
				} else {
					System.out.println("Warning: No symbol for " + chars[c]
							+ " (" + offset + ")");
				}
			}
			g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
		}
		return lines;
	}

	/**
	 * Sums widths with the same mapping as drawString; newlines and unmapped characters add zero,
	 * so a multi-line string measures as the sum of all its lines.
	 */
	public int stringWidth(String s) {
		return stringWidth(s.toCharArray());
	}

	public int stringWidth(char[] chars) {
		int width = 0;
		int offset = 0;
		try {
			// Walks the array from the end; the order doesn't affect the sum.
			for (int c = chars.length; c != 0; c--) {
				offset = chars[c - 1];

				if (offset == 32) {
					width += spaceWidth;
				} else if (offset >= 33 && offset <= 47) {
					offset -= 33;
					width += symbolCharWidths[offset] + fontSpacing;
				} else if (offset >= 48 && offset <= 64) {
					offset -= 48;
					width += numCharWidths[offset] + fontSpacing;
				} else if (offset >= 65 && offset <= 90) {
					offset -= 65;
					width += upperCharWidths[offset] + fontSpacing;
				} else if (offset >= 91 && offset <= 96) {
					offset = (offset - 91) + 15;
					width += symbolCharWidths[offset] + fontSpacing;
				} else if (offset >= 97 && offset <= 122) {
					offset -= 97;
					width += lowerCharWidths[offset] + fontSpacing;
				} else if (offset >= 123 && offset <= 126) {
					offset = (offset - 123) + 21;
					width += symbolCharWidths[offset] + fontSpacing;
				} else if (offset == 163) {
					offset = (offset - 163) + 25;
					width += symbolCharWidths[offset] + fontSpacing;
				}
			}
		} catch (Exception e) {
			System.out.println("offset=" + offset);
		}
		return width;
	}

	/**
	 * Space returns spaceWidth without fontSpacing, and unmapped characters return 0; unlike
	 * stringWidth, exceptions here reach the caller.
	 */
	public int charWidth(char c) {
		int width = 0;
		int offset = c;

		if (offset == 32) {
			width = spaceWidth;
		} else if (offset >= 33 && offset <= 47) {
			offset -= 33;
			width = symbolCharWidths[offset] + fontSpacing;
		} else if (offset >= 48 && offset <= 64) {
			offset -= 48;
			width = numCharWidths[offset] + fontSpacing;
		} else if (offset >= 65 && offset <= 90) {
			offset -= 65;
			width = upperCharWidths[offset] + fontSpacing;
		} else if (offset >= 91 && offset <= 96) {
			offset = (offset - 91) + 15;
			width = symbolCharWidths[offset] + fontSpacing;
		} else if (offset >= 97 && offset <= 122) {
			offset -= 97;
			width = lowerCharWidths[offset] + fontSpacing;
		} else if (offset >= 123 && offset <= 126) {
			offset = (offset - 123) + 21;
			width = symbolCharWidths[offset] + fontSpacing;
		} else if (offset == 163) {
			offset = (offset - 163) + 25;
			width = symbolCharWidths[offset] + fontSpacing;
		}

		return width;
	}

	public int getFontHeight() {
		return fontHeight;
	}

	public int getHeight() {
		return fontHeight;
	}

	public void setFontSpacing(int v) {
		fontSpacing = v;
	}

	public int getFontSpacing() {
		return fontSpacing;
	}

	public void setSpaceWidth(int v) {
		spaceWidth = v;
	}

	public int getSpaceWidth() {
		return spaceWidth;
	}

	/**
	 * Each byte read becomes one char with no charset decoding, so bytes above 127 turn into chars
	 * 128 to 255. A missing resource or read error gives "", which loadFont reports as containing
	 * no data.
	 */
	private String loadTextResource(String res) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream is = null;
			if ((is = this.getClass().getResourceAsStream(res)) == null) {
				System.out.println("Unable to load text resource: " + res);
				return "";
			}
			int chr;
			while ((chr = is.read()) != -1) {
				sb.append((char) chr);
			}
			is.close();
		} catch (Exception e) {
			System.out.println("Unable to load text resource: " + res);
			return "";
		}

		return sb.toString();
	}

	/**
	 * Empty pieces between adjacent separators are kept, but a final empty piece is dropped, so
	 * "a,,b," gives "a", "", "b". The loop is bounded by the end of the last non-blank character,
	 * so text that trims to nothing gives an empty Vector and trailing blanks add no pieces.
	 */
	public static Vector splitString(String c, String text) {
		Vector lines = new Vector();
		String trimmed = text.trim();
		int length = text.indexOf(trimmed) + trimmed.length();
		int num = 0;
		// Example: "a,b" gives length 3; the first pass takes "a" and leaves "b", the second finds
		// no separator, adds "b" and stops.
		for (int i = length; i != 0; i--) {
			num = text.indexOf(c);
			if (num >= 0) {
				lines.addElement(text.substring(0, num));
				text = text.substring(num + c.length(), text.length());
			} else {
				if (text.length() > 0) {
					lines.addElement(text);
				}
				break;
			}
		}
		return lines;
	}

	/**
	 * Copies the pieces in order while emptying the temporary Vector.
	 */
	public static String[] splitStringToArray(String c, String text) {
		Vector v = splitString(c, text);
		String[] ret = new String[v.size()];
		for (int i = 0; !v.isEmpty();) {
			ret[i++] = (String) v.firstElement();
			v.removeElementAt(0);
		}
		return ret;
	}

	/**
	 * Formats as "[1,2,3]", with "[]" for an empty array.
	 */
	private String arrayToString(int[] arr) {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < arr.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(arr[i]);
		}
		sb.append(']');
		return sb.toString();
	}

	/**
	 * Each wrapped line becomes an element; the trailing "\n" that wrapString adds yields no empty
	 * last element, since splitString drops a final empty piece.
	 */
	public String[] wrap(String s, int w) {
		return splitStringToArray("\n", wrapString(s, w));
	}

	public String wrapString(String s, int w) {
		StringBuffer wrapped = new StringBuffer("");
		Vector lines = FontRenderer.splitString("\n", s);
		for (int i = 0, lsize = lines.size(); i < lsize; i++) {
			Vector words = FontRenderer.splitString(" ",
					((String) lines.elementAt(i)).trim());
			int lineWidth = 0;

			String word = null;

			for (int j = 0, wsize = words.size(); j < wsize; j++) {

				word = (String) words.elementAt(j);
				int wordWidth = stringWidth(word);

				if (lineWidth + spaceWidth + wordWidth >= w) {
					wrapped.append('\n');
					// A word wider than the whole line is hyphenated across lines by wrapWord.
					if (wordWidth > w) {
						String pieces = wrapWord(word, w);
						wrapped.append(pieces);
						// Only the last piece stands on the current line.
						lineWidth = stringWidth(pieces.substring(pieces.lastIndexOf('\n') + 1));
					} else {
						wrapped.append(word);
						lineWidth = wordWidth;
					}
				} else {
					if (lineWidth > 0) {
						wrapped.append(' ');
						lineWidth += spaceWidth;
					}
					wrapped.append(word);
					lineWidth += wordWidth;
				}
			}
			wrapped.append("\n");
		}

		return wrapped.toString();
	}

	/**
	 * Before each char it checks whether the char plus a trailing dash still fits; if not it ends
	 * the piece with "-" and a newline. Example with w 10, dash 3 and chars 3 wide: "abc" gives
	 * "ab-\nc", since 6 + 3 + 3 = 12 > 10 at 'c'.
	 */
	private String wrapWord(String s, int w) {
		StringBuffer wrapped = new StringBuffer("");
		int dashWidth = charWidth('-');
		int wordWidth = 0;
		for (int i = 0, slen = s.length(); i < slen; i++) {
			char c = s.charAt(i);
			int cWidth = charWidth(c);
			if (wordWidth + dashWidth + cWidth > w) {
				wrapped.append('-');
				wrapped.append('\n');
				wrapped.append(c);
				wordWidth = cWidth;
			} else {
				wrapped.append(c);
				wordWidth += cWidth;
			}
		}

		return wrapped.toString();
	}

	/**
	 * Drops the strip, all width and offset tables and, in advanced mode, every glyph image.
	 * Afterwards charWidth and drawString throw NullPointerException on any glyph character, and
	 * stringWidth returns only what it summed before failing.
	 */
	public void purge() {
		fontImage = null;
		upperCharWidths = null;
		upperCharOffsets = null;

		lowerCharWidths = null;
		lowerCharOffsets = null;

		numCharWidths = null;
		numCharOffsets = null;

		symbolCharWidths = null;
		symbolCharOffsets = null;

		if (useAdvancedImageProcessing) {
			if (upperCharImage != null) {
				for (int i = 0; i < upperCharImage.length; i++) {
					upperCharImage[i] = null;
				}
			}
			if (lowerCharImage != null) {
				for (int i = 0; i < lowerCharImage.length; i++) {
					lowerCharImage[i] = null;
				}
			}
			if (numCharImage != null) {
				for (int i = 0; i < numCharImage.length; i++) {
					numCharImage[i] = null;
				}
			}
			if (symbolCharImage != null) {
				for (int i = 0; i < symbolCharImage.length; i++) {
					symbolCharImage[i] = null;
				}
			}
			symbolCharImage = null;
			numCharImage = null;
			lowerCharImage = null;
			upperCharImage = null;
		}
	}
}
