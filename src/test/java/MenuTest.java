/*
 * Drives the main menu with keys: the highlight wraps both ways, and Instructions and About each
 * open with any of three select keys.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest extends QuizHarness.FromMenu {
	@Test
	public void upAndDownWrapAndStepOverTheHiddenGetMoreGamesItem() {
		MenuCanvas m = quiz.menu;
		QuizHarness.menuTo(quiz, 0);
		int down = QuizHarness.key(m, Canvas.DOWN), up = QuizHarness.key(m, Canvas.UP);
		// Expected indexes after each DOWN from item 0: 4 is stepped over, and after 5 the
		// highlight wraps to 0.
		int[] downs = { 1, 2, 3, 5, 0 };
		for (int i = 0; i < downs.length; i++) {
			m.keyPressed(down);
			assertEquals(downs[i], m.getSelectedIndex());
		}
		m.keyPressed(up);
		assertEquals(5, m.getSelectedIndex());
		m.keyPressed(up);
		assertEquals(3, m.getSelectedIndex());
	}

	@Test
	public void instructionsAndAboutOpenWithSelectFireOrFiveAndBackReturns() throws Exception {
		// LSK, the FIRE key code and the digit key '5' are paired in turn with Instructions (2),
		// About (5), then Instructions again.
		int[] select = { QuizHarness.LSK, QuizHarness.key(quiz.menu, Canvas.FIRE), '5' };
		OptionCanvas[] pages = { quiz.helpForm, quiz.aboutForm, quiz.helpForm };
		int[] items = { 2, 5, 2 };
		for (int i = 0; i < select.length; i++) {
			QuizHarness.menuTo(quiz, items[i]);
			quiz.menu.keyPressed(select[i]);
			QuizHarness.waitForScreen(quiz, pages[i]);
			pages[i].keyPressed(QuizHarness.LSK);
			QuizHarness.waitForScreen(quiz, quiz.menu);
		}
		assertEquals("Instructions", QuizHarness.text(quiz.helpForm, "titleLines"));
		assertEquals(Strings.ABOUT_TITLE, QuizHarness.text(quiz.aboutForm, "titleLines"));
	}
}
