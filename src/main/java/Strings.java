/**
 * Text strings in one place for the whole application so they can be
 * changed, translated etc.
 *
 * The application uses $0, $1, $2 style substitutions but the number of
 * these variables and the meaning of each one must be left unchanged.
 */
public class Strings {

   /**
    * Declared before the final strings that embed it, so it is already set when HELP_CONTENTS and
    * ABOUT_TITLE are built at class load; because it is not final, assigning it later changes
    * neither of those.
    */
   public static String APP_NAME = "Ultimate Physics Quiz";

   // Generic strings
   public static String CMD_MENU = "Menu";
   public static String CMD_USE = "Use";
   public static String CMD_BACK = "Back";
   public static String CMD_CONTINUE = "Continue";
   public static String CMD_CANCEL = "Cancel";
   public static String CMD_OK = "OK";
   public static String CMD_SELECT = "Select";
   public static String CMD_YES = "Yes";
   public static String CMD_NO = "No";
   public static String CMD_EXIT = "Exit";
   public static String CMD_DELETE = "Delete";
   public static String CMD_SAVE = "Save";
   public static String CMD_NEXT_QUESTION = "Next Question";
   public static String CMD_NEXT_ROUND = "Next Round";

   // Main Menu items
   public static String[] MENU_ITEMS = {"Start Quiz", "Score", "Instructions", "Settings", "GMG", "About"};
   /**
    * Zero-based position of "GMG" in MENU_ITEMS (Start Quiz is 0, so GMG is 4); it must be moved
    * in step whenever menu items are added, removed or reordered.
    */
   public static int GMG_INDEX = 4;

   // Help screen
   public static final String HELP_TITLE = "Instructions";
   /**
    * The application name is joined in once during static initialization, giving "The Ultimate
    * Physics Quiz contains ...", and is not re-read afterwards.
    */
   public static final String HELP_CONTENTS = "The " + APP_NAME + " contains 900 questions which appear in groups of 10 which are randomly generated.\n\n"
           + "Once a group of ten has been answered correctly the questions are cleared from the database and you then move on to the next 10.\n\n"
           + "If you get a question wrong you have to start another group of 10 randomly chosen questions. The aim is to answer all the questions correctly.\n\n"
           + "There are 3 difficulty settings that can be set through the 'Difficulty' option on the main menu. The difficulty settings are:\n\n"
           + "Novice - You will be given the correct answer after each question.\n\n"
           + "Expert - The answers to each question are not given, even if you get one wrong.\n\n"
           + "Time Limit - You have 10 seconds to answer each question before the game moves onto the next one.\n\n"
           + "You can check your current score in the 'Score' section, and you can reset the game using the 'Reset' option (beware this sets your score back to 0).\n\n"
           + "The sound can be turned on or off by selecting the 'Sound' option on the main menu.\n\n"
           + "If you exit the game your current score will be saved until you come back.\n\n";

   // About screen
   public static final String ABOUT_TITLE = "About " + APP_NAME;
   public static final String ABOUT_TEXT = "This quiz is brought to you by Quizmaker Studio Ltd.\n\nFor more information visit www.quizmaker.example or contact us on mobile@quizmaker.example";

   // Reset quiz screen
   public static final String RESET_QUIZ_TITLE = "Reset Quiz";
   public static final String RESET_QUIZ_PROMPT = "This will clear your current progress, are you sure you want to reset the quiz?";
   public static final String RESET_QUIZ_COMPLETE = "Your quiz progress has been reset.";

   public static final String SOUND_TITLE = "Sound";
   public static final String SOUND_PROMPT = "Enable sound?";

   // Difficulty screen
   public static String DIFFICULTY_TITLE = "Difficulty";
   public static String DIFFICULTY_TEXT = "Game Difficulty";
   public static String NOVICE_LABEL = "Novice";
   public static String EXPERT_LABEL = "Expert";
   public static String TIME_LIMIT_LABEL = "Time Limit";

   public static String GAME_COMPLETE_TEXT = "\nCongratulations\n\nYou have Completed\n the game!!";
   /**
    * Takes two placeholders, so fill it with the two-value overload: fill(FINAL_SCORE_TEXT, "850",
    * "900") ends in " 850 out of 900".
    */
   public static String FINAL_SCORE_TEXT = "\nYou Have Scored\n\n $0 out of $1";

   /**
    * Only the scored count is substituted here; the round size of 10 is fixed in the text, unlike
    * FINAL_SCORE_TEXT.
    */
   public static String ROUND_SCORE_TEXT = "\nYou Have Scored\n\n $0 out of 10\n";
   public static String NEXT_ROUND_TEXT = "\nWell Done!\n\nContinue to the next\n10 questions";

   // Score screen
   public static String SCORE_LABEL = "Score";

   /**
    * Filled with the single-value overload, e.g. fill(QUESTION_TITLE, "3") gives "Question 3 of
    * 10\n".
    */
   public static String QUESTION_TITLE = "Question $0 of 10\n";

   public static String WRONG_LABEL = "Wrong!";
   public static String RIGHT_LABEL = "Correct!";

   public static String ANSWER_TITLE = "Select An Answer";
   public static String ANSWER_PROMPT = "Please select an answer.";

   public static String HELPER_TITLE_1 = "Need a hand?";
   public static String HELPER_TEXT_1 = "\n\nAs you're not doing \nso well, I'll make it a \nbit easier for you.";
   public static String HELPER_TITLE_2 = "Oh Dear";
   public static String HELPER_TEXT_2 = "\n\nIt's not going very \nwell is it? This will \nmake it easier.";
   
   // Utility functions for doing replacements of the form $0, $1, $2 in a string

   public static String fill(String template, String value) {
      // Replaces just the first $0; a template with no $0 comes back unchanged, and a null
      // template throws NullPointerException from indexOf.
      return _replace(template, "$0", value);
   }

   /**
    * Replacements run in order, $0 first: if v1 itself contains "$1" and lands before the
    * template's own $1, that copy is the first match for the second pass and is the one replaced
    * by v2.
    */
   public static String fill(String template, String v1, String v2) {
      String result = _replace(template, "$0", v1);
      return _replace(result, "$1", v2);
   }

   /**
    * Same chain extended to $2; each value is placed by a fresh scan of the partly filled string,
    * so earlier values can affect later matches as in the two-value form.
    */
   public static String fill(String template, String v1, String v2, String v3) {
      String result = _replace(template, "$0", v1);
      result = _replace(result, "$1", v2);
      return _replace(result, "$2", v3);
   }

   /**
    * Splices value in place of the first occurrence of match: for "Question $0 of 10\n" with "3",
    * indexOf gives 9, the prefix "Question " is copied, "3" appended, and the tail from index 11,
    * " of 10\n", completes the result.
    */
   private static String _replace(String src, String match, String value) {
      int i = src.indexOf(match);
      if (i >= 0) {
         StringBuffer newStr = new StringBuffer(src.substring(0, i));
         // A null value drops the placeholder instead of inserting the text "null", so "$0 out of
         // 10" becomes " out of 10".
         if (value != null) newStr.append(value);
         newStr.append(src.substring(i + match.length()));
         return newStr.toString();
      }
      else {
         // Match not found
         return src;
      }
   }
}
