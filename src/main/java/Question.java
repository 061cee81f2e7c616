/*
 * Holds one multiple-choice question with three answers, stored in their original order with the
 * correct one at index 0, and maps display positions to stored answers through a permutation that
 * shuffle, setCorrectAnswer and reset rewrite.
 */
import java.util.Random;

public class Question {
	private String question;
	private String answers[] = new String[3];
	/**
	 * Display position i shows answers[answerOrder[i]]; the array stays a permutation of 0, 1 and
	 * 2.
	 */
	private int answerOrder[] = new int[3];
	
	Random rand = new Random();
	
	public Question(){
		question = "";
		answers[0] = "";
		answers[1] = "";
		answers[2] = "";
		
		answerOrder[0] = 0;
		answerOrder[1] = 1;
		answerOrder[2] = 2;
	}

	public Question(String q, String a0, String a1, String a2){
		question = q;
		answers[0] = a0;
		answers[1] = a1;
		answers[2] = a2;
		
		answerOrder[0] = 0;
		answerOrder[1] = 1;
		answerOrder[2] = 2;
	}
	
	public String getQuestion(){
		return question;
	}
	
	public void setQuestion(String q){
		question = q;
	}
	
	public String getAnswer(int num){
		return answers[answerOrder[num]];
	}
	
	public void setAnswer(int num, String a){
		answers[num] = a;
	}
	
	/**
	 * Returns the display position holding stored answer 0, which counts as the correct one.
	 */
	public int getCorrectAnswer(){
		for (int i=0; i < answers.length; i++){
			if (answerOrder[i] == 0){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Puts stored answer 0 at position n by swapping it with position 0, e.g. n=2 gives order
	 * 2,1,0.
	 */
	public void setCorrectAnswer(int n){
		answerOrder[0] = n;
		answerOrder[1] = 1;
		answerOrder[2] = 2;
		answerOrder[n] = 0;
	}
	
	public void reset(){
		answerOrder[0] = 0;
		answerOrder[1] = 1;
		answerOrder[2] = 2;
	}
	
	public String toString(){
		return (new StringBuffer()).append(question)
								   .append("\nOriginal (0:").append(answers[0])
								   			  .append(" 1:").append(answers[1])
								   			  .append(" 2:").append(answers[2]).append(")")
								   .append("\nShuffled (0:").append(answers[answerOrder[0]])
								   			   .append(" 1:").append(answers[answerOrder[1]])
								   			   .append(" 2:").append(answers[answerOrder[2]])
								   			   .append("\nCorrect Index:").append(getCorrectAnswer())
								   			   .toString();
	}

	public void shuffle(){
		rand = new Random(System.currentTimeMillis());
		
		int a1pos = random(3);
		int a2pos = random(3);
		// Redraws until each position gets a distinct index.
		while(a2pos == a1pos){
			a2pos = random(3);
		}
		int a3pos = random(3);
		while ((a3pos == a1pos) || (a3pos == a2pos)){
			a3pos = random(3);
		}

		answerOrder[0] = a1pos;
		answerOrder[1] = a2pos;
		answerOrder[2] = a3pos;
	}
	
	private int random(int v){
		// The remainder lies between -(v-1) and v-1, so abs gives 0 to v-1.
		return Math.abs(rand.nextInt() % v);
	}

}
