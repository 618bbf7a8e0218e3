/*
 * Groups an overall count of correct and wrong answers with five HistoryData_category records,
 * each carrying its own theme and counts. There is no logic here: values arrive through the
 * seven-argument constructor or the setters and leave through the getters. Nothing checks that the
 * overall counts agree with the sum of the category counts.
 */
package SoldeVio;

public class HistoryData_WholeCategory {
	/**
	 * Overall totals, stored exactly as given; negative values are not rejected.
	 */
	private int answer_correct;
	private int answer_wrong;
	/**
	 * Each of the five category slots holds a reference that the constructor or a setter may set
	 * to null.
	 */
	private HistoryData_category Globe_Trotter;
	private HistoryData_category Time_Travel;
	private HistoryData_category General_Culture;
	private HistoryData_category discoveries;
	private HistoryData_category centuary_challenges;
	
	/**
	 * Keeps references to the category objects passed in rather than copies, so later changes made
	 * through those objects are visible here too.
	 */
	public HistoryData_WholeCategory(int answer_correct, int answer_wrong,
			HistoryData_category globe_Trotter,
			HistoryData_category time_Travel,
			HistoryData_category general_Culture,
			HistoryData_category discoveries,
			HistoryData_category centuary_challenges) {
		super();
		this.answer_correct = answer_correct;
		this.answer_wrong = answer_wrong;
		// These three fields are assigned without "this." because the parameter names differ from
		// them in case, for example globe_Trotter against Globe_Trotter.
		Globe_Trotter = globe_Trotter;
		Time_Travel = time_Travel;
		General_Culture = general_Culture;
		this.discoveries = discoveries;
		this.centuary_challenges = centuary_challenges;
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
	public HistoryData_category getGlobe_Trotter() {
		return Globe_Trotter;
	}
	public void setGlobe_Trotter(HistoryData_category globe_Trotter) {
		Globe_Trotter = globe_Trotter;
	}
	public HistoryData_category getTime_Travel() {
		return Time_Travel;
	}
	public void setTime_Travel(HistoryData_category time_Travel) {
		Time_Travel = time_Travel;
	}
	public HistoryData_category getGeneral_Culture() {
		return General_Culture;
	}
	public void setGeneral_Culture(HistoryData_category general_Culture) {
		General_Culture = general_Culture;
	}
	public HistoryData_category getDiscoveries() {
		return discoveries;
	}
	public void setDiscoveries(HistoryData_category discoveries) {
		this.discoveries = discoveries;
	}
	public HistoryData_category getCentuary_challenges() {
		return centuary_challenges;
	}
	public void setCentuary_challenges(HistoryData_category centuary_challenges) {
		this.centuary_challenges = centuary_challenges;
	}
	public HistoryData_WholeCategory(int id, String theme, String question,
			String correctAnswer, String wrongAnswer1, String wrongAnswer2,
			String wrongAnswer3) {
		super();
		
	}
	
	
}
