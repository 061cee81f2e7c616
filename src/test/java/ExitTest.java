/*
 * Checks that RSK on the main menu shows the closing screen, and that the MIDlet ends no sooner
 * than 4000 ms after that screen is painted once, judged by the emulator's current MIDlet no
 * longer being this Quiz.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitShowsTheClosingScreenThenEndsTheMidletAfterItsTimeOut() throws Exception {
		final Quiz quiz = QuizHarness.startToMenu();
		quiz.menu.keyPressed(QuizHarness.RSK);
		QuizHarness.waitFor("closing screen", new QuizHarness.Check() { public boolean ok() { return quiz.closingScreen != null && quiz.display.getCurrent() == quiz.closingScreen; } });
		long shown = System.currentTimeMillis();
		quiz.closingScreen.paint(Image.createImage(176, 220).getGraphics());
		QuizHarness.waitFor("the MIDlet to end", new QuizHarness.Check() { public boolean ok() { return MIDletBridge.getCurrentMIDlet() != quiz; } });
		assertTrue(System.currentTimeMillis() - shown >= 4000);
	}
}
