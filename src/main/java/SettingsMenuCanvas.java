/*
 * Draws a full-screen settings list under an optional header image and turns key presses into
 * calls on the parent Quiz. The constructor picks the item and icon arrays from
 * Common.DISABLE_SOUND and sets row spacing from the screen size. paint then draws one row per
 * item and highlights selectedIndex. keyPressed moves the selection with wrap-around or passes the
 * index to settingsMenuSelect. While displayAlert is true, the alert is drawn on top and only the
 * right softkey does anything: it hides the alert.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SettingsMenuCanvas extends Canvas {

	public int LINE_SPACING = 6;
	public Image topImage = null;

	public Image[] icons = new Image[10];
	/**
	 * These arrays line up by index with icons, so without sound every index shifts down by one (0
	 * becomes Difficulty) in what settingsMenuSelect receives.
	 */
	public String[] items_sound = { "Sound", "Difficulty", "Reset" };
	public String[] icons_sound = { "sound", "diff", "reset" };
	public String[] items_nosound = { "Difficulty", "Reset" };
	public String[] icons_nosound = { "diff", "reset" };
	public String[] items = items_sound;
	public String[] list_icons = icons_sound;

	public Quiz parent;

	public int selectedIndex = 0;

	public String alertTitle;
	public String alertText;

	/**
	 * Creates the settings menu using the header Image and parent Quiz
	 * reference passed.
	 * 
	 * @param t
	 *            <code>Image</code> to be used as the header to this menu
	 * @param q
	 *            <code>Quiz</code> reference to the parent
	 */
	public SettingsMenuCanvas(Image t, Quiz q) {
		setFullScreenMode(true);

		this.topImage = t;
		this.parent = q;

		if (Common.DISABLE_SOUND) {
			items = items_nosound;
			list_icons = icons_nosound;
		}

		boolean loadIcons = true;
		// Spacing stays 6 if either dimension is over 128. Only a screen of 128 or less both ways
		// gets 2 and skips the icon loop, so 128x160 keeps 6.
		if (getWidth() > 128)
			LINE_SPACING = 6;
		else if (getHeight() > 128)
			LINE_SPACING = 6;
		else {
			loadIcons = false;
			LINE_SPACING = 2;
		}

		if (loadIcons) {
			// This loop leaves each used slot null, and paint draws an icon only for a non-null
			// slot.
			for (int i = 0; i < list_icons.length; i++) {
				try {
					icons[i] = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Paints the screen
	 */
	public void paint(Graphics g) {
		setFullScreenMode(true);

		// Clear the background
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Set the font and draw the top image
		Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		g.setFont(fnt);
		g.setColor(0);

		int lineY = 0; // Y for list item
		if (topImage != null) {
			g.drawImage(topImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			lineY += topImage.getHeight();
		}

		lineY += LINE_SPACING;

		// With a 40-pixel header, spacing 6 and a font 14 high, the first text sits at y 46, its
		// highlight runs from 43 to 63, and the next row starts at 66.
		int rowHeight = Common.fontRenderer.getHeight() + LINE_SPACING;
		int textOffset = LINE_SPACING / 2;

		for (int i = 0; i < items.length; i++) {
			if (i == selectedIndex) {
				g.setColor(0x333333);
				g.fillRect(0, lineY - textOffset, getWidth(), rowHeight);
				Common.inverseFontRenderer.drawString(g, items[i], 10, lineY);
				g.setColor(0xFFFFFF);
			} else {
				Common.fontRenderer.drawString(g, items[i], 10, lineY);
				g.setColor(0);
			}

			// Draw icon
			if (icons[i] != null) {
				// Centres the icon in the row: a row 20 high and an icon 16 high give an offset of
				// 2.
				int iconY = (rowHeight - icons[i].getHeight()) / 2;
				g.drawImage(icons[i], getWidth() - 25, lineY - textOffset + iconY, Graphics.TOP | Graphics.LEFT);
			}

			lineY += Common.fontRenderer.getHeight() + LINE_SPACING;
		}

		// Draw the softkeys
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0xD0D0D0);
		g.fillRect(0, getHeight() - Common.fontRenderer.getHeight() - 6, getWidth(),
				Common.fontRenderer.getHeight() + 6);

		// The alert is drawn over the menu. Only an "OK" label is offered, matching the
		// right-key-only dismissal in keyPressed.
		if (displayAlert) {
			Common.drawAlert(g, alertTitle, alertText, getWidth(), getHeight());
			Common.drawCommands(g, null, Strings.CMD_OK, getWidth(), getHeight());
		} else {
			Common.drawCommands(g, Strings.CMD_SELECT, Strings.CMD_BACK, getWidth(), getHeight());
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void keyPressed(int keyCode) {
		if (displayAlert) {
			if (Common.isRSK(keyCode)) {
				hideAlert();
			}
			return;
		}

		if (Common.isLSK(keyCode)) {
			parent.settingsMenuSelect(selectedIndex);
			return;
		} else if (Common.isRSK(keyCode)) {
			parent.displayMenu();
			return;
		}

		// Keypad 2 and 8 act like up and down. FIRE selects, just as the left softkey does.
		int ga = this.getGameAction(keyCode);
		if (ga == UP || keyCode == Canvas.KEY_NUM2) {
			selectedIndex--;
			// Moving up from the first item wraps to the last one, which is index 2 when sound is
			// shown.
			if (selectedIndex < 0)
				selectedIndex = items.length - 1;
		} else if (ga == DOWN || keyCode == Canvas.KEY_NUM8) {
			selectedIndex++;
			if (selectedIndex >= items.length)
				selectedIndex = 0;
		} else if (ga == FIRE) {
			parent.settingsMenuSelect(selectedIndex);
		}
		repaint();
	}

	public boolean displayAlert = false;

	public void displayAlert(String title, String text) {
		displayAlert = true;
		alertTitle = title;
		alertText = text;
		repaint();
	}

	public boolean alertOnDisplay() {
		return displayAlert;
	}

	public void hideAlert() {
		displayAlert = false;
		repaint();
	}

}
