package SoldeVio;

/**
 * One round's score for one player; -1 means the round is not played yet.
 */
public class RoundData {
	private int roundId;
	private int score;

	public RoundData(int roundId, int score) {
		super();
		this.roundId = roundId;
		this.score = score;
	}

	public int getRoundId() {
		return roundId;
	}
	public int getScore() {
		return score;
	}
}
