/*
 * Shows the name of each VideoData in a grid cell, reusing a recycled cell when one is given and
 * inflating a new one otherwise.
 */
package SoldeVio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midator.deenfactor.R;

import java.util.List;

public class WatchTv_adapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	List<VideoData> video_list;

	public WatchTv_adapter(Context c, List<VideoData> video_list) {
		context = c;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.video_list = video_list;
		
	}

	@Override
	public int getCount() {
		return video_list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must lie between 0 and size minus one, or the list lookup throws.
		return video_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			
			view = inflater.inflate(R.layout.gridview_item_watchtv, null);
			
		}
		// The text view is looked up on every call because no holder is kept, and its text is
		// always overwritten so a reused cell never shows the previous name.
		TextView channel_name = (TextView) view.findViewById(R.id.channel_name);
		channel_name.setText(video_list.get(position).getVideoName());
		return view;
	}

}
