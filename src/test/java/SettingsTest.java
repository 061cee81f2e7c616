/*
 * Exercises the settings menu and its sound and reset forms. Each stored setting is a four-byte
 * int record, which stored checks before decoding. On these forms LSK leaves without saving, and
 * RSK saves or confirms.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class SettingsTest extends QuizHarness.FromMenu {
	static int stored(String name) {
		byte[] saved = RecordManager.load(name);
		assertEquals(4, saved.length);
		return RecordManager.byteArrayToInt(saved);
	}

	@Test
	public void theReleaseOfTheKeyThatOpensSettingsLeavesTheSettingsMenuUp() throws Exception {
		QuizHarness.menuTo(quiz, 3);
		// The handset sends the press and the release to whichever screen is current.
		DisplayAccess handset = MIDletBridge.getMIDletAccess(quiz).getDisplayAccess();
		handset.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, quiz.settingsMenu);
		handset.keyReleased(QuizHarness.LSK);
		// Leaves time for any screen change that the release might cause.
		Thread.sleep(300);
		assertSame(quiz.settingsMenu, quiz.display.getCurrent());
	}

	@Test
	public void soundSaveStoresTheChoiceForTheNextStartAndBackLeavesIt() throws Exception {
		OptionCanvas form = quiz.soundForm;
		QuizHarness.openSetting(quiz, 0);
		QuizHarness.waitForScreen(quiz, form);
		QuizHarness.pick(form, Strings.CMD_NO);
		form.keyPressed(QuizHarness.RSK);
		QuizHarness.waitForScreen(quiz, quiz.settingsMenu);
		assertEquals(0, stored("quizsound"));
		assertFalse(quiz.sound_enabled);

		quiz.settingsMenu.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, form);
		// The form reopens on the saved No, at index 1.
		assertEquals(1, form.getSelectedIndex());
		QuizHarness.pick(form, Strings.CMD_YES);
		form.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, quiz.settingsMenu);
		assertEquals(0, stored("quizsound"));
		assertFalse(quiz.sound_enabled);

		// What the next start reads: a fresh start has sound on until loadOptions reads the store.
		quiz.sound_enabled = true;
		quiz.loadOptions();
		assertFalse(quiz.sound_enabled);
	}

	@Test
	public void resetYesClearsTheResultsAndConfirmsNoClearsNothing() throws Exception {
		QuizHarness.perfectSet(quiz);
		int marked = QuizHarness.answered();
		assertTrue(marked >= 10);
		OptionCanvas form = quiz.resetForm;

		QuizHarness.openSetting(quiz, 2);
		QuizHarness.waitForScreen(quiz, form);
		// The form opens at index 0, and RSK there must leave the answered count unchanged.
		assertEquals(0, form.getSelectedIndex());
		form.keyPressed(QuizHarness.RSK);
		QuizHarness.waitForScreen(quiz, quiz.settingsMenu);
		assertEquals(marked, QuizHarness.answered());

		quiz.settingsMenu.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, form);
		QuizHarness.pick(form, Strings.CMD_YES);
		form.keyPressed(QuizHarness.RSK);
		assertTrue(form.alertOnDisplay());
		assertEquals("Your quiz progress has been reset.", form.alertText);
		// The results are cleared at once, before the alert is dismissed.
		assertEquals(0, QuizHarness.answered());
		assertEquals(0, quiz.theQuestions.getScore());
		form.keyPressed(QuizHarness.RSK);
		QuizHarness.waitForScreen(quiz, quiz.settingsMenu);
		assertFalse(form.alertOnDisplay());
	}
}
