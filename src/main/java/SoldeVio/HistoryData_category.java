/*
 * Mutable holder for one quiz category: a theme name with counts of correct and wrong answers, set
 * in the constructor and changed only through the setters.
 */
package SoldeVio;

public class HistoryData_category {
   private int answer_correct;
   private String theme;
   private int answer_wrong;
/**
 * The theme comes first here, then the correct count and then the wrong count, which is not the
 * order the fields are declared in.
 */
public HistoryData_category(String theme,int answer_correct, int answer_wrong) {
	super();
	this.answer_correct = answer_correct;
	this.theme = theme;
	this.answer_wrong = answer_wrong;
}
public String getTheme() {
	return theme;
}
public void setTheme(String theme) {
	this.theme = theme;
}

public int getAnswer_correct() {
	return answer_correct;
}
public void setAnswer_correct(int answer_correct) {
	this.answer_correct = answer_correct;
}
public int getAnswer_wrong() {
	return answer_wrong;
}
public void setAnswer_wrong(int answer_wrong) {
	this.answer_wrong = answer_wrong;
}


	
}
