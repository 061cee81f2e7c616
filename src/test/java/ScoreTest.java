import static org.junit.Assert.*;

import org.junit.Test;

public class ScoreTest extends QuizHarness.FromMenu {
	/** Marks one set of ten answered, as a perfect round does. */
	static void perfectSet() {
		assertTrue(quiz.theQuestions.getQandAs());
		quiz.theQuestions.saveScores();
	}

	@Test
	public void scoreShowsTheQuestionsOfPerfectRoundsOutOf900() throws Exception {
		quiz.theQuestions.resetScores();
		perfectSet();
		QuizHarness.menuTo(quiz, 1);
		quiz.menu.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, quiz.finalScoreCanvas);
		assertTrue(QuizHarness.text(quiz.finalScoreCanvas, "strings").endsWith(" 10 out of 900"));
		quiz.finalScoreCanvas.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, quiz.menu);
	}

	@Test
	public void withAll900AnsweredStartQuizCongratulatesInsteadOfARound() throws Exception {
		while (!quiz.theQuestions.answeredAllQuestions()) perfectSet();
		assertEquals(900, QuizHarness.answered());
		QuizHarness.menuTo(quiz, 0);
		quiz.menu.keyPressed(QuizHarness.LSK);
		QuizHarness.waitForScreen(quiz, quiz.finalScoreCanvas);
		assertTrue(QuizHarness.text(quiz.finalScoreCanvas, "strings").indexOf("Congratulations") >= 0);
		assertNull(quiz.finalScoreCanvas.rightCommand);
	}
}
