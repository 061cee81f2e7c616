/*
 * Checks the score screen and the end state of the 900-question quiz. Sets are marked answered
 * with the harness's perfectSet instead of playing them.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ScoreTest extends QuizHarness.FromMenu {
	@Test
	public void scoreShowsTheQuestionsOfPerfectRoundsOutOf900() throws Exception {
		// Clears quiz_results first, so the one saved set shows exactly 10 out of 900.
		quiz.theQuestions.resetScores();
		QuizHarness.perfectSet(quiz);
		QuizHarness.menuTo(quiz, 1);
		quiz.menu.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, quiz.finalScoreCanvas);
		assertTrue(QuizHarness.text(quiz.finalScoreCanvas, "strings").endsWith(" 10 out of 900"));
		quiz.finalScoreCanvas.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, quiz.menu);
	}

	@Test
	public void withAll900AnsweredStartQuizCongratulatesInsteadOfARound() throws Exception {
		while (!quiz.theQuestions.answeredAllQuestions()) QuizHarness.perfectSet(quiz);
		assertEquals(900, QuizHarness.answered());
		QuizHarness.menuTo(quiz, 0);
		quiz.menu.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, quiz.finalScoreCanvas);
		assertTrue(QuizHarness.text(quiz.finalScoreCanvas, "strings").indexOf("Congratulations") >= 0);
		assertNull(quiz.finalScoreCanvas.rightCommand);
	}
}
