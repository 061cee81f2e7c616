/*
 * Full-screen splash that draws two images centred on black and tells its listener when it should
 * be dismissed. loadResources must be called before the screen is shown, because paint reads both
 * images. showNotify starts a thread that repaints every 100 ms and checks the elapsed time
 * against timeout; hideNotify clears the thread so the loop stops. The listener is told once the
 * timeout has passed, and on every key press.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HandyxScreen extends Canvas implements Runnable {

	private Image logo, text;

	private HandyxScreenListener parent = null;
	/**
	 * Timeout in milliseconds; zero or a negative value means the screen never clears itself.
	 */
	private long timeout = -1, startTime = 0;
	private volatile Thread thread = null;

	private int w, h;
	private boolean isDone = false;

	public HandyxScreen(HandyxScreenListener p, int timeout, int sw, int sh) {
		setFullScreenMode(true);
		parent = p;
		this.timeout = timeout;
		w = sw; h = sh;
	}

	public void loadResources() {
		try {
			logo = Image.createImage("/handyx.png");
			text = Image.createImage("/handyx_msg.png");
		}
		catch (Exception e) { }
    }	

	public void purgeResources() {
		text = null;
		logo = null;
		System.gc();
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		
		// Centres the logo and text as one block with a 20 px gap. For example, h 208, logo 100
		// and text 40 give (208 - 160) / 2 = 24, so the text is drawn at y 144.
		int yOffset = (h - (logo.getHeight() + text.getHeight() + 20)) / 2;
		g.drawImage(logo, (w - logo.getWidth()) / 2, yOffset, Graphics.LEFT|Graphics.TOP);		
		g.drawImage(text, (w - text.getWidth()) / 2, yOffset + logo.getHeight() + 20, Graphics.LEFT|Graphics.TOP);
	}	

	public void start() {
		// Calls are ignored while a thread runs. hideNotify clears thread, so showing the screen
		// again restarts both the thread and the timer.
		if (thread == null) {
			startTime = System.currentTimeMillis();
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		try {
			Thread me = Thread.currentThread();
			while (thread == me) {
				repaint();
				// With a 3000 ms timeout, this fires on the first 100 ms poll after 3 seconds have
				// passed.
				if (this.timeout > 0 && System.currentTimeMillis() - startTime > this.timeout) {
					if (parent != null) {
						parent.screenCleared(this);
					}
					// Clearing thread ends the loop and stops the timeout from firing again.
					thread = null;
					break;
				}		
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) { }
	}

	public void showNotify() {
		start();
	}
	
	public void hideNotify() {
		thread = null;
	}

	/**
	 * Any key dismisses the screen at once, whatever the timeout.
	 */
	public void keyPressed(int keyCode) {
		if (parent != null) {
			parent.screenCleared(this);
		}
	}

}
