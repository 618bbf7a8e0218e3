/*
 * Binds a list of UserData entries to list rows that show a round profile picture, a first name,
 * the entry's u_id as text and a remove button. Rows are reused through a ViewHolder kept in each
 * view's tag, so child views are looked up once per inflated row. Tapping remove deletes the entry
 * from the list passed to the constructor, saves the shortened list through
 * MainFragment.chat_user.saveUserchatlist, then asks the list to redraw.
 */
package SoldeVio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midator.deenfactor.MainFragment;
import com.midator.deenfactor.R;
import com.midator.deenfactor.Splash;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class Rightmenu_chatFrndAdapter extends BaseAdapter {
	Activity context;
	List<UserData> chat_data = new ArrayList<UserData>();
	int posit = 0;

	public Rightmenu_chatFrndAdapter(Activity context,
			List<UserData> friend_data) {
		super();
		this.context = context;
		// Only the reference is stored, so the removals in getView change the caller's own list.
		this.chat_data = friend_data;
	}

	@Override
	public int getCount() {
		return chat_data.size();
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = context.getLayoutInflater();
		Log.v("adapter", "getView");
		// A null view means there is no recycled row, so one is inflated and its holder built;
		// otherwise the holder stored in the tag is reused.
		if (view == null) {
			view = inflater.inflate(
					R.layout.slidemenu_right_row_chatfriends, parent,
					false);
			holder = new ViewHolder();
			holder.friend_name = (TextView) view
					.findViewById(R.id.friend_name00);
			holder.image_friend = (ImageView) view
					.findViewById(R.id.image_friend00);
			holder.un_friend = (ImageView) view
					.findViewById(R.id.un_friend00);
			holder.chat_redsquad = (TextView) view
					.findViewById(R.id.chat_redsquad);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The picture loads in the background. Once loaded it is scaled to exactly 200x200 so the
		// whole image fits the fixed 200x200 source rectangle that getRoundedRectBitmap copies; a
		// picture that fails to load is not drawn.
		Splash.imageLoader.displayImage(chat_data.get(position).getU_pic(), holder.image_friend, Splash.options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null)
					((ImageView) view).setImageBitmap(getRoundedRectBitmap(Bitmap.createScaledBitmap(loadedImage, 200, 200, true), 100));
			}
		});
		holder.friend_name.setText(chat_data.get(position).getU_fname());
		// Visibility is set on both branches because a recycled row may still carry the state of
		// the entry it showed before, for example a row left GONE for u_id 0 must become VISIBLE
		// again for u_id 5.
		holder.chat_redsquad.setText(""+chat_data.get(position).getU_id());
		if (chat_data.get(position).getU_id()>0) {
			holder.chat_redsquad.setVisibility(View.VISIBLE);
		}
		else
			holder.chat_redsquad.setVisibility(View.GONE);
		// A new listener is attached on every bind so it captures this bind's position; after a
		// removal, notifyDataSetChanged rebinds the rows and the later rows get listeners with
		// their shifted positions.
		holder.un_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("RemoveFriend", "RemoveFriend tag: " + position);
				posit = position;
				// Removing by index shifts every later entry down one, so the save and redraw that
				// follow must see the list already shortened.
				chat_data.remove(position);
				MainFragment.chat_user.saveUserchatlist(chat_data);
				notifyDataSetChanged();
			}
		});
		return view;
	}
	/**
	 * Holds the four child views of one row so that reused rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView friend_name,chat_redsquad;
		ImageView image_friend,un_friend;
	}
	// Crops the given bitmap to a 200x200 circle.
	public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {		
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(200,
					200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			int color = 0xff424242;
			Paint paint = new Paint();
			// The same rectangle is used as source and destination, so only the top-left 200x200
			// pixels of the input are copied, at their original scale.
			Rect rect = new Rect(0, 0, 200 , 200);

			paint.setAntiAlias(true);
			// Clearing the canvas to fully transparent first leaves the corners outside the circle
			// transparent in the result.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);

			// A circle of radius 100 centred at (100, 100) just touches all four edges of the
			// 200x200 canvas.
			canvas.drawCircle(100, 100,100, paint);

			// SRC_IN keeps the picture's pixels only where the grey circle was already drawn,
			// which crops the picture to the circle.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (NullPointerException e) {
		} catch (OutOfMemoryError o) {
		}
		// If createBitmap fails, null is returned; if a later step fails after it succeeded, the
		// result may hold the grey circle without the picture.
		return result;
	}
}
