/*
 * Shows the signed-in user's games in four sections: their turn, the other side's turn, pending
 * approval and finished. When the view is built it sets the host's shared controls, inflates the
 * layout, stores the section views in static fields and starts a UserGames task; pull-to-refresh
 * starts another task only when a network is connected. UserGames posts the user id as JSON in the
 * background, then on the UI thread parses the reply, clears and refills the four static lists,
 * and scores each finished game round by round. It then binds a new adapter to each list and
 * stretches each list view to fit all its rows inside the scroll view. The destroyed flag is set
 * in onDestroyView and checked before the task touches any view, because the reply can arrive
 * after the view is gone.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.Game_ReqData;
import SoldeVio.Game_RoundData;
import SoldeVio.MainScreenAdapter;
import SoldeVio.RoundData;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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

/**
 * The lists, list views, section layouts and adapters are static, so they live on after the
 * fragment instance and are re-pointed at the newest view each time onCreateView runs.
 */
public class MainScene extends Fragment {
	private static final String TAG = "MainSceneFragment";
	/**
	 * Each list view sits inside a section layout that is hidden (GONE) when its list is empty and
	 * shown otherwise.
	 */
	public static ListView pending_approval_lv,finished_games_lv,your_turn_lv,their_turn_lv;
	public static LinearLayout pending_approval_ll,finished_games_ll,your_turn_ll,their_turn_ll;

	/**
	 * The four game lists are cleared and refilled on each successful reply, and each adapter is
	 * built over the same list object, so the adapters read these lists directly.
	 */
	public static List<Game_ReqData> PendingRequests_list  = new ArrayList<Game_ReqData>();
	public static List<Game_ReqData> FinishGames_list  = new ArrayList<Game_ReqData>();
	public static List<Game_ReqData> TheirTurns_list = new ArrayList<Game_ReqData>();
	public static List<Game_ReqData> MyTurnss_list = new ArrayList<Game_ReqData>();
	/**
	 * Scratch lists holding one finished game's rounds; both are cleared at the start of each
	 * game, so they only ever hold the game being scored.
	 */
	public static List<RoundData> my_score_r = new ArrayList<RoundData>();
	public static List<RoundData> opponent_score_r = new ArrayList<RoundData>();
	public static MainScreenAdapter my_adapter_p,my_adapter_f,my_adapter_m,my_adapter_t;
	LinearLayout new_game;
	TextView pending_approval,finished_games,your_turn,their_turn,newgame_1,newgame_2;
	/**
	 * New holders are made for each finished game and handed to that game's entry, so each entry
	 * keeps its own five round slots.
	 */
	Game_RoundData Tot_my_RoundData,Tot_opp_RoundData;
	View view;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	/**
	 * True from onDestroyView until the next onCreateView or onPreExecute; while it is true the
	 * post step refills the lists but leaves every view and toast alone.
	 */
	boolean destroyed=false;




	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(container==null)
		{
			// No container to attach to, so there is no view to build.
			return null;
		}
		else
		{
			// Cleared here because a new view is about to exist, so a task finishing later may
			// bind to it.
			destroyed=false;
			// These host controls are static fields of MainFragment and are set the same way every
			// time this screen's view is built; the red badge starts hidden and is shown again
			// only by the task.
			MainFragment.Edit_menu.setVisibility(View.INVISIBLE);
			MainFragment.Update_menu.setVisibility(View.INVISIBLE);
			MainFragment.rightBtn.setVisibility(View.VISIBLE); 
			MainFragment.ll.setVisibility(View.VISIBLE); 
			MainFragment.tabcontent.setVisibility(View.GONE); 
			MainFragment.ads_rl.setVisibility(View.VISIBLE);
			MainFragment.friendreq_redsquad.setVisibility(View.INVISIBLE);
			view = inflater.inflate(R.layout.activity_main, container, false);
			new_game=(LinearLayout) view.findViewById(R.id.new_game);
			your_turn=(TextView) view.findViewById(R.id.your_turn);
			their_turn=(TextView) view.findViewById(R.id.their_turn);
			pending_approval=(TextView) view.findViewById(R.id.pending_approval);
			finished_games=(TextView) view.findViewById(R.id.finished_games);
			newgame_2=(TextView) view.findViewById(R.id.newgame_2);
			newgame_1=(TextView) view.findViewById(R.id.newgame_1);
			your_turn_ll=(LinearLayout) view.findViewById(R.id.your_turn_ll);
			their_turn_ll=(LinearLayout) view.findViewById(R.id.their_turn_ll);
			pending_approval_ll=(LinearLayout) view.findViewById(R.id.pending_approval_ll);
			finished_games_ll=(LinearLayout) view.findViewById(R.id.finished_games_ll);
			your_turn_lv=(ListView) view.findViewById(R.id.your_turn_lv);
			their_turn_lv=(ListView) view.findViewById(R.id.their_turn_lv);
			pending_approval_lv=(ListView) view.findViewById(R.id.pending_approval_lv);
			finished_games_lv=(ListView) view.findViewById(R.id.finished_games_lv);
			// The font is loaded from assets on each view build and applied only to newgame_2.
			Typeface tf=Typeface.createFromAsset(getActivity().getAssets(), "Font/Futura Koyu.ttf");
			newgame_2.setTypeface(tf);
			Log.v("MainScene","MainScene");
			// The first load runs without a network check; if it fails, data stays empty and the
			// post step shows the network toast.
			new UserGames().execute();

			// The listener dims both labels to half alpha (128 of 255) on press and restores full
			// alpha on release, which also opens NewGameScreen. It returns true for every event,
			// so this view consumes all its touches.
			new_game.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						newgame_1.getBackground().setAlpha(128);
						newgame_2.getBackground().setAlpha(128);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						newgame_1.getBackground().setAlpha(255);
						newgame_2.getBackground().setAlpha(255);
						Intent i=new Intent(getActivity(),NewGameScreen.class);
						startActivity(i);
					}
					return true;
				}
			});

			mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
			mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

					// Only a connected network starts a new task; otherwise the user gets a toast
					// with a larger text size.
					if(isNetworkConnected())
					{
						new UserGames().execute();
					}
					else
					{	
						Toast toast=	Toast.makeText(getActivity().getBaseContext(), getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT);
						// The default toast view is taken as a LinearLayout whose first child is
						// the message TextView, so that child's size can be changed before the
						// toast is shown.
						LinearLayout toastLayout = (LinearLayout) toast.getView();

						TextView toastTV = (TextView) toastLayout.getChildAt(0);
						// The size is taken in pixels, as the raw pixel value of the dimension
						// resource.
						toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.onefive));

						toast.show();
					}
				}
			});
			// The scroll view that the pull-to-refresh widget wraps; every section lives inside
			// it.
			mScrollView = mPullRefreshScrollView.getRefreshableView();
			return view;
		}
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


		Log.v("onViewCreated","here ");


	}

	@Override
	public void onPause() {
		Log.v("onPause","Main scene ");
		super.onPause();

	}
	public boolean isNetworkConnected() {
		// getActiveNetworkInfo returns null when no network is active, which is why the null check
		// comes first below.
		ConnectivityManager mgr = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();

		// All three tests must pass; a network that exists but is still connecting counts as
		// offline.
		if ((netInfo != null) && netInfo.isConnected() && netInfo.isAvailable()){
			return true;
		}
		return false;
	}
	// Method for Setting the Height of the ListView dynamically.
	// Hack to fix the issue of not showing all the items of the ListView
	// when placed inside a ScrollView
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// With no adapter set there is nothing to measure, so the list keeps its present height.
		ListAdapter mAdapter = listView.getAdapter(); 
		if (mAdapter == null) {
			// pre-condition
			return;
		}

		// The height is the sum of each row's natural height plus one divider between each pair of
		// rows. Example: three rows of 100 px each with a 2 px divider give 300 + 2 × 2 = 304 px.
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh row for each item, so
			// every row is measured on its own.
			View mView = mAdapter.getView(i, null, listView);

			// UNSPECIFIED in both directions lets each row report its full natural size instead of
			// one clipped by the list.
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED));

			totalHeight += mView.getMeasuredHeight();


		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Setting an exact height lets the list show all its rows without scrolling itself, so the
		// outer scroll view does all the scrolling.
		params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		// The new height only takes effect on the next layout pass, which this asks for.
		listView.requestLayout();
	}
	// Formats the time remaining of a one-day window as "h m".
	private static String timeConversion(int totalSecs) {


		String  time_conv;
		// The argument is the seconds already used out of 86400, one day. Example: 3600 gives
		// 82800 left, that is 23 h 0 m; a value of 86400 or more returns "0". A negative value can
		// give more than 24 h, for example -3600 gives 25 h 0 m, because hours are not wrapped.
		int sssecond=(86400-totalSecs);
		if(sssecond>0)
		{
			int seconds=sssecond%60;
			// Minutes are wrapped at 60 so that only whole hours go into the hours count; for
			// example 5430 s gives 1 h 30 m.
			int minutes=(sssecond/60)%60;
			int hours=(sssecond/60/60);
			time_conv=hours+" h " +minutes +" m ";
		}
		else
		{
			time_conv="0";
		}
		return time_conv;
	}



	/**
	 * An AsyncTask runs once, so each load or refresh creates a new instance. doInBackground
	 * fetches the reply into data, and onPostExecute runs on the UI thread to parse it and update
	 * the views.
	 */
	private class UserGames extends AsyncTask
	{
		/**
		 * Written on the background thread and read in onPostExecute; AsyncTask makes writes made
		 * in doInBackground visible to onPostExecute.
		 */
		String data="";

		private ProgressDialog Dialog = new ProgressDialog(getActivity());


		protected void onPreExecute() 
		{
			Dialog.setMessage(getString(R.string.Please_wait));

			// Cleared again here because a refresh can start only while a view is showing.
			destroyed=false;
		}

		/**
		 * Any failure in the request is swallowed. data then stays "" and onPostExecute asks the
		 * user to check the network.
		 */
		protected Object doInBackground(Object... params) 
		{
			// The request body is a one-key JSON object holding the current user's id.
			JSONObject json=new JSONObject();


			try 
			{
				Log.v("doInBackground","doInBackground");
				json.put("user_id",MainActivity.mainuser.getU_id());

				Log.v("user_id", "user_id:  "+MainActivity.mainuser.getU_id());
				String body =json.toString();

				DefaultHttpClient httpClient=new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();

				// The endpoint is the base URL joined with the UserGames path, both taken from
				// Constants.
				URI uri=new URI(Constants.URL+Constants.UserGames);

				httpPost.setURI(uri);
				Log.v("service call: ",""+uri);
				// The body is sent as a UTF-8 string entity in a POST.
				httpPost.setEntity(new StringEntity(body, "utf-8"));

				// making POST request.
				HttpResponse httpResponse = httpClient.execute(httpPost);
				httpResponse.getEntity();
				// The whole response body is read into a string; a network or I/O error jumps to
				// the catch, so data stays empty.
				String str=EntityUtils.toString(httpResponse.getEntity()) ;
				Log.v("str", str);

				// Assigned only after the full body has been read, so data is either the complete
				// reply or still empty.
				data=str;



			}
			catch(Exception ex)
			{

			}

			return null;
		}

		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			try
			{
				// Called first so the pull indicator stops even when the parse below fails.
				mPullRefreshScrollView.onRefreshComplete();
				Log.v("onPostExecute","onPostExecute  "+data);
				// If the request failed, data is still "" and this throws. The catch below then
				// tells the user, and the refresh indicator has already been stopped above.
				JSONObject json=new JSONObject(data);


				// The badge shows friend requests plus the host's message count. Example: "2"
				// requests and 3 messages show "5". Nothing here hides it again when both are
				// zero; it stays as it was set when the view was built.
				if(Integer.parseInt(json.getString("friend_requests_count"))>0 || MainFragment.msgcount>0)
				{
					MainFragment.friendreq_redsquad.setVisibility(View.VISIBLE);
					MainFragment.friendreq_redsquad.setText((Integer.parseInt(json.getString("friend_requests_count"))+MainFragment.msgcount)+"");
				}

				// All seven arrays are read before any list is cleared, so a reply missing any key
				// throws here and the lists keep their previous contents.
				JSONArray request=new JSONArray();
				request=json.getJSONArray("pending_requests");
				JSONArray finished_games=new JSONArray();
				finished_games=json.getJSONArray("finished_games");

				JSONArray my_turns=new JSONArray();
				my_turns=json.getJSONArray("my_turns");

				JSONArray opponent_turns=new JSONArray();
				opponent_turns=json.getJSONArray("opponent_turns");

				//---------------------------- Groups----------------
				JSONArray Group_request=new JSONArray();
				Group_request=json.getJSONArray("pending_Group_requests");
				JSONArray finish_group_games=new JSONArray();
				finish_group_games=json.getJSONArray("finish_group_games");

				JSONArray GroupTheirGames=new JSONArray();
				GroupTheirGames=json.getJSONArray("GroupTheirGames");
				//----------------------------------------

				PendingRequests_list.clear();
				FinishGames_list.clear();
				TheirTurns_list.clear();
				MyTurnss_list.clear();

				Log.v("user id", "id:  "+MainActivity.mainuser.getU_id());

				// Pending rows keep the ids in a fixed order: (userId, friendId) when userId is
				// the current user, otherwise (friendId, userId). So the current user's id comes
				// first whenever the user is either party.
				if(request.length()!=0)
				{

					for(int i=0; i<request.length(); i++)
					{		
						if(MainActivity.mainuser.getU_id()==Integer.parseInt(request.getJSONObject(i).getString("userId")))
						{
							// The "left" value is in seconds and is turned into the "h m" text by
							// timeConversion.
							String left=timeConversion(Integer.parseInt(request.getJSONObject(i).getString("left")));
							PendingRequests_list.add(new Game_ReqData("pending" ,Integer.parseInt(request.getJSONObject(i).getString("userId")),
									Integer.parseInt(request.getJSONObject(i).getString("friendId")),
									Integer.parseInt(request.getJSONObject(i).getString("gameId")),
									1, 
									request.getJSONObject(i).getString("theme"), 
									request.getJSONObject(i).getString("fname"), 
									request.getJSONObject(i).getString("lname"),
									request.getJSONObject(i).getString("image"),
									request.getJSONObject(i).getString("status"),
									left, 0, 0,request.getJSONObject(i).getString("Is_friend"),request.getJSONObject(i).getString("j_email"),null,null));
						}
						else
						{	String left=timeConversion(Integer.parseInt(request.getJSONObject(i).getString("left")));
						PendingRequests_list.add(new Game_ReqData("pending" ,Integer.parseInt(request.getJSONObject(i).getString("friendId")),
								Integer.parseInt(request.getJSONObject(i).getString("userId")),
								Integer.parseInt(request.getJSONObject(i).getString("gameId")),
								1, 
								request.getJSONObject(i).getString("theme"), 
								request.getJSONObject(i).getString("fname"), 
								request.getJSONObject(i).getString("lname"),
								request.getJSONObject(i).getString("image"),
								request.getJSONObject(i).getString("status"),
								left, 0, 0,request.getJSONObject(i).getString("Is_friend"),request.getJSONObject(i).getString("j_email"),null,null));
						}


					}
				}

				//--------------------------Group_Pending games------------
				if(Group_request.length()!=0)
				{

					for(int i=0; i<Group_request.length(); i++)
					{		

						String left=timeConversion(Integer.parseInt(Group_request.getJSONObject(i).getString("left")));
						// Group rows use the current user's id in both id slots, with the group's
						// id and player count taken from the row.
						PendingRequests_list.add(new Game_ReqData("group_pending" ,MainActivity.mainuser.getU_id(),
								MainActivity.mainuser.getU_id(),
								Integer.parseInt(Group_request.getJSONObject(i).getString("id")),
								0, 
								Group_request.getJSONObject(i).getString("GroupName"), 
								Group_request.getJSONObject(i).getString("fname"), 
								Group_request.getJSONObject(i).getString("lname"),
								Group_request.getJSONObject(i).getString("image"),
								"status",
								left, 
								Integer.parseInt(Group_request.getJSONObject(i).getString("players")), 
								0,"Is_friend","",null,null));

					}
				}
				//----------------------------//Finish_Games-----------------------
				if(finished_games.length()!=0)
				{

					// Each finished game is scored on the device from its two sides' round lists,
					// not from a total sent by the server.
					JSONArray my_round=new JSONArray();
					JSONArray opponent_round=new JSONArray();
					int my_score=0,my_total_score=0,rival_score=0;

					for(int i=0; i<finished_games.length(); i++)
					{
						// When user_1 is the current user, user_1_rounds are the user's rounds;
						// otherwise the user is taken to be user_2.
						if(Integer.parseInt(finished_games.getJSONObject(i).getString("user_1"))==MainActivity.mainuser.getU_id())
						{
							my_round=new JSONArray();

							my_round=finished_games.getJSONObject(i).getJSONArray("user_1_rounds");

							opponent_round=new JSONArray();

							opponent_round=finished_games.getJSONObject(i).getJSONArray("user_2_rounds");

						}
						else
						{
							my_round=new JSONArray();

							my_round=finished_games.getJSONObject(i).getJSONArray("user_2_rounds");

							opponent_round=new JSONArray();

							opponent_round=finished_games.getJSONObject(i).getJSONArray("user_1_rounds");
						}

						// The totals start afresh for each game. Rounds are compared only when
						// both players have at least one round; otherwise the game keeps no rounds
						// and a score of 0 - 0.
						my_score=0;
						my_total_score=0;
						rival_score=0;
						my_score_r.clear();
						opponent_score_r.clear();
						// New holders with all round slots empty, so a round that either side
						// lacks stays null and is skipped when rounds are compared.
						Tot_my_RoundData=new Game_RoundData(0, 0, false, null, null,null,null,null);
						Tot_opp_RoundData=new Game_RoundData(0, 0, false, null, null,null,null,null);
						if(my_round.length()!=0 && opponent_round.length()!=0)
						{
							// Each side's rounds are read in their own loop, as either player may
							// have played fewer; they are matched by round id below.
							for (int k = 0; k < opponent_round.length(); k++)
								opponent_score_r.add(new RoundData(Integer.parseInt(opponent_round.getJSONObject(k).getString("roundId")), Integer.parseInt(opponent_round.getJSONObject(k).getString("score"))));
							// my_total_score adds only positive scores. Example: 5, -2, 0 and 3
							// give a total of 8.
							for (int k = 0; k < my_round.length(); k++) {

								my_score_r.add(new RoundData(Integer.parseInt(my_round.getJSONObject(k).getString("roundId")), Integer.parseInt(my_round.getJSONObject(k).getString("score"))));
								if(Integer.parseInt(my_round.getJSONObject(k).getString("score"))>0)
								{
									my_total_score+=Integer.parseInt(my_round.getJSONObject(k).getString("score"));
								}
							}
							// Rounds go into slots by id, 1 to 5; any other id is dropped, and if
							// an id repeats, the later round wins the slot.
							for (int j = 0; j < my_score_r.size(); j++) {
								if(my_score_r.get(j).getRoundId()==1)
								{
									Tot_my_RoundData.setRound1(my_score_r.get(j));
								}
								if(my_score_r.get(j).getRoundId()==2)
								{
									Tot_my_RoundData.setRound2(my_score_r.get(j));
								}
								if(my_score_r.get(j).getRoundId()==3)
								{
									Tot_my_RoundData.setRound3(my_score_r.get(j));
								}
								if(my_score_r.get(j).getRoundId()==4)
								{
									Tot_my_RoundData.setRound4(my_score_r.get(j));
								}
								if(my_score_r.get(j).getRoundId()==5)
								{
									Tot_my_RoundData.setRound5(my_score_r.get(j));
								}
							}

							for (int j = 0; j < opponent_score_r.size(); j++) {
								if(opponent_score_r.get(j).getRoundId()==1)
								{
									Tot_opp_RoundData.setRound1(opponent_score_r.get(j));   
								}
								if(opponent_score_r.get(j).getRoundId()==2)
								{
									Tot_opp_RoundData.setRound2(opponent_score_r.get(j));
								}
								if(opponent_score_r.get(j).getRoundId()==3)
								{
									Tot_opp_RoundData.setRound3(opponent_score_r.get(j));
								}
								if(opponent_score_r.get(j).getRoundId()==4)
								{
									Tot_opp_RoundData.setRound4(opponent_score_r.get(j));
								}
								if(opponent_score_r.get(j).getRoundId()==5)
								{
									Tot_opp_RoundData.setRound5(opponent_score_r.get(j));
								}
							}

							// A round counts only when both sides have it; the higher score wins a
							// point, and equal scores count for neither. Example: mine 10, 7, 4
							// against 8, 7, 9 gives 1 - 1.
							if(Tot_my_RoundData.getRound1()!=null && Tot_opp_RoundData.getRound1()!=null)
							{
								if(Tot_my_RoundData.getRound1().getScore()> Tot_opp_RoundData.getRound1().getScore())
								{
									my_score= my_score+1;

								}
								else if(Tot_my_RoundData.getRound1().getScore()< Tot_opp_RoundData.getRound1().getScore())
								{
									rival_score= rival_score+1;
								}
							}


							if(Tot_my_RoundData.getRound2()!=null && Tot_opp_RoundData.getRound2()!=null)
							{
								if(Tot_my_RoundData.getRound2().getScore()> Tot_opp_RoundData.getRound2().getScore())
								{
									my_score=my_score+1;
	
								}
								else if(Tot_my_RoundData.getRound2().getScore()< Tot_opp_RoundData.getRound2().getScore())
								{
									rival_score=rival_score+1;
	
								}
							}


							if(Tot_my_RoundData.getRound3()!=null && Tot_opp_RoundData.getRound3()!=null)
							{
								if(Tot_my_RoundData.getRound3().getScore()> Tot_opp_RoundData.getRound3().getScore())
								{
									my_score=my_score+1;
	
								}
								else if(Tot_my_RoundData.getRound3().getScore()< Tot_opp_RoundData.getRound3().getScore())
								{
									rival_score=rival_score+1;
	
								}
							}


							if(Tot_my_RoundData.getRound4()!=null && Tot_opp_RoundData.getRound4()!=null)
							{
								if(Tot_my_RoundData.getRound4().getScore()> Tot_opp_RoundData.getRound4().getScore())
								{	
									my_score=my_score+1;	
								}
								else if(Tot_my_RoundData.getRound4().getScore()< Tot_opp_RoundData.getRound4().getScore())
								{
									rival_score=rival_score+1;
	
								}
							}


							if(Tot_my_RoundData.getRound5()!=null && Tot_opp_RoundData.getRound5()!=null)
							{
								if(Tot_my_RoundData.getRound5().getScore()> Tot_opp_RoundData.getRound5().getScore())
								{
									my_score=my_score+1;
	
								}
								else if(Tot_my_RoundData.getRound5().getScore()< Tot_opp_RoundData.getRound5().getScore())
								{
									rival_score=rival_score+1;
	
								}
							}

							Log.v("my_score","my_score: "+my_score);
							Log.v("rival_score","rival_score: "+rival_score);
							Log.v("my_total_score","my_total_score: "+my_total_score);

						}

						// Won if my_score is greater than rival_score, lost if it is less, and a
						// draw otherwise, including 0 - 0 when a side had no rounds. The three
						// branches differ only in the result text. The current user's id comes
						// first, and the name, image and email are the opponent's (user_2 here).
						if(Integer.parseInt(finished_games.getJSONObject(i).getString("user_1"))==MainActivity.mainuser.getU_id())
						{
							if(my_score>rival_score)
							{
								FinishGames_list.add(new Game_ReqData("finish" ,Integer.parseInt(finished_games.getJSONObject(i).getString("user_1")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("user_2")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("gameid")), rival_score,
										"no theme",
										finished_games.getJSONObject(i).getString("user_2_fname"), 
										finished_games.getJSONObject(i).getString("user_2_lname"),
										finished_games.getJSONObject(i).getString("user_2_image"), 
										my_total_score+"", 
										getString(R.string.You_Won), 
										my_score, rival_score,finished_games.getJSONObject(i).getString("Is_friend"),finished_games.getJSONObject(i).getString("user_2_j_email"),Tot_my_RoundData,Tot_opp_RoundData));

							}
							else
							if(my_score<rival_score)
							{
								FinishGames_list.add(new Game_ReqData("finish" ,Integer.parseInt(finished_games.getJSONObject(i).getString("user_1")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("user_2")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("gameid")),
										rival_score,
										"no theme",
										finished_games.getJSONObject(i).getString("user_2_fname"), 
										finished_games.getJSONObject(i).getString("user_2_lname"),
										finished_games.getJSONObject(i).getString("user_2_image"), 
										my_total_score+"",
										getString(R.string.You_Lost), 
										my_score, 
										rival_score,finished_games.getJSONObject(i).getString("Is_friend"),finished_games.getJSONObject(i).getString("user_2_j_email"),Tot_my_RoundData,Tot_opp_RoundData));

							}
							else
							{
								FinishGames_list.add(new Game_ReqData("finish" ,Integer.parseInt(finished_games.getJSONObject(i).getString("user_1")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("user_2")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("gameid")),
										rival_score,
										"no theme",
										finished_games.getJSONObject(i).getString("user_2_fname"), 
										finished_games.getJSONObject(i).getString("user_2_lname"),
										finished_games.getJSONObject(i).getString("user_2_image"), 
										my_total_score+"",
										getString(R.string.Draw), my_score, rival_score,finished_games.getJSONObject(i).getString("Is_friend"),finished_games.getJSONObject(i).getString("user_2_j_email"),Tot_my_RoundData,Tot_opp_RoundData));

							}

						}
						else
						{
							// The mirror case where the current user is user_2: the ids are
							// swapped and the opponent's details come from the user_1 fields.
							if(my_score>rival_score)
							{
								FinishGames_list.add(new Game_ReqData("finish" ,Integer.parseInt(finished_games.getJSONObject(i).getString("user_2")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("user_1")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("gameid")), 
										rival_score,
										"no theme",finished_games.getJSONObject(i).getString("user_1_fname"), 
										finished_games.getJSONObject(i).getString("user_1_lname"),
										finished_games.getJSONObject(i).getString("user_1_image"), 
										my_total_score+"",
										getString(R.string.You_Won), 
										my_score, 
										rival_score,finished_games.getJSONObject(i).getString("Is_friend"),finished_games.getJSONObject(i).getString("user_1_j_email"),Tot_my_RoundData,Tot_opp_RoundData));

							}
							else
							if(my_score<rival_score)
							{
								FinishGames_list.add(new Game_ReqData("finish" ,Integer.parseInt(finished_games.getJSONObject(i).getString("user_2")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("user_1")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("gameid")), 
										rival_score,
										"no theme",
										finished_games.getJSONObject(i).getString("user_1_fname"), 
										finished_games.getJSONObject(i).getString("user_1_lname"),
										finished_games.getJSONObject(i).getString("user_1_image"), 
										my_total_score+"",
										getString(R.string.You_Lost), 
										my_score, 
										rival_score,finished_games.getJSONObject(i).getString("Is_friend"),finished_games.getJSONObject(i).getString("user_1_j_email"),Tot_my_RoundData,Tot_opp_RoundData));

							}
							else
							{
								FinishGames_list.add(new Game_ReqData("finish" ,Integer.parseInt(finished_games.getJSONObject(i).getString("user_2")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("user_1")),
										Integer.parseInt(finished_games.getJSONObject(i).getString("gameid")),
										rival_score,
										"no theme",
										finished_games.getJSONObject(i).getString("user_1_fname"), 
										finished_games.getJSONObject(i).getString("user_1_lname"),
										finished_games.getJSONObject(i).getString("user_1_image"),
										my_total_score+"", getString(R.string.Draw), 
										my_score, rival_score,finished_games.getJSONObject(i).getString("Is_friend"),finished_games.getJSONObject(i).getString("user_1_j_email"),Tot_my_RoundData,Tot_opp_RoundData));

							}

						}


					}
				}

				//--------------------------Finish Groups Games ----------------------------
				if(finish_group_games.length()!=0)
				{

					// Finished group games carry the fixed text "2 Days" where other rows carry
					// the remaining time.
					for(int i=0; i<finish_group_games.length(); i++)
					{		
						FinishGames_list.add(new Game_ReqData("finish_group_games" ,MainActivity.mainuser.getU_id(),
								MainActivity.mainuser.getU_id(),
								Integer.parseInt(finish_group_games.getJSONObject(i).getString("id")),
								0,
								finish_group_games.getJSONObject(i).getString("GroupName"), 
								finish_group_games.getJSONObject(i).getString("fname"), 
								finish_group_games.getJSONObject(i).getString("lname"),
								finish_group_games.getJSONObject(i).getString("image"),
								"status",
								"2 Days", 
								Integer.parseInt(finish_group_games.getJSONObject(i).getString("players")), 
								0,"Is_friend","",null,null));

					}
				}
				//--------------------------MyTurns----------------------------------
				if(my_turns.length()!=0)
				{

					for(int i=0; i<my_turns.length(); i++)
					{		
						// Same id ordering as pending rows; the round id and both win counts come
						// straight from the row.
						if(MainActivity.mainuser.getU_id()==Integer.parseInt(my_turns.getJSONObject(i).getString("userId")))
						{

							String left=timeConversion(Integer.parseInt(my_turns.getJSONObject(i).getString("left")));
							MainScene.MyTurnss_list.add(new Game_ReqData("your",
									Integer.parseInt(my_turns.getJSONObject(i).getString("userId")),
									Integer.parseInt(my_turns.getJSONObject(i).getString("friendId")),
									Integer.parseInt(my_turns.getJSONObject(i).getString("gameId")),
									Integer.parseInt(my_turns.getJSONObject(i).getString("roundId")),
									my_turns.getJSONObject(i).getString("theme"),
									my_turns.getJSONObject(i).getString("fname"), 
									my_turns.getJSONObject(i).getString("lname"),
									my_turns.getJSONObject(i).getString("image"),
									my_turns.getJSONObject(i).getString("status"), 
									left, Integer.parseInt(my_turns.getJSONObject(i).getString("you_win")), 
									Integer.parseInt(my_turns.getJSONObject(i).getString("their_win")),my_turns.getJSONObject(i).getString("Is_friend"),my_turns.getJSONObject(i).getString("j_email"),null,null));
						}
						else
						{
							String left=timeConversion(Integer.parseInt(my_turns.getJSONObject(i).getString("left")));
							MainScene.MyTurnss_list.add(new Game_ReqData("your",Integer.parseInt(my_turns.getJSONObject(i).getString("friendId")),
									Integer.parseInt(my_turns.getJSONObject(i).getString("userId")),
									Integer.parseInt(my_turns.getJSONObject(i).getString("gameId")),
									Integer.parseInt(my_turns.getJSONObject(i).getString("roundId")),
									my_turns.getJSONObject(i).getString("theme"),
									my_turns.getJSONObject(i).getString("fname"), my_turns.getJSONObject(i).getString("lname"),
									my_turns.getJSONObject(i).getString("image"),
									my_turns.getJSONObject(i).getString("status"), 
									left, Integer.parseInt(my_turns.getJSONObject(i).getString("you_win")), 
									Integer.parseInt(my_turns.getJSONObject(i).getString("their_win")),my_turns.getJSONObject(i).getString("Is_friend"),my_turns.getJSONObject(i).getString("j_email"),null,null));
						}



					}
				}
				//--------------------------TheirTurns----------------------------------
				if(opponent_turns.length()!=0)
				{

					for(int i=0; i<opponent_turns.length(); i++)
					{		
						// Opponent-turn rows are built exactly like the user's-turn rows, with the
						// same id ordering, but go into TheirTurns_list.
						if(MainActivity.mainuser.getU_id()==Integer.parseInt(opponent_turns.getJSONObject(i).getString("userId")))
						{

							String left=timeConversion(Integer.parseInt(opponent_turns.getJSONObject(i).getString("left")));
							TheirTurns_list.add(new Game_ReqData("their" ,Integer.parseInt(opponent_turns.getJSONObject(i).getString("userId")),
									Integer.parseInt(opponent_turns.getJSONObject(i).getString("friendId")),
									Integer.parseInt(opponent_turns.getJSONObject(i).getString("gameId")),
									Integer.parseInt(opponent_turns.getJSONObject(i).getString("roundId")),
									opponent_turns.getJSONObject(i).getString("theme"),
									opponent_turns.getJSONObject(i).getString("fname"), 
									opponent_turns.getJSONObject(i).getString("lname"),
									opponent_turns.getJSONObject(i).getString("image"),
									opponent_turns.getJSONObject(i).getString("status"), 
									left, 
									Integer.parseInt(opponent_turns.getJSONObject(i).getString("you_win")), 
									Integer.parseInt(opponent_turns.getJSONObject(i).getString("their_win")),opponent_turns.getJSONObject(i).getString("Is_friend"),opponent_turns.getJSONObject(i).getString("j_email"),null,null));
						}
						else
						{
							String left=timeConversion(Integer.parseInt(opponent_turns.getJSONObject(i).getString("left")));
							TheirTurns_list.add(new Game_ReqData("their" ,Integer.parseInt(opponent_turns.getJSONObject(i).getString("friendId")),
									Integer.parseInt(opponent_turns.getJSONObject(i).getString("userId")),
									Integer.parseInt(opponent_turns.getJSONObject(i).getString("gameId")),
									Integer.parseInt(opponent_turns.getJSONObject(i).getString("roundId")),
									opponent_turns.getJSONObject(i).getString("theme"),
									opponent_turns.getJSONObject(i).getString("fname"), 
									opponent_turns.getJSONObject(i).getString("lname"),
									opponent_turns.getJSONObject(i).getString("image"),
									opponent_turns.getJSONObject(i).getString("status"), 
									left, 
									Integer.parseInt(opponent_turns.getJSONObject(i).getString("you_win")), 
									Integer.parseInt(opponent_turns.getJSONObject(i).getString("their_win")),opponent_turns.getJSONObject(i).getString("Is_friend"),opponent_turns.getJSONObject(i).getString("j_email"),null,null));
						}



					}
				}
				//--------------------------Group_MyTheirTurns----------------------------------
				if(GroupTheirGames.length()!=0)
				{
					for(int i=0; i<GroupTheirGames.length(); i++)
					{		
						Log.v("GroupTheirGames", "GroupTheirGames");

						String left="";
						// The "left" text is trimmed before parsing here. The raw seconds are also
						// passed as a number further down, alongside the converted text.
						left=timeConversion(Integer.parseInt(GroupTheirGames.getJSONObject(i).getString("left").toString().trim()));

						TheirTurns_list.add(new Game_ReqData("group_their" ,MainActivity.mainuser.getU_id(),
								MainActivity.mainuser.getU_id(),
								Integer.parseInt(GroupTheirGames.getJSONObject(i).getString("id")),
								0, 
								GroupTheirGames.getJSONObject(i).getString("GroupName"), 
								GroupTheirGames.getJSONObject(i).getString("fname"), 
								GroupTheirGames.getJSONObject(i).getString("lname"),
								GroupTheirGames.getJSONObject(i).getString("image"),
								"status",
								left,
								Integer.parseInt(GroupTheirGames.getJSONObject(i).getString("players")), 
								Integer.parseInt(GroupTheirGames.getJSONObject(i).getString("left").toString().trim()),"Is_friend","",null,null));

					}
				}

				//--------------------------------------------------------------------------
				Log.v("PendingRequests", "size: "+PendingRequests_list.size());
				Log.v("my_turns", "size: "+MyTurnss_list.size());
				Log.v("their_turn", "size: "+TheirTurns_list.size());
				Log.v("finished_games", "size: "+FinishGames_list.size());

				// When the view is gone the lists are still refilled, but no view is touched.
				if(destroyed==false)
				{
					//-----------------------------------
					if(PendingRequests_list.size()>0)
					{
						// Each section gets a new adapter over its static list whether the list is
						// empty or not, so no list view keeps an old adapter; only the section's
						// visibility differs.
						my_adapter_p=new MainScreenAdapter(getActivity(),PendingRequests_list);
						pending_approval_lv.setAdapter(my_adapter_p);
						pending_approval_ll.setVisibility(View.VISIBLE);
					}
					else
					{
						my_adapter_p=new MainScreenAdapter(getActivity(),PendingRequests_list);
						pending_approval_lv.setAdapter(my_adapter_p);
						pending_approval_ll.setVisibility(View.GONE);
					}
					if(FinishGames_list.size()>0)
					{
						my_adapter_f=new MainScreenAdapter(getActivity(),FinishGames_list);
						finished_games_lv.setAdapter(my_adapter_f);
						finished_games_ll.setVisibility(View.VISIBLE);
					}
					else
					{
						my_adapter_f=new MainScreenAdapter(getActivity(),FinishGames_list);
						finished_games_lv.setAdapter(my_adapter_f);
						finished_games_ll.setVisibility(View.GONE);
					}
					if(MyTurnss_list.size()>0)
					{
						my_adapter_m=new MainScreenAdapter(getActivity(),MyTurnss_list);
						your_turn_lv.setAdapter(my_adapter_m);
						your_turn_ll.setVisibility(View.VISIBLE);
					}
					else
					{
						my_adapter_m=new MainScreenAdapter(getActivity(),MyTurnss_list);
						your_turn_lv.setAdapter(my_adapter_m);
						your_turn_ll.setVisibility(View.GONE);
					}


					if(TheirTurns_list.size()>0)
					{
						my_adapter_t=new MainScreenAdapter(getActivity(),TheirTurns_list);
						their_turn_lv.setAdapter(my_adapter_t);
						their_turn_ll.setVisibility(View.VISIBLE);
					}
					else
					{
						my_adapter_t=new MainScreenAdapter(getActivity(),TheirTurns_list);
						their_turn_lv.setAdapter(my_adapter_t);
						their_turn_ll.setVisibility(View.GONE);
					}

					// Heights are set after the adapters are bound, because the measuring reads
					// rows from each list's current adapter.
					MainScene.setListViewHeightBasedOnChildren(their_turn_lv);
					MainScene.setListViewHeightBasedOnChildren(your_turn_lv);

					MainScene.setListViewHeightBasedOnChildren(pending_approval_lv);

					MainScene.setListViewHeightBasedOnChildren(finished_games_lv);
				}

			}
			catch(Exception e)
			{
				// Reached on any parse or view error, including an empty data after a failed
				// request.
				e.printStackTrace();
				// A reply that fails to parse may leave the lists cleared or half filled: their
				// adapters are told, and the user is asked to check the network.
				if(my_adapter_p!=null)
				{
					my_adapter_p.notifyDataSetChanged();
					my_adapter_f.notifyDataSetChanged();
					my_adapter_m.notifyDataSetChanged();
					my_adapter_t.notifyDataSetChanged();
				}
				// The toast needs the activity, so it is shown only while the view exists.
				if(destroyed==false)
					Toast.makeText(getActivity(), getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onDestroyView()
	{
		Log.v("onDestroyView","on destroy   onDestroyView");
		// Set before the view is torn down, so a task still in flight sees it and skips its view
		// updates.
		destroyed=true;

		super.onDestroyView();
	}
}
