/*
 * Runs a one-to-one chat screen over XMPP with Smack. onCreate reads the contact from the intent
 * extras and loads the stored conversation from the local database into Chat_db_list. That list is
 * the one the adapter draws, so adding to it and calling notifyDataSetChanged is how new rows
 * appear. Invite then connects and logs in off the UI thread, and setConnection attaches a
 * listener for the contact's chat messages. Both sent and received messages are written to the
 * database and appended to the list. Each onCreate builds a new connection in the static field,
 * and onDestroy disconnects it.
 */
package com.midator.deenfactor;

import SoldeVio.Chat_DB_data;
import SoldeVio.DBconnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.provider.BytestreamsProvider;
import org.jivesoftware.smackx.provider.DelayInformationProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;

public class ChatClient extends Activity {
	private static final int PICKFILE_RESULT_CODE = 1;
	private EditText recipient;
	private EditText textMessage;

	private ListView chatlistview;
	ImageView leftBtn, rightBtn, left_menu_back;
	TextView middle, friendreq_redsquad;

	/**
	 * Static, so it can be reached without this activity instance; onCreate assigns a new
	 * connection each time the screen is created.
	 */
	public static XMPPConnection connection;
	Button send;

	ChatClientAdapter my_chat_adapter;
	SharedPreferences sharedpreferences1;

	String roster_username = "", roster_me = "", roster_username_dp = "",
			roster_me_dp = "";
	String to = "", roster_fullusername;
	DBconnection mydb;
	/**
	 * onCreate replaces this with the database result before the adapter is built, so the adapter
	 * and this activity share one list object.
	 */
	List<Chat_DB_data> Chat_db_list = new ArrayList<Chat_DB_data>();
	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature has to be requested before setContentView; setFeatureInt can
		// only install the title layout after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.chat_screen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		chatlistview = (ListView) findViewById(R.id.listMessages);
		recipient = (EditText) findViewById(R.id.toET);
		textMessage = (EditText) findViewById(R.id.chatET);
		position = getIntent().getIntExtra("posit", 0);

		middle = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);
		left_menu_back = (ImageView) findViewById(R.id.left_menu_back);
		left_menu_back.setVisibility(View.VISIBLE);
		leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.INVISIBLE);

		friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);

		// 5222 is the standard XMPP client port. The service name matches the "@chat.example"
		// suffix used for roster_me.
		ConnectionConfiguration config = new ConnectionConfiguration(
				SoldeVio.Constants.XMPP_HOST, 5222, "chat.example");
		connection = new XMPPConnection(config);
		config.setSASLAuthenticationEnabled(true);
		config.setReconnectionAllowed(false);

		middle.setText(getIntent().getStringExtra("C_Name"));
		roster_me = MainActivity.mainuser.getOpenfire_email()
				+ "@chat.example";
		roster_me_dp = MainActivity.mainuser.getU_pic();
		roster_username = getIntent().getStringExtra("C_email");

		// Filled from the same extra as roster_username. This copy is what the recipient field
		// shows and what the incoming-message filter matches on.
		roster_fullusername = getIntent().getStringExtra("C_email");

		// Always-scroll transcript mode together with stacking from the bottom keeps the newest
		// message in view as rows are added.
		chatlistview.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		chatlistview.setStackFromBottom(true);

		roster_username_dp = getIntent().getStringExtra("C_img");

		Log.v("roster_me", roster_me + " roster_me");
		Log.v("roster_me_dp", roster_me_dp + " roster_me_dp");
		Log.v("roster_username", roster_username + " roster_username");
		Log.v("roster_fullusername", roster_fullusername + " roster_fullusername");
		Log.v("roster_username_dp", roster_username_dp + " roster_username_dp");

		DBconnection conn = new DBconnection(getApplicationContext());
		conn.open();
		// The loop below only logs the loaded rows; what the user sees comes from handing this
		// list to the adapter.
		Chat_db_list = conn.read_all_history(roster_username, roster_me);

		if (Chat_db_list.size() > 0) {
			for (int i = 0; i < Chat_db_list.size(); i++) {

				Log.v("getChat_from", i + Chat_db_list.get(i).getChat_from() + " ");
				Log.v("getChat_to", i + Chat_db_list.get(i).getChat_to() + " ");
				Log.v("getChat_img_string", i + Chat_db_list.get(i).getChat_img_string() + " ");
				Log.v("getChat_message", i + Chat_db_list.get(i).getChat_message() + " ");
				Log.v("getChat_time", i + Chat_db_list.get(i).getChat_time() + " ");
			}

		}
		conn.close();

		// The back arrow behaves like onBackPressed: it starts MainFragment through an Intent and
		// finishes this activity.
		left_menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ChatClient.this, MainFragment.class);
				startActivity(i);
				ChatClient.this.finish();
			}
		});

		my_chat_adapter = new ChatClientAdapter(ChatClient.this, Chat_db_list);
		chatlistview.setAdapter(my_chat_adapter);

		// Posted so it runs after the list has laid out with the adapter, when getCount reflects
		// the loaded history. With no history the selection index is -1.
		chatlistview.post(new Runnable() {
			public void run() {
				chatlistview.setSelection(chatlistview.getCount() - 1);
			}
		});
		// Connection and login run in the background. Sends made before they finish, or after they
		// fail, fall into the "not available" dialog.
		new Invite().execute();
		// Send re-reads this field every time, so the message goes to whatever address the field
		// holds at that moment.
		recipient.setText(roster_fullusername);
		to = recipient.getText().toString();

		send = (Button) findViewById(R.id.sendBtn);

		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(ChatClient.this.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(send.getWindowToken(), 0);

				String text = textMessage.getText().toString();

				to = recipient.getText().toString();
				// Only an exactly empty string is skipped; text made only of spaces is still sent.
				if (!(text.equals("")) ) {

					// The XMPP session must be logged in and the device network up.
					if (connection.isAuthenticated() && isNetworkConnected()) {
						Log.i("XMPPChatDemoActivity ", "Sending text " + text
								+ " to " + to);
						// The packet ID is "first last##picture", which the receiving side splits
						// on "##". For example "Ann Lee##p1" gives the name "Ann Lee" and the
						// picture "p1".
						Message msg = new Message(to, Message.Type.chat);
						msg.setBody(text);

						msg.setProperty("name", MainActivity.mainuser.getU_fname() + " " + MainActivity.mainuser.getU_lname());
						msg.setProperty("Details", roster_me_dp.toString());

						msg.setPacketID(MainActivity.mainuser.getU_fname() + " " + MainActivity.mainuser.getU_lname() + "##" + roster_me_dp.toString());
						msg.setFrom(roster_me);

						// The text was already copied into a local variable, so the field can be
						// cleared before the message is stored and sent.
						textMessage.setText("");
						if (connection != null) {
							// The row is shown and stored before the packet goes out. Its last
							// argument, roster_me, is the value the adapter compares with the
							// login address to draw the row on the user's own side.
							Chat_db_list.add(new Chat_DB_data(
									0, text, roster_me, roster_username,
									getCurrentTime(), roster_me));

							mydb = new DBconnection(getApplicationContext());
							mydb.open();
							mydb.insertchatdata(text, roster_me, roster_username,
									getCurrentTime(), roster_me);
							mydb.close();
							my_chat_adapter.notifyDataSetChanged();
							connection.sendPacket(msg);

							Log.v("msg", "msg.toString   " + msg.toString());
							Log.v("msg", "msg.toXML   " + msg.toXML());
						}
					} else {
						// The alert uses plain TextViews as its title and body so both can be
						// centred and sized.
						TextView title = new TextView(ChatClient.this);
						title.setText("Alert");
						title.setGravity(Gravity.CENTER);
						title.setTextSize(23);

						TextView msg = new TextView(ChatClient.this);
						msg.setText("Connection not available .. Try again later ");
						msg.setGravity(Gravity.CENTER);
						msg.setTextSize(18);

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								ChatClient.this);
						alertDialogBuilder
								.setCustomTitle(title).setView(msg)
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												// Ok retries the connect and login by running Invite
												// again. The unsent text stays in the field, because
												// it is only cleared in the sending branch.
												new Invite().execute();
											}
										});

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Registers parsers with the ProviderManager singleton, each keyed by element name and
	 * namespace. They let Smack turn bytestream, service discovery, stream initiation, delay and
	 * offline-message elements into objects.
	 */
	void configureProviderManager() {
		ProviderManager.getInstance().addIQProvider(
				"query",
				"http://jabber.org/protocol/bytestreams",
				new BytestreamsProvider());

		ProviderManager.getInstance().addIQProvider(
				"query",
				"http://jabber.org/protocol/disco#items",
				new DiscoverItemsProvider());

		ProviderManager.getInstance().addIQProvider(
				"query",
				"http://jabber.org/protocol/disco#info",
				new DiscoverInfoProvider());

		ProviderManager.getInstance().addIQProvider("si",
				"http://jabber.org/protocol/si",
				new StreamInitiationProvider());

		ProviderManager.getInstance().addExtensionProvider("x",
				"jabber:x:delay",
				new DelayInformationProvider());

		ProviderManager.getInstance().addIQProvider("offline",
				"http://jabber.org/protocol/offline",
				new OfflineMessageRequest.Provider());
	}

	/**
	 * A null connection is ignored. Otherwise only chat-type messages whose sender contains
	 * roster_fullusername reach the listener.
	 */
	public void setConnection(XMPPConnection connection) {
		if (connection != null) {
			PacketFilter filter = new AndFilter(new MessageTypeFilter(
					Message.Type.chat), new FromContainsFilter(
					roster_fullusername));
			connection.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					Message message = (Message) packet;
					// Messages without a body, such as notices that carry no text, are dropped.
					if (message.getBody() != null) {

						Log.v("msg", "	message.getPacketID()"
								+ "   "
								+ message.getPacketID().toString());
						// packet id carries "<sender name>##<sender picture>"
						String[] separated = message.getPacketID().toString().split("##");

						String person_name = separated[0].trim();
						// When the ID has no "##", the whole ID becomes the name and the picture
						// is an empty string.
						String img = separated.length > 1 ? separated[1].trim() : "";

						String toName = StringUtils.parseBareAddress(message
								.getTo());
						String FromName = StringUtils.parseBareAddress(message
								.getFrom());

						Log.v("image", "" + img);
						Log.v("name", "" + person_name);
						Log.v("XMPPChatDemoActivity ", "chat Text Recieved "
								+ message.getBody() + " from " + FromName
								+ " TO " + toName + " roster_username "
								+ roster_fullusername);
						Log.v("getCurrentTime", getCurrentTime()
								+ "getCurrentTime");

						// The row runs from the contact to the user, and the contact's address is
						// its image string, so the adapter draws it on the other side. The time
						// stored is the local time of receipt.
						final Chat_DB_data received = new Chat_DB_data(0, message.getBody(),
								roster_username, roster_me,
								getCurrentTime(), roster_username);

						Log.v("image string", "image:   " + img);
						// The database write happens on the listener's thread; only the list
						// change and the refresh are handed to the UI thread.
						mydb = new DBconnection(ChatClient.this);
						mydb.open();
						Log.v("insertchatdata", "insertchatdata: " + roster_username);
						mydb.insertchatdata(message.getBody(), roster_username,
								roster_me, getCurrentTime(),
								roster_username);
						mydb.close();
						Log.v("my_chat_adapter", "my_chat_adapter: " + my_chat_adapter.getCount());
						// processPacket runs on Smack's thread, so the row is added to the
						// adapter's list and the adapter refreshed on the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Chat_db_list.add(received);
								my_chat_adapter.notifyDataSetChanged();
							}
						});
					}

				}
			}, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each visit makes its own connection: it is closed when the screen goes.
		connection.disconnect();
	}

	@Override
	public void onBackPressed() {

		Intent i = new Intent(ChatClient.this, MainFragment.class);
		startActivity(i);
		ChatClient.this.finish();

		super.onBackPressed();
	}

	/*---------------------function section--------------------*/

	private String getCurrentTime() {
		// The pattern gives a two-digit day, short month name and two-digit year, then the hour in
		// 24-hour form and the minutes. The month name follows the default locale.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd,MMM,yy HH:mm");
		return sdf.format(c.getTime());
	}

	/**
	 * Returns true only when an active network exists and reports both connected and available.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}


	/*----------------------------Async Task Section--------*/

	class Invite extends AsyncTask {
		private ProgressDialog Dialog = new ProgressDialog(ChatClient.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Connecting to server..");
		}

		/**
		 * If not connected, this connects, registers providers, logs in when needed and attaches
		 * the listener. If connected but not logged in, it only logs in and attaches the listener.
		 * When already connected and logged in it does nothing. An XMPPException is only printed,
		 * which leaves the session unauthenticated, so the next send shows the alert.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			try {

				if (!connection.isConnected()) {
					Log.v("Connecting", "Connecting");
					connection.connect();
					// Providers are registered after the socket connects and before login.
					ServiceProviders.Register_Providers(ProviderManager.getInstance());
					Log.v("connection", " Connected= " + connection.isConnected());
					Log.v("connection", " Authenticated= " + connection.isAuthenticated());
					if (!connection.isAuthenticated()) {
						connection.login(MainActivity.mainuser.getOpenfire_email(), "CHAT_PASSWORD_PLACEHOLDER");
					}

					setConnection(connection);
					Log.v(" Chat Activity", "Logged in as "
							+ connection.getUser());

				} else {
					if (!connection.isAuthenticated()) {
						connection.login(MainActivity.mainuser.getOpenfire_email(), "CHAT_PASSWORD_PLACEHOLDER");
						setConnection(connection);

					}
				}

			} catch (XMPPException e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the UI thread after every attempt, whether or not login succeeded, and
			// scrolls to the last row.
			chatlistview.smoothScrollToPosition(my_chat_adapter.getCount() - 1);
			Log.v("onPostExecute", "onPostExecute");
		}

	}


	class Chat_History extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {

			try {
				// The pause gives the connection a moment before the request is sent.
				Thread.sleep(500);



				// Asks the archive namespace for a list of stored conversations, limited by result
				// set management to at most 30 entries.
				IQ iq = new IQ() {
					public String getChildElementXML() {
						return "<list  xmlns='urn:xmpp:archive' with='someone@archive.example'>" +
								"<set xmlns='http://jabber.org/protocol/rsm'><max xmlns='http://jabber.org/protocol/rsm'>30</max>" +
								"</set> " +
								"</list>";
					}
				};
				iq.setType(IQ.Type.GET);
				// The user's own address is used as the packet ID of this request.
				iq.setPacketID(roster_me);
				connection.sendPacket(iq);

				Log.v("XmppAsyncHistory", "IQ List sent!");

			} catch (InterruptedException e) {
				e.printStackTrace();
			}


			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Log.v("onPostExecute", "onPostExecute");

		}
	}
}
