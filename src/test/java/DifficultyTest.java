/*
 * Checks the two non-default difficulties from the main menu. Each test first saves a choice
 * through the settings form and checks the stored int, then plays a round. Expert should go from
 * one question straight to the next, with no answer form, and reach the final score after ten.
 * Time limit should move on by itself when the countdown ends and score nothing for the untouched
 * question.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DifficultyTest extends QuizHarness.FromMenu {
	/** Saves a difficulty through the settings form and goes back to the main menu. */
	static void choose(String label, int stored) throws Exception {
		QuizHarness.openSetting(quiz, 1);
		QuizHarness.waitForScreen(quiz, quiz.difficultyForm);
		QuizHarness.pick(quiz.difficultyForm, label);
		quiz.difficultyForm.keyPressed(QuizHarness.RSK);
		QuizHarness.waitForScreen(quiz, quiz.settingsMenu);
		// stored is the value the quizdiff record must decode to: 1 for expert, 2 for time limit.
		assertEquals(stored, RecordManager.byteArrayToInt(RecordManager.load("quizdiff")));
		quiz.settingsMenu.keyPressed(QuizHarness.RSK);
		QuizHarness.waitForScreen(quiz, quiz.menu);
	}

	static String title() {
		return QuizHarness.text(quiz.questionForm, "titleLines");
	}

	@Test
	public void expertSavedInSettingsGivesNoAnswerFormAndResultsAfterTen() throws Exception {
		choose(Strings.EXPERT_LABEL, 1);
		QuizHarness.startRound(quiz);
		for (int i = 1; i <= 10; i++) {
			assertTrue(title().startsWith("Question " + i + " of 10"));
			QuizHarness.pick(quiz.questionForm, "right");
			quiz.questionForm.keyPressed(QuizHarness.RSK);
			if (i < 10) assertSame(quiz.questionForm, quiz.display.getCurrent());
		}
		QuizHarness.waitForScreen(quiz, quiz.finalScoreCanvas);
		assertTrue(QuizHarness.text(quiz.finalScoreCanvas, "strings").indexOf("Well Done!") >= 0);
	}

	@Test
	public void timeLimitScoresAndReplacesAQuestionLeftAloneWhenTheCountdownRunsOut() throws Exception {
		choose(Strings.TIME_LIMIT_LABEL, 2);
		QuizHarness.startRound(quiz);
		long shown = System.currentTimeMillis();
		assertTrue(title().startsWith("Question 1 of 10"));
		// The form is painted once into an offscreen 176 by 220 image before waiting, and question
		// 2 must then take at least 11000 ms from when question 1 was shown.
		quiz.questionForm.paint(Image.createImage(176, 220).getGraphics());
		QuizHarness.waitFor("question 2", new QuizHarness.Check() { public boolean ok() { return title().startsWith("Question 2 of 10"); } });
		assertTrue(System.currentTimeMillis() - shown >= 11000);
		assertEquals(0, quiz.roundScore);
		quiz.displayMenu();
	}
}
