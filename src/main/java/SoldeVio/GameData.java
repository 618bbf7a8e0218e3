package SoldeVio;

import java.util.List;

/**
 * One game being played: ids, status and its questions. The questions list is kept as given, not
 * copied. my_score and opp_score are the round wins of each side.
 */
public class GameData {
	private int gameId;
	private int userId;
	private int friendId;
	private int roundId;
	private String status;
	private List<QuestionsData> questions_list;
	private int my_score;
	private int opp_score;

	public GameData(int gameId, int userId, int friendId, int roundId,
			String status, List<QuestionsData> questions_list, int my_score,
			int opp_score) {
		super();
		this.gameId = gameId;
		this.userId = userId;
		this.friendId = friendId;
		this.roundId = roundId;
		this.status = status;
		this.questions_list = questions_list;
		this.my_score = my_score;
		this.opp_score = opp_score;
	}

	public int getGameId() {
		return gameId;
	}
	public int getRoundId() {
		return roundId;
	}
	public List<QuestionsData> getQuestions_list() {
		return questions_list;
	}
	public int getMy_score() {
		return my_score;
	}
	public int getOpp_score() {
		return opp_score;
	}
}
