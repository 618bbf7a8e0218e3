/*
 * Carries one quiz question as fixed values: the constructor stores the id, theme, question text
 * and four answers, and the getters return them unchanged. Set_Group_partners builds one of these
 * for each element of the "questions" array in the CreateGroupgame answer.
 */
package SoldeVio;

/**
 * One quiz question with its theme, the correct answer and three wrong ones.
 */
public class QuestionsData {
	private int id;
	private String theme;
	private String question;
	/**
	 * The field name matches the "CorrectAnswer" JSON key that Set_Group_partners reads into it.
	 */
	private String CorrectAnswer;
	private String wrongAnswer1;
	private String wrongAnswer2;
	private String wrongAnswer3;

	public QuestionsData(int id, String theme, String question,
			String CorrectAnswer, String wrongAnswer1, String wrongAnswer2,
			String wrongAnswer3) {
		super();
		this.id = id;
		this.theme = theme;
		this.question = question;
		this.CorrectAnswer = CorrectAnswer;
		this.wrongAnswer1 = wrongAnswer1;
		this.wrongAnswer2 = wrongAnswer2;
		this.wrongAnswer3 = wrongAnswer3;
	}

	public int getId() {
		return id;
	}
	public String getTheme() {
		return theme;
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
