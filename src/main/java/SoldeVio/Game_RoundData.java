/*
 * Holds one player's rounds for a game as five separate RoundData fields, with the game id, the
 * Player value and an end flag. There is no array, so code picks a round by choosing among the
 * five getters. Any round may be null, because nothing checks the constructor's arguments.
 */
package SoldeVio;

public class Game_RoundData {
	private   int gameId;
	private   int Player;
	private   boolean end_game;
	private		RoundData Round1;
	private   	RoundData  Round2;
	private   	RoundData  Round3;
	private   	RoundData  Round4;
	private   	RoundData  Round5;
	/**
	 * Rounds are passed in order 1 to 5 and stored unchanged.
	 */
	public Game_RoundData(int gameId, int player, boolean end_game,
			RoundData round1, RoundData round2, RoundData round3,
			RoundData round4, RoundData round5) {
		super();
		this.gameId = gameId;
		Player = player;
		this.end_game = end_game;
		Round1 = round1;
		Round2 = round2;
		Round3 = round3;
		Round4 = round4;
		Round5 = round5;
	}
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public int getPlayer() {
		return Player;
	}
	public void setPlayer(int player) {
		Player = player;
	}
	public boolean isEnd_game() {
		return end_game;
	}
	public void setEnd_game(boolean end_game) {
		this.end_game = end_game;
	}
	public RoundData getRound1() {
		return Round1;
	}
	public void setRound1(RoundData round1) {
		Round1 = round1;
	}
	public RoundData getRound2() {
		return Round2;
	}
	public void setRound2(RoundData round2) {
		Round2 = round2;
	}
	public RoundData getRound3() {
		return Round3;
	}
	public void setRound3(RoundData round3) {
		Round3 = round3;
	}
	public RoundData getRound4() {
		return Round4;
	}
	public void setRound4(RoundData round4) {
		Round4 = round4;
	}
	public RoundData getRound5() {
		return Round5;
	}
	public void setRound5(RoundData round5) {
		Round5 = round5;
	}
	
	

}
