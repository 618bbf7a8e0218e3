/*
 * Fills a list with group game results. Each row shows a player's name, score, and either a rank
 * number or a pending label. The picture loads through the Splash image loader, is scaled to
 * 200x200 and is clipped to a circle by getRoundedRectBitmap. A ViewHolder stored in each row's
 * tag caches the view lookups. The rank is the row position plus one, so the list is expected to
 * be sorted already, for example by GroupRoundData.compareTo, which orders by descending score.
 */
package SoldeVio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midator.deenfactor.R;
import com.midator.deenfactor.Splash;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GroupResult_Adapter extends BaseAdapter {

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView friend_name, friend_score,friend_number;
		ImageView image_friend;
		ProgressBar progressBar1;

	}

	Activity context;

	/**
	 * The empty initial list is replaced by the constructor's argument, which is kept by
	 * reference.
	 */
	List<GroupRoundData> group_res_data = new ArrayList<GroupRoundData>();

	public GroupResult_Adapter(Activity context, List<GroupRoundData> _list1) {
		this.context = context;
		group_res_data = _list1;
	}

	@Override
	public int getCount() {

		return group_res_data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// All three typefaces are read from assets on every getView call; font1 styles the name
		// and rank, and font2 styles the score.
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"Font/FuturaLight.ttf");
		Typeface font1 = Typeface.createFromAsset(context.getAssets(),
				"Font/Futura Koyu.ttf");
		Typeface font2 = Typeface.createFromAsset(context.getAssets(),
				"Font/FuturaExtended.ttf");

		LayoutInflater inflater = context.getLayoutInflater();
		Log.v("adapter", "getView");
		// final so the loading listener below can reach the holder's views.
		final ViewHolder holder;
		if (convertView == null) {
			// Passing parent with false applies the row root's layout params without attaching the
			// row; the ListView attaches it itself.
			convertView = inflater.inflate(R.layout.activity_set_groupresult_row,
					parent, false);
			holder = new ViewHolder();

			holder.progressBar1 = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);

			holder.friend_name = (TextView) convertView
					.findViewById(R.id.friend_name12);
			holder.friend_number = (TextView) convertView
					.findViewById(R.id.friend_number);
			holder.image_friend = (ImageView) convertView
					.findViewById(R.id.image_friend);
			holder.friend_score = (TextView) convertView
					.findViewById(R.id.friend_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Splash.imageLoader.displayImage(group_res_data.get(position).getP_Image(),
				holder.image_friend, Splash.options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.progressBar1.setVisibility(View.VISIBLE);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holder.progressBar1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						holder.progressBar1.setVisibility(View.GONE);
						// Scaling to exactly 200x200, whatever the aspect ratio, matches the fixed
						// canvas size that getRoundedRectBitmap draws on.
						Bitmap b = Bitmap.createScaledBitmap(
								loadedImage, 200, 200, true);
						holder.image_friend
								.setImageBitmap(GroupResult_Adapter.getRoundedRectBitmap(b,
										100));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						holder.progressBar1.setVisibility(View.GONE);
					}
				});
		holder.friend_name.setText(group_res_data.get(position).getP_Name());
		// A score of -1 marks a player who has not played yet. For scores [30, 20, -1], the rows
		// read "1", "2" and the Pending string with ": - ".
		if(group_res_data.get(position).getScore()==-1){
			holder.friend_score.setText(": - ");
			holder.friend_number.setText(context.getString(R.string.Pending));
		}else{
			holder.friend_score.setText(": "
					+ group_res_data.get(position).getScore());
			// The rank is the 1-based position, so it is right only if the list is sorted by
			// score.
			holder.friend_number.setText(""+(position+1));
		}
		holder.friend_name.setTypeface(font1);
		holder.friend_score.setTypeface(font2);
		holder.friend_number.setTypeface(font1);
		return convertView;

	}

	// Clips a 200x200 bitmap to a circle; returns null if drawing fails
	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
		Bitmap result = null;
		try {
			// A fixed 200x200 ARGB canvas; the pixels argument plays no part in the size or
			// radius.
			result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			int color = 0xff424242;
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, 200, 200);

			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent, so only the circle drawn next has alpha.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawCircle(100, 100, 100, paint);
			// SRC_IN keeps source pixels only where the destination is already opaque, so the
			// bitmap shows only inside the circle of radius 100 centred at (100,100).
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// The same rect for source and destination copies the top-left 200x200 region, so a
			// larger input is cropped rather than shrunk.
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (NullPointerException | OutOfMemoryError e) {
		}
		// If createBitmap runs out of memory, result stays null; a failure after that returns the
		// bitmap as far as it was drawn.
		return result;
	}
}
