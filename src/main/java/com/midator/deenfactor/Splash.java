/*
 * Launches first, prepares the shared ImageLoader and the DisplayImageOptions that other screens
 * read through these statics, then hands over to MainActivity and closes itself.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Launcher. Sets up the shared image loader and its display options once, then opens
 * MainActivity.
 */
public class Splash extends Activity {
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so a relaunch within the same process skips the
		// second init.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getApplicationContext()));
		}
		// Options are rebuilt on every launch with memory and disk caching both on.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();

		Intent i = new Intent(Splash.this, MainActivity.class);
		startActivity(i);
		// Finishing the splash keeps it out of the back stack.
		finish();
	}
}
