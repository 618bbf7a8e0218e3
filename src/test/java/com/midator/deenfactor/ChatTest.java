package com.midator.deenfactor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import SoldeVio.Chat_DB_data;
import SoldeVio.Constants;
import SoldeVio.DBconnection;
import SoldeVio.UserData;
import SoldeVio.dataManagerClass;
import quizserver.QuizServer;

import static com.midator.deenfactor.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: one-to-one chat over XMPP (prosody on 127.0.0.1:5222) and chat received in the hub. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	QuizServer server;
	QuizServer.User me, ali;
	/**
	 * The other side of every chat: a connection logged in as ali that the tests send from and
	 * collect on.
	 */
	XMPPConnection peer;
	ServerSocket forwarder;

	@Before
	public void setUp() throws Exception {
		// startServer points Constants.URL and XMPP_HOST at the local servers, so it has to run
		// before any screen is built.
		server = startServer();
		me = server.addUser("Sara", "Khan", "sara@example.com", "pw");
		ali = server.addUser("Ali", "Omar", "ali@example.com", "pw");
		signIn(me);
		MainActivity.mee = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The list is static, so entries added by an earlier test would otherwise still be in it.
		MainFragment.all_chat_list.clear();
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "chat.example");
		// Security is off, so the peer talks to the local server over a plain socket with no TLS.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		peer = new XMPPConnection(config);
		peer.connect();
		// Every user created by the server shares CHAT_PASSWORD, so the peer logs in with just
		// ali's chat name.
		peer.login(ali.j_email, QuizServer.CHAT_PASSWORD);
	}

	@After
	public void tearDown() throws Exception {
		// Null entries are skipped because a test may never open the hub or the chat screen.
		for (XMPPConnection c : new XMPPConnection[] { peer, ChatClient.connection, MainFragment.connection })
			if (c != null)
				c.disconnect();
		if (forwarder != null)
			forwarder.close();
		server.stop();
	}

	@Test
	public void chatWithPeer() throws Exception {
		DBconnection db = new DBconnection(RuntimeEnvironment.getApplication()).open();
		// One stored message from ali to me, so the chat screen opens with one row of history
		// already in it.
		db.insertchatdata("earlier", jid(ali), jid(me), "01,Jan,26 10:00", jid(ali));
		db.close();
		// The collector is created before anything is sent, so a message that arrives early is
		// still caught.
		PacketCollector inbox = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		// the hub signs in to chat first; the chat screen's sign-in then replaces its session
		Robolectric.buildActivity(MainFragment.class).setup();
		// The hub has to be signed in before the chat screen opens; waiting here fixes the order
		// of the two sign-ins.
		until(() -> MainFragment.connection.isAuthenticated());
		final Activity chat = open(chatIntent());
		assertEquals("Ali Omar", ((TextView) chat.findViewById(R.id.middleText)).getText().toString());
		final ListView list = (ListView) chat.findViewById(R.id.listMessages);
		assertEquals(1, list.getAdapter().getCount());
		until(() -> ChatClient.connection.isAuthenticated());

		((EditText) chat.findViewById(R.id.chatET)).setText("Salam Ali");
		chat.findViewById(R.id.sendBtn).performClick();
		// Waits up to 10 s for the message to reach ali's side; a null result would fail on
		// getBody.
		Message got = (Message) inbox.nextResult(10000);
		assertEquals("Salam Ali", got.getBody());
		// A sent message adds a row after the stored one, and the input field is cleared.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("", ((EditText) chat.findViewById(R.id.chatET)).getText().toString());

		idle(12000); // past Smack's first reconnection delay (10 s)
		Message answer = new Message(jid(me), Message.Type.chat);
		answer.setBody("Wa alaikum salam");
		// Incoming messages carry the sender's name and picture in the packet ID, joined by "##".
		answer.setPacketID("Ali Omar##" + ali.image);
		peer.sendPacket(answer);
		// The third row is the received message; the wait covers the trip through both servers.
		until(() -> list.getAdapter().getCount() == 3);
		idle(100);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Wa alaikum salam", ((TextView) row.findViewById(R.id.chat_to_tv)).getText().toString());
		// A hidden rl_mine marks the row as a received message rather than a sent one.
		assertEquals(View.GONE, row.findViewById(R.id.rl_mine).getVisibility());

		// all three are kept: a chat opened again shows them
		chat.finish();
		// Three rows on a fresh screen show that both the sent and the received message were
		// stored, not just shown.
		ListView again = (ListView) open(chatIntent()).findViewById(R.id.listMessages);
		assertEquals(3, again.getAdapter().getCount());
		View mine = again.getAdapter().getView(1, null, again);
		assertEquals("Salam Ali", ((TextView) mine.findViewById(R.id.chat_from_tv)).getText().toString());
		// The sent message (row 1) shows in the chat_from_tv field, with rl_mine visible.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_mine).getVisibility());
	}

	@Test
	public void notConnectedAlertOkRetries() throws Exception {
		// 127.0.0.2:5222 is closed until the test opens a way through to the chat server
		Constants.XMPP_HOST = "127.0.0.2";
		Activity chat = open(chatIntent());
		final CountDownLatch firstTry = new CountDownLatch(1);
		// AsyncTask's serial executor runs tasks in the order they were queued, so once this latch
		// counts down, the connection task queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(firstTry::countDown);
		assertTrue(firstTry.await(20, TimeUnit.SECONDS));
		((EditText) chat.findViewById(R.id.chatET)).setText("hello?");
		chat.findViewById(R.id.sendBtn).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// The failed send shows this alert and adds no row.
		assertEquals("Connection not available .. Try again later ", ((TextView) shadowOf(alert).getView()).getText().toString());
		assertEquals(0, ((ListView) chat.findViewById(R.id.listMessages)).getAdapter().getCount());

		forward("127.0.0.2", "127.0.0.1", 5222);
		// OK starts a new connection attempt, which now goes through the forwarder to the real
		// chat server.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(50);
		assertFalse(alert.isShowing());
		until(() -> ChatClient.connection.isAuthenticated());
		PacketCollector inbox = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		// The text typed before the failure is still in the field, so sending again delivers
		// "hello?".
		chat.findViewById(R.id.sendBtn).performClick();
		assertEquals("hello?", ((Message) inbox.nextResult(10000)).getBody());
	}

	@Test
	public void failedLoginSaysNotConnectedAndLeavingClosesTheConnection() throws Exception {
		// The socket connects but the login fails, because no chat account has this name.
		me.j_email = "nobody_" + me.id; // no chat account: the login fails once the socket is up
		// signIn copies the user's fields into MainActivity.mainuser, so it runs again after
		// j_email changes.
		signIn(me);
		// The controller is kept so the test can destroy the activity afterwards.
		org.robolectric.android.controller.ActivityController<ChatClient> visit = Robolectric.buildActivity(ChatClient.class, chatIntent()).setup();
		final CountDownLatch firstTry = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(firstTry::countDown);
		assertTrue(firstTry.await(20, TimeUnit.SECONDS));
		XMPPConnection c = ChatClient.connection;
		// The socket is still open after the failed login; the assertion at the end checks that
		// destroying the screen closes it.
		assertTrue(c.isConnected());
		((EditText) visit.get().findViewById(R.id.chatET)).setText("lost?");
		visit.get().findViewById(R.id.sendBtn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, ((ListView) visit.get().findViewById(R.id.listMessages)).getAdapter().getCount());

		visit.destroy();
		assertFalse(c.isConnected());
	}

	@Test
	public void hubStoresIncomingChatAndShowsBadge() throws Exception {
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		until(() -> MainFragment.connection.isAuthenticated());
		final TextView badge = (TextView) hub.findViewById(R.id.friendreq_redsquad);
		// Two messages from the same sender count as one stored chat with an unread count of 2.
		for (String text : new String[] { "Are you there?", "Play with me" }) {
			Message m = new Message(jid(me), Message.Type.chat);
			m.setBody(text);
			m.setPacketID("Ali Omar##" + ali.image);
			peer.sendPacket(m);
		}
		until(() -> "2".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		// One entry for the sender, holding the sender's JID, with its unread count kept in the
		// U_id field.
		List<UserData> stored = dataManagerClass.getuserchat();
		assertEquals(1, stored.size());
		assertEquals(jid(ali), stored.get(0).getOpenfire_email());
		assertEquals(2, stored.get(0).getU_id());

		// the right menu lists the sender with the unread count; tapping opens the chat
		hub.findViewById(R.id.right_menu).performClick();
		final ListView chats = (ListView) hub.findViewById(R.id.chatfriends_lv);
		until(() -> chats.getChildCount() == 1);
		assertEquals("Ali Omar", ((TextView) chats.getChildAt(0).findViewById(R.id.friend_name00)).getText().toString());
		assertEquals("2", ((TextView) chats.getChildAt(0).findViewById(R.id.chat_redsquad)).getText().toString());
		chats.performItemClick(chats.getChildAt(0), 0, 0);
		Activity chat = next(hub);
		assertTrue(chat instanceof ChatClient);
		// Opening the chat sets the sender's unread count back to 0.
		assertEquals(0, dataManagerClass.getuserchat().get(0).getU_id());
		ListView list = (ListView) chat.findViewById(R.id.listMessages);
		// The chat screen shows both received messages, oldest first.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Are you there?", ((TextView) row.findViewById(R.id.chat_to_tv)).getText().toString());
	}

	@Test
	public void chatArrivingWhileTheRightMenuIsOpenJoinsItsList() throws Exception {
		java.util.ArrayList<UserData> earlier = new java.util.ArrayList<UserData>();
		earlier.add(new UserData(0, "Bob Stone", "", "", ali.image, "", "", "bob@chat.example"));
		// One saved chat entry, so the right menu starts with a single row before the new message
		// arrives.
		new dataManagerClass(RuntimeEnvironment.getApplication()).saveUserchatlist(earlier);
		MainFragment hub = Robolectric.buildActivity(MainFragment.class).setup().get();
		until(() -> MainFragment.connection.isAuthenticated());
		hub.findViewById(R.id.right_menu).performClick();
		final ListView chats = (ListView) hub.findViewById(R.id.chatfriends_lv);
		until(() -> chats.getChildCount() == 1);
		Message m = new Message(jid(me), Message.Type.chat);
		m.setBody("Salam");
		m.setPacketID("Ali Omar##" + ali.image);
		peer.sendPacket(m);
		final TextView badge = (TextView) hub.findViewById(R.id.friendreq_redsquad);
		// A badge of 1 shows that the hub has handled the incoming message.
		until(() -> "1".equals(badge.getText().toString()));
		chats.layout(0, 0, 480, 2000); // as the list lays itself out again, without a new measure
		// The new sender is added after the saved entry.
		assertEquals(2, chats.getChildCount());
		assertEquals("Ali Omar", ((TextView) chats.getChildAt(1).findViewById(R.id.friend_name00)).getText().toString());
	}

	/** Rule: the history holds only the messages between the two users, in the order stored. */
	@Test
	public void historyQueryKeepsOnlyTheTwoUsersInOrder() {
		DBconnection db = new DBconnection(RuntimeEnvironment.getApplication()).open();
		// Six rows: three between a@x and b@x in either direction, two that involve c@x, and one
		// from b@x to itself. Only the first three may come back, in the order they were inserted.
		db.insertchatdata("1", "a@x", "b@x", "t1", "a@x");
		db.insertchatdata("other", "a@x", "c@x", "t2", "a@x");
		db.insertchatdata("2", "b@x", "a@x", "t3", "b@x");
		db.insertchatdata("other", "c@x", "b@x", "t4", "c@x");
		db.insertchatdata("other", "b@x", "b@x", "t5", "b@x");
		db.insertchatdata("3", "a@x", "b@x", "t6", "a@x");
		List<Chat_DB_data> history = db.read_all_history("b@x", "a@x");
		db.close();
		assertEquals(3, history.size());
		for (int i = 0; i < 3; i++)
			assertEquals(Integer.toString(i + 1), history.get(i).getChat_message());
		// The middle row came from b@x and keeps its own direction even though the query lists b@x
		// first.
		assertEquals("b@x", history.get(1).getChat_from());
		assertEquals("a@x", history.get(1).getChat_to());
		assertEquals("t3", history.get(1).getChat_time());
		assertEquals("b@x", history.get(1).getChat_img_string());
	}

	private Intent chatIntent() {
		// Intent extras the chat screen reads: the peer's display name, JID, picture, and a
		// position of 0.
		return new Intent(RuntimeEnvironment.getApplication(), ChatClient.class).putExtra("C_Name", "Ali Omar")
				.putExtra("C_email", jid(ali)).putExtra("C_img", ali.image).putExtra("posit", 0);
	}

	private static String jid(QuizServer.User u) {
		// Chat addresses are the user's j_email at the chat.example service named in the
		// connection config.
		return u.j_email + "@chat.example";
	}

	/** Opens host:port, passing every connection through to the same port on target. */
	private void forward(String host, final String target, final int port) throws Exception {
		// Binds port on host with a backlog of 5. Opening it is what makes the closed address
		// start answering.
		forwarder = new ServerSocket(port, 5, InetAddress.getByName(host));
		new Thread(() -> {
			try {
				while (true) {
					// Each accepted connection gets its own connection to target on the same port.
					Socket in = forwarder.accept(), out = new Socket(target, port);
					pump(in.getInputStream(), out.getOutputStream());
					// One pump per direction, so client and server can both send at once.
					pump(out.getInputStream(), in.getOutputStream());
				}
			} catch (Exception closed) {
			}
		}).start();
	}

	private static void pump(final InputStream from, final OutputStream to) {
		new Thread(() -> {
			try {
				byte[] buffer = new byte[4096];
				// Copies until read returns -1 at end of stream, then closes the output so the far
				// side sees the end too.
				for (int n; (n = from.read(buffer)) > 0;) {
					to.write(buffer, 0, n);
					to.flush();
				}
				to.close();
			} catch (Exception closed) {
			}
		}).start();
	}
}
