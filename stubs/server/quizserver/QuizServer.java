package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the quiz game's server (SoldeVio.Constants.URL and every path in Constants),
 * which cannot be had. It keeps users, friendships, one-to-one games, group games and sent
 * questions in memory and answers each call from that state, with the keys the app reads
 * (reference/server.md). The question bank and the video list are questions.json and
 * videos.json beside this class. Pictures it receives are served at url() + "img/NAME.jpg".
 * Every call is a POST whose body is a JSON string; the answer is JSON.
 */
public class QuizServer {

	/** Host of the XMPP server where each new user gets a chat account (port 5222). */
	public static String xmppHost = "127.0.0.1";
	public static final String CHAT_DOMAIN = "chat.example";
	/** The password every chat account is made with; the app logs in with it. */
	public static final String CHAT_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";
	public static final String[] THEMES = { "Globe Trotter", "Time Travel", "General Culture", "1001 discoveries", "21st century" };

	public static class User {
		public int id, respin, time_bonus;
		public String fname, lname, email, password, fbid = "", image, j_email;
	}

	/** A friend request from one user to another; accepted once the other took it. */
	public static class Friendship {
		public int from, to;
		public boolean accepted;
	}

	/**
	 * A one-to-one game of five rounds. themes[r] and scores[side][r] for r = 1..5; side 0 is the
	 * creator (userId), side 1 the friend; -1 = not played. status: pending, accepted, rejected,
	 * finished.
	 */
	public static class Game {
		public int id, userId, friendId;
		public String status = "pending";
		public String[] themes = new String[6];
		public int[][] scores = { { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 } };
		public long lastMove;
		public boolean deleted;
	}

	/** A group game: each player (creator first) has a score, -1 until played, and a time. */
	public static class GroupGame {
		public int id, userId;
		public String name;
		public long created;
		public Map<Integer, Integer> scores = new LinkedHashMap<Integer, Integer>();
		public Map<Integer, Integer> times = new LinkedHashMap<Integer, Integer>();
		public JSONArray questions = new JSONArray();
		public boolean deleted;
	}

	public static class SentQuestion {
		public int id, userId;
		public String question, correct, ans1, ans2, ans3, theme, date, status = "Pending";
	}

	/** Answers a user gave in one theme at the end of a round or a group game. */
	public static class Answers {
		public int userId, correct, wrong;
		public String theme;
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final List<Friendship> friendships = new ArrayList<Friendship>();
	public final Map<Integer, Game> games = new LinkedHashMap<Integer, Game>();
	public final Map<Integer, GroupGame> groupGames = new LinkedHashMap<Integer, GroupGame>();
	public final List<SentQuestion> sentQuestions = new ArrayList<SentQuestion>();
	public final List<Answers> answers = new ArrayList<Answers>();
	/** Stored pictures by file name, served at url() + "img/" + name. */
	public final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
	public final JSONArray questions, videos;

	private final HttpServer http;
	private final String tag = Long.toString(new Random().nextInt(Integer.MAX_VALUE), 36);
	private int nextUser = 1, nextGame = 1, nextGroupGame = 1, pictureCount;

	private QuizServer() throws Exception {
		questions = new JSONArray(read(QuizServer.class.getResourceAsStream("questions.json")));
		for (int i = 0; i < questions.length(); i++)
			questions.getJSONObject(i).put("id", i + 1);
		videos = new JSONArray(read(QuizServer.class.getResourceAsStream("videos.json")));
		BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(new Color(0x3b5998));
		g.fillRect(0, 0, 200, 200);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, "jpg", out);
		pictures.put("default.jpg", out.toByteArray());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
	}

	/** Starts a server on 127.0.0.1 on a free port. */
	public static QuizServer start() throws Exception {
		QuizServer server = new QuizServer();
		server.http.start();
		return server;
	}

	/** The base address, ending in a slash like Constants.URL. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Makes a user with the default picture and a chat account; sign-ups go through here. */
	public synchronized User addUser(String fname, String lname, String email, String password) {
		User u = new User();
		u.id = nextUser++;
		u.fname = fname;
		u.lname = lname;
		u.email = email;
		u.password = password;
		u.image = url() + "img/default.jpg";
		u.j_email = ("u" + tag + "_" + u.id).toLowerCase();
		users.put(u.id, u);
		registerChat(u);
		return u;
	}

	/** Makes two users friends, as an accepted friend request would. */
	public synchronized void makeFriends(int a, int b) {
		Friendship f = new Friendship();
		f.from = a;
		f.to = b;
		f.accepted = true;
		friendships.add(f);
	}

	private void registerChat(User u) {
		try {
			ConnectionConfiguration config = new ConnectionConfiguration(xmppHost, 5222, CHAT_DOMAIN);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setSASLAuthenticationEnabled(true);
			XMPPConnection connection = new XMPPConnection(config);
			connection.connect();
			try {
				connection.getAccountManager().createAccount(u.j_email, CHAT_PASSWORD);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			System.out.println("QuizServer: no chat account for " + u.j_email + ": " + e);
		}
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] out;
			String type = "application/json";
			synchronized (this) {
				if (path.startsWith("img/")) {
					out = pictures.get(path.substring(4));
					type = "image/jpeg";
				} else {
					String body = read(ex.getRequestBody());
					JSONObject answer = answer(path, new JSONObject(body.trim().isEmpty() ? "{}" : body));
					out = answer == null ? null : answer.toString().getBytes("UTF-8");
				}
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private JSONObject answer(String path, JSONObject in) throws Exception {
		switch (path) {
		case "home/signIn": return signIn(in);
		case "home/signUp_with_email": return signUp(in);
		case "home/signIn_with_email": return signInWithEmail(in);
		case "home/userUpdateData": return updateProfile(in);
		case "home/allYoutubeLinks": return ok().put("details", videos);
		case "signin.php/logout": return saveBonus(in);
		case "friend/viewFriends": return viewFriends(in);
		case "friend/AddFriend": return addFriend(in);
		case "friend/acceptFriend": return acceptFriend(in);
		case "friend/UnFriend": return unFriend(in);
		case "friend/viewFriendRequests": return viewFriendRequests(in);
		case "GamePlay/Creategame": return createGame(in);
		case "GamePlay/play_round": return playRound(in);
		case "GamePlay/CompleteLevel": return completeLevel(in);
		case "GamePlay/AcceptRequest": return acceptRequest(in);
		case "GamePlay/getRandom": return getRandom(in);
		case "GamePlay/usersGames": return usersGames(in);
		case "GamePlay/UserDetails": return userDetails(in);
		case "GamePlay/getHistory": return getHistory(in);
		case "GamePlay/Delete_finish_games": return deleteGame(in);
		case "GamePlay/Delete_finish_group_games": return deleteGroupGame(in);
		case "GamePlay/create_questions": return createQuestion(in);
		case "GamePlay/questions_status": return questionsStatus(in);
		case "GamePlay/CreateGroupgame": return createGroupGame(in);
		case "GamePlay/completeGroupGame": return completeGroupGame(in);
		case "GamePlay/AcceptGroupGame": return acceptGroupGame(in);
		case "GamePlay/GroupGameDetail": return groupGameDetail(in);
		default: return null;
		}
	}

	// ------------------------------------------------------------------ accounts

	private JSONObject signIn(JSONObject in) throws Exception {
		String fbid = in.optString("fbid");
		User u = null;
		for (User x : users.values())
			if (!fbid.isEmpty() && x.fbid.equals(fbid))
				u = x;
		if (u == null) {
			u = addUser(in.optString("fname"), in.optString("lname"), in.optString("email"), "");
			u.fbid = fbid;
			if (!in.optString("img").isEmpty())
				u.image = in.optString("img");
		}
		return ok().put("details", user(u));
	}

	private JSONObject signUp(JSONObject in) throws Exception {
		if (byEmail(in.optString("email")) != null)
			return status("failure");
		User u = addUser(in.optString("fname"), in.optString("lname"), in.optString("email"), in.optString("password"));
		if (!in.optString("image").isEmpty())
			savePicture(u, in.optString("image"));
		return ok().put("details", user(u));
	}

	private JSONObject signInWithEmail(JSONObject in) throws Exception {
		User u = byEmail(in.optString("email"));
		if (u == null || !u.password.equals(in.optString("password")))
			return status("failure");
		return ok().put("details", user(u));
	}

	private JSONObject updateProfile(JSONObject in) throws Exception {
		User u = users.get(num(in, "id"));
		if (u == null)
			return status("failure");
		if (!in.optString("fname").isEmpty())
			u.fname = in.optString("fname");
		if (!in.optString("lname").isEmpty())
			u.lname = in.optString("lname");
		if (!in.optString("img").isEmpty())
			savePicture(u, in.optString("img"));
		return ok().put("image", u.image);
	}

	private JSONObject saveBonus(JSONObject in) throws Exception {
		User u = users.get(num(in, "id"));
		if (u == null)
			return status("failure");
		u.respin = num(in, "respin");
		u.time_bonus = num(in, "time_bonus");
		return ok();
	}

	private void savePicture(User u, String base64) {
		String name = u.id + "_" + (++pictureCount) + ".jpg";
		pictures.put(name, Base64.getMimeDecoder().decode(base64));
		u.image = url() + "img/" + name;
	}

	// ------------------------------------------------------------------ friends

	private JSONObject viewFriends(JSONObject in) throws Exception {
		int me = num(in, "userid");
		List<String> fbids = new ArrayList<String>();
		JSONArray list = in.optJSONArray("friendList");
		for (int i = 0; list != null && i < list.length(); i++)
			fbids.add(list.optString(i));
		JSONArray fb = new JSONArray(), app = new JSONArray(), all = new JSONArray();
		for (User u : users.values()) {
			if (u.id == me)
				continue;
			if (!u.fbid.isEmpty() && fbids.contains(u.fbid))
				fb.put(user(u));
			if ("friend".equals(isFriend(me, u.id)))
				app.put(user(u));
			all.put(user(u));
		}
		return ok().put("fb_frnds", fb).put("app_frnds", app).put("Allusers", all);
	}

	private JSONObject addFriend(JSONObject in) throws Exception {
		int me = num(in, "user_id"), other = num(in, "friend_id");
		if (me == other || !users.containsKey(other) || relation(me, other) != null)
			return status("failed");
		Friendship f = new Friendship();
		f.from = me;
		f.to = other;
		friendships.add(f);
		return ok();
	}

	private JSONObject acceptFriend(JSONObject in) throws Exception {
		Friendship f = relation(num(in, "user_id"), num(in, "friend_id"));
		if (f == null || f.accepted)
			return status("failed");
		if (in.optString("status").equalsIgnoreCase("Accept"))
			f.accepted = true;
		else
			friendships.remove(f);
		return ok();
	}

	private JSONObject unFriend(JSONObject in) throws Exception {
		int me = in.has("user_id") ? num(in, "user_id") : num(in, "userid");
		Friendship f = relation(me, num(in, "friend_id"));
		if (f != null)
			friendships.remove(f);
		return ok();
	}

	private JSONObject viewFriendRequests(JSONObject in) throws Exception {
		int me = num(in, "userid");
		JSONArray requests = new JSONArray(), friends = new JSONArray();
		for (Friendship f : friendships) {
			if (!f.accepted && f.to == me)
				requests.put(user(users.get(f.from)));
			if (f.accepted && (f.from == me || f.to == me))
				friends.put(user(users.get(f.from == me ? f.to : f.from)));
		}
		return ok().put("frnds_requests", requests).put("friends_accepted", friends);
	}

	private Friendship relation(int a, int b) {
		for (Friendship f : friendships)
			if ((f.from == a && f.to == b) || (f.from == b && f.to == a))
				return f;
		return null;
	}

	private String isFriend(int a, int b) {
		Friendship f = relation(a, b);
		return f == null ? "not sent" : f.accepted ? "friend" : "invitation";
	}

	// ------------------------------------------------------------------ one-to-one games

	private JSONObject createGame(JSONObject in) throws Exception {
		int me = num(in, "user_id"), other = num(in, "friend_id");
		if (!users.containsKey(me) || !users.containsKey(other) || me == other)
			return status("failure");
		Game g = new Game();
		g.id = nextGame++;
		g.userId = me;
		g.friendId = other;
		g.themes[1] = in.optString("theme");
		g.lastMove = System.currentTimeMillis();
		games.put(g.id, g);
		JSONObject details = new JSONObject().put("gameId", g.id).put("userId", me).put("friendId", other).put("status", g.status);
		return ok().put("Questons", roundQuestions(g, 1)).put("gameDetails", details);
	}

	/** The opponent's first play_round in a pending game accepts it; the first call for a round sets its theme. */
	private JSONObject playRound(JSONObject in) throws Exception {
		Game g = games.get(num(in, "gameId"));
		int me = num(in, "user_id"), round = num(in, "round");
		if (g == null || (me != g.userId && me != g.friendId) || round < 1 || round > 5)
			return status("failure");
		if (g.status.equals("pending") && me == g.friendId) {
			g.status = "accepted";
			g.lastMove = System.currentTimeMillis();
		}
		String theme = in.optString("theme");
		if (g.themes[round] == null && !theme.isEmpty() && !theme.equals("none"))
			g.themes[round] = theme;
		int[] wins = wins(g, me);
		return ok().put("questions", roundQuestions(g, round)).put("gameId", g.id).put("roundId", round)
				.put("you_win", wins[0]).put("their_win", wins[1]);
	}

	/** Records the score; the game ends when both played round 5. Round 5's theme is picked here once round 4 is played. */
	private JSONObject completeLevel(JSONObject in) throws Exception {
		Game g = games.get(num(in, "gameId"));
		int me = num(in, "user_id"), round = num(in, "roundId");
		if (g == null || (me != g.userId && me != g.friendId) || round < 1 || round > 5)
			return status("failure");
		g.scores[me == g.userId ? 0 : 1][round] = num(in, "score");
		String theme = in.optString("theme");
		addAnswers(me, theme.isEmpty() ? g.themes[round] : theme, num(in, "correct_answer"), num(in, "wrong_answer"));
		g.lastMove = System.currentTimeMillis();
		if (round >= 4 && g.themes[5] == null)
			g.themes[5] = lastTheme(g);
		boolean end = g.scores[0][5] >= 0 && g.scores[1][5] >= 0;
		if (end)
			g.status = "finished";
		JSONArray info = new JSONArray();
		for (int r = 1; r <= 5; r++) {
			if (g.themes[r] == null)
				continue;
			info.put(new JSONObject().put("Player", g.userId).put("roundId", r).put("score", g.scores[0][r]));
			info.put(new JSONObject().put("Player", g.friendId).put("roundId", r).put("score", g.scores[1][r]));
		}
		return ok().put("end_game", end ? "true" : "false").put("theme", round >= 4 ? g.themes[5] : "").put("round info", info);
	}

	private JSONObject acceptRequest(JSONObject in) throws Exception {
		Game g = games.get(num(in, "gameId"));
		if (g == null)
			return status("failure");
		if (in.optString("status").equals("rejected"))
			g.status = "rejected";
		return ok();
	}

	/** Another user, picked at random. */
	private JSONObject getRandom(JSONObject in) throws Exception {
		int me = num(in, "id");
		List<User> others = new ArrayList<User>();
		for (User u : users.values())
			if (u.id != me)
				others.add(u);
		if (others.isEmpty())
			return status("failure");
		JSONObject answer = user(others.get(new Random().nextInt(others.size())));
		return answer.put("status", "success");
	}

	private JSONObject deleteGame(JSONObject in) throws Exception {
		Game g = games.get(num(in, "gameId"));
		if (g != null)
			g.deleted = true;
		return ok();
	}

	/** Questions of the round's theme, in an order fixed by game and round (both players get the same). */
	private JSONArray roundQuestions(Game g, int round) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < questions.length(); i++)
			if (questions.getJSONObject(i).getString("theme").equals(g.themes[round]))
				list.add(questions.getJSONObject(i));
		Collections.shuffle(list, new Random(g.id * 10 + round));
		return new JSONArray(list);
	}

	/** Round 5's theme: the one used least in rounds 1 to 4, first in THEMES order on a tie. */
	private String lastTheme(Game g) {
		String best = THEMES[0];
		int bestCount = 99;
		for (String t : THEMES) {
			int count = 0;
			for (int r = 1; r <= 4; r++)
				if (t.equals(g.themes[r]))
					count++;
			if (count < bestCount) {
				best = t;
				bestCount = count;
			}
		}
		return best;
	}

	/** Rounds won by me and by the other player, over the rounds both have played. */
	private int[] wins(Game g, int me) {
		int mine = me == g.userId ? 0 : 1;
		int[] wins = new int[2];
		for (int r = 1; r <= 5; r++) {
			int a = g.scores[mine][r], b = g.scores[1 - mine][r];
			if (a >= 0 && b >= 0 && a != b)
				wins[a > b ? 0 : 1]++;
		}
		return wins;
	}

	/**
	 * Who moves next: {player, round}. Round r is played first by the creator when r is odd and
	 * by the friend when even, so the one who plays a round second plays (and chooses) the next.
	 */
	private int[] next(Game g) {
		for (int r = 1; r <= 5; r++) {
			int first = r % 2 == 1 ? 0 : 1;
			int[] players = { g.userId, g.friendId };
			if (g.scores[first][r] < 0)
				return new int[] { players[first], r };
			if (g.scores[1 - first][r] < 0)
				return new int[] { players[1 - first], r };
		}
		return null;
	}

	private JSONObject usersGames(JSONObject in) throws Exception {
		int me = num(in, "user_id");
		JSONArray pending = new JSONArray(), mine = new JSONArray(), theirs = new JSONArray(), finished = new JSONArray();
		for (Game g : games.values()) {
			if (g.deleted || g.status.equals("rejected") || (g.userId != me && g.friendId != me))
				continue;
			User other = users.get(g.userId == me ? g.friendId : g.userId);
			if (g.status.equals("finished")) {
				finished.put(finishedGame(g, me));
				continue;
			}
			JSONObject row = new JSONObject().put("userId", g.userId).put("friendId", g.friendId).put("gameId", g.id)
					.put("left", left(g.lastMove)).put("fname", other.fname).put("lname", other.lname).put("image", other.image)
					.put("status", g.status).put("Is_friend", isFriend(me, other.id)).put("j_email", other.j_email);
			if (g.status.equals("pending") && me == g.friendId) {
				pending.put(row.put("theme", g.themes[1]));
				continue;
			}
			int[] next = next(g), wins = wins(g, me);
			row.put("roundId", next[1]).put("you_win", wins[0]).put("their_win", wins[1])
					.put("theme", g.themes[next[1]] == null ? "none" : g.themes[next[1]]);
			(next[0] == me ? mine : theirs).put(row);
		}
		JSONArray groupPending = new JSONArray(), groupTheirs = new JSONArray(), groupFinished = new JSONArray();
		for (GroupGame gg : groupGames.values()) {
			if (gg.deleted || !gg.scores.containsKey(me))
				continue;
			User creator = users.get(gg.userId);
			JSONObject row = new JSONObject().put("id", gg.id).put("players", gg.scores.size()).put("left", left(gg.created))
					.put("GroupName", gg.name).put("fname", creator.fname).put("lname", creator.lname).put("image", creator.image);
			if (gg.scores.get(me) < 0)
				groupPending.put(row);
			else if (gg.scores.containsValue(-1))
				groupTheirs.put(row);
			else
				groupFinished.put(row);
		}
		int requests = 0;
		for (Friendship f : friendships)
			if (!f.accepted && f.to == me)
				requests++;
		return new JSONObject().put("friend_requests_count", requests).put("pending_requests", pending).put("my_turns", mine)
				.put("opponent_turns", theirs).put("finished_games", finished).put("pending_Group_requests", groupPending)
				.put("finish_group_games", groupFinished).put("GroupTheirGames", groupTheirs);
	}

	private JSONObject finishedGame(Game g, int me) throws Exception {
		JSONObject row = new JSONObject().put("user_1", g.userId).put("user_2", g.friendId).put("gameid", g.id)
				.put("Is_friend", isFriend(me, g.userId == me ? g.friendId : g.userId));
		for (int side = 0; side < 2; side++) {
			User u = users.get(side == 0 ? g.userId : g.friendId);
			String p = "user_" + (side + 1);
			JSONArray rounds = new JSONArray();
			for (int r = 1; r <= 5; r++)
				if (g.scores[side][r] >= 0) // only the rounds played are listed
					rounds.put(new JSONObject().put("roundId", r).put("score", g.scores[side][r]));
			row.put(p + "_rounds", rounds).put(p + "_fname", u.fname).put(p + "_lname", u.lname).put(p + "_image", u.image)
					.put(p + "_j_email", u.j_email);
		}
		return row;
	}

	/** Seconds used of the 86400 a move may take. */
	private static long left(long since) {
		return Math.min(86400, (System.currentTimeMillis() - since) / 1000);
	}

	// ------------------------------------------------------------------ history

	private void addAnswers(int userId, String theme, int correct, int wrong) {
		Answers a = new Answers();
		a.userId = userId;
		a.theme = theme;
		a.correct = correct;
		a.wrong = wrong;
		answers.add(a);
	}

	/** {correct, wrong, history per theme} of a user, from the recorded answers. */
	private Object[] history(int userId) throws Exception {
		int correct = 0, wrong = 0;
		JSONArray history = new JSONArray();
		for (String t : THEMES) {
			int c = 0, w = 0;
			for (Answers a : answers)
				if (a.userId == userId && t.equalsIgnoreCase(a.theme)) {
					c += a.correct;
					w += a.wrong;
				}
			history.put(new JSONObject().put("theme", t).put("answer_correct", c).put("answer_wrong", w));
		}
		for (Answers a : answers)
			if (a.userId == userId) {
				correct += a.correct;
				wrong += a.wrong;
			}
		return new Object[] { correct, wrong, history };
	}

	private JSONObject userDetails(JSONObject in) throws Exception {
		User u = users.get(num(in, "id"));
		if (u == null)
			return status("failure");
		Object[] h = history(u.id);
		return ok().put("fname", u.fname).put("lname", u.lname).put("image", u.image).put("correct_answer", h[0])
				.put("wrong_answer", h[1]).put("history", h[2]);
	}

	private JSONObject getHistory(JSONObject in) throws Exception {
		Object[] h = history(num(in, "userid"));
		return ok().put("correct", h[0]).put("wrong", h[1]).put("history", h[2]);
	}

	// ------------------------------------------------------------------ questions sent by players

	private JSONObject createQuestion(JSONObject in) throws Exception {
		SentQuestion q = new SentQuestion();
		q.id = sentQuestions.size() + 1;
		q.userId = num(in, "user_id");
		q.question = in.optString("question");
		q.correct = in.optString("correct_ans");
		q.ans1 = in.optString("ans1");
		q.ans2 = in.optString("ans2");
		q.ans3 = in.optString("ans3");
		q.theme = in.optString("theme");
		q.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		sentQuestions.add(q);
		return ok();
	}

	private JSONObject questionsStatus(JSONObject in) throws Exception {
		int me = num(in, "userid");
		JSONArray list = new JSONArray();
		for (SentQuestion q : sentQuestions)
			if (q.userId == me)
				list.put(new JSONObject().put("id", q.id).put("question_date", q.date).put("theme", q.theme).put("type", "question")
						.put("question_status", q.status).put("question", q.question).put("CorrectAnswer", q.correct)
						.put("wrongAnswer1", q.ans1).put("wrongAnswer2", q.ans2).put("wrongAnswer3", q.ans3));
		return ok().put("question_status", list);
	}

	// ------------------------------------------------------------------ group games

	/** {user_id, GroupName, friends:[id...]} -> {status, gameId, questions}: 12 questions from the whole bank. */
	private JSONObject createGroupGame(JSONObject in) throws Exception {
		int me = num(in, "user_id");
		if (!users.containsKey(me))
			return status("failure");
		GroupGame gg = new GroupGame();
		gg.id = nextGroupGame++;
		gg.userId = me;
		gg.name = in.optString("GroupName");
		gg.created = System.currentTimeMillis();
		gg.scores.put(me, -1);
		JSONArray friends = in.optJSONArray("friends");
		for (int i = 0; friends != null && i < friends.length(); i++)
			if (users.containsKey(friends.optInt(i)))
				gg.scores.put(friends.optInt(i), -1);
		for (Integer player : gg.scores.keySet())
			gg.times.put(player, 0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < questions.length(); i++)
			list.add(questions.getJSONObject(i));
		Collections.shuffle(list, new Random(gg.id));
		gg.questions = new JSONArray(list.subList(0, 12));
		groupGames.put(gg.id, gg);
		return ok().put("gameId", gg.id).put("questions", gg.questions);
	}

	/** Records score and time; the answers count per theme of the questions answered. */
	private JSONObject completeGroupGame(JSONObject in) throws Exception {
		GroupGame gg = groupGames.get(num(in, "gameId"));
		int me = num(in, "user_id");
		if (gg == null || !gg.scores.containsKey(me))
			return status("failure");
		gg.scores.put(me, num(in, "score"));
		gg.times.put(me, num(in, "time"));
		JSONArray given = in.optJSONArray("question");
		for (int i = 0; given != null && i < given.length(); i++) {
			JSONObject q = question(given.getJSONObject(i).optInt("question_id"));
			if (q != null) {
				boolean right = q.getString("CorrectAnswer").equals(given.getJSONObject(i).optString("select_answer"));
				addAnswers(me, q.getString("theme"), right ? 1 : 0, right ? 0 : 1);
			}
		}
		return groupDetail(gg);
	}

	private JSONObject acceptGroupGame(JSONObject in) throws Exception {
		GroupGame gg = groupGames.get(num(in, "gameid"));
		int me = num(in, "userid");
		if (gg == null || !gg.scores.containsKey(me))
			return status("failure");
		if (in.optString("status").equals("reject")) {
			gg.scores.remove(me);
			gg.times.remove(me);
			return ok();
		}
		return ok().put("questions", gg.questions);
	}

	private JSONObject groupGameDetail(JSONObject in) throws Exception {
		GroupGame gg = groupGames.get(num(in, "id"));
		return gg == null ? status("failure") : groupDetail(gg);
	}

	private JSONObject deleteGroupGame(JSONObject in) throws Exception {
		GroupGame gg = groupGames.get(num(in, "gameId"));
		if (gg != null)
			gg.deleted = true;
		return ok();
	}

	private JSONObject groupDetail(GroupGame gg) throws Exception {
		JSONArray info = new JSONArray();
		for (Map.Entry<Integer, Integer> e : gg.scores.entrySet()) {
			User u = users.get(e.getKey());
			info.put(new JSONObject().put("gameid", gg.id).put("player", u.id).put("score", e.getValue())
					.put("time_played", gg.times.get(u.id)).put("fname", u.fname).put("lname", u.lname).put("image", u.image));
		}
		return ok().put("round Info", info);
	}

	// ------------------------------------------------------------------ helpers

	private JSONObject question(int id) throws Exception {
		return id >= 1 && id <= questions.length() ? questions.getJSONObject(id - 1) : null;
	}

	private User byEmail(String email) {
		for (User u : users.values())
			if (!email.isEmpty() && email.equalsIgnoreCase(u.email))
				return u;
		return null;
	}

	private static JSONObject user(User u) throws Exception {
		return new JSONObject().put("id", u.id).put("fname", u.fname).put("lname", u.lname).put("fbid", u.fbid)
				.put("image", u.image).put("email", u.email).put("j_email", u.j_email);
	}

	/** A number sent as a JSON number or a numeric string; 0 when absent. */
	private static int num(JSONObject in, String key) {
		String s = in.optString(key).trim();
		return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
	}

	private static JSONObject ok() throws Exception {
		return status("success");
	}

	private static JSONObject status(String status) throws Exception {
		return new JSONObject().put("status", status);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
