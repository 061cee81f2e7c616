/*
 * Starts the quiz with a JAD that supplies the get-more-games URL and label, then selects the item
 * just below Settings. The emulator reports the URL through a message listener. Afterwards the
 * menu must still be current and the MIDlet still running.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** A JAD that sets Sprite-GMG-URL and Sprite-GMG-Label, as a handset gets them. */
public class GmgTest {
	/**
	 * Written from the listener's thread and polled by the test; it stays null until the emulator
	 * reports.
	 */
	static String url;

	@Test
	public void theItemShowsUnderItsLabelAndHandsItsUrlToTheHandset() throws Exception {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) { url = text; }
		});
		String jad = new File(GmgTest.class.getResource("/gmg.jad").toURI()).getPath();
		final Quiz quiz = QuizHarness.startToMenu("--propertiesjad", jad);
		assertEquals("More Games", GMG.GET_MORE_GAMES_LABEL);
		QuizHarness.menuTo(quiz, 3);
		quiz.menu.keyPressed(QuizHarness.key(quiz.menu, Canvas.DOWN));
		assertEquals(Strings.GMG_INDEX, quiz.menu.getSelectedIndex());
		quiz.menu.keyPressed(QuizHarness.LSK);
		QuizHarness.waitFor("the handset's answer", new QuizHarness.Check() { public boolean ok() { return url != null; } });
		assertTrue(url.endsWith("http://games.example/more"));
		assertSame(quiz.menu, quiz.display.getCurrent());
		assertSame(quiz, MIDletBridge.getCurrentMIDlet());
	}
}
