import javax.microedition.lcdui.Canvas;

/**
 * Told by a canvas when the player presses a key or taps it.
 */
public interface CanvasEventListener {
	public void triggeredEvent(Canvas source);
}
