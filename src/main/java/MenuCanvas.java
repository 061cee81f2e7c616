/*
 * Full-screen main menu that draws a banner image, the entries of Strings.MENU_ITEMS with the
 * selected one highlighted, a soft-key bar, and an optional alert on top. keyPressed moves the
 * selection with up/down or 2/8, wrapping at both ends and skipping the more-games entry when GMG
 * hides it. LSK, fire or 5 sends the index to parent.mainMenuSelect, and RSK exits. While an alert
 * is showing, every key but RSK is ignored, and RSK closes the alert.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas {
	
	public int LINE_SPACING = 3;

	public Image topImage = null;
	public Quiz parent;
	public int selectedIndex = 0;
	private int w, h;

	// Alert shown over the menu.
	public String alertTitle, alertText;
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

	
	public MenuCanvas(Image t, Quiz q) {
		setFullScreenMode(true);
		w = getWidth();
		h = getHeight();
		topImage = t;
		parent = q;
	}
	
	public void paint(Graphics g) { 
		setFullScreenMode(true);
		w = getWidth();
		h = getHeight();		
		g.setColor(0xffffff);
		g.fillRect(0, 0, w, h);		
			 		
		Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

		g.setFont(fnt);
		g.setColor(0x000000);
		
		int lineY = 0;

		// Draw application banner.
		g.drawImage(topImage, 0, 0, Graphics.LEFT|Graphics.TOP);
		// Menu entries start below the banner plus one line spacing.
		lineY += topImage.getHeight() + LINE_SPACING;
	
		String s = null;
		for (int i = 0; i < Strings.MENU_ITEMS.length; i++) {
			s = Strings.MENU_ITEMS[i];

			// The more-games entry shows the configured label, or is skipped without advancing
			// lineY, so no gap is left.
			if (i == Strings.GMG_INDEX) {
				if (GMG.DISPLAY_GET_MORE_GAMES_LINK) {
					s = GMG.GET_MORE_GAMES_LABEL;
				}
				else {
					continue;
				}
			}
			
			if (i == selectedIndex) {
				g.setColor(0x333333);
				// The highlight bar starts half a spacing above the text and is spacing px taller
				// than a line; with spacing 3 it begins 1 px above the text and is font height + 3
				// tall.
				g.fillRect(0, lineY - LINE_SPACING / 2, w, Common.fontRenderer.getHeight() + LINE_SPACING);
				Common.inverseFontRenderer.drawString(g, s, 10, lineY);
				g.setColor(0xffffff);
			} 
			else {
				Common.fontRenderer.drawString(g, s, 10, lineY);
				g.setColor(0x000000);		
			}			
			lineY += Common.fontRenderer.getHeight() + LINE_SPACING;				
		}

		// Clear key command bar area.
		g.setClip(0, 0, w, h);
		g.setColor(0xD0D0D0);
		g.fillRect(0, h - Common.fontRenderer.getHeight() - 6, w, Common.fontRenderer.getHeight() + 6);

		if (displayAlert) { 
			Common.drawAlert(g, alertTitle, alertText, getWidth(), getHeight());
			// Only OK is shown on the right, matching keyPressed, which closes the alert on RSK.
			Common.drawCommands(g, null, Strings.CMD_OK, getWidth(), getHeight());
		}
		else {		
			Common.drawCommands(g, Strings.CMD_SELECT, Strings.CMD_EXIT, w, h);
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
			parent.mainMenuSelect(selectedIndex);
			return;
		}
		
		if (Common.isRSK(keyCode)) {
			parent.exitApplication();
			return;
		}
		
		int ga = getGameAction(keyCode);
		if (ga == Canvas.UP || keyCode == '2') {	
			selectedIndex--;
			if (selectedIndex < 0) {
				// Moving up from the first entry wraps to the last.
				selectedIndex = Strings.MENU_ITEMS.length - 1;
			}
			// One extra step skips the hidden entry. For example, with GMG_INDEX 3, moving up from
			// 4 lands on 2.
			if (selectedIndex == Strings.GMG_INDEX && !GMG.DISPLAY_GET_MORE_GAMES_LINK) {
				selectedIndex--;
			}			
		}
		else if (ga == Canvas.DOWN || keyCode == '8') {			
			selectedIndex++;
			if (selectedIndex >= Strings.MENU_ITEMS.length) {
				selectedIndex = 0;
			}
			if (selectedIndex == Strings.GMG_INDEX && !GMG.DISPLAY_GET_MORE_GAMES_LINK) {
				selectedIndex++;
			}						
		}
		else if (ga == Canvas.FIRE || keyCode == '5') {	
			parent.mainMenuSelect(selectedIndex);							
		}

		// Repaints after navigation or fire; the soft-key branches return before this.
		repaint();
	}
	
}
