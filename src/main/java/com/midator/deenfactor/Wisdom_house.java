/*
 * Shows the signed-in user's quiz success rate, both overall and for each of five themes.
 * onCreateView adjusts the shared static controls on MainFragment, inflates the layout, binds
 * eleven text views and gives them one asset font, then starts GetHistory. GetHistory resets the
 * counters and shows a progress dialog. It then posts the user id to the history service off the
 * UI thread. Back on the UI thread it parses the reply into a HistoryData_WholeCategory plus
 * per-theme HistoryData_category objects and writes the percentages into the views.
 */
package com.midator.deenfactor;

import SoldeVio.Constants;
import SoldeVio.HistoryData_WholeCategory;
import SoldeVio.HistoryData_category;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Wisdom_house extends Fragment {

	View view;
	ProgressBar wisdomProgressBar;
	/**
	 * onPreExecute resets these and onPostExecute sets them from the reply, where they drive the
	 * progress bar's maximum and progress.
	 */
	int correct_ques = 0,wrong_ques=0;
	
	/**
	 * The views ending in _tv and percevt_tv receive computed percentages. The views ending in a
	 * bare underscore only get the font here, so their text comes from the layout.
	 */
	TextView percevt_tv,
	Globe_Trotter_tv,
	discoveries_tv,
	centuary_callenges_tv,
	Culture_tv,
	Time_Travel_tv,
	
	Globe_Trotter_,
	discoveries_,
	centuary_callenges_,
	Culture_,
	Time_Travel_;
	
	/**
	 * Rebuilt on each successful reply. The loop in onPostExecute fills its theme slots through
	 * setters only for themes present in the reply.
	 */
	HistoryData_WholeCategory my_history;
	/**
	 * Shared by all theme branches, so after the loop it holds only the last matched theme.
	 */
	HistoryData_category cat_data;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is built and no request is
		// sent.
		if (container == null) {
			return null;
		}
		// These static fields of MainFragment must already be set when this fragment is shown, or
		// the calls throw.
		MainFragment.ads_rl.setVisibility(View.GONE);
		MainFragment.Edit_menu.setVisibility(View.INVISIBLE);
		MainFragment.Update_menu.setVisibility(View.INVISIBLE);
		MainFragment.rightBtn.setVisibility(View.VISIBLE);
		
		view = inflater.inflate(R.layout.frag_wisdom_house, container, false);
		MainFragment.ll.setVisibility(View.GONE);
		wisdomProgressBar = (ProgressBar) view.findViewById(R.id.wisdomProgressBar);	
		
		wisdomProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_wisdomhouse));
		
		percevt_tv = (TextView) view.findViewById(R.id.percevt_tv);
		
		Globe_Trotter_tv = (TextView) view.findViewById(R.id.Globe_Trotter_tv);
		discoveries_tv = (TextView) view.findViewById(R.id.discoveries_tv);
		centuary_callenges_tv = (TextView) view.findViewById(R.id.centuary_callenges_tv);
		Culture_tv = (TextView) view.findViewById(R.id.Culture_tv);
		Time_Travel_tv = (TextView) view.findViewById(R.id.Time_Travel_tv);
		
		Globe_Trotter_ = (TextView) view.findViewById(R.id.Globe_Trotter_);
		discoveries_ = (TextView) view.findViewById(R.id.discoveries_);
		centuary_callenges_ = (TextView) view.findViewById(R.id.centuary_callenges_);
		Culture_ = (TextView) view.findViewById(R.id.Culture_);
		Time_Travel_ = (TextView) view.findViewById(R.id.Time_Travel_);
		
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"Font/Futura Koyu.ttf");
		
		Globe_Trotter_tv.setTypeface(tf);
		discoveries_tv.setTypeface(tf);
		centuary_callenges_tv.setTypeface(tf);
		Culture_tv.setTypeface(tf);
		Time_Travel_tv.setTypeface(tf);
		percevt_tv.setTypeface(tf);
		
		Globe_Trotter_.setTypeface(tf);
		discoveries_.setTypeface(tf);
		centuary_callenges_.setTypeface(tf);
		Culture_.setTypeface(tf);
		Time_Travel_.setTypeface(tf);
		
		// ****** get user history ! **********************
		
		new GetHistory().execute();
		
		MainFragment.middleText.setText(getString(R.string.WISDOM_HOUSE));

		// The request may still be running when the view is returned. onPostExecute writes into
		// the views bound above, which is why they are looked up before execute is called.
		return view;
	}

	// Fetches the user's answer history and shows the success rates

	private class GetHistory extends AsyncTask {
		/**
		 * Built when the task is constructed, from getActivity(), so the task must be created
		 * while the fragment is attached.
		 */
		private ProgressDialog Dialog = new ProgressDialog(getActivity());
		String data = "";

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.Please_wait));
			Dialog.show();
			// Cleared before each run so counts from an earlier run do not stay in the fields.
			correct_ques = 0;
			wrong_ques = 0;
		}

		/**
		 * Posts {"userid": ...} as UTF-8 JSON. If the request fails, data stays "" and
		 * onPostExecute's parse throws, so every view keeps its layout text and the user is told to
		 * check the network.
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			// get the string returned from service

			JSONObject robj = new JSONObject();
			try {

				Log.v("doInBackground", "doInBackground");

				JSONArray robjarray = new JSONArray();

				// MainActivity.mainuser must be set before this runs, or the exception is
				// swallowed and data stays empty.
				robj.put("userid",MainActivity.mainuser.getU_id());
				
				
				String body = robj.toString();
				Log.v("body", body);
				DefaultHttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost();
				// The endpoint is Constants.URL and Constants.GetHistory joined with no separator
				// added here.
				java.net.URI uri = new URI(Constants.URL + Constants.GetHistory);
				httpPost.setURI(uri);

				Log.v("service call: ", uri + "");
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity e = response.getEntity();
				String str = EntityUtils.toString(response.getEntity());
				// Shutting down is safe at this point because EntityUtils.toString has already
				// read the whole body.
				httpClient.getConnectionManager().shutdown();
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
				// Dismissing comes first inside the try, so the dialog closes even when the parse
				// below fails.
				Dialog.dismiss();
				Log.v("onPostExecute", "onPostExecute");

				Log.v("str", data + " responseeeeeeeeee");
				// An empty data string makes this constructor throw, which sends control straight
				// to the catch.
				JSONObject resp_obj = new JSONObject(data);
				if (resp_obj != null) {
					
					// "correct" and "wrong" are read as strings and then parsed. A value that is
					// not an integer throws NumberFormatException and ends in the network toast.
					my_history = new HistoryData_WholeCategory(Integer.parseInt(resp_obj.getString("correct")), Integer.parseInt(resp_obj.getString("wrong")), null, null, null, null, null);

					correct_ques = Integer.parseInt(resp_obj.getString("correct"));
					wrong_ques = Integer.parseInt(resp_obj.getString("wrong"));
					
					// The bar's maximum is the total number of answers, so progress equal to
					// correct_ques fills it in proportion. A total of zero would give a zero
					// maximum, so it is set to 100 and the progress of 0 shows an empty bar.
					wisdomProgressBar.setMax(correct_ques +wrong_ques);
					if(correct_ques +wrong_ques == 0){
						wisdomProgressBar.setMax(100);
					}
					
					int tot = correct_ques+wrong_ques;
	                // The value is truncated, not rounded, and a zero total gives 0 instead of
	                // dividing by zero. For example, 2 correct and 1 wrong gives 2/3*100 = 66.67,
	                // which becomes 66 and shows as "66%".
	                int per = (int)(tot==0?0:((correct_ques/(double)tot)*100));
					
					percevt_tv.setText(per+"%");
					
					wisdomProgressBar.setProgress(correct_ques);
					
					// check all category
					
					JSONArray array = new JSONArray();
					// If "history" is missing this throws after the overall percentage and bar
					// have already been updated, so the screen is left half refreshed.
					array = resp_obj.getJSONArray("history");
					
					if(array != null){
						for (int i = 0; i <array.length(); i++) {
							Log.v("theme", "i:  "+i+array.getJSONObject(i).getString("theme"));
							
							// Themes are matched case-insensitively against five fixed names.
							// Entries with other names are ignored, and a repeated theme
							// overwrites the earlier one. Each branch differs only in the setter
							// and the view it uses.
							if(array.getJSONObject(i).getString("theme").equalsIgnoreCase("Globe Trotter")){
								
								cat_data = new HistoryData_category(array.getJSONObject(i).getString("theme"), Integer.parseInt(array.getJSONObject(i).getString("answer_correct")), Integer.parseInt(array.getJSONObject(i).getString("answer_wrong")));
								my_history.setGlobe_Trotter(cat_data);
								
								int cor = Integer.parseInt(array.getJSONObject(i).getString("answer_correct"));
								int wor = Integer.parseInt(array.getJSONObject(i).getString("answer_wrong"));
								
								int tot2 = cor+wor;
				                // Uses the same truncation as the overall figure. For example, 1
				                // correct and 3 wrong gives 25, shown as "25 %" with a space,
				                // unlike the overall text.
				                int per2 = (int)(tot2==0?0:((cor/(double)tot2)*100));
				                
				                Log.v("", "cor: "+cor+" wor "+wor+" per "+per2);
								
								Globe_Trotter_tv.setText(per2+" %");
							}else if(array.getJSONObject(i).getString("theme").equalsIgnoreCase("Time Travel")){
								
								cat_data = new HistoryData_category(array.getJSONObject(i).getString("theme"), Integer.parseInt(array.getJSONObject(i).getString("answer_correct")), Integer.parseInt(array.getJSONObject(i).getString("answer_wrong")));
								my_history.setTime_Travel(cat_data);
								
								int cor = Integer.parseInt(array.getJSONObject(i).getString("answer_correct"));
								int wor = Integer.parseInt(array.getJSONObject(i).getString("answer_wrong"));
								
								int tot2 = cor+wor;
				                int per2 = (int)(tot2==0?0:((cor/(double)tot2)*100));
				                
				                Log.v("", "cor: "+cor+" wor "+wor+" per "+per2);

								// A theme absent from the reply leaves its view showing the layout
								// text.
								Time_Travel_tv.setText(per2+" %");
							}else if(array.getJSONObject(i).getString("theme").equalsIgnoreCase("General Culture")){
								
								cat_data = new HistoryData_category(array.getJSONObject(i).getString("theme"), Integer.parseInt(array.getJSONObject(i).getString("answer_correct")), Integer.parseInt(array.getJSONObject(i).getString("answer_wrong")));
								my_history.setGeneral_Culture(cat_data);
								
								int cor = Integer.parseInt(array.getJSONObject(i).getString("answer_correct"));
								int wor = Integer.parseInt(array.getJSONObject(i).getString("answer_wrong"));
								
								int tot2 = cor+wor;
				                int per2 = (int)(tot2==0?0:((cor/(double)tot2)*100));
				                
				                Log.v("", "cor: "+cor+" wor "+wor+" per "+per2);
								
								// "General Culture" is stored through setGeneral_Culture and shown
								// in Culture_tv.
								Culture_tv.setText(per2+" %");
							}else if(array.getJSONObject(i).getString("theme").equalsIgnoreCase("1001 discoveries")){
								
								// The reply's "1001 discoveries" theme maps to setDiscoveries and
								// discoveries_tv.
								cat_data = new HistoryData_category(array.getJSONObject(i).getString("theme"), Integer.parseInt(array.getJSONObject(i).getString("answer_correct")), Integer.parseInt(array.getJSONObject(i).getString("answer_wrong")));
								my_history.setDiscoveries(cat_data);
								
								int cor = Integer.parseInt(array.getJSONObject(i).getString("answer_correct"));
								int wor = Integer.parseInt(array.getJSONObject(i).getString("answer_wrong"));
								
								int tot2 = cor+wor;
				                int per2 = (int)(tot2==0?0:((cor/(double)tot2)*100));
				                
				                Log.v("", "cor: "+cor+" wor "+wor+" per "+per2);
								
								discoveries_tv.setText(per2+" %");
							}else if(array.getJSONObject(i).getString("theme").equalsIgnoreCase("21st century")){
								
								// The "21st century" theme maps to setCentuary_challenges and
								// centuary_callenges_tv.
								cat_data = new HistoryData_category(array.getJSONObject(i).getString("theme"), Integer.parseInt(array.getJSONObject(i).getString("answer_correct")), Integer.parseInt(array.getJSONObject(i).getString("answer_wrong")));
								my_history.setCentuary_challenges(cat_data);
								
								int cor = Integer.parseInt(array.getJSONObject(i).getString("answer_correct"));
								int wor = Integer.parseInt(array.getJSONObject(i).getString("answer_wrong"));
								
								int tot2 = cor+wor;
				                int per2 = (int)(tot2==0?0:((cor/(double)tot2)*100));
				                
				                Log.v("", "cor: "+cor+" wor "+wor+" per "+per2);

								centuary_callenges_tv.setText(per2+" %");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Every failure shows the same network message: no response, a missing key or a
				// non-numeric count. Views written before the failure keep their new text.
				Toast.makeText(Dialog.getContext(), R.string.Check_Network_Connection, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
