/*
 * Shows MainFragment.Allvideos_list in a grid through WatchTv_adapter. A tap swaps a VideoFragment
 * for that video into the realtabcontent12 container and keeps the grid on the back stack.
 */
package com.midator.deenfactor;

import SoldeVio.WatchTv_adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

/**
 * Grid of the videos in MainFragment.Allvideos_list; a tap plays that video in the main area.
 */
public class Watch_TV_Frag extends Fragment {
	View view;
	GridView gridview_videos;
	WatchTv_adapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_watch_tv, container, false);
		gridview_videos = (GridView) view.findViewById(R.id.gridview_videos);
		// The adapter and the click handler read the same static list, so a tap's position indexes
		// the video it shows.
		adapter = new WatchTv_adapter(getActivity(), MainFragment.Allvideos_list);
		gridview_videos.setAdapter(adapter);
		gridview_videos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				VideoFragment videoFragment = VideoFragment
						.newInstance(MainFragment.Allvideos_list.get(position)
								.getVideoId());
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				// replace removes whatever occupies realtabcontent12 before adding the player.
				transaction.replace(R.id.realtabcontent12, videoFragment);
				// Because the transaction is on the back stack, Back undoes the replace and
				// returns to the grid.
				transaction.addToBackStack("watch_tv");
				transaction.commit();
			}
		});
		return view;
	}
}
