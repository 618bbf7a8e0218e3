package com.midator.deenfactor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Plays one YouTube video, given by its id, in a WebView showing the embed page.
 */
public class VideoFragment extends Fragment {
	View view;
	WebView video_webview;

	public static VideoFragment newInstance(String videoId) {
		VideoFragment f = new VideoFragment();
		Bundle args = new Bundle();
		args.putString("videoId", videoId);
		f.setArguments(args);
		return f;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_video, container, false);
		video_webview = (WebView) view.findViewById(R.id.video_webview);
		// The embed page's player is driven by JavaScript, so the page would not play with scripts
		// off.
		video_webview.getSettings().setJavaScriptEnabled(true);
		video_webview.loadUrl("https://www.youtube.com/embed/"
				+ getArguments().getString("videoId"));
		return view;
	}
}
