/*
 * ListView adapter for the user's friends, where each row shows a circular picture, the full name
 * and an unfriend button. Tapping the button stores the row index and starts an UnFriend task,
 * which posts user_id and friend_id to the UnFriend endpoint while a progress dialog is shown. The
 * task then shows a success toast or a network-error toast. A successful reply only shows the
 * toast; no list is changed here.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midator.deenfactor.MainActivity;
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

public class Rightmenu_FriendsAdapter extends BaseAdapter {

	Activity context;
	/**
	 * Held by reference, not copied. getCount, getView and UnFriend all read it directly.
	 */
	List<UserData> friend_req_data = new ArrayList<UserData>();
	/**
	 * Index of the last tapped row. Each UnFriend task copies it when it is created, so a tap while
	 * a task runs does not change the row it reads.
	 */
	int posit = 0;

	public Rightmenu_FriendsAdapter(Activity context, List<UserData> _list) {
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
		// A view is inflated only when none is passed in. A recycled view reuses the holder stored
		// in its tag.
		if(view==null){
		view = li.inflate(R.layout.slidemenu_right_row_allfriends, viewgroup, false);
		holder = new ViewHolder();
		holder.friend_name = (TextView) view.findViewById(R.id.friend_name12);
		holder.un_friend = (ImageView) view.findViewById(R.id.un_friend);
		holder.image_friend  = (ImageView) view.findViewById(R.id.image_friend);
		view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// Set again on every bind, so a recycled row's button acts on its current position.
		holder.un_friend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("RemoveFriend", "RemoveFriend tag: "+Integer.toString(position));
				posit = position;
				new UnFriend().execute();
			}
		});
		// Loaded off the UI thread and scaled to exactly 200×200 to match the fixed rect in
		// getRoundedRectBitmap.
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

	private class UnFriend extends AsyncTask<Object, String, Object>
	{
		String data ="";
		int posit = Rightmenu_FriendsAdapter.this.posit;
		/**
		 * Shown in onPreExecute and dismissed at the start of onPostExecute, before any parsing,
		 * so it closes on every outcome.
		 */
		private ProgressDialog Dialog = new ProgressDialog(context);

		protected void onPreExecute() {
			// The message comes from a string resource, so it follows the device language.
			Dialog.setMessage(context.getString(R.string.Please_wait));
			Dialog.show();
		}
		@SuppressLint("NewApi") @Override
		protected Object doInBackground(Object... params) {
			JSONObject json = new JSONObject();
			try {
				// Unlike the request tasks in Rightmenu_Adapter, this body has no status field,
				// only the two ids.
				json.put("user_id",Integer.toString(MainActivity.mainuser.getU_id()) );
				json.put("friend_id",friend_req_data.get(posit).getU_id() );
				String body = json.toString();
				Log.v("body",body);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();

				URI uri = new URI(Constants.URL + Constants.UnFriend);

				httpPost.setURI(uri);
				httpPost.setEntity(new StringEntity(body, "utf-8"));
				// This is a blocking network call, which is why it runs in doInBackground. The
				// reply body is read whole into data.
				HttpResponse httpResponce = httpClient.execute(httpPost);
				httpResponce.getEntity();
				String str = EntityUtils.toString(httpResponce.getEntity());
				Log.v("str", str);
				data = str;
			} catch (Exception e) {
			}
			// On any exception, data keeps its initial value, so the parse in onPostExecute fails
			// and the user is told to check the network.
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				Dialog.dismiss();
				Log.v("str", data+" responseeeeeeeeee");
				final JSONObject jobj = new JSONObject(data);
				String status = jobj.getString("status");
				// Any other status shows nothing at all, since the dialog was already dismissed
				// above.
				if (status.equals("success")) {
					Toast toast = Toast.makeText(context,context.getString(R.string.Friend_successfully_deleted_from_friendlist), Toast.LENGTH_SHORT);
					// These casts assume the toast view is a LinearLayout whose first child is its
					// TextView. Any other layout throws ClassCastException, which the catch below
					// prints before showing its own plain message.
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					// COMPLEX_UNIT_PX applies the pixel value that getDimension returns as it is,
					// without scaling it again.
					toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
							.getDimension(R.dimen.onefive));
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Reached for a reply that is not JSON, one without a status key, or a failure
				// while restyling the toast.
				Toast.makeText(context, context.getString(R.string.Check_Network_Connection), Toast.LENGTH_SHORT).show();
			}

		}
	}
	/**
	 * Crops a picture to a circle in the same way as Rightmenu_Adapter.getRoundedRectBitmap. It
	 * fills a circle of radius 100 in a transparent 200×200 bitmap and then draws the top-left
	 * 200×200 of the source with SRC_IN, so only pixels inside the circle remain. If createBitmap
	 * runs out of memory, null is returned.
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
	      // Clearing to fully transparent keeps the area outside the circle see-through.
	      canvas.drawARGB(0, 0, 0, 0);
	      paint.setColor(color);
	      canvas.drawCircle(100, 100, 100, paint);
	      // SRC_IN keeps the source colours only where the grey circle was drawn, so the grey
	      // itself never shows.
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
		ImageView un_friend;
		ImageView image_friend;		
	}
}
