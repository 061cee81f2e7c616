import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

/**
 * Holds 900 questions stored as 9 files of 100. questionsAnswered has one byte per question, set
 * to 1 once the question has been in a saved set.
 */
public class Questions {
	public static final int NUMBER_OF_QUESTIONS = 900;
	public static final int QUESTIONS_PER_FILE = 100;
	public static final int NUMBER_OF_ANSWERS = 3;
	public static final int QUESTIONS_PER_SET = 10;
	
	private static final String QUESTIONS_FILE_BASENAME = "/QA";
	private static final String QUESTIONS_FILE_EXT = ".txt";
	private static final String QUESTIONS_RECORD_STORE = "quiz_results";
	
	private Vector questions;
	private int questionSet[];
	private byte[] questionsAnswered;
	private int currentQuestionSet = -1;
	private int score = 0;
	
	public boolean debug = false;
	
	private Quiz quiz;
	
	public Questions(Quiz parent){
		this.quiz = parent;
		
		//Initialize our arrays
		questionsAnswered = new byte[NUMBER_OF_QUESTIONS];
		// Holds indexes within the loaded file (0..99), not global question numbers.
		questionSet = new int[QUESTIONS_PER_SET];

		//See if we have a saved game
		if (RecordManager.exists(QUESTIONS_RECORD_STORE)){
			//Load the scores
			questionsAnswered = RecordManager.load(QUESTIONS_RECORD_STORE);
			
			countScore();
		} else {
			//Initialize
			for (int i=0; i < questionsAnswered.length; i++){
				questionsAnswered[i] = 0;
			}
			
			//Save the 0s
			RecordManager.save(questionsAnswered, QUESTIONS_RECORD_STORE);
		}
	}
	
	public Question get(int n){
		return (Question)questions.elementAt(questionSet[n]);
	}
	
	/**
	 * Reads "/QA" + fnum + ".txt", so fnum 3 gives "/QA3.txt". Each question is four lines: the
	 * question, then three answers with the correct one first.
	 */
	public void loadQuestions(int fnum) {
 
		/* Fixed-size buffer for a single line of the questions file */
		char[] buffer = new char[1024];
		Vector data = new Vector();
		int count = 0;
		
		if (debug){
			System.out.println("loadQuestions() Loading question set " + fnum );
		}
		
		try {
			InputStream is = null;
			int chr;
			int prev = -1;
 
			/* attempt to read in the file line by line, but if an
			 * exception was thrown, handle it
			 */
			if ((is = getClass().getResourceAsStream(QUESTIONS_FILE_BASENAME + fnum + QUESTIONS_FILE_EXT)) != null) {
				// The file is UTF-8 text, so a character may take more than one byte.
				InputStreamReader in = new InputStreamReader(is, "UTF-8");
 
				/* read in the questions file */
				while((chr = in.read()) != -1) {
					// A \r or a \n ends a line. The \n of a \r\n pair ends the same line, and a
					// last line with no line break is kept below.
					if (chr != '\r' && chr != '\n')
						buffer[count++] = (char)chr;
					else if (!(chr == '\n' && prev == '\r')) {
						data.addElement(new String(buffer, 0, count));
						count = 0;
					}
					prev = chr;
				}
				if (count > 0) data.addElement(new String(buffer, 0, count));
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		currentQuestionSet = fnum;
		questions = new Vector();
		
		count = 0;
		// Needs at least 400 lines. Fewer make elementAt throw here, outside the try.
		for (int q=0; q < QUESTIONS_PER_FILE; q++){
			String qstr = (String)data.elementAt(count++);
			
			Question question = new Question();
			question.setQuestion(qstr);
			
			for (int i=0; i < NUMBER_OF_ANSWERS; i++){
				String a = (String)data.elementAt(count);
				question.setAnswer(i, a);
				count++;
			}
			questions.addElement(question);
		}
		
		/* free up the resources for GC */
		data = null;
		System.gc();
	}
	
	public boolean getQandAs(){
		Random rand = new Random(System.currentTimeMillis());
		
		int unansweredQs = 0;
		
		//Create a copy of the questionsAnswered array
		byte[] possibleQA = new byte[questionsAnswered.length];
		for (int i=0; i < NUMBER_OF_QUESTIONS; i++){
			possibleQA[i] = questionsAnswered[i];
			if (possibleQA[i] == 0){
				unansweredQs++;
			}
		}
		
		if (debug){
			System.out.println("Unanswered Questions: " + unansweredQs);
		}
		
		//If we have less unanswered questions left than set, return false
		if (unansweredQs < QUESTIONS_PER_SET){
			return false;
		}
		
		//Find a question set with enough unanswered questions to fill out the test
		boolean foundSet = false;
		int selectedSet = 0;
		while (!foundSet){
			//Get a random set
			int randomSet = Math.abs(rand.nextInt()) % (NUMBER_OF_QUESTIONS / QUESTIONS_PER_FILE);
			
			if (debug){
				System.out.println("Randomly selected set " + randomSet);
			}
			
			//Count the number of answered questions in that set
			int totalAnswered = 0;
			for (int q=0; q < QUESTIONS_PER_FILE; q++){
				totalAnswered += possibleQA[(randomSet * QUESTIONS_PER_FILE) + q];
			}
			
			if (debug){
				System.out.println("Total answered questions in set " + randomSet + " is " + totalAnswered);
			}
			
			//Use the set if enough questions are left unanswered, otherwise try another one
			if (totalAnswered <= QUESTIONS_PER_FILE - QUESTIONS_PER_SET){
				foundSet = true;
				selectedSet = randomSet;
			}
		}
		
		//Before we get the questions, check if they are already loaded
		if (selectedSet != currentQuestionSet){
			loadQuestions(selectedSet);
		} else if (debug) {
			System.out.println("Using cached question set " + currentQuestionSet);
		}
		
		//Get unanswered questions to fill out the test
		for (int q=0; q < QUESTIONS_PER_SET; q++){
			boolean gotUnansweredQuestion = false;
			while(!gotUnansweredQuestion){
				int randomQuestion = Math.abs(rand.nextInt()) % QUESTIONS_PER_FILE;
				
				if (possibleQA[selectedSet*QUESTIONS_PER_FILE+randomQuestion] == 0){
					if (debug) {
						System.out.println("Selecting random question " + randomQuestion);
					}
					
					// Marking the pick keeps a question from appearing twice in one set.
					possibleQA[selectedSet*QUESTIONS_PER_FILE+randomQuestion] = 1;
					questionSet[q] = randomQuestion;
					gotUnansweredQuestion = true;
				}
			}
		}
		return true;
	}
	
	public void saveScores() {
		//Set the entries in questionsAnswered that we saw to 1
		for (int i=0; i < QUESTIONS_PER_SET; i++){
			// The global index is file*100 + local index, so file 3, question 42 gives 342.
			// currentQuestionSet must still be the file this set came from.
			int q = currentQuestionSet * QUESTIONS_PER_FILE + questionSet[i];
			
			questionsAnswered[q] = 1;
		}
		
		RecordManager.save(questionsAnswered, QUESTIONS_RECORD_STORE);
	}
	
	public void resetScores() {
		//Reset the score
		for (int i=0; i < NUMBER_OF_QUESTIONS; i++){
			questionsAnswered[i] = 0;
		}
		RecordManager.save(questionsAnswered, QUESTIONS_RECORD_STORE);
	}
	
	public int getScore(){
		//Recalculate the score just in case
		countScore();
		return score;
	}
	
	/**
	 * The score counts questions shown so far, not correct answers.
	 */
	private void countScore(){
		//Sum up the answered questions
		score = 0;
		for (int i=0; i < NUMBER_OF_QUESTIONS; i++){
			score += questionsAnswered[i];
		}
	}
	
	public boolean answeredAllQuestions(){
		if ( getScore() < NUMBER_OF_QUESTIONS){
			return false;
		}
		return true;
	}
	
	public int getQuestionSet(){
		return currentQuestionSet;
	}
}
