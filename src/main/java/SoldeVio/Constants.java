/*
 * Holds the server base URL, the chat server host and the relative request paths, all as public
 * static non-final Strings, so any class can read them or reassign them at runtime. Each path has
 * no leading slash, which matches the trailing slash on URL.
 */
package SoldeVio;

public class Constants {
	public static String URL="http://quizserver.example/";
	/** Host of the XMPP chat server (service name "chat.example"). */
	public static String XMPP_HOST="203.0.113.10";
	/**
	 * Sign-in path under the home controller; the email sign-up and sign-in paths further down sit
	 * under the same controller.
	 */
	public static String SIGIN="home/signIn";
	/**
	 * Despite its name, this value is a logout path under signin.php, unlike the controller/action
	 * form of the other paths.
	 */
	public static String SAVE_BONUS_RESPIN="signin.php/logout";
	public static String VIEWFRIENDS="friend/viewFriends";
	
	
	/**
	 * Paths from here on that start with GamePlay belong to the game controller, and those that
	 * start with friend belong to the friend controller.
	 */
	public static String CreateGame="GamePlay/Creategame";
	public static String CompleteLevel="GamePlay/CompleteLevel";
	
	public static String UserGames="GamePlay/usersGames";
	public static String AddFriend="friend/AddFriend";
	public static String UnFriend="friend/UnFriend";
	public static String AcceptFriend="friend/acceptFriend";
	public static String getRandomperson="GamePlay/getRandom";
	
	public static String UserDetails="GamePlay/UserDetails";
	/**
	 * The name says resign, but the value points at the AcceptRequest action.
	 */
	public static String ResignGame="GamePlay/AcceptRequest";
	public static String PlayNextRound="GamePlay/play_round";
	public static String GetHistory="GamePlay/getHistory";
	public static String SendQuestion="GamePlay/create_questions";
	public static String viewFriendRequests="friend/viewFriendRequests";
	
	/**
	 * Group-game paths are kept apart from the two-player game paths above.
	 */
	public static String CreateGroupgame="GamePlay/CreateGroupgame";
	public static String CompleteGroupGame="GamePlay/completeGroupGame";
	public static String AcceptGroupGame="GamePlay/AcceptGroupGame";
	public static String GroupGameDetail="GamePlay/GroupGameDetail";
	public static String UpdateProfile="home/userUpdateData";
	public static String ReviewQuestion="GamePlay/questions_status";
	public static String allYoutubeLinks="home/allYoutubeLinks";
	public static String signUp_with_email="home/signUp_with_email";
	public static String signIn_with_email="home/signIn_with_email";
	public static String Delete_finish_games="GamePlay/Delete_finish_games";
	public static String Delete_finish_group_games="GamePlay/Delete_finish_group_games";

}
