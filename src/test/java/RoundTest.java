/*
 * Plays novice rounds through the question and answer forms, reading the canvases' private text to
 * pick answers and check results. The test question files name their file and number in each
 * question and put "right" or "wrong" in each option, so answers can be chosen by text. The tests
 * cover a perfect round saved to quiz_results, the alert for an unanswered question, a
 * nine-out-of-ten round that saves nothing, and the helper screen after four wrong answers.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** Novice rounds, the default difficulty. */
public class RoundTest extends QuizHarness.FromMenu {
	/** Answers the question on show and checks the answer form; returns the question's global index. */
	static int answer(boolean right) throws Exception {
		// Read now, while the question form still holds this question.
		String q = QuizHarness.text(quiz.questionForm, "bodyLines");
		QuizHarness.pick(quiz.questionForm, right ? "right" : "wrong");
		quiz.questionForm.keyPressed(QuizHarness.RSK);
		QuizHarness.waitForScreen(quiz, quiz.answerForm);
		assertTrue(QuizHarness.text(quiz.answerForm, "titleLines").startsWith(right ? "Correct!" : "Wrong!"));
		// "QAf question n?" is question n of file f: the answer form shows its right answer.
		String file = q.substring(2, 3), n = q.substring(q.lastIndexOf(' ') + 1, q.length() - 1);
		assertEquals("QA" + file + " Q" + n + " right", QuizHarness.text(quiz.answerForm, "options"));
		// The global index is file times 100 plus the question number minus one, so QA4 question
		// 21 gives 420, its slot in quiz_results.
		return Integer.parseInt(file) * 100 + Integer.parseInt(n) - 1;
	}

	static void next(Displayable screen) throws Exception {
		quiz.answerForm.keyPressed(QuizHarness.RSK);
		QuizHarness.waitForScreen(quiz, screen);
	}

	@Test
	public void aPerfectRoundIsSavedAndOffersTheNextRound() throws Exception {
		int before = QuizHarness.answered();
		QuizHarness.startRound(quiz);
		int[] asked = new int[10];
		for (int i = 0; i < 10; i++) {
			assertTrue(QuizHarness.text(quiz.questionForm, "titleLines").startsWith("Question " + (i + 1) + " of 10"));
			asked[i] = answer(true);
			if (i < 9) next(quiz.questionForm);
		}
		// After the tenth answer form, RSK leads to the final score instead of another question.
		quiz.answerForm.keyPressed(QuizHarness.RSK);
		QuizHarness.waitForScreen(quiz, quiz.finalScoreCanvas);
		assertTrue(QuizHarness.text(quiz.finalScoreCanvas, "strings").indexOf("Well Done!") >= 0);
		assertEquals(Strings.CMD_NEXT_ROUND, quiz.finalScoreCanvas.rightCommand);
		byte[] saved = RecordManager.load("quiz_results");
		// Each asked question's slot must be 1, and the total must rise by exactly ten, so no
		// other slot changed.
		for (int i = 0; i < 10; i++) assertEquals(1, saved[asked[i]]);
		assertEquals(before + 10, QuizHarness.answered());

		quiz.finalScoreCanvas.keyPressed(QuizHarness.RSK);
		QuizHarness.waitForScreen(quiz, quiz.questionForm);
		assertTrue(QuizHarness.text(quiz.questionForm, "titleLines").startsWith("Question 1 of 10"));
	}

	@Test
	public void nextQuestionWithNoAnswerAlertsAndARoundBelowTenShowsItsScoreUnsaved() throws Exception {
		int before = QuizHarness.answered();
		QuizHarness.startRound(quiz);
		// RSK with nothing checked must not advance: the form shows its own alert, and a second
		// RSK only dismisses it.
		quiz.questionForm.keyPressed(QuizHarness.RSK);
		assertTrue(quiz.questionForm.alertOnDisplay());
		assertEquals(Strings.ANSWER_TITLE, quiz.questionForm.alertTitle);
		quiz.questionForm.keyPressed(QuizHarness.RSK);
		assertFalse(quiz.questionForm.alertOnDisplay());
		assertSame(quiz.questionForm, quiz.display.getCurrent());
		for (int i = 0; i < 10; i++) {
			answer(i != 3);
			if (i < 9) next(quiz.questionForm);
		}
		next(quiz.finalScoreCanvas);
		assertTrue(QuizHarness.text(quiz.finalScoreCanvas, "strings").indexOf("9 out of 10") >= 0);
		assertEquals(before, QuizHarness.answered());
	}

	@Test
	public void afterFourWrongAnswersHelpOffersTwoAnswersOneRight() throws Exception {
		QuizHarness.startRound(quiz);
		// After four wrong answers in a row, the next RSK shows the helper canvas in place of
		// question 5.
		for (int i = 0; i < 4; i++) {
			answer(false);
			if (i < 3) next(quiz.questionForm);
		}
		next(quiz.helperCanvas);
		assertTrue(QuizHarness.text(quiz.helperCanvas, "strings").startsWith(Strings.HELPER_TITLE_1));
		quiz.helperCanvas.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, quiz.questionForm);
		for (int i = 4; i < 8; i++) {
			String options = QuizHarness.text(quiz.questionForm, "options");
			// While help is on, each question shows exactly two options, and "right" appears in
			// exactly one of them.
			assertEquals(2, QuizHarness.lines(quiz.questionForm, "options").size());
			assertEquals(options.indexOf("right"), options.lastIndexOf("right"));
			assertTrue(options.indexOf("right") >= 0);
			answer(i % 2 == 0);
			next(quiz.questionForm);
		}
	}
}
