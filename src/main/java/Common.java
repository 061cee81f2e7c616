/*
 * Shared static state and drawing helpers used by the app's canvases. loadResources must run
 * before any screen draws, because drawCommands and drawAlert use the font renderers and mesh
 * image it creates. The key-code arrays and isLSK, isRSK and isBackKey let each screen read
 * soft-key presses the same way. drawAlert tiles the mesh, draws a framed box, then a centred
 * title and wrapped, centred message lines.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Common  {
    
	public static boolean DISABLE_SOUND = false;
	
	// GLOBAL FONTS
	public static FontRenderer fontRenderer, inverseFontRenderer, titleFontRenderer;																 

	public static Image meshImage;
	
	// Application-specific key mapping.
	public static int[] LSK_VALUES = new int[] { -21, 21 };
	public static int[] RSK_VALUES = new int[] { -22, 22 }; 	
	public static int BACK_KEY_VALUE = -11;

	// Define whether screens within application should make use of
	// Canvas.serviceRepaints to force immediate screen repaints or
	// not.
	public static boolean SERVICE_REPAINTS = true;

	public static void loadResources() {
		fontRenderer = new FontRenderer("/fonts/asi");
		titleFontRenderer = new FontRenderer("/fonts/asi_red");
		inverseFontRenderer = new FontRenderer("/fonts/asi_inv");
		try {
			// Any exception while loading is swallowed, leaving meshImage null.
			meshImage = Image.createImage("/mesh.png");
		}		
		catch (Exception e) {
		}		
	}
	
	/**
	 * Draws the left label at the bottom-left and the right label right-aligned at the
	 * bottom-right, both inset 3 px from the edges; a null label is not drawn.
	 */
	public static void drawCommands(Graphics g, String l, String r, int w, int h) {
		if (l != null) {
			fontRenderer.drawString(g, l, 
									3, 
									h - fontRenderer.getHeight() - 3);
		}
		if (r != null) {
			fontRenderer.drawString(g, r, 
									w - fontRenderer.stringWidth(r) - 3,  
									h - fontRenderer.getHeight() - 3);			
		}
	}	

	/**
	 * True when keyCode equals either entry in LSK_VALUES.
	 */
	public static boolean isLSK(int keyCode) {
		for (int i = 0; i < LSK_VALUES.length; i++) {
			if (keyCode == LSK_VALUES[i]) {
				return true;
			}
		}
		return false;
	}

	public static boolean isRSK(int keyCode) {
		for (int i = 0; i < RSK_VALUES.length; i++) {
			if (keyCode == RSK_VALUES[i]) {
				return true;
			}
		}
		return false;
	}


	public static boolean isBackKey(int keyCode) {
		if (keyCode == BACK_KEY_VALUE) {
			return true;
		}
		return false;
	}
        	
	// Draw a simple alert box over a meshed background.
	public static void drawAlert(Graphics g, String title, String msg, int w, int h) {
		g.setClip(0, 0, w, h);
		 		
		int x = 0, y = 0, i = 0;
		// Tiles the mesh image over the whole w×h area, stepping by the image's own width and
		// height.
		for (y = 0; y < h; y += Common.meshImage.getHeight()) {
			for (x = 0; x < w; x += Common.meshImage.getWidth()) {
				g.drawImage(Common.meshImage, x, y, Graphics.LEFT|Graphics.TOP);
			}	
	    }
 		
		// Draw message box.
		g.setColor(0xffffff);
		// The box is inset 15 px at each side and 35 px at top and bottom. For example, a 176×208
		// screen gives a 146×138 box at (15, 35).
		g.fillRect(15, 35, w - 30, h - 70);		
		g.setColor(0x000000);
		g.drawRect(15, 35, w - 30, h - 70);
		
		// Draw passed-in alert title.
		Common.titleFontRenderer.drawString(g, title, (w - Common.titleFontRenderer.stringWidth(title)) / 2, 45);
		
		// Draw passed-in alert message - may wrap across multiple lines.
		y = 65;
		// The message is wrapped to w - 50 px and split on newlines; each line is then centred and
		// stacked by font height, starting at y 65.
		Vector lines = FontRenderer.splitString("\n", Common.fontRenderer.wrapString(msg, w - 50));
		String s = "";
		for (i = 0; i < lines.size(); i++) {
			s = (String) lines.elementAt(i);
			Common.fontRenderer.drawString(g, s, (w - Common.fontRenderer.stringWidth(s)) / 2, y);
			y += Common.fontRenderer.getHeight();		
		}
	}
	
}
