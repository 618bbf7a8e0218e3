/*
 * Binds each Game_ReqData entry to a list row and runs that row's actions. The front of the row
 * shows the opponent or group, the round, the time left and the score. The back shows actions:
 * chat, profile, add, accept or remove friend, and resign or delete. Each action click stores the
 * row index in the shared field posit and starts an AsyncTask. The task posts JSON to a server
 * endpoint taken from Constants, then, on the UI thread, shows a toast, prunes MainScene's static
 * game lists, or opens a ProfileView fragment. The public static fields Friend_img and
 * User_Prof_data carry the chat avatar and the fetched profile past this adapter.
 */
package SoldeVio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midator.deenfactor.ChatClient;
import com.midator.deenfactor.MainActivity;
import com.midator.deenfactor.MainFragment;
import com.midator.deenfactor.MainScene;
import com.midator.deenfactor.ProfileView;
import com.midator.deenfactor.R;
import com.midator.deenfactor.Splash;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainScreenAdapter extends BaseAdapter {

	/**
	 * Hosting activity, used to inflate rows, read strings and dimensions, build dialogs and
	 * toasts, and start ChatClient and then finish itself.
	 */
	Activity context;
	/**
	 * The constructor replaces this empty list with the caller's own list reference, so rows
	 * follow whatever the caller puts in that list once notifyDataSetChanged runs.
	 */
	List<Game_ReqData> friend_req_data = new ArrayList<Game_ReqData>();
	String Login_email;
	/**
	 * Set by the chat click to a 200x200 circular crop of the friend's picture just before
	 * ChatClient starts. It is public static, so it outlives this adapter and the activity that is
	 * finished.
	 */
	public static Bitmap Friend_img;
	String my_img_s = "";
	/**
	 * Index of the row whose action is running. Every task reads friend_req_data.get(posit) in
	 * doInBackground, and ResignGame, both delete tasks and UserDetails read it again in
	 * onPostExecute, so it must still point at the clicked row when the reply arrives.
	 */
	int posit = 0;
	/**
	 * Replaced in UserDetails.onPostExecute right before ProfileView is committed; it stays null
	 * until the first profile reply parses.
	 */
	public static UserData User_Prof_data;
	/**
	 * Reloaded from resources on each three-dots click.
	 */
	private Animation inFromRight, inFromLeft, outToRight, outToLeft;
	/**
	 * Built from the profile reply: overall correct and wrong counts plus up to five per-theme
	 * entries. user_catdata below is scratch space for one theme at a time.
	 */
	HistoryData_WholeCategory user_history;
	HistoryData_category user_catdata;

	/**
	 * Keeps the caller's list as is, with no copy, so getCount tracks its current size.
	 */
	public MainScreenAdapter(Activity context, List<Game_ReqData> _list1) {
		super();
		this.context = context;
		friend_req_data = _list1;

	}

	@Override
	public int getCount() {

		return friend_req_data.size();
	}

	@Override
	public Object getItem(int i) {

		return null;
	}

	@Override
	public long getItemId(int i) {

		// The row position doubles as the id, so ids shift when rows are removed from the list.
		return i;
	}

	/**
	 * Reuses a recycled row through the ViewHolder in its tag and rebinds it fully. Every listener
	 * is set again on each call because each one captures this call's position and holder.
	 * Visibility is reset before type-specific hiding, because a recycled row may carry another
	 * row's state.
	 */
	@Override
	public View getView(final int position, View v, ViewGroup vg) {
		LayoutInflater inflater = context.getLayoutInflater();
		final ViewHolder holder;
		if (v == null) {
			// attachToRoot is false because the ListView adds the returned row itself.
			v = inflater.inflate(R.layout.mainscreen_row, vg, false);

			holder = new ViewHolder();
			holder.container = (RelativeLayout) v.findViewById(R.id.container);
			holder.layout_front = (LinearLayout) v.findViewById(R.id.layout_front);
			holder.layout_back = (LinearLayout) v.findViewById(R.id.layout_back);
			holder.Round_m = (TextView) v.findViewById(R.id.Round_m);
			holder.friend_name = (TextView) v.findViewById(R.id.friend_name);
			holder.time_remaining = (TextView) v.findViewById(R.id.time_remaining);
			holder.score = (TextView) v.findViewById(R.id.score);
			holder.Resign_tv = (TextView) v.findViewById(R.id.Resign_tv);
			holder.three_dots = (ImageView) v.findViewById(R.id.three_dots);
			holder.timer = (ImageView) v.findViewById(R.id.timer);
			holder.Chat = (LinearLayout) v.findViewById(R.id.Chat);
			holder.ViewProfile = (LinearLayout) v.findViewById(R.id.ViewProfile);
			holder.AddFriend = (LinearLayout) v.findViewById(R.id.AddFriend);
			holder.AcceptFriend = (LinearLayout) v.findViewById(R.id.AcceptFriend);
			holder.Resign = (LinearLayout) v.findViewById(R.id.Resign);
			holder.RemoveFriend = (LinearLayout) v.findViewById(R.id.RemoveFriend);
			holder.image_friend = (ImageView) v.findViewById(R.id.image_friend);
			holder.progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
			// One gesture detector per inflated row, built with that row's view. It survives
			// recycling along with the holder.
			holder.mDetector = new GestureDetectorCompat(context, new MyGestureListener(context, v));

			// Storing the holder in the tag is what lets the else branch skip every findViewById
			// on reuse.
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Re-registered on every bind so the captured position matches the row currently shown.
		holder.three_dots.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				posit = position;
				// Group rows of type group_pending or group_their never flip. Other rows toggle
				// between front and back. For example, with the back GONE, the front slides out to
				// the left and the back slides in from the right.
				if (!(friend_req_data.get(posit).getType().equalsIgnoreCase("group_pending") || friend_req_data.get(posit).getType()
						.equalsIgnoreCase("group_their"))) {
					inFromRight = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
					outToRight = AnimationUtils.loadAnimation(context, R.anim.out_to_right);
					outToLeft = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
					inFromLeft = AnimationUtils.loadAnimation(context, R.anim.in_from_left);
					// Visibility changes right after each animation starts. Both directions use
					// outToLeft for the leaving layout and inFromRight for the arriving one.
					if (holder.layout_back.getVisibility() == View.GONE) {
						holder.layout_front.startAnimation(outToLeft);
						holder.layout_back.setVisibility(View.VISIBLE);
						holder.layout_back.startAnimation(inFromRight);
						holder.layout_front.setVisibility(View.GONE);

					} else if (holder.layout_back.getVisibility() != View.GONE) {
						holder.layout_back.startAnimation(outToLeft);
						holder.layout_back.setVisibility(View.GONE);
						holder.layout_front.setVisibility(View.VISIBLE);
						holder.layout_front.startAnimation(inFromRight);

					}
				}
			}
		});
		holder.ViewProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Rows of type finish_group_games ignore the profile, chat and friend buttons;
				// only Resign acts on them.
				if (!friend_req_data.get(position).getType().equalsIgnoreCase("finish_group_games")) {
					Log.v("ViewProfile", "ViewProfile tag: " + position + " name:  " + friend_req_data.get(position).getUserId());

					posit = position;
					// UserDetails reads posit, so it must be set before execute.
					new UserDetails().execute();
				}
			}
		});
		holder.Chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!friend_req_data.get(position).getType().equalsIgnoreCase("finish_group_games")) {
					Log.v("Chat", "Chat tag: " + position + " name:  " + friend_req_data.get(position).getUserId());
					posit = position;

					// The picture loads asynchronously. Only the success callback opens the chat,
					// so nothing happens for this click until the image arrives.
					Splash.imageLoader.loadImage(friend_req_data.get(position).getF_pic(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Scaled to 200x200 because getRoundedRectBitmap draws onto a fixed
							// 200x200 canvas and crops anything larger.
							Bitmap resized = Bitmap.createScaledBitmap(loadedImage, 200, 200, true);
							Friend_img = getRoundedRectBitmap(resized, 100);
							Log.v("image loading done", "image loading done");
							Intent i = new Intent(context, ChatClient.class);
							i.putExtra("C_Name", friend_req_data.get(position).getF_fname() + " " + friend_req_data.get(position).getF_lname());
							// The chat address is the stored chat user name with a fixed
							// chat-server domain appended.
							i.putExtra("C_email", "" + friend_req_data.get(position).getOpenfire_email() + "@chat.example");
							i.putExtra("C_img", friend_req_data.get(position).getF_pic());
							// The row index passes to ChatClient as an int extra.
							i.putExtra("posit", posit);
							context.startActivity(i);
							// The list activity is finished once the chat activity has been
							// started.
							context.finish();

						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							Log.v("image loading started", "image loading started");
						}
					});

				}
			}
		});
		// Acts on every row type. The label reads Delete for rows of type finish, as set further
		// down in getView.
		holder.Resign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.v("Resign", "Resign tag: " + position + " name:  " + friend_req_data.get(position).getUserId());
				posit = position;
				// The row flips back to its front at once, with no animation, before the request
				// starts.
				holder.layout_front.setVisibility(View.VISIBLE);
				holder.layout_back.setVisibility(View.GONE);
				// Case-sensitive type match picks the endpoint: finish_group_games goes to
				// Delete_finish_group_games, finish goes to Delete_finish_games, and any other
				// type, group ones included, goes to ResignGame.
				if (friend_req_data.get(position).getType().equals("finish_group_games"))
					new Delete_finish_group_games().execute();
				else if (friend_req_data.get(position).getType().equals("finish"))
					new Delete_finish_games().execute();
				else
					new ResignGame().execute();
			}
		});
		holder.AddFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!friend_req_data.get(position).getType().equalsIgnoreCase("finish_group_games")) {
					Log.v("AddFriend", "AddFriend" + " tag: " + position);
					posit = position;

					new AddFriend().execute();

				}
			}
		});
		holder.RemoveFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!friend_req_data.get(position).getType().equalsIgnoreCase("finish_group_games")) {

					Log.v("RemoveFriend", "RemoveFriend" + " tag: " + position);
					posit = position;
					new UnFriend().execute();

				}
			}
		});
		holder.AcceptFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.v("AddFriend", "AddFriend" + " tag: " + position);
				if (!friend_req_data.get(position).getType().equalsIgnoreCase("finish_group_games")) {

					posit = position;
					new AcceptFriend().execute();

				}
			}
		});
		// Consumes every touch on the container by returning true, after passing it to the row's
		// detector.
		holder.container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				holder.mDetector.onTouchEvent(arg1);
				// The statics are written after the event goes to the detector. Callbacks fired by
				// this same event see the previous touch's values, but a fling ends on a later
				// event, after ACTION_DOWN has already stored this row.
				MyGestureListener.friend_req_data_ges = friend_req_data;
				MyGestureListener.position_ges = position;
				return true;
			}
		});

		// is_friend picks which friend action is visible: not sent shows Add, invitation shows
		// Accept, friend shows Remove. Any other value keeps whatever visibility the reused row
		// already had.
		if (friend_req_data.get(position).getIs_friend().equals("not sent")) {
			holder.RemoveFriend.setVisibility(View.GONE);
			holder.AcceptFriend.setVisibility(View.GONE);
			holder.AddFriend.setVisibility(View.VISIBLE);
		} else if (friend_req_data.get(position).getIs_friend().equals("invitation")) {
			holder.RemoveFriend.setVisibility(View.GONE);
			holder.AddFriend.setVisibility(View.GONE);
			holder.AcceptFriend.setVisibility(View.VISIBLE);
		} else if (friend_req_data.get(position).getIs_friend().equals("friend")) {
			holder.RemoveFriend.setVisibility(View.VISIBLE);
			holder.AcceptFriend.setVisibility(View.GONE);
			holder.AddFriend.setVisibility(View.GONE);
		}
		// A recycled row may carry another type's label and hidden views: each row starts from
		// the layout's.
		holder.Resign_tv.setText(context.getString(R.string.Resign));
		// Everything is made visible first so the type checks below only need to hide views.
		holder.timer.setVisibility(View.VISIBLE);
		holder.time_remaining.setVisibility(View.VISIBLE);
		holder.score.setVisibility(View.VISIBLE);
		// Finished group games show no countdown.
		if (friend_req_data.get(position).getType().equals("finish_group_games")) {
			holder.timer.setVisibility(View.GONE);
			holder.time_remaining.setVisibility(View.GONE);
		}

		// Group rows show a fixed group picture, the creator's name in place of the round, the
		// theme as the title, and no score.
		if (friend_req_data.get(position).getType().equals("finish_group_games") || friend_req_data.get(position).getType().equals("group_pending")
				|| friend_req_data.get(position).getType().equals("group_their")) {
			holder.image_friend.setImageResource(R.drawable.group_pic);
			holder.Round_m.setText(context.getString(R.string.Created_by) + ": " + friend_req_data.get(position).getF_fname() + " "
					+ friend_req_data.get(position).getF_lname());
			holder.friend_name.setText(friend_req_data.get(position).getTheme() + "");
			holder.score.setVisibility(View.GONE);
			holder.time_remaining.setText(context.getString(R.string.Time_left_to) + " " + friend_req_data.get(position).getTimeleft());
		} else {
			// Non-group rows load the friend picture synchronously within this bind, then scale it
			// to 200x200 and crop it to a circle.
			Bitmap resized = Bitmap.createScaledBitmap(Splash.imageLoader.loadImageSync((friend_req_data.get(position).getF_pic()), Splash.options),
					200, 200, true);
			holder.image_friend.setImageBitmap(getRoundedRectBitmap(resized, 100));

			holder.Round_m.setText(context.getString(R.string.Round) + ": " + friend_req_data.get(position).getRoundId());
			holder.friend_name.setText(friend_req_data.get(position).getF_fname() + " " + friend_req_data.get(position).getF_lname());
			holder.time_remaining.setText(context.getString(R.string.Time_left_to) + " " + friend_req_data.get(position).getTimeleft());

			// A finished game shows Delete on the action, the raw timeleft value, and the final
			// score in the round slot, for example "You 7 - 5 Rival". The separate score and timer
			// are hidden.
			if (friend_req_data.get(position).getType().equals("finish")) {
				holder.Resign_tv.setText(context.getString(R.string.Delete));
				holder.time_remaining.setText(friend_req_data.get(position).getTimeleft() + "");
				holder.Round_m.setText(context.getString(R.string.You) + " " + friend_req_data.get(position).getMy_score() + " - "
						+ friend_req_data.get(position).getOpp_score() + " " + context.getString(R.string.Rival));
				holder.score.setVisibility(View.GONE);
				holder.timer.setVisibility(View.GONE);
			} else {
				// For ongoing games the score line takes the same form, e.g. my_score 3 and
				// opp_score 2 give "You 3 - 2 Rival".
				if (friend_req_data.get(position).getMy_score() == -1) {
					holder.score.setText(context.getString(R.string.You) + " " + friend_req_data.get(position).getMy_score() + " - "
							+ friend_req_data.get(position).getOpp_score() + " " + context.getString(R.string.Rival));

				} else {
					holder.score.setText(context.getString(R.string.You) + " " + friend_req_data.get(position).getMy_score() + " - "
							+ friend_req_data.get(position).getOpp_score() + " " + context.getString(R.string.Rival));
				}

			}
		}
		return v;
	}

	/**
	 * One per inflated row, kept in the row's tag. It holds the looked-up views and the row's
	 * gesture detector, so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		public TextView Round_m, friend_name, time_remaining, score, Resign_tv;
		ImageView three_dots, timer, image_friend;
		ProgressBar progressBar1;
		LinearLayout Chat, ViewProfile, AddFriend, AcceptFriend, Resign, RemoveFriend, layout_front, layout_back;
		RelativeLayout container;
		GestureDetectorCompat mDetector;
	}

	/**
	 * Accepts the friend request from the row at posit. On status success it shows an enlarged
	 * toast. Any other status shows nothing, and a reply that is not JSON shows the network
	 * message.
	 */
	private class AcceptFriend extends AsyncTask<Object, Object, Object> {

		/**
		 * Built with the task. An AsyncTask instance runs only once, which is why each click
		 * creates a new task.
		 */
		private ProgressDialog Dialog = new ProgressDialog(context);
		String data = "";

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(context.getString(R.string.Please_wait));
			Dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {

			// If any step throws, the exception is dropped and data stays "". The JSON parse in
			// onPostExecute then throws, and the user is asked to check the network.
			JSONObject json = new JSONObject();
			try {

				// The user id goes as a string, while friend_id goes as whatever getFriendId
				// returns.
				json.put("user_id", Integer.toString(MainActivity.mainuser.getU_id()));
				json.put("friend_id", friend_req_data.get(posit).getFriendId());
				json.put("status", "Accept");
				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				// The endpoint is the base Constants.URL followed by the action path.
				URI uri = new URI(Constants.URL + Constants.AcceptFriend);
				httpPost.setURI(uri);
				// The JSON body is sent as UTF-8 text.
				StringEntity entity = new StringEntity(body, "utf-8");
				httpPost.setEntity(entity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				// EntityUtils reads the whole reply into one string before the connection is
				// released.
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// The dialog is dismissed before parsing, so it closes even when parsing throws.
				Dialog.dismiss();
				Log.v("str", data + " responseeeeeeeeee");

				// An empty data string, left when the request failed, throws here and reaches the
				// catch.
				JSONObject json = new JSONObject(data);
				if (json.getString("status").equals("success")) {
					Toast toast = Toast.makeText(context, context.getString(R.string.Friend_Request_Accepted), Toast.LENGTH_SHORT);
					// The text size is enlarged by treating the toast's default view as a
					// LinearLayout whose first child is the message TextView. The size comes from
					// R.dimen.onefive, given in pixels.
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.onefive));
					toast.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Sends a friend request to the row at posit. The reply status success or failed picks between
	 * the sent and already-sent toasts.
	 */
	private class AddFriend extends AsyncTask<Object, Object, Object> {

		private ProgressDialog Dialog = new ProgressDialog(context);
		String data = "";

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(context.getString(R.string.Please_wait));
			Dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();
			try {

				json.put("user_id", Integer.toString(MainActivity.mainuser.getU_id()));
				json.put("friend_id", friend_req_data.get(posit).getFriendId());
				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.AddFriend);
				httpPost.setURI(uri);
				StringEntity entity = new StringEntity(body, "utf-8");
				httpPost.setEntity(entity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				Dialog.dismiss();
				Log.v("str", data + " responseeeeeeeeee");

				JSONObject json = new JSONObject(data);
				if (json.getString("status").equals("success")) {
					Toast toast = Toast.makeText(context, context.getString(R.string.Friend_Request_Sent), Toast.LENGTH_SHORT);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.onefive));
					toast.show();
				}
				// This is a separate check, so any status other than success or failed shows no
				// toast.
				if (json.getString("status").equals("failed")) {
					Toast toast = Toast.makeText(context, context.getString(R.string.Friend_Request_already_Sent), Toast.LENGTH_SHORT);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.onefive));
					toast.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Resigns the game at posit by posting its gameId with status rejected. On success it removes
	 * that game from MainScene's four static lists and then resizes or hides their sections.
	 */
	private class ResignGame extends AsyncTask<Object, Object, Object> {

		private ProgressDialog Dialog = new ProgressDialog(context);
		String data = "";

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(context.getString(R.string.Please_wait));
			Dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();
			try {

				// Only the game id is sent; no user id goes with it.
				json.put("gameId", friend_req_data.get(posit).getGameId());
				json.put("status", "rejected");
				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.ResignGame);
				httpPost.setURI(uri);
				StringEntity entity = new StringEntity(body, "utf-8");
				httpPost.setEntity(entity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				Dialog.dismiss();
				Log.v("str", data + " responseeeeeeeeee");

				JSONObject json = new JSONObject(data);
				if (json.getString("status").equals("success")) {

					// The game id is read from the clicked row before any list entries are
					// removed.
					int game_id = friend_req_data.get(posit).getGameId();
					// Each list is scanned for the game id. A match is removed, and that list's
					// own adapter is notified.
					for (int i = 0; i < MainScene.PendingRequests_list.size(); i++) {
						if (MainScene.PendingRequests_list.get(i).getGameId() == game_id) {
							MainScene.PendingRequests_list.remove(i);
							MainScene.my_adapter_p.notifyDataSetChanged();
						}
					}
					for (int i = 0; i < MainScene.FinishGames_list.size(); i++) {
						if (MainScene.FinishGames_list.get(i).getGameId() == game_id) {
							MainScene.FinishGames_list.remove(i);
							MainScene.my_adapter_f.notifyDataSetChanged();
						}
					}
					for (int i = 0; i < MainScene.TheirTurns_list.size(); i++) {
						if (MainScene.TheirTurns_list.get(i).getGameId() == game_id) {
							MainScene.TheirTurns_list.remove(i);
							MainScene.my_adapter_t.notifyDataSetChanged();
						}
					}
					for (int i = 0; i < MainScene.MyTurnss_list.size(); i++) {
						if (MainScene.MyTurnss_list.get(i).getGameId() == game_id) {
							MainScene.MyTurnss_list.remove(i);
							MainScene.my_adapter_m.notifyDataSetChanged();
						}
					}
					// Heights are recomputed for all four lists, whether or not a list changed,
					// since the removals alter how many rows each must fit.
					MainScene.setListViewHeightBasedOnChildren(MainScene.pending_approval_lv);
					MainScene.setListViewHeightBasedOnChildren(MainScene.finished_games_lv);
					MainScene.setListViewHeightBasedOnChildren(MainScene.your_turn_lv);
					MainScene.setListViewHeightBasedOnChildren(MainScene.their_turn_lv);
					// An emptied section hides both its header layout and its list.
					if (MainScene.PendingRequests_list.size() == 0) {
						MainScene.pending_approval_ll.setVisibility(View.GONE);
						MainScene.pending_approval_lv.setVisibility(View.GONE);
					}
					if (MainScene.FinishGames_list.size() == 0) {
						MainScene.finished_games_ll.setVisibility(View.GONE);
						MainScene.finished_games_lv.setVisibility(View.GONE);
					}
					if (MainScene.TheirTurns_list.size() == 0) {
						MainScene.their_turn_ll.setVisibility(View.GONE);
						MainScene.their_turn_lv.setVisibility(View.GONE);
					}
					if (MainScene.MyTurnss_list.size() == 0) {
						MainScene.your_turn_ll.setVisibility(View.GONE);
						MainScene.your_turn_lv.setVisibility(View.GONE);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Deletes a finished one-to-one game. It posts only gameId, and on success it prunes only
	 * FinishGames_list.
	 */
	private class Delete_finish_games extends AsyncTask<Object, Object, Object> {

		private ProgressDialog Dialog = new ProgressDialog(context);
		String data = "";

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(context.getString(R.string.Please_wait));
			Dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();
			try {

				json.put("gameId", friend_req_data.get(posit).getGameId());
				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				// Only the endpoint differs from the group variant below.
				URI uri = new URI(Constants.URL + Constants.Delete_finish_games);
				httpPost.setURI(uri);
				StringEntity entity = new StringEntity(body, "utf-8");
				httpPost.setEntity(entity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				Dialog.dismiss();
				Log.v("str", data + " responseeeeeeeeee");

				JSONObject json = new JSONObject(data);
				if (json.getString("status").equals("success")) {

					int game_id = friend_req_data.get(posit).getGameId();

					for (int i = 0; i < MainScene.FinishGames_list.size(); i++) {
						if (MainScene.FinishGames_list.get(i).getGameId() == game_id) {
							MainScene.FinishGames_list.remove(i);
							MainScene.my_adapter_f.notifyDataSetChanged();
						}
					}
					// Only the finished list's height is recomputed here.
					MainScene.setListViewHeightBasedOnChildren(MainScene.finished_games_lv);

					if (MainScene.FinishGames_list.size() == 0) {
						MainScene.finished_games_ll.setVisibility(View.GONE);
						MainScene.finished_games_lv.setVisibility(View.GONE);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Deletes a finished group game. It has the same request and pruning as Delete_finish_games
	 * but posts to Delete_finish_group_games.
	 */
	private class Delete_finish_group_games extends AsyncTask<Object, Object, Object> {

		private ProgressDialog Dialog = new ProgressDialog(context);
		String data = "";

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(context.getString(R.string.Please_wait));
			Dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();
			try {

				json.put("gameId", friend_req_data.get(posit).getGameId());
				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.Delete_finish_group_games);
				httpPost.setURI(uri);
				StringEntity entity = new StringEntity(body, "utf-8");
				httpPost.setEntity(entity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				Dialog.dismiss();
				Log.v("str", data + " responseeeeeeeeee");

				JSONObject json = new JSONObject(data);
				if (json.getString("status").equals("success")) {

					int game_id = friend_req_data.get(posit).getGameId();

					for (int i = 0; i < MainScene.FinishGames_list.size(); i++) {
						if (MainScene.FinishGames_list.get(i).getGameId() == game_id) {
							MainScene.FinishGames_list.remove(i);
							MainScene.my_adapter_f.notifyDataSetChanged();
						}
					}
					MainScene.setListViewHeightBasedOnChildren(MainScene.finished_games_lv);

					if (MainScene.FinishGames_list.size() == 0) {
						MainScene.finished_games_ll.setVisibility(View.GONE);
						MainScene.finished_games_lv.setVisibility(View.GONE);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Fetches the friend's profile and answer history, stores them in User_Prof_data and
	 * user_history, and then opens ProfileView over the tab content.
	 */
	private class UserDetails extends AsyncTask<Object, Object, Object> {

		private ProgressDialog Dialog = new ProgressDialog(context);
		String data = "";

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(context.getString(R.string.Please_wait));
			Dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();
			try {
				// The id is added only when the row type is non-empty; otherwise the body is the
				// bare object {}.
				if (!friend_req_data.get(posit).getType().equals(""))
					json.put("id", friend_req_data.get(posit).getFriendId());

				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.UserDetails);
				httpPost.setURI(uri);
				StringEntity entity = new StringEntity(body, "utf-8");
				httpPost.setEntity(entity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				FragmentTransaction fragmentTransaction;
				Dialog.dismiss();
				Log.v("str", data + " responseeeeeeeeee");

				JSONObject json = new JSONObject(data);
				if (json != null) {

					User_Prof_data = null;
					// Only the friend id, names and image URL come from the reply; the remaining
					// fields are filled with blanks or null.
					User_Prof_data = new UserData(friend_req_data.get(posit).getFriendId(), json.getString("fname"), json.getString("lname"), "",
							json.getString("image"), "", null, "");
					// Counts arrive as strings and are parsed to int. A non-numeric value throws
					// NumberFormatException, and the catch shows the network toast instead of the
					// profile.
					user_history = new HistoryData_WholeCategory(Integer.parseInt(json.getString("correct_answer")),
							Integer.parseInt(json.getString("wrong_answer")), null, null, null, null, null);

					JSONArray history = new JSONArray();

					// getJSONArray throws when the history key is absent, so no profile opens
					// without it.
					history = json.getJSONArray("history");

					if (history != null) {
						// Each entry's theme is matched, ignoring case, to one of five category
						// setters. Unrecognised themes are skipped, a repeated theme overwrites
						// the earlier one, and categories missing from the reply stay null from
						// the constructor.
						for (int i = 0; i < history.length(); i++) {
							Log.v("theme", "i:  " + i + history.getJSONObject(i).getString("theme"));

							if (history.getJSONObject(i).getString("theme").equalsIgnoreCase("Globe Trotter")) {
								user_catdata = new HistoryData_category(history.getJSONObject(i).getString("theme"), Integer.parseInt(history
										.getJSONObject(i).getString("answer_correct")), Integer.parseInt(history.getJSONObject(i).getString(
										"answer_wrong")));
								user_history.setGlobe_Trotter(user_catdata);
							} else if (history.getJSONObject(i).getString("theme").equalsIgnoreCase("Time Travel")) {
								user_catdata = new HistoryData_category(history.getJSONObject(i).getString("theme"), Integer.parseInt(history
										.getJSONObject(i).getString("answer_correct")), Integer.parseInt(history.getJSONObject(i).getString(
										"answer_wrong")));
								user_history.setTime_Travel(user_catdata);
							} else if (history.getJSONObject(i).getString("theme").equalsIgnoreCase("General Culture")) {
								user_catdata = new HistoryData_category(history.getJSONObject(i).getString("theme"), Integer.parseInt(history
										.getJSONObject(i).getString("answer_correct")), Integer.parseInt(history.getJSONObject(i).getString(
										"answer_wrong")));
								user_history.setGeneral_Culture(user_catdata);
							} else if (history.getJSONObject(i).getString("theme").equalsIgnoreCase("1001 discoveries")) {

								user_catdata = new HistoryData_category(history.getJSONObject(i).getString("theme"), Integer.parseInt(history
										.getJSONObject(i).getString("answer_correct")), Integer.parseInt(history.getJSONObject(i).getString(
										"answer_wrong")));
								user_history.setDiscoveries(user_catdata);
							} else if (history.getJSONObject(i).getString("theme").equalsIgnoreCase("21st century")) {
								user_catdata = new HistoryData_category(history.getJSONObject(i).getString("theme"), Integer.parseInt(history
										.getJSONObject(i).getString("answer_correct")), Integer.parseInt(history.getJSONObject(i).getString(
										"answer_wrong")));
								user_history.setCentuary_challenges(user_catdata);
							}

						}

					}

					// The bundle carries only a flag. The profile itself is the static
					// User_Prof_data set above.
					Bundle args = new Bundle();
					args.putString("user", "no");

					ProfileView newFragment = new ProfileView();
					newFragment.setArguments(args);

					// Replaces the contents of realtabcontent12 through the static fragment
					// manager and adds the change to the back stack, so Back pops the profile.
					fragmentTransaction = MainFragment.fManager.beginTransaction();
					fragmentTransaction.replace(R.id.realtabcontent12, newFragment);
					fragmentTransaction.addToBackStack("ProfileView");
					fragmentTransaction.commit();

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Unfriends the row at posit, posting the key userid rather than the user_id the other friend
	 * tasks use. The reply is only parsed: valid JSON of any status changes nothing, and anything
	 * else shows the network toast.
	 */
	private class UnFriend extends AsyncTask<Object, Object, Object> {

		private ProgressDialog Dialog = new ProgressDialog(context);
		String data = "";

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(context.getString(R.string.Please_wait));
			Dialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {

			JSONObject json = new JSONObject();
			try {

				json.put("userid", Integer.toString(MainActivity.mainuser.getU_id()));
				json.put("friend_id", friend_req_data.get(posit).getFriendId());
				String body = json.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				URI uri = new URI(Constants.URL + Constants.UnFriend);
				httpPost.setURI(uri);
				StringEntity entity = new StringEntity(body, "utf-8");
				httpPost.setEntity(entity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				String str = EntityUtils.toString(httpResponse.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				Dialog.dismiss();
				Log.v("str", data + " responseeeeeeeeee");

				JSONObject json = new JSONObject(data);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}

		}
	}

	// Crops the bitmap to a 200x200 circle; the pixels argument is not used.
	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
		Bitmap result = null;
		try {
			// The output is always 200x200 ARGB, whatever the input size, and the source rect is
			// the same 200x200, so a larger input keeps only its top-left 200x200 region.
			result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			int color = 0xff424242;
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, 200, 200);

			paint.setAntiAlias(true);
			// Clearing to fully transparent leaves the corners outside the circle see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// A radius-100 circle centred at (100,100) touches all four edges of the 200x200
			// canvas.
			canvas.drawCircle(100, 100, 100, paint);

			// SRC_IN keeps the source bitmap only where the circle is opaque, so the grey fill is
			// replaced inside the circle and nothing is drawn outside it.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (NullPointerException e) {
		} catch (OutOfMemoryError o) {
		}
		// If createBitmap runs out of memory, null comes back. If a null input makes drawBitmap
		// throw, the plain grey circle comes back.
		return result;
	}

}
