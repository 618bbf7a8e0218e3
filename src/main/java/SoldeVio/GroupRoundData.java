/*
 * Holds one player's entry in a group game: game id, group name, player, score, time played, name,
 * image and end flag. compareTo orders entries by descending score, so sorting puts the highest
 * score first, which GroupResult_Adapter's position-based ranks rely on. Comparable is raw, and
 * compareTo casts its argument, so comparing with any other type throws ClassCastException.
 */
package SoldeVio;

public class GroupRoundData implements Comparable{
	private int gameId;
	private String Group_Name;
	public String getGroup_Name() {
		return Group_Name;
	}

	public void setGroup_Name(String group_Name) {
		Group_Name = group_Name;
	}

	private int time_played;
	private int Player;
	private int score;
	private boolean end_game;
	private String P_Name;
	private String P_Image;

	/**
	 * The time argument comes between score and P_Name and is stored as time_played.
	 */
	public GroupRoundData(int gameId,String G_Name, int player, int score,
			int time, String P_Name, String P_Image, boolean end_game) {
		super();
		this.gameId = gameId;
		this.Group_Name=G_Name;
		this.time_played = time;
		Player = player;
		this.score = score;
		this.end_game = end_game;
		this.P_Name = P_Name;
		this.P_Image = P_Image;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getTime_played() {
		return time_played;
	}

	public void setTime_played(int time_played) {
		this.time_played = time_played;
	}

	public String getP_Name() {
		return P_Name;
	}

	public void setP_Name(String p_Name) {
		P_Name = p_Name;
	}

	public String getP_Image() {
		return P_Image;
	}

	public void setP_Image(String p_Image) {
		P_Image = p_Image;
	}

	public int getPlayer() {
		return Player;
	}

	public void setPlayer(int player) {
		Player = player;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public boolean isEnd_game() {
		return end_game;
	}

	public void setEnd_game(boolean end_game) {
		this.end_game = end_game;
	}

	@Override
	public int compareTo(Object another) {
		// Subtracting this score from the other's gives descending order. With this=20 and
		// another=30 the result is 10, so this sorts after. A pending score of -1 sorts below
		// every non-negative score.
		int compareage=((GroupRoundData)another).getScore(); 

		/* For Descending order */ 
		return compareage-this.score;
	}

	
}
