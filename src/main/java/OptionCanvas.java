/*
 * Shows a full-screen, scrollable page with an optional top image, a wrapped title, a wrapped body
 * and a list of selectable options, each drawn with a radio-button or check-box frame, plus an
 * optional countdown timer and an alert overlay. Each content setter wraps its text into line
 * Vectors and calls measureCanvas. measureCanvas totals the page height, records each option's
 * bottom offset in checkboxVerticalPositions, sizes the scroll-bar dragger and returns the view to
 * the top. paint draws the page shifted by verticalPosition, then the scroll bar and either the
 * alert or the soft-key labels. Key presses move the highlight and the scroll offset together,
 * toggle checked state on fire, and report other keys to the OptionCanvasListener, while a
 * countdown thread repaints and calls the parent Quiz's ontoNextQuestion when time runs out.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionCanvas extends Canvas implements Runnable{
		/**
		 * Command codes passed to optionCanvasAction: BACK_COMMAND for the left game action or key
		 * '4', SELECT_COMMAND after fire or '5' has updated the checked state.
		 */
		public static int NO_COMMAND    = 0;
		public static int BACK_COMMAND	 = 1;
		public static int SELECT_COMMAND = 2;
		
		/**
		 * Codes sent to the listener when Common classifies a key as the left, right or back soft
		 * key.
		 */
		public static int LEFT_SOFTKEY	= 3;
		public static int RIGHT_SOFTKEY  = 4;
		public static int BACK_SOFTKEY	= 5;
		 
		/**
		 * In SELECT_SINGLE at most one checked flag is set by the canvas's own methods and radio
		 * frames are drawn; SELECT_MULTI toggles flags independently and draws check-box frames.
		 */
		public static final int SELECT_SINGLE = 0;
		public static final int SELECT_MULTI  = 1;
		
		/**
		 * Passing this value to setPageTitleColour restores TITLE_COLOUR.
		 */
		private static final int DEFAULT_COLOUR = -1;
		private static final int BACKGROUND_COLOUR = 0xffffff;
		private static final int TITLE_COLOUR      = 0x1E4FAD;
		private static final int TEXT_COLOUR       = 0x000000;
		private static final int ANSWER_COLOUR       = 0x000000;
		
		
		private static final int ROLLOVER_TEXT_COLOUR = 0xffffff;
		private static final int ROLLOVER_BG_COLOUR   = 0x333333;
		
		private static final int SCROLL_BAR_BACKGROUND = 0x1E4FAD;
		private static final int SCROLL_BAR_DRAGGER    = 0xffffff;

		/**
		 * Pixels the page moves per up or down step.
		 */
		private static final int SCROLL_INCREMENT   = 30;

		private int LINE_SPACING = 2;
		private int LEFT_MARGIN  = 5;
		private int TOP_MARGIN   = 0;
		/**
		 * RADIO_WIDTH is the horizontal space before the option text; RADIO_HEIGHT is both the
		 * width and height of one indicator frame in the image strips.
		 */
		private int RADIO_WIDTH  = 18;
		private int RADIO_HEIGHT = 12;
		private int SCROLL_BAR_WIDTH = 4;
		
		/**
		 * Scroll offset: 0 at the top and negative when scrolled down, kept between -(pageHeight -
		 * h) and 0 by checkConstraints.
		 */
		private int verticalPosition = 0;
		private int draggerHeight  = 0;
		private int pageHeight 	   = 0;
		/**
		 * w and h bound the content area, with h shortened by the command bar whenever a soft-key
		 * label is set; sw and sh are the full screen size, refreshed on every paint.
		 */
		private int w;
		private int h;
		private int sw;
		private int sh;
		/**
		 * Highlighted option moved by the keys, which is separate from the checked flags in
		 * checkedOptions (one Boolean per option).
		 */
		private int selectedIndex = 0;
		private Vector checkedOptions;
		private int selectMode = SELECT_SINGLE;
		
		private Image radioButtonImage;
		private Image checkBoxImage;
		private Image topImage 		= null;
		private Image bodyImage 	= null;
		private Image loadingImage  = null;
		private boolean displayLoading = false;
		
		private String body;
		private String title;
		/**
		 * options holds one Vector of wrapped lines per option; options, checkboxVerticalPositions
		 * and checkedOptions are parallel by index and must grow and shrink together.
		 */
		private Vector titleLines;
		private Vector bodyLines;
		private Vector options;
		
		/**
		 * For each option, the unscrolled page y of its bottom edge as set by measureCanvas;
		 * handleScrolling uses it to decide when the highlight should follow the scroll.
		 */
		private Vector checkboxVerticalPositions;
		private int titleColour = TITLE_COLOUR;
		private String leftCommand = null;
		private String rightCommand = null;
		
	    /**
	     * Stores the soft-key labels and recomputes h so the content ends above the command bar;
	     * with both labels null the content fills the screen.
	     */
	    public void setCommands(String leftCommand, String rightCommand)
	    {
	        this.leftCommand = leftCommand;
	        this.rightCommand = rightCommand;
			
			if(this.leftCommand == null && this.rightCommand == null)
			{
				h = sh;
			}
			else
			{
				// The bar is one text line plus 6 px; e.g. a 14 px font on a 320 px screen leaves
				// h = 300.
				h = sh - Common.fontRenderer.getHeight() - 6;
			}
	    }
	    
	    public void drawCommands(Graphics g)
	    {
			Common.drawCommands(g, leftCommand, rightCommand, sw, sh);
	    }
		
		/**
		 * Boolean variable that indicates whether an alert must be displayed or not
		 */
		public boolean  displayAlert  = false;
		
		/**
		 * Alert title to be displayed
		 */
		public String  alertTitle;
		
		/**
		 * Alert text to be displayed
		 */
		public String  alertText;
		
		/**
		 * Method to display an alert on the canvas
		 */
		public void  displayAlert( String title, String text )
		{
			// Until hideAlert, paint draws the alert over the page with a single OK command in
			// place of the soft-key labels.
			displayAlert = true;
			
			alertTitle = title;
			alertText = text;
			
			repaint();
		}
		
		/**
		 * Method to check whether the canvas alert is being displayed.
		 */
		public boolean alertOnDisplay()
		{
		    return displayAlert;
		}
		
		/**
		 * Method to stop alert from being displayed.
		 */
		public void hideAlert()
		{
			displayAlert = false;
			
			repaint();
		}
		
		private OptionCanvasListener listener = null;
		
		public OptionCanvas()
		{
			// Every constructor goes through construct; the others then call setters that each
			// re-measure the page.
			construct( null );
		}
		
		public OptionCanvas( Image titleImage)
		{
			construct( titleImage );
		}
		
		public OptionCanvas( String title, String body, Image image )
		{
			construct( image );
			setPageTitle(title);
			setText(body);
		}
		
		public OptionCanvas( String title, String body )
		{
			construct( null );
			setPageTitle(title);
			setText(body);
		}
		
		public OptionCanvas( String title, String body, String option1, String option2)
		{
			// Both options start unchecked and the first is highlighted.
			construct( null );
			setPageTitle(title);
			setText(body);
			addOption(option1);
			addOption(option2);
		}
		
		private void construct( Image titleImage )
		{
			// Full-screen mode is set before getWidth and getHeight are read, so the sizes are
			// those of the full-screen canvas.
			setFullScreenMode(true);
			
			// A resource that fails to load leaves its image field null.
			loadUIImages();
			
			topImage = titleImage;
			
			sw = w = getWidth();
			sh = h = getHeight();
			
			selectMode = SELECT_SINGLE;
			
			selectedIndex = 0;
			
			checkedOptions = new Vector();
			
			init();
		}
		
		public void setOptionCanvasListener( OptionCanvasListener l )
		{
			listener = l;
		}
		
		/**
		 * Empties title, body and all three parallel option vectors together so their indexes stay
		 * aligned; images, listener, labels and select mode are untouched.
		 */
		private void init()
		{
			title = null;
			titleLines = new Vector();
			
			body = null;
			bodyLines = new Vector();
			
			selectedIndex = 0;
			options = new Vector();

			checkedOptions = new Vector();
			checkboxVerticalPositions = new Vector();
		}
		
		public void reset()
		{
			init();
		}
		
		/**
		 * Sums the heights of the images, title, body and options in the spacing renderPage uses.
		 * Every setter calls it, and it resets verticalPosition and selectedIndex, so any content
		 * change returns the view to the top with the first option highlighted.
		 */
		private void measureCanvas()
		{
			verticalPosition = 0;
			selectedIndex = 0;
			int totalHeight = 0;
			
			int count;
			Enumeration e;
			
			// Top margin
			totalHeight += TOP_MARGIN;
			
			if( topImage != null ) totalHeight += topImage.getHeight();
				
			if( bodyImage != null ) totalHeight += bodyImage.getHeight();
			
			// Move down a few pixels to clear the image, if there is one
			totalHeight += 3;
			
			// Title
			totalHeight += titleLines.size() * ( Common.titleFontRenderer.getHeight() + LINE_SPACING );
			
			// Clear the title
			totalHeight += Common.titleFontRenderer.getHeight();
			
			// Body
			totalHeight += bodyLines.size() * ( Common.fontRenderer.getHeight() + LINE_SPACING );
			
			if( options.size() > 0 )
			{
				// Add a blank line between the body and the options
				totalHeight += Common.fontRenderer.getHeight();
				
				count = 0;
				
				// Options
				e = options.elements();
				while( e.hasMoreElements() )
				{
					Vector optionLines = (Vector)e.nextElement();
					
					// An option takes its lines plus 2 * LINE_SPACING: a two-line option with a 14
					// px font adds 2 * 16 + 4 = 36 px, and the running total becomes its bottom
					// offset.
					totalHeight += optionLines.size() * ( Common.fontRenderer.getHeight() + LINE_SPACING ) + LINE_SPACING * 2;
					
					// setElementAt needs the slot to exist, which is why addOption appends a
					// placeholder before measuring.
					checkboxVerticalPositions.setElementAt( new Integer( totalHeight ), count++ );
				}
			}
			
			// Clear the text
			totalHeight += Common.fontRenderer.getHeight() >> 2;
			
			pageHeight = totalHeight;
			
			try
			{
				// Dragger height is the track (h - 2) scaled by the visible fraction, in integers
				// with a x100 factor: h = 202 and pageHeight = 400 give 20000 / (40000 / 200) =
				// 100 px. When the page fits, the result exceeds the track and is clamped.
				draggerHeight = (100 * (h - 2)) / ((100 * pageHeight) / (h - 2));
				if( draggerHeight > h - 2 ) draggerHeight = h - 2;
			}
			catch( Exception e2 )
			{
				// An integer division by zero, when 100 * pageHeight is less than h - 2, falls
				// back to half the height.
				draggerHeight = h >> 1;
			}
			
			if(isShown()) repaint();
		}
		
		/**
		 * Rewraps one existing option to the width left after the margin, indicator and scroll
		 * bar, keeping its checked flag; an index outside the options throws
		 * ArrayIndexOutOfBoundsException from Vector.setElementAt.
		 */
		public void setOption( int optionNo, String text ) throws ArrayIndexOutOfBoundsException
		{
			try
			{
				// Kept as wrapped lines, like addOption.
				options.setElementAt( FontRenderer.splitString( "\n", Common.fontRenderer.wrapString( text, w - LEFT_MARGIN - RADIO_WIDTH - SCROLL_BAR_WIDTH ) ), optionNo );
				
				measureCanvas();
			}
			catch( ArrayIndexOutOfBoundsException e )
			{
				throw e;
			}
		}
		
		public void addOption( String text )
		{
			// Appends the wrapped lines, a placeholder offset and an unchecked flag so the
			// parallel vectors stay the same length, then re-measures.
			options.addElement( FontRenderer.splitString( "\n", Common.fontRenderer.wrapString( text, w - LEFT_MARGIN - RADIO_WIDTH - SCROLL_BAR_WIDTH ) ) );
			
			checkboxVerticalPositions.addElement( new Integer ( 0 ) );
			checkedOptions.addElement( new Boolean( false ) );
			
			measureCanvas();
		}
		
		public void removeAllOptions()
		{
			options = new Vector();
			checkboxVerticalPositions = new Vector();
			checkedOptions = new Vector();
			
			selectedIndex = 0;
			
			measureCanvas();
		}
		
		
		
		/**
		 * null empties the body; otherwise the text is trimmed, literal backslash-n pairs become
		 * line breaks and the result is wrapped.
		 */
		public void setText( String text )
		{
			if(text == null)
				bodyLines = new Vector();
			else
			{
				String tmpBody = text.trim();
				body = "";
						
				// Replace escaped "\n" sequences with real line breaks
				boolean processing = true;
				int idx = -1;
				int beginIndex = 0;
				while(processing)
				{
					// The two-character sequence backslash, n is replaced: a, backslash, n, b
					// becomes a, newline, b, and beginIndex skips both characters.
					idx = tmpBody.indexOf("\\n", beginIndex);
					if(idx == -1){
						body = body + tmpBody.substring(beginIndex);
						processing = false;
					} else
					{
						body = body + tmpBody.substring(beginIndex, idx);
						body = body + '\n';
						beginIndex = idx + 2;
					}	
				}
						
				// The body wraps to the width minus both margins and the scroll bar.
				bodyLines = FontRenderer.splitString( "\n", Common.fontRenderer.wrapString( body, w - LEFT_MARGIN * 2 - SCROLL_BAR_WIDTH ) );
			}
			measureCanvas();
		}
		
		/**
		 * Sets the image drawn at the left edge above the title, the same one the constructor
		 * takes; setBodyImage sets a separate image drawn below the title.
		 */
		public void setImage(Image bodyImage)
		{
			topImage = bodyImage;
			measureCanvas();
		}
		
		public void setPageTitle( String text )
		{
			if( text == null )
				titleLines = new Vector();
			else
			{
				title = text.trim();
				
				titleLines = FontRenderer.splitString( "\n", Common.titleFontRenderer.wrapString( title, w - LEFT_MARGIN - SCROLL_BAR_WIDTH ) );
			}
			measureCanvas();
		}
		
		public void setPageTitleColour( int newcol )
		{
			if( newcol == DEFAULT_COLOUR )
				titleColour = TITLE_COLOUR;
			else
				titleColour = newcol;
		}
		
		public void setBodyImage( Image bodyImage )
		{
			this.bodyImage = bodyImage;
			measureCanvas();
		}
		
		public void setSelectMode(int mode)
		{
			selectMode = mode;
			// Values above SELECT_MULTI fall back to SELECT_SINGLE; existing checked flags are not
			// cleared.
			if(selectMode > OptionCanvas.SELECT_MULTI)
				selectMode = SELECT_SINGLE;		
		}
		
		public int getSelectMode()
		{
			return selectMode;
		}
		
		/**
		 * Returns the lowest checked index, or -1 when nothing is checked or there are no options;
		 * in multi mode later checked options are not reported.
		 */
		public int getCheckedOption()
		{
			int count = 0;
			
			Enumeration e = checkedOptions.elements();
			
			while( e.hasMoreElements() )
			{
				if( ((Boolean)e.nextElement()).booleanValue() )
					return count;
				count++;
			}
			
			return -1;
		}
		
		public int getSelectedIndex()
		{
			// Reports the checked option, not the highlighted selectedIndex field.
			return getCheckedOption();
		}
		
		public boolean[] getCheckedOptions()
		{
			// Builds a new array each call, so changing it does not affect the canvas.
			boolean[] ret = new boolean[ checkedOptions.size() ];
			
			int count = 0;
			
			Enumeration e = checkedOptions.elements();
			
			while( e.hasMoreElements() )
				ret[ count++ ] = ((Boolean)e.nextElement()).booleanValue();
			
			return ret;
		}
		
		public void setCheckedOption(int opt, boolean val) throws ArrayIndexOutOfBoundsException
		{
			try
			{
				// In single mode, checking an option first unchecks the current one; unchecking
				// clears only the given option and can leave none checked.
				if( selectMode == SELECT_SINGLE )
				{
					if( val )
					{
						int currentChecked = getCheckedOption();
						
						if( currentChecked >= 0 )
							checkedOptions.setElementAt( new Boolean (false), currentChecked );
					}
					
					checkedOptions.setElementAt( new Boolean(val), opt );
				}
				else
					checkedOptions.setElementAt( new Boolean (val), opt );
			}
			catch( ArrayIndexOutOfBoundsException e )
			{
				throw e;
			}
		}
		
		public void setSelectedIndex(int opt) throws ArrayIndexOutOfBoundsException
		{
			// Checks the given option; the highlight does not move.
			setCheckedOption( opt, true );
		}
		
		/**
		 * Each image loads in its own try, so one missing resource does not stop the others.
		 */
		private void loadUIImages()
		{
			try
			{
				radioButtonImage = Image.createImage("/ui_radio.png");		
			}
			catch( Exception e )
			{
				e.printStackTrace();
				System.out.println("Unable to load: /ui_radio.png");
			}
			
			try
			{
				checkBoxImage   = Image.createImage("/ui_check.png");
			}
			catch( Exception e )
			{
				e.printStackTrace();
				System.out.println("Unable to load: /ui_check.png");
			}
			
			try
			{
				loadingImage = Image.createImage("/ui_loading.png");
			}
			catch( Exception e )
			{
				e.printStackTrace();
				System.out.println("Unable to load: /ui_loading.png");
			}
		}
		
		/**
		 * Draws downward from lineY = verticalPosition, advancing by the same amounts
		 * measureCanvas adds and drawing lines only where they fall inside 0..h.
		 */
		private void renderPage( Graphics g )
		{
			int lineY = TOP_MARGIN + verticalPosition;
			Enumeration e;
			
			if( topImage != null )
			{
				if( lineY + topImage.getHeight() > 0 )
					g.drawImage(topImage, 0, lineY, Graphics.TOP | Graphics.LEFT);
				
				lineY += topImage.getHeight();
			}
			
			lineY += 3;
			
			if(doCountdown)
			{
				// The timer sits at the right edge: a 32 px frame with a 2 px gap inside the
				// margin.
				int countdownX = w - LEFT_MARGIN - 32 - 2;
				
				g.setClip( countdownX, lineY-7, 32,45 );
				
				// The timer image is a strip of 32px frames; shift it to show the current frame
				g.drawImage(timeLimit, countdownX - countdown * 32, lineY - 7, Graphics.TOP | Graphics.LEFT);
				
				// Restores the content clip so the title is not limited to the timer frame.
				g.setClip( 0, 0, w, h );
			}
			
			// TITLE
			if( titleLines.size() > 0 )
			{
				e = titleLines.elements();
				
				while( e.hasMoreElements() )
				{
					String currentLine = (String)e.nextElement();
					
					if( lineY + Common.titleFontRenderer.getHeight() > 0 && lineY < h )
						Common.titleFontRenderer.drawString( g, currentLine, LEFT_MARGIN, lineY );
					
					lineY += Common.titleFontRenderer.getHeight() + LINE_SPACING;
				}
			}
			
			// Clear the title
			lineY += Common.titleFontRenderer.getHeight();
			
			if( bodyImage != null )
			{
				if( lineY + bodyImage.getHeight() > 0 )
					g.drawImage( bodyImage, LEFT_MARGIN, lineY, Graphics.TOP | Graphics.LEFT );
				
				lineY += bodyImage.getHeight() + 3;
			}
			
			// BODY
			if( bodyLines.size() > 0 )
			{
				e = bodyLines.elements();
				
				while( e.hasMoreElements() )
				{
					String currentLine = (String)e.nextElement();
					
					if( lineY + Common.fontRenderer.getHeight() > 0 && lineY + Common.fontRenderer.getHeight() < h )
					{
						Common.fontRenderer.drawString( g, currentLine, LEFT_MARGIN, lineY );
					}
					
					lineY += Common.fontRenderer.getHeight() + LINE_SPACING;
				}
			}
			
			if( options.size() > 0 )
			{
				
				int radioOffset = 0;
				
				// OPTIONS
				if((Common.fontRenderer.getHeight() + LINE_SPACING) > RADIO_HEIGHT)
					radioOffset = ((Common.fontRenderer.getHeight() + LINE_SPACING) - RADIO_HEIGHT) / 2;
				
				// Add a blank line between the body and the options
				lineY += Common.fontRenderer.getHeight();
				
				boolean drawnRadio = false;
				int optionNumber = 0;
				
				e = options.elements();
				
				while( e.hasMoreElements() )
				{
					Vector optionLines = (Vector)e.nextElement();
					
					if( selectedIndex == optionNumber )
					{
						g.setColor( ROLLOVER_BG_COLOUR );
						
						// The dark highlight covers the option's lines with 3 px of padding above
						// and below.
						g.fillRect(1, lineY - 3, w - 2, optionLines.size() * ( Common.fontRenderer.getHeight() + LINE_SPACING ) + 6);
						
						// Draw the radio button selected
						
						g.setClip( LEFT_MARGIN, lineY + radioOffset, RADIO_HEIGHT, RADIO_HEIGHT );
						
						if( selectMode == SELECT_SINGLE )
						{
							if(((Boolean)checkedOptions.elementAt(optionNumber)).booleanValue())
								g.drawImage(radioButtonImage, LEFT_MARGIN - (3*RADIO_HEIGHT), lineY + radioOffset, Graphics.TOP | Graphics.LEFT);
							else
								g.drawImage(radioButtonImage, LEFT_MARGIN - (2*RADIO_HEIGHT), lineY + radioOffset, Graphics.TOP | Graphics.LEFT);
						}
						else
						{
							if(((Boolean)checkedOptions.elementAt(optionNumber)).booleanValue())
								g.drawImage(checkBoxImage, LEFT_MARGIN - (3*RADIO_HEIGHT), lineY + radioOffset, Graphics.TOP | Graphics.LEFT);
							else
								g.drawImage(checkBoxImage, LEFT_MARGIN - (2*RADIO_HEIGHT), lineY + radioOffset, Graphics.TOP | Graphics.LEFT);
						}
					}
					else
					{
						g.setClip( LEFT_MARGIN, lineY + radioOffset, RADIO_HEIGHT, RADIO_HEIGHT );
						
						if( selectMode == SELECT_SINGLE )
						{						
							if(((Boolean)checkedOptions.elementAt(optionNumber)).booleanValue())
								g.drawImage(radioButtonImage, LEFT_MARGIN - RADIO_HEIGHT, lineY + radioOffset, Graphics.TOP | Graphics.LEFT);
							else
								g.drawImage(radioButtonImage, LEFT_MARGIN, lineY + radioOffset, Graphics.TOP | Graphics.LEFT);
						}
						else
						{
							if(((Boolean)checkedOptions.elementAt(optionNumber)).booleanValue())
								g.drawImage(checkBoxImage, LEFT_MARGIN - RADIO_HEIGHT, lineY + radioOffset, Graphics.TOP | Graphics.LEFT);
							else
								g.drawImage(checkBoxImage, LEFT_MARGIN, lineY + radioOffset, Graphics.TOP | Graphics.LEFT);
						}
					}
					
					// The clip is widened again before the text, which would otherwise be cut to
					// the indicator square.
					g.setClip( 0, 0, w, h );
					
					Enumeration e2 = optionLines.elements();
					
					while( e2.hasMoreElements() )
					{
						String currentLine = (String)e2.nextElement();
						
						if( lineY + Common.fontRenderer.getHeight() > 0 && lineY < h )
						{
							// The highlighted option's text uses Common.inverseFontRenderer over
							// the dark fill.
							if( selectedIndex == optionNumber )
							    Common.inverseFontRenderer.drawString( g, currentLine, LEFT_MARGIN + RADIO_WIDTH, lineY + 2 );
							else
								Common.fontRenderer.drawString( g, currentLine, LEFT_MARGIN + RADIO_WIDTH, lineY + 2 );
						}
						
						lineY += Common.fontRenderer.getHeight() + LINE_SPACING;
					}
					
					// Move to compensate for line spacing
					lineY += LINE_SPACING * 2;
					
					optionNumber++;
				}
			}
		}
		
		public void paint( Graphics g )
		{
			// Sizes and h are recomputed on every paint so layout follows the current screen size
			// and the soft-key labels.
			setFullScreenMode(true);
			
			sw = getWidth();
			sh = getHeight();

			if(leftCommand == null && rightCommand == null)
			{
				h = sh;
			}
			else
			{
				h = sh - Common.fontRenderer.getHeight() - 6;
			}
			
			// Fill background
			g.setColor( BACKGROUND_COLOUR );
			g.fillRect(0, 0, sw, sh);
			
			int percentageDown = 0;
			int dragY = 0;
			
			if( verticalPosition < 0 )
			{	
				try
				{
				    // Percent scrolled, in integers: pageHeight 400, h 200, verticalPosition -100
				    // gives (100000 / 200) * 100 / 1000 = 50. With a 100 px dragger, dragY =
				    // (10000 * 100) / 100 * 50 / 10000 = 50 along the 100 px track.
				    percentageDown = ((100000 / (pageHeight - h)) * Math.abs(verticalPosition)) / 1000; // (x * 100)
				    dragY = (10000 * (h - draggerHeight)) / 100 * percentageDown / 10000;
				}
				catch( Exception e2 )
				{
					// pageHeight equal to h divides by zero, and the dragger stays at the top.
					percentageDown = 0;
					dragY = 0;
				}
				
				// Integer rounding can leave the dragger short of the end, so past 98% it snaps to
				// the bottom; once it touches the end, verticalPosition is pinned to maximum
				// scroll.
				if(percentageDown > 98)
				{
					dragY = h - draggerHeight - 2;
				}
				
				if(dragY + draggerHeight >= h - 3)
				{
					verticalPosition = -(pageHeight - h);
					dragY = h - draggerHeight - 2;
				}
			}
			
			else if( draggerHeight > h - 2 )
				draggerHeight = h - 2;
			
			renderPage( g );
			
			g.setClip( 0, 0, w, h );
			
			if( displayLoading )
			{
				g.drawImage(loadingImage, w - loadingImage.getWidth() - SCROLL_BAR_WIDTH - 1, 1, Graphics.TOP | Graphics.LEFT);
			}
			
			g.setColor( SCROLL_BAR_BACKGROUND );
			g.fillRect( w - SCROLL_BAR_WIDTH, 0, SCROLL_BAR_WIDTH, h );
			
			g.setColor( SCROLL_BAR_DRAGGER );
			g.fillRect( w - SCROLL_BAR_WIDTH + 1, dragY + 1, SCROLL_BAR_WIDTH - 2, draggerHeight );
			
			// The clip now covers the full screen so the strip below h and the command bar can be
			// drawn.
			g.setClip(0, 0, w, sh);
			// Cover off any overspill of the body
			g.setColor( 0xd0d0d0 );
			g.fillRect( 0, h, w, sh - h );
			if( displayAlert )
			{
				Common.drawAlert(g, alertTitle, alertText, sw, h);
				Common.drawCommands(g, null, Strings.CMD_OK, sw, this.getHeight());
			}
			else
			{
				drawCommands(g);
			}
		}
		
		protected void keyPressed(int key)
		{
			// While the loading icon is shown, all key presses and repeats are ignored.
			if(!displayLoading)
				handleScrolling(key);
		}
		
		protected void keyRepeated(int key)
		{
			if(!displayLoading)
				handleScrolling(key);
		}
		
		/**
		 * Soft keys and back go to the listener and return first; then the game actions or digit
		 * keys 2, 4, 5 and 8 navigate, and any other key code is passed raw to the listener.
		 */
		protected void handleScrolling(int key)
		{
			if(Common.isLSK(key))
			{
				if( listener != null )
				{
					listener.optionCanvasAction(this, LEFT_SOFTKEY);
					return;
				}
			}
			else if(Common.isRSK(key))
			{
				if( listener != null )
					listener.optionCanvasAction(this, RIGHT_SOFTKEY);
				return;
			}
			else if(Common.isBackKey(key) && listener != null)
			{
				listener.optionCanvasAction(this, BACK_SOFTKEY);
				return;
			}
			int gameAction = getGameAction(key);
			
			if( gameAction == Canvas.DOWN || key == '8' )
			{
				if( selectedIndex < options.size() - 1 )
				{
					// This branch runs when the page is taller than the view and not yet at the
					// bottom.
					if(( pageHeight > h ) && ( Math.abs(verticalPosition) != Math.abs(pageHeight - h) ))
					{
						verticalPosition -= SCROLL_INCREMENT;
						checkConstraints();
					
						// After scrolling, the highlight advances only when the next option's
						// bottom is within the upper half of the view or the current one's bottom
						// has scrolled off the top: next bottom 250, verticalPosition -120 and h
						// 300 give 130 < 150, so it advances.
						if( ((Integer)checkboxVerticalPositions.elementAt( selectedIndex + 1 )).intValue() - Math.abs(verticalPosition) < (h >> 1)
							|| ((Integer)checkboxVerticalPositions.elementAt( selectedIndex )).intValue() - Math.abs(verticalPosition) < 0 )
							selectedIndex++;
					}
					else
						selectedIndex++;
				}
				else
				{
					// At the last option, down only scrolls the rest of the page into view.
					verticalPosition -= SCROLL_INCREMENT;
					checkConstraints();
				}
				
				repaint();
			}
			else if( gameAction == Canvas.UP || key == '2' )
			{
				if( selectedIndex > 0)
				{
					if(( pageHeight > h ) && ( Math.abs(verticalPosition) != Math.abs(pageHeight - h) ))
					{
						verticalPosition += SCROLL_INCREMENT;
						checkConstraints();
						
						// While scrollable, the highlight moves back only once the previous
						// option's bottom is at least 10 px below the top of the view.
						if( ((Integer)checkboxVerticalPositions.elementAt( selectedIndex - 1 )).intValue() - Math.abs(verticalPosition) >= 10 )
							selectedIndex--;
					}
					else
					{
						selectedIndex--;
						
						// If the newly highlighted option's bottom is within 10 px of the top, the
						// page scrolls up one step to reveal it.
						if( ((Integer)checkboxVerticalPositions.elementAt( selectedIndex )).intValue() - Math.abs(verticalPosition) < 10 )
						{
							verticalPosition += SCROLL_INCREMENT;
							checkConstraints();
						}
					}
				}
				else
				{
					verticalPosition += SCROLL_INCREMENT;
					checkConstraints();
				}
				
				repaint();
			}
			else if( gameAction == Canvas.FIRE || key == '5' )
			{
				if( options.size() > 0 )
				{
					// The checked state changes before the listener is told, so the listener can
					// read it with getCheckedOption.
					manualSelect();
					
					if( listener != null ) listener.optionCanvasAction(this, SELECT_COMMAND);
				}
			}
			else if( gameAction == Canvas.LEFT || key == '4' )
			{
				if( listener != null ) listener.optionCanvasAction(this, BACK_COMMAND);
			}
			
			else
			{
				if( listener != null ) listener.optionCanvasAction(this, key);
			}
		}
		
		/**
		 * In single mode the check moves to the highlighted option; in multi mode the highlighted
		 * option's flag is toggled.
		 */
		public void manualSelect()
		{
			if( selectMode == SELECT_SINGLE )
			{
				int checkedOption = getCheckedOption();
				
				if(checkedOption >= 0)
					checkedOptions.setElementAt( new Boolean (false), getCheckedOption() );
				
				checkedOptions.setElementAt( new Boolean (true), selectedIndex );
			}
			else
			{
				if(((Boolean)checkedOptions.elementAt(selectedIndex)).booleanValue())
					checkedOptions.setElementAt( new Boolean (false), selectedIndex );
				else
					checkedOptions.setElementAt( new Boolean (true), selectedIndex );
			}
			
			repaint();
		}
		
		/**
		 * Clamps verticalPosition to 0..-(pageHeight - h), or to 0 when the whole page fits.
		 */
		protected void checkConstraints()
		{
			if( pageHeight <= h )
			{
				verticalPosition = 0;
			}
			else
			{
				if( verticalPosition > 0 )
					verticalPosition = 0;
				
				if( Math.abs(verticalPosition) > Math.abs(pageHeight - h) )
					verticalPosition = -(pageHeight - h);
			}
		}
		
		/**
		 * Returns to the top and the first option without re-measuring or changing checked flags.
		 */
		public void resetScrolling()
		{
			verticalPosition = 0;
			selectedIndex = 0;
			
			repaint();
		}
		
		public void setLoading( boolean val )
		{
			displayLoading = val;
			
			// Without a loaded icon, loading stays off, so paint never draws a null image and keys
			// are not blocked.
			if( loadingImage == null )
				displayLoading = false;
				
			repaint();			
		}
		
		// countdown
		private int countdown = 0;
		/**
		 * countdown is the timer frame index, 0 to 10, advanced by run while doCountdown enables
		 * drawing it.
		 */
		private boolean doCountdown = false;
		private long countdownStartTime 	  = 0;
		private volatile Thread countdownThread = null;
		private Quiz parent = null;
		private Image timeLimit;
	    
		/**
		 * Enables drawing and loads the timer strip on first use; it must be enabled before
		 * startCountdown, or no thread is started.
		 */
		public void displayCountdown(boolean countdown)
		    {
			this.doCountdown = countdown;
			try{
				if(timeLimit == null) timeLimit = Image.createImage("/countdown.png");	
			}catch(Exception e)
			{
				System.out.println("Unable to load timer image");
			}
		    }
		    
		    public void resetCountdown()
		    {
			this.countdown = 0;        
		    }
		    
		    public void startCountdown()
		    {
			    // Starts a thread only if none is running, but restarts the timing on every call,
			    // since run measures elapsed time from countdownStartTime.
			    if( countdownThread == null && doCountdown)
			    {
			            countdownThread = new Thread(this);
			            countdownThread.start();
			            
			    }
			    countdownStartTime = System.currentTimeMillis();
		    }
		    
		    public void stopCountdown()
		    {
		            // Clearing the field ends run's loop after its current sleep, and a later
		            // startCountdown can create a new thread.
		            countdownThread = null;
		    }
		    
		    public void run()
		    {
		                    Thread myThread = Thread.currentThread();
		                    // The loop continues only while this thread is the one registered in
		                    // countdownThread.
		                    while(countdownThread == myThread){
		                        try{
		                            repaint();
		                            serviceRepaints();
		                            Thread.sleep(60);
					    if( countdown < 10 )
					    {
						    // One frame per 1200 ms: 6000 ms elapsed gives frame 5. Reaching 10
						    // after 12 s calls ontoNextQuestion once, because countdown is no
						    // longer updated until resetCountdown.
						    countdown = (int) ((System.currentTimeMillis() - countdownStartTime) / 1200);
						    if( countdown >= 10 )
						    {
							    parent.ontoNextQuestion();
						    }
					    }
		                        }catch(Exception e){}
		                    }
		    }
		    
		    public void setParent(Quiz parent)
		    {
		        // The Quiz set here receives ontoNextQuestion when the timer reaches its last
		        // frame.
		        this.parent = parent;	        
		    }
		
	}
