/*
 * With the gmg-disable JAD from the test resources, DOWN from Settings at index 3 must skip index
 * 4 and land on About at 5.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GmgDisabledTest {
	@Test
	public void disableHidesTheItemAndDownStepsOverIt() throws Exception {
		String jad = new File(GmgDisabledTest.class.getResource("/gmg-disable.jad").toURI()).getPath();
		Quiz quiz = QuizHarness.startToMenu("--propertiesjad", jad);
		QuizHarness.menuTo(quiz, 3);
		quiz.menu.keyPressed(QuizHarness.key(quiz.menu, Canvas.DOWN));
		assertEquals(5, quiz.menu.getSelectedIndex());
	}
}
