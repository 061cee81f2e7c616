public class QuestionLoader extends Thread {
	private Quiz q;
	private Questions qs;
	
	public QuestionLoader(Quiz parent, Questions qs){
		q = parent;
		this.qs = qs;
	}
	
	/**
	 * Chooses the next set off the calling thread, then shows the form.
	 */
	public void run(){
		qs.getQandAs();
		q.displayQuizForm();
	}
}
