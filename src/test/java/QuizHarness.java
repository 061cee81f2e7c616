import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Quiz as MicroEmulator does, in this JVM, and drives it as a player would. Surefire gives
 * each test class a JVM of its own, so each class starts the MIDlet once.
 */
public class QuizHarness {
	public static final int LSK = -21, RSK = -22;

	public static Quiz start(String... before) throws Exception {
		// Opened from a jar, MicroEmulator rewrites the MIDlet's threads so that they carry its
		// context. With the system class loader it doesn't, and the thread that Quiz starts in its
		// constructor could load images before the emulator makes Quiz current, which fails. An
		// inheritable context gives that thread the MIDlet's, as the jar does.
		Field contexts = MIDletBridge.class.getDeclaredField("threadMIDletContexts");
		contexts.setAccessible(true);
		contexts.set(null, new InheritableThreadLocal());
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

	/** Starts Quiz and takes the splash on to the main menu with a key. */
	public static Quiz startToMenu(String... before) throws Exception {
		final Quiz quiz = start(before);
		waitFor("splash", new Check() { public boolean ok() { return quiz.splashScreen != null && quiz.display.getCurrent() == quiz.splashScreen; } });
		quiz.splashScreen.keyPressed(quiz.splashScreen.getKeyCode(Canvas.FIRE));
		waitFor("menu", new Check() { public boolean ok() { return quiz.menu != null && quiz.display.getCurrent() == quiz.menu; } });
		return quiz;
	}

	/** A class that plays from the main menu: one MIDlet for the class, and each test starts at the menu. */
	public static abstract class FromMenu {
		protected static Quiz quiz;

		@Before
		public void toMenu() throws Exception {
			if (quiz == null) quiz = startToMenu();
			quiz.displayMenu();
			waitForScreen(quiz, quiz.menu);
		}
	}

	public interface Check { boolean ok(); }

	public static void waitFor(String what, Check check) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	public static void waitForScreen(final Quiz quiz, final Displayable screen) throws InterruptedException {
		waitFor(String.valueOf(screen) + ", showing " + quiz.display.getCurrent(), new Check() { public boolean ok() { return quiz.display.getCurrent() == screen; } });
	}

	public static int key(Canvas c, int gameAction) {
		return c.getKeyCode(gameAction);
	}

	/** Moves the main menu's highlight to item i with DOWN. */
	public static void menuTo(Quiz quiz, int i) {
		while (quiz.menu.getSelectedIndex() != i) quiz.menu.keyPressed(key(quiz.menu, Canvas.DOWN));
	}

	/** From the main menu, opens settings item i (Sound 0, Difficulty 1, Reset 2). */
	public static void openSetting(Quiz quiz, int i) throws InterruptedException {
		menuTo(quiz, 3);
		quiz.menu.keyPressed(LSK);
		waitForScreen(quiz, quiz.settingsMenu);
		while (quiz.settingsMenu.getSelectedIndex() != i) quiz.settingsMenu.keyPressed(key(quiz.settingsMenu, Canvas.DOWN));
		quiz.settingsMenu.keyPressed(LSK);
	}

	/** Starts a round from the main menu and waits for its first question. */
	public static void startRound(Quiz quiz) throws InterruptedException {
		menuTo(quiz, 0);
		quiz.menu.keyPressed(LSK);
		waitForScreen(quiz, quiz.questionForm);
	}

	/** Highlights the first option whose text holds s, as a player reads it, and checks it. */
	public static void pick(OptionCanvas oc, String s) {
		Vector options = lines(oc, "options");
		int n = 0;
		while (((String) options.elementAt(n)).indexOf(s) < 0) n++;
		for (int i = 0; i < options.size(); i++) oc.keyPressed(key(oc, Canvas.UP));
		for (int i = 0; i < n; i++) oc.keyPressed(key(oc, Canvas.DOWN));
		oc.keyPressed(key(oc, Canvas.FIRE));
	}

	/** The text a canvas holds in a private Vector of lines (or of Vectors of lines): one entry a line. */
	public static Vector lines(Object canvas, String field) {
		try {
			Field f = canvas.getClass().getDeclaredField(field);
			f.setAccessible(true);
			Vector out = new Vector();
			Vector v = (Vector) f.get(canvas);
			for (int i = 0; i < v.size(); i++) {
				Object o = v.elementAt(i);
				out.addElement(o instanceof Vector ? join((Vector) o) : o);
			}
			return out;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String text(Object canvas, String field) {
		return join(lines(canvas, field));
	}

	private static String join(Vector v) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) sb.append(i > 0 ? " " : "").append(v.elementAt(i));
		return sb.toString();
	}

	/** Marks one set of ten answered, as a perfect round does. */
	public static void perfectSet(Quiz quiz) {
		if (!quiz.theQuestions.getQandAs()) throw new AssertionError("no set of ten left");
		quiz.theQuestions.saveScores();
	}

	public static int answered() {
		byte[] b = RecordManager.load("quiz_results");
		int n = 0;
		for (int i = 0; i < b.length; i++) n += b[i];
		return n;
	}
}
