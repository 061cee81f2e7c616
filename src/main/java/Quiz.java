/*
 * Runs a multiple-choice quiz as a MIDlet: the constructor shows a loading animation, then a
 * background thread runs run(), and the branch it takes depends on loadingStage. LS_INIT loads
 * images, saved options and the splash screen, LS_START builds every form, menu and the question
 * set, and LS_EXIT shows a closing screen before the MIDlet is destroyed. User input comes back
 * through the listener callbacks, which only swap the current Displayable and update the shared
 * round state (currentQuestionNum, roundScore, numAnswers, difficulty). A round starts by handing
 * loading to a QuestionLoader, then displayQuizForm shows each question and ontoNextQuestion
 * scores it; in novice difficulty an answer screen, and sometimes a hint screen, comes between
 * questions. Sound and difficulty choices persist in the records "quizsound" and "quizdiff".
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as the listener for every canvas it creates, so each callback works out which screen fired
 * by comparing the source against its own fields.
 */
public class Quiz extends MIDlet implements Runnable, CanvasEventListener, OptionCanvasListener,
						 HandyxScreenListener
{
   // MIDlet's display
   public Display display = null;

    // global vars
    public final int LS_INIT  = 0;
    /**
     * These values choose which branch run() takes the next time a thread is started on this
     * object, so loadingStage must be set before that thread starts.
     */
    public final int LS_START = 1;
    public final int LS_EXIT  = 2;

    public AnimatedImageCanvas loadingScreen  = null;
    public AnimatedImageCanvas splashScreen   = null;
    public ScoresCanvas finalScoreCanvas      = null;
    public HelperCanvas helperCanvas          = null;
    public HandyxScreen closingScreen         = null;

    public Image scoreHeaderImage    = null;
    public Image questionHeaderImage = null;
    public Image instructionsImage   = null;
    public Image settingsImage   = null;
    public Image menuImage    = null;
    public Image aboutImage    = null;

    public OptionCanvas questionForm         = null;
    public OptionCanvas answerForm           = null;
    public OptionCanvas soundForm            = null;
    public OptionCanvas difficultyForm        = null;
    public OptionCanvas resetForm            = null;

    public OptionCanvas aboutForm            = null;
    public MenuCanvas menu = null;
    public OptionCanvas helpForm             = null;

    public Image startIcon        = null;
    public Image exitIcon         = null;
    public Image resetIcon        = null;
    public Image infoIcon         = null;
    public Image helpIcon         = null;
    public Image scoreIcon         = null;
        public Image diffIcon         = null;
        public Image soundIcon         = null;

    /**
     * theQuestions holds the whole question set; currentQuestionObj is the question on screen now,
     * reloaded by index from theQuestions.
     */
    public Questions theQuestions               = null;
    public Question currentQuestionObj          = null;
    /**
     * Counts the questions already asked in the current round and is used as the index for
     * theQuestions.get; both counters go back to zero at the start of each round.
     */
    public int currentQuestionNum               = 0;
    public int roundScore                       = 0;

    public QuestionLoader qloader = null;

   /**
    * 0 is novice, 1 expert and 2 timed, matching the option order of difficultyForm; only 2 shows
    * the countdown and only 0 uses numAnswers and the answer screen.
    */
   public int difficulty                       = 0;

    private int loadingStage = LS_INIT;

    /**
     * sound_enabled gates every playSound call in this class.
     */
    public SoundManager soundManager = null;
    public boolean sound_enabled = false;

    /**
     * Each SOUND_ value is an index into both snds and snds_mime, so those two arrays must stay
     * parallel and in this order; the splash sound reuses index 0.
     */
    public int SOUND_ALLGOOD      = 0;
    public int SOUND_ALLBAD       = 1;
    public int SOUND_WRONG        = 2;
    public int SOUND_CORRECT      = 3;
    public int SOUND_START        = 4;
    public int SOUND_SPLASH       = SOUND_ALLGOOD;

    public String[] snds = {
	"/sound/applause.mp3",
	"/sound/jeers.mp3",
	"/sound/wrong.mp3",
	"/sound/correct.mp3",
	"/sound/whistle.mp3"
    };
    public String[] snds_mime = {
	"audio/mpeg",
	"audio/mpeg",
	"audio/mpeg",
	"audio/mpeg",
	"audio/mpeg"
    };
    /**
     * Number of options shown in novice mode; it is reset to NUMBER_OF_ANSWERS each round, and
     * displayHelperForm lowers it to 2 or 1.
     */
    private int numAnswers = Questions.NUMBER_OF_ANSWERS;
    public SettingsMenuCanvas settingsMenu = null;

    // Constructor
    public Quiz() {
        display = Display.getDisplay(this);
        GMG.getJadParameters(this);

        // Create a new Canvas that will animate the image for us.
        loadingScreen = new AnimatedImageCanvas("/loading.png", 35, 5, 0xffffff, 1);
		loadingScreen.setFullScreenMode(true);
        loadingScreen.animate();

        // The loading canvas must be current before the thread starts, because the thread replaces
        // it with the splash screen once loading ends.
        display.setCurrent(loadingScreen);

        // Setting LS_INIT before start() sends the new thread down the initial-loading branch, and
        // the constructor returns while that loading goes on.
        loadingStage = LS_INIT;
        Thread loadThread = new Thread(this);
        loadThread.start();
    }


        /**
         * soundForm lists Yes at index 0, so choice 0 enables sound and stores 1; any other index
         * disables it and stores 0, the encoding loadOptions reads back.
         */
        public void setSound(int soundChoice){
                int sound = 0;
                if(soundChoice == 0){
                        sound_enabled = true;
                        sound = 1;
                } else{
                        sound_enabled = false;
                        sound = 0;
                }

		// The in-memory flag has already changed by this point, so a failed save only prints and
		// the setting lasts for this session.
		try{
			RecordManager.save(sound, "quizsound");
		} catch(Exception ex){
			System.out.println("sound saving exception");
		}
        }

        /**
         * Assigning difficulty before the save means the new level applies even if
         * RecordManager.save throws.
         */
        public void setDifficulty(int diff){
                        try{
                                difficulty = diff;
				RecordManager.save(difficulty, "quizdiff");
			} catch(Exception e){
				System.out.println("difficulty saving exception");
			}
        }

        /**
         * Reads both stored options, falling back to sound on (1) and novice (0) when a record is
         * absent; each read has its own try, so a failure on one keeps the other's value.
         */
        public void loadOptions(){
            int sound = 1;
            int diff = 0;
	    try{
		if(RecordManager.exists("quizsound")){
		    sound = RecordManager.byteArrayToInt(RecordManager.load("quizsound"));
		}
	    } catch(Exception e){
		e.printStackTrace();
	    }

	    try{
		if(RecordManager.exists("quizdiff")){
		    diff = RecordManager.byteArrayToInt(RecordManager.load("quizdiff"));
		}
	    } catch(Exception e){
		e.printStackTrace();
	    }

            sound_enabled = (sound == 1);
			difficulty = diff;
    }

    // Lifecycle methods


    // I use the thread created in my constructor to do the later loading of
    // the splash screens, after the basic loading screen has been created
    public void run() {
        // Each thread started on this object runs exactly one branch, chosen by loadingStage at
        // that moment.
        if (loadingStage == LS_INIT) {
           // load audio manager and resources
            soundManager = new SoundManager();
            Common.loadResources();

            // All images load in one try, so if one fails, it and every image after it stay null
            // and the error is ignored.
            try {
                scoreHeaderImage = Image.createImage("/score.png");
                questionHeaderImage = Image.createImage("/question.png");
                instructionsImage = Image.createImage("/help.png");
                settingsImage = Image.createImage("/settings.png");
                menuImage = Image.createImage("/menu.png");
                aboutImage = Image.createImage("/about.png");
            } catch (Exception e) {
            }

            // Options must be loaded before the splash screen plays its sound and before LS_START
            // sets the form selections from sound_enabled and difficulty.
            loadOptions();

            // Create a new Canvas that will animate the image for us.
            splashScreen = new AnimatedImageCanvas("/splash.png");
            splashScreen.setFullScreenMode(true);
            // Registering this object lets triggeredEvent receive the splash screen's event, which
            // starts the LS_START stage.
            splashScreen.setEventListener(this);
            if(sound_enabled){
                 soundManager.playSound(snds[SOUND_SPLASH], snds_mime[SOUND_SPLASH]);
            }
            display.setCurrent(splashScreen);
        } else if (loadingStage == LS_START) {
           System.out.println("run(): LS_START thread running");
           // The splash screen is purged and dropped before the forms are built, freeing its
           // memory first.
           if (splashScreen != null) {
                splashScreen.purge();
                splashScreen = null;
                System.gc();
                System.out.println("run(): LS_START SplashScreen cleared");
            }

            // Option order matters: optionCanvasAction treats index 1 as Yes on this form.
            resetForm = new OptionCanvas(settingsImage);
            resetForm.setPageTitle(Strings.RESET_QUIZ_TITLE);
            resetForm.setText(Strings.RESET_QUIZ_PROMPT);
            resetForm.addOption(Strings.CMD_NO);
            resetForm.addOption(Strings.CMD_YES);
            resetForm.setCommands(Strings.CMD_CANCEL, Strings.CMD_CONTINUE);
            resetForm.setParent(this);
            resetForm.setOptionCanvasListener(this);
            System.out.println("run(): LS_START resetForm created");

            soundForm = new OptionCanvas(settingsImage);
            soundForm.setPageTitle(Strings.SOUND_TITLE);
            soundForm.setText(Strings.SOUND_PROMPT);
            soundForm.addOption(Strings.CMD_YES);
            soundForm.addOption(Strings.CMD_NO);
            // Index 0 is Yes here, the reverse of resetForm, which lists No first.
            if(sound_enabled) soundForm.setSelectedIndex( 0 );
            else soundForm.setSelectedIndex( 1 );
            soundForm.setCommands(Strings.CMD_BACK, Strings.CMD_SAVE);
            soundForm.setParent(this);
            soundForm.setOptionCanvasListener(this);
            System.out.println("run(): LS_START soundForm created");

            difficultyForm = new OptionCanvas(settingsImage);
            difficultyForm.setPageTitle(Strings.DIFFICULTY_TITLE);
            difficultyForm.setText(Strings.DIFFICULTY_TEXT);
            difficultyForm.addOption(Strings.NOVICE_LABEL);
            difficultyForm.addOption(Strings.EXPERT_LABEL);
            difficultyForm.addOption(Strings.TIME_LIMIT_LABEL);

            // difficulty is used directly as the option index, so it must be 0, 1 or 2 to match
            // the three labels added above.
            difficultyForm.setSelectedIndex( difficulty );

            difficultyForm.setCommands(Strings.CMD_BACK, Strings.CMD_SAVE);
            difficultyForm.setParent(this);
            difficultyForm.setOptionCanvasListener(this);
            System.out.println("run(): LS_START difficultyForm created");

            // final score canvas
            finalScoreCanvas = new ScoresCanvas();
            finalScoreCanvas.setImage(scoreHeaderImage);
            finalScoreCanvas.setBackgroundColour( 0xffffff );
            finalScoreCanvas.setParent(this);
            System.out.println("run(): LS_START finalScoreCanvas created");

            // helper canvas
            helperCanvas = new HelperCanvas();
            helperCanvas.setImage(questionHeaderImage);
            helperCanvas.setBackgroundColour( 0xffffff );
            helperCanvas.setParent(this);
            System.out.println("run(): LS_START helperCanvas created");

            // help form
            helpForm = new OptionCanvas(instructionsImage);
            helpForm.setPageTitle(Strings.HELP_TITLE);
            helpForm.setText( Strings.HELP_CONTENTS );
            // Passing null leaves the help page with only the back command; optionCanvasAction
            // returns to the menu on left or back.
            helpForm.setCommands(Strings.CMD_BACK, null);
            helpForm.setOptionCanvasListener(this);
            System.out.println("run(): LS_START helpForm created");

            // about form
            aboutForm = new OptionCanvas(aboutImage);
            aboutForm.setPageTitle(Strings.ABOUT_TITLE);
	    aboutForm.setText("This quiz is brought to you by Example Games Ltd.\n\nFor more information visit www.quizmaker.example or contact us on mobile@quizmaker.example");
            aboutForm.setCommands(Strings.CMD_BACK, null);
            aboutForm.setOptionCanvasListener(this);
            System.out.println("run(): LS_START aboutForm created");


            // question form
            questionForm = new OptionCanvas(questionHeaderImage);
            questionForm.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_QUESTION);
            questionForm.setParent(this);
            questionForm.setOptionCanvasListener(this);

            // answer form
            answerForm = new OptionCanvas(questionHeaderImage);
            answerForm.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_QUESTION);
            answerForm.setParent(this);
            answerForm.setOptionCanvasListener(this);
            System.out.println("run(): LS_START answerForm created");

            // menu canvas
            menu = new MenuCanvas(menuImage, this);

            System.out.println("run(): LS_START menuCanvas created");

            settingsMenu = new SettingsMenuCanvas(settingsImage, this);

            // Create the Questions object
            theQuestions = new Questions(this);
            System.out.println("run(): LS_START Questions created");

            // The menu becomes current before the loading screen's top image changes, because the
            // loading screen is shown again later while rounds load and during exit.
            display.setCurrent(menu);
            System.out.println("run(): LS_START displaying menu");
            loadingScreen.setTopImage(questionHeaderImage);
        } else if (loadingStage == LS_EXIT) {
            // The closing screen is sized from the loading canvas; screenCleared is the callback
            // that then ends the MIDlet.
            closingScreen = new HandyxScreen(this, 5000, loadingScreen.getWidth(), loadingScreen.getHeight());
            closingScreen.loadResources();
            display.setCurrent(closingScreen);
        }
    }

    /**
     * Called when MIDlet is started.
     */
    public void startApp() {
    }


    /**
     * Only the question countdown is halted on destroy, and the null check covers a destroy that
     * comes before LS_START built the forms.
     */
    public void destroyApp(boolean unconditional) {
		if( questionForm != null ) questionForm.stopCountdown();
    }

    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
    }

    /**
     * Any move back to the menu halts the countdown so a timed question stops counting while it is
     * off screen.
     */
    public void displayMenu() {
		if( questionForm != null ) questionForm.stopCountdown();
		display.setCurrent(menu);
    }

    // Methods to handle form events
    public void mainMenuSelect(int selectedIndex) {
        // Menu index 0 plays, 1 shows the total score, 2 help, 3 settings, 4 hands the display to
        // GMG.doGMG and 5 shows about; any other index does nothing.
        switch (selectedIndex) {
            case 0:
                // Play the quiz
                roundScore = 0;
                currentQuestionNum = 0;
                // Starting a round restores the full answer count, which cancels any hint
                // reduction from the previous round.
                numAnswers = Questions.NUMBER_OF_ANSWERS;
                if(sound_enabled){
                  soundManager.playSound(snds[SOUND_START], snds_mime[SOUND_START]);
                }
                // Once every question has been answered, the completion text is shown with only a
                // menu command and no loader runs.
                if (theQuestions.answeredAllQuestions()) {
                   finalScoreCanvas.setText(Strings.GAME_COMPLETE_TEXT);
		   finalScoreCanvas.smallFont(false);
                   finalScoreCanvas.setCommands(Strings.CMD_MENU, null);
                   display.setCurrent(finalScoreCanvas);
                } else {
                   // display the loading screen and get the questions from the RecordStore
                   display.setCurrent(loadingScreen);
                   // The previous loader is dropped and garbage collected before a new one is
                   // created, so two loaders are never kept referenced at once.
                   qloader = null;
                   System.gc();
                   qloader = new QuestionLoader(this, theQuestions);
                   qloader.start();
                }
                break;
            case 1:
                // View Total Score
                finalScoreCanvas.setText(Strings.fill(Strings.FINAL_SCORE_TEXT, Integer.toString(theQuestions.getScore()), Integer.toString(Questions.NUMBER_OF_QUESTIONS)));
                finalScoreCanvas.smallFont( false );
                finalScoreCanvas.setCommands(Strings.CMD_BACK, null);
                display.setCurrent(finalScoreCanvas);
                break;
            case 2:
                // resetScrolling makes help and about open at the top every time they are shown.
                helpForm.resetScrolling();
                display.setCurrent(helpForm);
                break;
           
            case 3:
 		display.setCurrent(settingsMenu);
               break;
           
            case 4:
		GMG.doGMG(this, display);
                break;

            case 5:
                aboutForm.resetScrolling();
                display.setCurrent(aboutForm);
                break;

        }
    }


    /**
     * The loading canvas stays on screen while the new thread runs the LS_EXIT branch, which
     * builds the closing screen.
     */
    public void exitApplication() {
        display.setCurrent(loadingScreen);
        loadingStage = LS_EXIT;
        Thread loadThread = new Thread(this);
        loadThread.start();
    }

    /**
     * Called once the closing screen finishes; destroyApp halts the countdown before
     * notifyDestroyed ends the MIDlet.
     */
    public void screenCleared(HandyxScreen source) {
        destroyApp(false);
        System.gc();
        notifyDestroyed();
    }

    public void displayResultsForm() {
        // Create String and append the score to report on
	String message;
        finalScoreCanvas.smallFont( false );
        

        // A perfect round plays applause and offers the next round unless all questions are now
        // answered. Otherwise a score of 5 or less plays jeers and 6 or more plays applause; for
        // example a score of 5 jeers and 6 applauds.
        if(roundScore == Questions.QUESTIONS_PER_SET){
           // play applause
           if(sound_enabled){
             soundManager.playSound(snds[SOUND_ALLGOOD], snds_mime[SOUND_ALLGOOD]);
           }

           // we got them all, so go back to the main menu
           if (theQuestions.answeredAllQuestions()) {
              finalScoreCanvas.setText(Strings.GAME_COMPLETE_TEXT);
              finalScoreCanvas.setCommands(Strings.CMD_MENU, null);
           } else {
              finalScoreCanvas.setText(Strings.NEXT_ROUND_TEXT);
              finalScoreCanvas.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_ROUND);
           }
        } else{     
           if(roundScore <= 5){
              // boo
              if(sound_enabled){
                soundManager.playSound(snds[SOUND_ALLBAD], snds_mime[SOUND_ALLBAD]);
              }
           } else{
              if(sound_enabled){
                soundManager.playSound(snds[SOUND_ALLGOOD], snds_mime[SOUND_ALLGOOD]);
              }
           }
           // The round score is filled into the template, and the next-round command is offered
           // whatever the score.
           message = Strings.fill(Strings.ROUND_SCORE_TEXT, Integer.toString(roundScore));
           finalScoreCanvas.setText(message);
           finalScoreCanvas.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_ROUND);
        }
        display.setCurrent(finalScoreCanvas);
    }



    /**
     * Builds the question screen for question index num from the current round state; it does not
     * display it or start the countdown, which displayQuizForm does.
     */
    public void createQuestionForm(int num) {
        String scorestr;


        currentQuestionObj = theQuestions.get(num);
        // reset() is called before the answers are read, and the novice branch below may then
        // override the correct index.
        currentQuestionObj.reset();
        scorestr = new StringBuffer().append(Strings.SCORE_LABEL).append(": ").append(roundScore).toString();

        questionForm.reset();
	// Only the timed level (2) shows the countdown, and it is reset for each question.
	questionForm.displayCountdown( difficulty == 2 );
	questionForm.resetCountdown();
        // The title shows a 1-based number, so num 0 fills the template with "1", followed by the
        // round score.
        questionForm.setPageTitle(new StringBuffer().append(Strings.fill(Strings.QUESTION_TITLE, Integer.toString(num + 1))).append(scorestr).toString());
        questionForm.setText(currentQuestionObj.getQuestion());
        // In novice mode numAnswers picks the layout: 1 shows only answer 0, 2 shows answer 0 plus
        // one of answers 1 and 2, and anything else shows three shuffled answers.
        if(difficulty == 0){
           // Novice mode with two answers shows the correct answer plus one of the two wrong ones,
           // and with one answer only the correct one. Three answers are all shown, shuffled.
           if(numAnswers == 1){
              questionForm.addOption(currentQuestionObj.getAnswer(0));
           } else if(numAnswers == 2){
              // pick one of the two wrong answers to show beside the correct one
              Random rand = new Random( System.currentTimeMillis() );
              // Math.abs of nextInt() % 100 lies in 0..99, so below 50 happens about half the
              // time, switching the shown wrong answer from 1 to 2.
              int wrong_number = 1;
              if( Math.abs( rand.nextInt() % 100 ) < 50 ) wrong_number = 2;
              // A second, independent draw sets the order. When the correct answer goes second,
              // the correct index is set to 1 so that ontoNextQuestion, which compares it against
              // the form's selected index, still scores it right.
              if( Math.abs( rand.nextInt() % 100 ) >= 50 ) {
                 // show the correct answer second
                  questionForm.addOption(currentQuestionObj.getAnswer(wrong_number));
                  questionForm.addOption(currentQuestionObj.getAnswer(0));
                  currentQuestionObj.setCorrectAnswer( 1 );

                  System.out.println(currentQuestionObj.toString());
              } else {
                  System.out.println(currentQuestionObj.toString());
                  questionForm.addOption(currentQuestionObj.getAnswer(0));
                  questionForm.addOption(currentQuestionObj.getAnswer(wrong_number));
              }
           } else{
              // Add the question into the form
              currentQuestionObj.shuffle();
              questionForm.addOption(currentQuestionObj.getAnswer(0));
              questionForm.addOption(currentQuestionObj.getAnswer(1));
              questionForm.addOption(currentQuestionObj.getAnswer(2));
           }
        }
        else{
           // Expert and timed levels always show three shuffled answers and ignore numAnswers, so
           // the hints have no effect there.
           currentQuestionObj.shuffle();
           questionForm.addOption(currentQuestionObj.getAnswer(0));
           questionForm.addOption(currentQuestionObj.getAnswer(1));
           questionForm.addOption(currentQuestionObj.getAnswer(2));
        }
    }

    // show a question
    public void displayQuizForm() {
        // The form is rebuilt before the countdown starts, so the timer runs against the new
        // question.
        createQuestionForm(currentQuestionNum);
	questionForm.startCountdown();
        display.setCurrent(questionForm);
    }

    // show a hint and reduce the number of answers offered
    public void displayHelperForm(String title, String msg, int reduceAnswers) {
        if(sound_enabled){
          soundManager.playSound(snds[SOUND_START], snds_mime[SOUND_START]);
        }
        helperCanvas.smallFont( false );
        numAnswers = reduceAnswers;
        helperCanvas.setText(new StringBuffer().append(title).append(msg).toString());
        helperCanvas.setCommands(Strings.CMD_OK, null);
        display.setCurrent(helperCanvas);
    }

    /**
     * Reloads the question by index and shows Right or Wrong with the score, offering a single
     * option that holds the text at the question's correct index.
     */
    public void displayAnswerForm(int qnum, int correct, boolean correctFlag) {
        String corr = Strings.WRONG_LABEL;
        String scorestr;

        if(correctFlag){
          corr = Strings.RIGHT_LABEL;
        }

        currentQuestionObj = theQuestions.get(qnum);
        currentQuestionObj.reset();
        scorestr = new StringBuffer().append(Strings.SCORE_LABEL).append(": ").append(roundScore).toString();

        answerForm.reset();
        answerForm.setPageTitle(new StringBuffer().append(corr).append("\n").append(scorestr).toString());
        answerForm.setText( currentQuestionObj.getQuestion() );
        answerForm.addOption(currentQuestionObj.getAnswer(currentQuestionObj.getCorrectAnswer()));
        // With one option, selecting index 0 highlights the correct answer.
        answerForm.setSelectedIndex(0);
        display.setCurrent(answerForm);
    }

    /**
     * Scores the answer on questionForm, advances the counter and picks the next screen; the guard
     * stops a press after the last question of the set from scoring again.
     */
    public void ontoNextQuestion() {
	if( questionForm != null ) questionForm.stopCountdown();
        boolean correctFlag = false;
        if(currentQuestionNum < Questions.QUESTIONS_PER_SET){
                int correctAnswer = currentQuestionObj.getCorrectAnswer();
                // check to see if the current question was answered correctly
                int selected = questionForm.getSelectedIndex();
                // The form's selected index is compared with the question's correct index, so the
                // order answers were added in createQuestionForm must match that index.
                if (correctAnswer == selected) {
                   // increment the score
                   roundScore++;
                   correctFlag = true;
                   if(sound_enabled){
                      soundManager.playSound(snds[SOUND_CORRECT], snds_mime[SOUND_CORRECT]);
                   }
                } else{
                   if(sound_enabled){
                      soundManager.playSound(snds[SOUND_WRONG], snds_mime[SOUND_WRONG]);
                   }
                }

          	// increment the counter for the next question
          	currentQuestionNum++;

          	// if we've got more questions display the next one
          	// else display the result

           if(difficulty == 0){
                // The counter has already advanced, so after the first question (counter 1) the
                // answer screen reloads question 0; the end-of-set check for novice mode runs when
                // the answer screen's right key is pressed.
                displayAnswerForm(currentQuestionNum-1, correctAnswer, correctFlag);
           } else{
                if (currentQuestionNum >= Questions.QUESTIONS_PER_SET) {
                    // Scores are saved only when every question in the set was answered correctly.
                    if(roundScore == Questions.QUESTIONS_PER_SET) {
                      // this is the only time that we should save the state.
                      theQuestions.saveScores();
                    }

                    displayResultsForm();
                } else{
                   displayQuizForm();
                 }
            }
        }
    }

    /**
     * Resets the round counters and the answer count like mainMenuSelect, then returns to the menu
     * if nothing is left to ask, or otherwise loads a new set behind the loading screen.
     */
    public void ontoNextRound(){
     	roundScore = 0;
                currentQuestionNum = 0;
		numAnswers = Questions.NUMBER_OF_ANSWERS;
                if (theQuestions.answeredAllQuestions()) displayMenu();
                else
                {
                   display.setCurrent(loadingScreen);
                   qloader = null;
                   System.gc();
                   qloader = new QuestionLoader(this, theQuestions);
                   qloader.start();
                }
    }

    /**
     * Only the splash screen's event moves loading on; LS_START is set before the thread starts so
     * run() builds the forms and menus.
     */
    public void triggeredEvent(Canvas source) {
        if (source == splashScreen) {
            System.out.println("triggeredEvent: creating LS_START thread");
            loadingStage = LS_START;
            display.setCurrent(loadingScreen);
            Thread thread = new Thread(this);
            thread.start();
        }
    }


    /**
     * Handles soft-key events for every option form, picking the handling by comparing oc against
     * each form field.
     */
    public void optionCanvasAction(OptionCanvas oc, int key) {
        if (oc == questionForm) {
            if (key == OptionCanvas.LEFT_SOFTKEY) displayMenu();
            else if (key == OptionCanvas.RIGHT_SOFTKEY) {
                // The right key first dismisses a showing alert; with no option checked (a
                // negative index) it prompts for an answer instead of scoring.
                if (questionForm.alertOnDisplay()) {
                    questionForm.hideAlert();
                } else if (questionForm.getCheckedOption() < 0) {
          
		    // no option chosen yet, prompt for one
		    if(sound_enabled){
                      soundManager.playSound(snds[SOUND_START], snds_mime[SOUND_START]);
                    }
                    questionForm.displayAlert(Strings.ANSWER_TITLE, Strings.ANSWER_PROMPT);
                } else {
                    // they've answered the question, so check if it was answered properly
                    // and display the result form
                    ontoNextQuestion();
                }
            }
        } else if (oc == helpForm || oc == aboutForm) {
            if (key == OptionCanvas.LEFT_SOFTKEY || key == OptionCanvas.BACK_SOFTKEY) {
                displayMenu();
            }
        } else if( oc == soundForm ) {
		if( key == OptionCanvas.LEFT_SOFTKEY || key == OptionCanvas.BACK_SOFTKEY){
                        displaySettingsMenu();
                }else if( key == OptionCanvas.RIGHT_SOFTKEY ) {
                    // if save, then save the settings and display the settingsmenu
                        setSound( soundForm.getSelectedIndex() );
                        displaySettingsMenu();

		}
        } else if( oc == answerForm ) {
          if( key == OptionCanvas.LEFT_SOFTKEY || key == OptionCanvas.BACK_SOFTKEY){
                  displayMenu();
          }else if( key == OptionCanvas.RIGHT_SOFTKEY ) {
                // Novice mode decides here what follows an answer: results at the end of the set,
                // a hint, or the next question.
                if (currentQuestionNum >= Questions.QUESTIONS_PER_SET) {
                    if(roundScore == Questions.QUESTIONS_PER_SET) {
                      // this is the only time that we should save the state.
                      theQuestions.saveScores();
                    }
                    displayResultsForm();
                } else if(numAnswers == Questions.NUMBER_OF_ANSWERS && currentQuestionNum-roundScore == 4){
                        // four answers wrong, your options are reduced to 2
                        displayHelperForm(Strings.HELPER_TITLE_1, Strings.HELPER_TEXT_1, 2);
                } else if(roundScore == 0 && currentQuestionNum == 9){
                        // you\'ve not got any right, your options are reduced to 1
                        displayHelperForm(Strings.HELPER_TITLE_2, Strings.HELPER_TEXT_2, 1);
                } else{
                      displayQuizForm();
                }
          }
       } else if( oc == resetForm ) {
          if( key == OptionCanvas.LEFT_SOFTKEY || key == OptionCanvas.BACK_SOFTKEY){
                  displaySettingsMenu();
          }else if( key == OptionCanvas.RIGHT_SOFTKEY ) {
			// A second right-key press while the confirmation alert shows returns to the settings
			// menu.
			if( resetForm.alertOnDisplay() )
			{
				displaySettingsMenu();
				resetForm.hideAlert();
			}
			else
			{
				// Scores are reset only when Yes (index 1) is selected; No returns straight to
				// settings.
				if( resetForm.getSelectedIndex() == 1 )
				{
					// no is index 0, yes is index 1
				    theQuestions.resetScores();
					resetForm.displayAlert( Strings.RESET_QUIZ_TITLE, Strings.RESET_QUIZ_COMPLETE );
				}
				else
				{
					displaySettingsMenu();
				}
			}
		}
       } else if( oc == difficultyForm )
	   {
          if( key == OptionCanvas.LEFT_SOFTKEY || key == OptionCanvas.BACK_SOFTKEY )
		  {
                  displaySettingsMenu();
          }
		  else if( key == OptionCanvas.RIGHT_SOFTKEY )
		  {
			// if save, then save the settings and display the settingsmenu
			  setDifficulty( difficultyForm.getSelectedIndex() );
			  displaySettingsMenu();
		  }
       }
    }

    /**
     * Reports the failure as an alert over the main menu canvas.
     */
    public void displayGMGError() {
       menu.displayAlert("Network Error", GMG.GMG_CONNECTION_TEXT);
    }

	  
	  /**
	   * When Common.DISABLE_SOUND is set, the menu has no sound entry, so the index shifts up by
	   * one; for example entry 0 becomes 1 and opens the difficulty form.
	   */
	  public void settingsMenuSelect( int i ) {
		  // without the sound entry the menu indices start one later
		  if( Common.DISABLE_SOUND ) i++;
		  switch( i )
		  {
			  case 0:
				// Each form is reselected from the stored state before it is shown, so an unsaved
				// change from an earlier visit is not carried over.
				soundForm.setSelectedIndex( sound_enabled ? 0 : 1 );
                        	display.setCurrent(soundForm);
				break;
			  case 1:
				difficultyForm.setSelectedIndex( difficulty );
				display.setCurrent( difficultyForm );
				break;
			  case 2:
				resetForm.setSelectedIndex( 0 );
				display.setCurrent( resetForm );
				break;
			  default:
				break;
		  } 
	  }

	  /**
	   * Used by every settings form's back and save paths to return to the settings list.
	   */
	  public void displaySettingsMenu() {
		  display.setCurrent( settingsMenu );
	  }
}
