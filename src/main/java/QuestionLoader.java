/**
 * Background thread that picks a question set and then shows the quiz form.
 */
public class QuestionLoader extends Thread {
	private Quiz quiz;
	private Questions questions;
	
	public QuestionLoader(Quiz parent, Questions questions){
		quiz = parent;
		this.questions = questions;
	}
	
	public void run(){
		questions.getQandAs();
		quiz.displayQuizForm();
	}
}
