/*
 * Holds one user-submitted question as ten values set once in the constructor. Getters cover the
 * date, theme, status, question and answers, which are the fields ReviewQues_Adapter shows.
 */
package SoldeVio;

/**
 * One question the user sent for review, with its date, theme, type, review status and answers.
 */
public class ReviewQuestionData {
	/**
	 * id has no getter, so only the constructor sees it.
	 */
	private int id;
	private String question_date;
	private String theme;
	/**
	 * type is stored but has no getter, so ReviewQues_Adapter cannot show it.
	 */
	private String type;
	private String question_status;
	private String question;
	private String CorrectAnswer;
	private String wrongAnswer1;
	private String wrongAnswer2;
	private String wrongAnswer3;

	public ReviewQuestionData(int id, String question_date, String theme,
			String type, String question_status, String question,
			String CorrectAnswer, String wrongAnswer1, String wrongAnswer2,
			String wrongAnswer3) {
		super();
		this.id = id;
		this.question_date = question_date;
		this.theme = theme;
		this.type = type;
		this.question_status = question_status;
		this.question = question;
		this.CorrectAnswer = CorrectAnswer;
		this.wrongAnswer1 = wrongAnswer1;
		this.wrongAnswer2 = wrongAnswer2;
		this.wrongAnswer3 = wrongAnswer3;
	}

	public String getQuestion_date() {
		return question_date;
	}
	public String getTheme() {
		return theme;
	}
	public String getQuestion_status() {
		return question_status;
	}
	public String getQuestion() {
		return question;
	}
	public String getCorrectAnswer() {
		return CorrectAnswer;
	}
	public String getWrongAnswer1() {
		return wrongAnswer1;
	}
	public String getWrongAnswer2() {
		return wrongAnswer2;
	}
	public String getWrongAnswer3() {
		return wrongAnswer3;
	}
}
