/*
 * Calls the quiz's building blocks directly: Question answer order, choosing and saving sets in
 * Questions, int records in RecordManager, Strings.fill, FontRenderer wrapping, splitting and
 * glyph offsets, OptionCanvas.setOption and SoundManager states. The tests share the class's one
 * running quiz and its record stores, so a write to quiz_results changes what later Questions
 * objects read.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

/** The rules that the jobs rest on, run inside the started quiz for its record stores and fonts. */
public class RulesTest extends QuizHarness.FromMenu {
	static String[] shown(Question q) {
		String[] a = { q.getAnswer(0), q.getAnswer(1), q.getAnswer(2) };
		return a;
	}

	@Test
	public void questionFindsItsRightAnswerAfterSetCorrectAnswerShuffleAndReset() {
		Question q = new Question("q", "r", "w1", "w2");
		// setCorrectAnswer(n) must move "r" to position n while keeping the same three answers.
		for (int n = 0; n < 3; n++) {
			q.setCorrectAnswer(n);
			assertEquals("r", q.getAnswer(n));
			assertEquals(n, q.getCorrectAnswer());
			String[] a = shown(q);
			Arrays.sort(a);
			assertArrayEquals(new String[] { "r", "w1", "w2" }, a);
		}
		for (int i = 0; i < 20; i++) {
			q.shuffle();
			String[] a = shown(q);
			assertEquals("r", a[q.getCorrectAnswer()]);
			Arrays.sort(a);
			assertArrayEquals(new String[] { "r", "w1", "w2" }, a);
		}
		q.reset();
		assertArrayEquals(new String[] { "r", "w1", "w2" }, shown(q));
		assertEquals(0, q.getCorrectAnswer());
	}

	@Test(timeout = 20000)
	public void questionsChooseTenUnansweredOfAFileThatHasTenAndSaveThem() throws Exception {
		// One byte per question slot, 900 slots in all. Marking every slot but fifteen leaves only
		// the two gaps below unanswered.
		byte[] answered = new byte[900];
		Arrays.fill(answered, (byte) 1);
		Arrays.fill(answered, 200, 205, (byte) 0);	// file 2: five left, too few for a set
		Arrays.fill(answered, 420, 430, (byte) 0);	// file 4: questions 21 to 30 left
		RecordManager.save(answered, "quiz_results");
		Questions qs = new Questions(quiz);
		// getScore counts answered slots: 900 - 5 - 10 = 885.
		assertEquals(885, qs.getScore());
		for (int round = 0; round < 10; round++) {
			Thread.sleep(2);	// getQandAs seeds its Random with the time
			// File 2's five gaps are fewer than ten, so every draw must come from file 4, the only
			// file with a full set left.
			assertTrue(qs.getQandAs());
			assertEquals(4, qs.getQuestionSet());
			boolean[] seen = new boolean[10];
			for (int i = 0; i < 10; i++) {
				String text = qs.get(i).getQuestion();
				// The number is the text between "QA4 question " and the final "?", such as 23;
				// seen rejects a repeat within one set.
				int n = Integer.parseInt(text.substring("QA4 question ".length(), text.length() - 1));
				assertTrue(text, text.startsWith("QA4 ") && n >= 21 && n <= 30 && !seen[n - 21]);
				seen[n - 21] = true;
			}
		}
		// Saving marks the set drawn last, slots 420 to 429, which gives 885 + 10 = 895. File 2's
		// slots stay 0.
		qs.saveScores();
		byte[] saved = RecordManager.load("quiz_results");
		for (int i = 420; i < 430; i++) assertEquals(1, saved[i]);
		assertEquals(0, saved[200]);
		assertEquals(895, new Questions(quiz).getScore());
		// No file has ten unanswered left, so no set can be drawn, while file 2's five gaps keep
		// answeredAllQuestions false.
		assertFalse(qs.getQandAs());
		assertFalse(qs.answeredAllQuestions());
	}

	@Test
	public void recordManagerSavesAndLoadsIntsAndOverwrites() {
		// Ints are stored as four big-endian bytes, so 258 is 0x00000102.
		RecordManager.save(258, "rules_int");
		assertTrue(RecordManager.exists("rules_int"));
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, RecordManager.load("rules_int"));
		RecordManager.save(-7, "rules_int");
		assertEquals(-7, RecordManager.byteArrayToInt(RecordManager.load("rules_int")));
		assertFalse(RecordManager.exists("rules_none"));
		assertEquals(0, RecordManager.byteArrayToInt(null));
		assertEquals(0, RecordManager.byteArrayToInt(new byte[] { 1, 2, 3 }));
	}

	@Test
	public void stringsFillReplacesEachPlaceholderOnceInOrder() {
		assertEquals("\nYou Have Scored\n\n 7 out of 900", Strings.fill(Strings.FINAL_SCORE_TEXT, "7", "900"));
		assertEquals("Question 3 of 10\n", Strings.fill(Strings.QUESTION_TITLE, "3"));
		assertEquals("a b c", Strings.fill("$0 $1 $2", "a", "b", "c"));
		assertEquals("x $0", Strings.fill("$0 $0", "x"));
		// A null argument leaves the placeholder out, giving an empty string in its place.
		assertEquals(" of 10", Strings.fill("$0 of 10", null));
		assertEquals("no placeholder", Strings.fill("no placeholder", "x"));
	}

	@Test
	public void wrapStringBreaksAtSpacesWhereTheWidthIsReachedAndHyphenatesLongWords() {
		FontRenderer f = Common.fontRenderer;
		// fit is the exact width of "aa bb" as two words and one space. At that width the line
		// breaks, and one pixel wider it does not.
		int fit = f.stringWidth("aa") + f.getSpaceWidth() + f.stringWidth("bb");
		assertEquals("aa\nbb\n", f.wrapString("aa bb", fit));
		assertEquals("aa bb\n", f.wrapString("aa bb", fit + 1));
		assertEquals("aa\nbb cc\n", f.wrapString("aa\nbb cc", fit + 1 + f.stringWidth(" cc")));

		int w = f.stringWidth("abcd");
		// A word wider than the limit is cut into lines that each end in a hyphen except the last,
		// and the result starts with a newline.
		String wrapped = f.wrapString("abcdefghijkl", w);
		assertEquals('\n', wrapped.charAt(0));
		String[] lines = FontRenderer.splitStringToArray("\n", wrapped.substring(1));
		assertTrue(lines.length > 1);
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], f.stringWidth(lines[i]) <= w);
			if (i < lines.length - 1) assertTrue(lines[i].endsWith("-"));
			all.append(i < lines.length - 1 ? lines[i].substring(0, lines[i].length() - 1) : lines[i]);
		}
		assertEquals("abcdefghijkl", all.toString());
	}

	@Test
	public void questionFilesReadWithCrLfLineEndsUtf8AndNoFinalLineBreak() {
		Questions qs = new Questions(quiz);
		qs.loadQuestions(9);	// src/test/resources/QA9.txt
		Vector v = QuizHarness.lines(qs, "questions");
		// The last of the file's 100 questions, with a pound sign and an accented letter, must
		// read back whole.
		Question first = (Question) v.elementAt(0), last = (Question) v.elementAt(99);
		assertEquals("Q1?", first.getQuestion());
		assertEquals("r1", first.getAnswer(0));
		assertEquals("w1b", first.getAnswer(2));
		assertEquals("Q100 \u00a35?", last.getQuestion());
		assertEquals("w100b \u00e9", last.getAnswer(2));
	}

	@Test
	public void splitStringKeepsLeadingBlankPiecesAndDropsTrailingOnes() {
		// Blank pieces before the text are kept and those at the end are dropped, and pieces of
		// spaces alone count as blank at the end.
		assertEquals(Arrays.asList("", "", "ab"), FontRenderer.splitString("\n", "\n\nab"));
		assertEquals(Arrays.asList("a", "", "b"), FontRenderer.splitString(",", "a,,b,"));
		assertEquals(Arrays.asList("a"), FontRenderer.splitString("\n", "a\n\n"));
		assertTrue(FontRenderer.splitString("\n", " \n ").isEmpty());
	}

	@Test
	public void fontRendererCutsGlyphsAtTheSourceSpacingItIsGiven() throws Exception {
		// The second argument is the spacing. Glyph 1's offset in the upper-case table must equal
		// glyph 0's width plus 2.
		FontRenderer f = new FontRenderer("/fonts/asi", 2);
		java.lang.reflect.Field widths = FontRenderer.class.getDeclaredField("upperCharWidths");
		java.lang.reflect.Field offsets = FontRenderer.class.getDeclaredField("upperCharOffsets");
		widths.setAccessible(true);
		offsets.setAccessible(true);
		assertEquals(((int[]) widths.get(f))[0] + 2, ((int[]) offsets.get(f))[1]);
	}

	@Test
	public void setOptionReplacesAnOptionsTextAndTheFormStillPaints() {
		OptionCanvas oc = new OptionCanvas();
		oc.addOption("one");
		oc.addOption("two");
		oc.setOption(1, "three");
		assertEquals(Arrays.asList("one", "three"), QuizHarness.lines(oc, "options"));
		oc.paint(Image.createImage(176, 220).getGraphics());
	}

	@Test
	public void soundManagerTellsErrorAndClosedFromDeviceAvailable() {
		SoundManager sm = new SoundManager();
		sm.playerUpdate(null, PlayerListener.ERROR, null);
		assertTrue(sm.getState(SoundManager.ERROR));
		assertFalse(sm.getState(SoundManager.DEVICE_AVAILABLE));
		sm.playerUpdate(null, PlayerListener.CLOSED, null);
		assertTrue(sm.getState(SoundManager.CLOSED));
	}
}
