/*
 * Plain data holder for one game entry. It keeps user, friend, game and round ids, the opponent's
 * name and picture, status, time left, both score totals, the friend flag, type, theme,
 * openfire_email, and each side's round breakdown as Game_RoundData. The constructor sets every
 * field, and the getters and setters store and return values without checks.
 */
package SoldeVio;

public class Game_ReqData {
	private   int userId;
	private   int friendId;
	private   int gameId;
	private   int roundId;
	private   String f_fname;
	private   String f_lname;
	private   String f_pic;
	/**
	 * timeleft and status are kept as raw strings; nothing here parses them.
	 */
	private   String timeleft;
	private  String status;
	private int  my_score;
	private int   opp_score;
	/**
	 * A String rather than a boolean, so callers compare its text.
	 */
	private String Is_friend;
	private String type;
	/**
	 * Argument order differs from the field order: theme is sixth, status comes before timeleft,
	 * and the round data comes last. Several neighbours share a type (f_fname, f_lname, f_pic,
	 * status, timeleft are all Strings), so a swapped argument still compiles.
	 */
	public Game_ReqData(String type,int userId, int friendId, int gameId, int roundId,
			String theme,String f_fname, String f_lname, String f_pic, 
			String status, String timeleft,int my_score,int opp_score,String Is_friend,String openfire_email,	
			Game_RoundData my_score_r,	Game_RoundData opponent_score_r) {
		super();
		this.type=type;
		this.userId = userId;
		this.friendId = friendId;
		this.gameId = gameId;
		this.roundId = roundId;
		this.f_fname = f_fname;
		this.f_lname = f_lname;
		this.f_pic = f_pic;
		this.timeleft = timeleft;
		this.status = status;
		this.my_score=my_score;
		this.opp_score=opp_score;
		this.Is_friend=Is_friend;
		this.theme=theme;
		this.my_score_r=my_score_r;
		this.opponent_score_r=opponent_score_r;
		this.openfire_email=openfire_email;
	}
	private String openfire_email;
	public String getOpenfire_email() {
		return openfire_email;
	}
	public void setOpenfire_email(String openfire_email) {
		this.openfire_email = openfire_email;
	}
	/**
	 * my_score_r and opponent_score_r have package access, so classes in SoldeVio can read
	 * them without the getters.
	 */
	Game_RoundData my_score_r;
	public Game_RoundData getMy_score_r() {
		return my_score_r;
	}
	public void setMy_score_r(Game_RoundData my_score_r) {
		this.my_score_r = my_score_r;
	}
	public Game_RoundData getOpponent_score_r() {
		return opponent_score_r;
	}
	public void setOpponent_score_r(Game_RoundData opponent_score_r) {
		this.opponent_score_r = opponent_score_r;
	}
	/**
	 * Has package access like my_score_r.
	 */
	Game_RoundData opponent_score_r;
	
	
	/**
	 * my_score and my_score_r are stored independently, and nothing here keeps the total in line
	 * with the per-round data.
	 */
	public int getMy_score() {
		return my_score;
	}
	public void setMy_score(int my_score) {
		this.my_score = my_score;
	}
	public int getOpp_score() {
		return opp_score;
	}
	public void setOpp_score(int opp_score) {
		this.opp_score = opp_score;
	}
	private String theme;

	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIs_friend() {
		return Is_friend;
	}
	public void setIs_friend(String is_friend) {
		// The parameter name differs from the field only by case, so the assignment reaches the
		// field without "this.".
		Is_friend = is_friend;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getFriendId() {
		return friendId;
	}
	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public int getRoundId() {
		return roundId;
	}
	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}
	public String getF_fname() {
		return f_fname;
	}
	public void setF_fname(String f_fname) {
		this.f_fname = f_fname;
	}
	public String getF_lname() {
		return f_lname;
	}
	public void setF_lname(String f_lname) {
		this.f_lname = f_lname;
	}
	public String getF_pic() {
		return f_pic;
	}
	public void setF_pic(String f_pic) {
		this.f_pic = f_pic;
	}
		
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTimeleft() {
		return timeleft;
	}
	public void setTimeleft(String timeleft) {
		this.timeleft = timeleft;
	}
}
