/*
 * Starts the MIDlet fresh, passes the splash with FIRE, and paints each main screen into an
 * offscreen image the size of the menu, so a missing font or image shows up as an exception.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
	@Test
	public void theSplashGivesWayToTheMenuOnAKeyAndTheScreensPaint() throws Exception {
		Quiz quiz = QuizHarness.startToMenu();
		assertEquals(0, quiz.menu.getSelectedIndex());

		// Paint fails on a missing font or image; the fonts have a height only once loaded.
		assertTrue(Common.fontRenderer.getHeight() > 0 && Common.titleFontRenderer.getHeight() > 0 && Common.inverseFontRenderer.getHeight() > 0);
		Graphics g = Image.createImage(quiz.menu.getWidth(), quiz.menu.getHeight()).getGraphics();
		quiz.menu.paint(g);
		quiz.settingsMenu.paint(g);
		quiz.helpForm.paint(g);
		quiz.aboutForm.paint(g);
		quiz.finalScoreCanvas.setText(Strings.NEXT_ROUND_TEXT);
		quiz.finalScoreCanvas.paint(g);
		quiz.helperCanvas.setText(Strings.HELPER_TITLE_1);
		quiz.helperCanvas.paint(g);
		// The menu must also paint with an alert over it.
		quiz.menu.displayAlert("Network Error", GMG.GMG_CONNECTION_TEXT);
		quiz.menu.paint(g);
	}
}
