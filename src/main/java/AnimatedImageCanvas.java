/*
 * Shows a sprite-sheet animation centred on a full-screen canvas, over a solid background colour
 * and an optional image pinned at the top-left. The constructors, loadImage and setImage record
 * the frame width, the frame count and the number of rows in the sheet. From these they derive
 * frame_height and frames_per_row, which paint uses to pick the cell for the current frame.
 * animate starts a thread that runs run, which advances the frame, repaints and sleeps; stop
 * clears the thread field so that loop exits at its next check. A key or pointer press is passed
 * to the event listener.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedImageCanvas extends Canvas implements Runnable {

	private Image img = null;
	private Image topImage = null;
	private boolean cleared = false;
	private CanvasEventListener listener = null;
	private int backgroundColour = 0xffffff;	// Default is white background colour.
	/**
	 * Milliseconds to sleep between frames, passed straight to Thread.sleep in run.
	 */
	private int delay = 50;
	/**
	 * Index of the frame on show, kept in 0..frames-1 by the wrap in run.
	 */
	private int frame = 0;
	private int frame_width = 0, frame_height = 0;
	private int source_rows = 0;
	private int frames_per_row = 0;
	private int frames = 0;
   	/**
   	 * Volatile so the running loop sees stop's null write; run keeps going only while this still
   	 * refers to its own thread.
   	 */
   	private volatile Thread thread;

	public AnimatedImageCanvas() {
		setFullScreenMode(true);
	}
		
	public AnimatedImageCanvas(String res) {
		setFullScreenMode(true);
		loadImage(res, 0, 0); 
	}

	public AnimatedImageCanvas(String res, int bgcol) {
		setFullScreenMode(true);
		loadImage(res, 0, 0, 1); 
		backgroundColour = bgcol;
	}
	
	public AnimatedImageCanvas(String res, int frame_width, int frames) {
		setFullScreenMode(true);
		loadImage(res, frame_width, frames, 1); 
	}		

	public AnimatedImageCanvas(String res, int frame_width, int frames, int bgcol) {
		setFullScreenMode(true);
		loadImage(res, frame_width, frames, 1);	// Assume single source row within image file <res>.
		backgroundColour = bgcol;
	}
	
	public AnimatedImageCanvas(String res, int frame_width, int frames, int bgcol, int nrows) {
		setFullScreenMode(true);
		loadImage(res, frame_width, frames, nrows);
		backgroundColour = bgcol;
	}
	
	public void setTopImage(Image i) {
		topImage = i;	
	}
	
	public void loadImage(String res, int frame_width, int frames) {
		loadImage(res, frame_width, frames, 1);	// Assume single source row within image file <res>.
	}
	
	public void loadImage(String res, int frame_width, int frames, int nrows) {
		this.frame_width = frame_width;
		this.frames = frames;
		source_rows = nrows;
		// Integer division, so 12 frames in 3 rows gives 4 per row, and any remainder is dropped.
		frames_per_row = frames / nrows;
		try {
			img = Image.createImage(res);
		} catch (IOException e) {
			System.out.println("Cannot load PNG: " + res);
		}
		// If loading throws, img keeps its earlier value (null on a first load), so frame_height
		// is only derived when some image is present.
		if (img != null) {
			frame_height = img.getHeight() / nrows;
		}
	}
	
	public void setImage(Image img) {
		this.img = img;
		frame_height = img.getHeight();
		
		// A frame count of 1 makes paint take the whole-image branch, which centres on the image's
		// own width and ignores frame_width.
		frame_width = 0;
		frames = 1;
		source_rows = 1;
		frames_per_row = 1;
	}

	public void setImage(Image img, int frame_width, int frames) {
		setImage(img, frame_width, frames, 1);
	}
	
	public void setImage(Image img, int frame_width, int frames, int nrows) {
		this.img = img;
		this.frame_width = frame_width;
		this.frames = frames;
		this.frame_height = img.getHeight() / nrows;
		source_rows = nrows;
		frames_per_row = frames / nrows;
	}

	public void setImageRows(int num_rows) {
		source_rows = num_rows;
		frame_height = frame_height / source_rows;
		frames_per_row = frames / source_rows;
	}
			
	public void setEventListener(CanvasEventListener c) {
		listener = c;	
	}
	
	public void animate() {
		thread = new Thread(this);
		thread.start();
	}
	
	public void stop() {
		thread = null;
	}

	public void setDelay(int newval)  {
		delay = newval;
	}

	public void setBackgroundColour(int bgcol)  {
		backgroundColour = bgcol;
	}

	public void run() {
		Thread me = Thread.currentThread();
		while (me == thread) {
			try {
				// Wraps to 0 after the last frame: with 4 frames the sequence is 0,1,2,3,0. With 0
				// or 1 frames it stays at 0.
				frame = (frame >= (frames - 1)) ? 0 : (frame + 1);
				repaint();
				// Blocks until the pending paint has run, so each frame is drawn before the sleep
				// starts.
				serviceRepaints();
				// An interrupt is swallowed; the loop only ends once thread no longer refers to
				// this thread.
				Thread.sleep(delay);
			}
			catch (InterruptedException e) {
			}
		}
	}

	public void paint(Graphics g) {
		g.setColor(backgroundColour);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		if (topImage != null)  {
			g.drawImage(topImage, 0, 0, Graphics.LEFT|Graphics.TOP);
		}

		if (img != null) {
			if (frames > 1) {
				// Top-left corner of a frame-sized box centred on the canvas; the >> 1 shifts
				// halve each size.
				int x = (getWidth() >> 1) - (frame_width >> 1);
				int y = (getHeight() >> 1) - (frame_height >> 1);
		    	
				// Shifts the whole sheet so the wanted cell lands at (x, y). With 4 frames per
				// row, frame 6, and 20×30 frames, that is column 2, row 1, so the sheet is drawn
				// 40 px left and 30 px up.
				int imgXoffset = x - ((frame % frames_per_row) * frame_width);
				int imgYoffset = y - ((frame / frames_per_row) * frame_height);
		    	
		    	// Set canvas clip so that image is not overdrawn.
		    	g.setClip(x, y, frame_width, frame_height);
		    	g.drawImage(img, imgXoffset, imgYoffset, Graphics.LEFT|Graphics.TOP);		    	
			} else {
				int x = (getWidth() >> 1) - (img.getWidth() >> 1);
				int y = (getHeight() >> 1) - (img.getHeight() >> 1);		
				g.drawImage(img, x, y, Graphics.LEFT|Graphics.TOP);
			}
		}
	}
	
	/**
	 * Only resets cleared; nothing in this class reads it.
	 */
	protected void hideNotify() {
		cleared = false;
	}
	
	protected void keyPressed(int keyCode) {
		if (listener != null) {
			listener.triggeredEvent(this);
		}
	}
	
	protected void pointerPressed(int x, int y) {
		if (listener != null) {
			listener.triggeredEvent(this);
		}	
	}

	/**
	 * Drops the image reference and asks for garbage collection; later paints draw only the
	 * background and the top image.
	 */
	public void purge() {
		if (img != null) {
			img = null;
			System.gc();
		}
	}

}
