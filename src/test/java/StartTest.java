import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashGivesWayToTheMenuOnAKey() throws Exception {
		Quiz quiz = QuizHarness.startToMenu();
		assertEquals(0, quiz.menu.getSelectedIndex());
	}
}
