/*
 * Shows the settings layout inside MainFragment and reshapes the shared title bar for it: the edit
 * and update menus are hidden, the right button is shown, and the ads bar and the ll view are
 * removed. It writes straight into MainFragment's static views, so MainFragment must already have
 * set them.
 */
package com.midator.deenfactor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Settings page of the left menu: the screen and its title only.
 */
public class Settings_game extends Fragment {
	View view;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// With no container the fragment has nowhere to attach a view, so it returns none and
		// leaves the title bar untouched.
		if (container == null) {
			return null;
		} else {
			MainFragment.Edit_menu.setVisibility(View.INVISIBLE);
			MainFragment.Update_menu.setVisibility(View.INVISIBLE);
			MainFragment.rightBtn.setVisibility(View.VISIBLE);
			MainFragment.ads_rl.setVisibility(View.GONE);
			view = inflater.inflate(R.layout.frag_settings, container, false);
			MainFragment.middleText.setText(getString(R.string.SettingsC));
			MainFragment.ll.setVisibility(View.GONE);
			return view;
		}
	}
}
