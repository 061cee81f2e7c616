/**
 * Told by an OptionCanvas of a soft key, back, FIRE or other key; key is one of OptionCanvas's
 * command or soft-key constants, or else the raw key code.
 */
public interface OptionCanvasListener {
	public void optionCanvasAction(OptionCanvas oc, int key);
}
