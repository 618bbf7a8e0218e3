/*
 * ListView adapter for pending friend requests, where each row shows a round picture, a name, and
 * accept and reject buttons. A tap on either button stores the row index in posit and starts an
 * AsyncTask. The task posts a JSON body of user_id, friend_id and status while a progress dialog
 * is shown. On a "success" reply it removes the row from MainFragment's static request list,
 * refreshes that list's adapter, and updates the badge and section visibility.
 * getRoundedRectBitmap crops each loaded picture to a circle.
 */
package SoldeVio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midator.deenfactor.MainActivity;
import com.midator.deenfactor.MainFragment;
import com.midator.deenfactor.MainScene;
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
import org.json.JSONObject;

public class Rightmenu_Adapter extends BaseAdapter {

	Activity context;
	/**
	 * Held by reference, not copied. getCount and getView read it directly, and the tasks read the
	 * tapped row's user id from it.
	 */
	List<UserData> friend_req_data = new ArrayList<UserData>();
	/**
	 * Index of the last tapped row. Each task copies it when it is created, so a new tap while a
	 * task is running does not change the row that task reads.
	 */
	int posit = 0;

	public Rightmenu_Adapter(Activity context, List<UserData> _list) {
		this.context = context;
		this.friend_req_data = _list;
	}

	@Override
	public int getCount() {
		return this.friend_req_data.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as its id.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {

		LayoutInflater li = context.getLayoutInflater();
		Log.v("adapter", "getView");
		
		final ViewHolder holder;
		// Rows are recycled: a view is inflated and its children looked up only when no view is
		// passed in. Otherwise the holder saved in the view's tag is reused.
		if(view==null){
		view = li.inflate(R.layout.slidemenu_right_row_friendreq, viewgroup, false);
		holder = new ViewHolder();
		holder.friend_name = (TextView) view.findViewById(R.id.friend_name12);
		holder.reject_request = (ImageView) view.findViewById(R.id.reject_request);
		holder.image_friend  = (ImageView) view.findViewById(R.id.image_friend);
		holder.accept_request = (ImageView) view.findViewById(R.id.accept_request);
		view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// Listeners are set again on every bind, so a recycled row's buttons act on its current
		// position rather than the one it first showed.
		holder.accept_request.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("AddFriend", "AddFriend tag: "+Integer.toString(position));
					posit = position;
					new AcceptFriend().execute();
				}
			
		});
		
		holder.reject_request.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.v("RemoveFriend", "RemoveFriend tag: "+Integer.toString(position));
				posit = position;
				new RejecttFriend().execute();
			}
		});
		// The picture is loaded off the UI thread and scaled to exactly 200×200, the size
		// getRoundedRectBitmap draws into.
		Splash.imageLoader.displayImage(friend_req_data.get(position).getU_pic(), holder.image_friend, Splash.options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Bitmap smallBMap = Bitmap.createScaledBitmap(loadedImage, 200, 200, true);
				holder.image_friend.setImageBitmap(getRoundedRectBitmap(smallBMap,100));
			}
		});
		
		// The name shown is the first and last names joined by a single space.
		holder.friend_name.setText(friend_req_data.get(position).getU_fname()+" "+friend_req_data.get(position).getU_lname());
		return view;
	}

	private class AcceptFriend extends AsyncTask<Object, String, Object>
	{
		String data ="";
		int posit = Rightmenu_Adapter.this.posit;
		/**
		 * Shown in onPreExecute and dismissed at the start of onPostExecute.
		 */
		private ProgressDialog Dialog = new ProgressDialog(context);

		protected void onPreExecute() {
			Dialog.setMessage("Please wait..");
			Dialog.show();
		}
		@SuppressLint("NewApi") @Override
		protected Object doInBackground(Object... params) {
			JSONObject json = new JSONObject();
			try {
				// user_id is sent as a string, while friend_id is sent as whatever getU_id returns
				// for the tapped row.
				json.put("user_id",Integer.toString(MainActivity.mainuser.getU_id()) );
				json.put("friend_id",friend_req_data.get(posit).getU_id() );
				json.put("status","Accept" );
				String body = json.toString();
				Log.v("body",body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();

				URI uri = new URI(Constants.URL + Constants.AcceptFriend);

				httpPost.setURI(uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				// This is a blocking network call, which is why it runs in doInBackground. The
				// whole reply body is read as a string into data for onPostExecute to handle on
				// the UI thread.
				HttpResponse httpResponce = httpClient.execute(httpPost);
				httpResponce.getEntity();
				String str = EntityUtils.toString(httpResponce.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {
			}
			// If the request throws, data keeps its initial value. The parse in onPostExecute then
			// fails, the list stays unchanged and the user is told to check the network.
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// The dialog is dismissed before parsing, so it closes even when the reply cannot
				// be parsed.
				Dialog.dismiss();
				Log.v("str", data+" responseeeeeeeeee");
				final JSONObject jobj = new JSONObject(data);
				String status = jobj.getString("status");
				// Only a "success" status changes the list. Any other status or an unparsable body
				// leaves it as it was; an unparsable one also shows a message.
				if (status.equals("success")) {
					// posit is an int, so List.remove(int) removes by index. This works only if
					// MainFragment's list is in the same order as the rows of this adapter.
					MainFragment.friend_req_list.remove(posit);
					MainFragment.friend_req_adapter.notifyDataSetChanged();
					// The badge is hidden after every successful reply. When the list becomes
					// empty, the whole requests section is hidden too and the badge text is set to
					// the new size; for example, accepting the last request hides the section and
					// sets the badge to "0".
					MainFragment.friendreq_redsquad.setVisibility(View.GONE);
					if(MainFragment.friend_req_list.size()<=0)
					{
						MainFragment.friend_requests.setVisibility(View.GONE);
					MainFragment.friendreq_redsquad.setText(Integer.toString(MainFragment.friend_req_list.size()));
					}
					MainScene.setListViewHeightBasedOnChildren(MainFragment.friend_right_menu_lv);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Every exception in this block ends up here and shows the network message. That
				// includes a reply that is not JSON, one without a status key, and a failure in
				// the list updates.
				Toast.makeText(context, context.getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * Works like AcceptFriend. It posts to the same Constants.AcceptFriend path, and only the
	 * status field of the body differs.
	 */
	private class RejecttFriend extends AsyncTask<Object, String, Object>
	{
		String data ="";
		int posit = Rightmenu_Adapter.this.posit;
		private ProgressDialog Dialog = new ProgressDialog(context);

		protected void onPreExecute() {
			Dialog.setMessage("Please wait..");
			Dialog.show();
		}
		@SuppressLint("NewApi") @Override
		protected Object doInBackground(Object... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("user_id",Integer.toString(MainActivity.mainuser.getU_id()) );
				json.put("friend_id",friend_req_data.get(posit).getU_id() );
				// The value is sent as written, in lower case, while AcceptFriend sends "Accept"
				// with a capital letter.
				json.put("status","reject" );
				String body = json.toString();
				Log.v("body",body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();

				URI uri = new URI(Constants.URL + Constants.AcceptFriend);

				httpPost.setURI(uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				HttpResponse httpResponce = httpClient.execute(httpPost);
				httpResponce.getEntity();
				String str = EntityUtils.toString(httpResponce.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				Dialog.dismiss();
				Log.v("str", data+" responseeeeeeeeee");
				final JSONObject jobj = new JSONObject(data);
				String status = jobj.getString("status");
				// Success is handled exactly as in AcceptFriend, so the row leaves the list
				// whether it was accepted or rejected.
				if (status.equals("success")) {
					MainFragment.friend_req_list.remove(posit);
					MainFragment.friend_req_adapter.notifyDataSetChanged();
					MainFragment.friendreq_redsquad.setVisibility(View.GONE);
					if(MainFragment.friend_req_list.size()<=0)
					{
						MainFragment.friend_requests.setVisibility(View.GONE);
					MainFragment.friendreq_redsquad.setText(Integer.toString(MainFragment.friend_req_list.size()));
					}
					MainScene.setListViewHeightBasedOnChildren(MainFragment.friend_right_menu_lv);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Fills a circle of radius 100 centred at (100,100) in a new 200×200 ARGB bitmap, then draws
	 * the source through it. The source is drawn from its own (0,0,200,200) rect, so a larger
	 * input is cropped to its top-left 200×200. If createBitmap runs out of memory, result stays
	 * null and null is returned.
	 */
	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
	    Bitmap result = null;
	    try {
	      result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
	      Canvas canvas = new Canvas(result);

	      int color = 0xff424242;
	      Paint paint = new Paint();
	      Rect rect = new Rect(0, 0, 200, 200);

	      paint.setAntiAlias(true);
	      // Clearing to fully transparent keeps the corners outside the circle see-through.
	      canvas.drawARGB(0, 0, 0, 0);
	      paint.setColor(color);
	      canvas.drawCircle(100, 100, 100, paint);
	      // SRC_IN keeps source pixels only where the circle was drawn and uses the source
	      // colours. The grey 0xff424242 therefore only shapes the mask and is never visible.
	      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	      canvas.drawBitmap(bitmap, rect, rect, paint);

	    } catch (NullPointerException e) {
	    } catch (OutOfMemoryError o) {
	    }
	    return result;
	}
	
	/**
	 * Caches a row's child views so recycled rows skip the findViewById calls.
	 */
	private class ViewHolder{
		TextView friend_name;
		ImageView reject_request;
		ImageView accept_request;
		ImageView image_friend;		
	}
}
