import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Quiz as MicroEmulator does, in this JVM, and drives it as a player would. Surefire gives
 * each test class a JVM of its own, so each class starts the MIDlet once.
 */
public class QuizHarness {
	public static final int LSK = -21, RSK = -22;

	public static Quiz start(String... before) throws Exception {
		String[] args = new String[before.length + 5];
		System.arraycopy(before, 0, args, 0, before.length);
		System.arraycopy(new String[] { "--rms", "memory", "--appclassloader", "system", "Quiz" }, 0, args, before.length, 5);
		Headless.main(args);
		long end = System.currentTimeMillis() + 20000;
		while (!(MIDletBridge.getCurrentMIDlet() instanceof Quiz)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Quiz did not start");
			Thread.sleep(20);
		}
		return (Quiz) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts Quiz and takes the splash on to the main menu. */
	public static Quiz startToMenu(String... before) throws Exception {
		Quiz quiz = start(before);
		waitFor(quiz, "splash", new Check() { public boolean ok(Quiz q) { return q.splashScreen != null && q.display.getCurrent() == q.splashScreen; } });
		quiz.splashScreen.keyPressed(key(quiz.splashScreen, Canvas.FIRE));
		waitFor(quiz, "menu", new Check() { public boolean ok(Quiz q) { return q.menu != null && q.display.getCurrent() == q.menu; } });
		return quiz;
	}

	public interface Check { boolean ok(Quiz q); }

	public static void waitFor(Quiz quiz, String what, Check check) throws InterruptedException {
		waitFor(quiz, what, check, 20000);
	}

	public static void waitFor(Quiz quiz, String what, Check check, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!check.ok(quiz)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; showing " + quiz.display.getCurrent());
			Thread.sleep(20);
		}
	}

	public static void waitForScreen(Quiz quiz, final Displayable screen) throws InterruptedException {
		waitFor(quiz, String.valueOf(screen), new Check() { public boolean ok(Quiz q) { return q.display.getCurrent() == screen; } });
	}

	public static int key(Canvas c, int gameAction) {
		return c.getKeyCode(gameAction);
	}
}
