/*
 * Shows a booking page in a WebView and, while this fragment is on screen, adjusts views that
 * MainFragment holds in static fields: it hides the ads area and the edit and update menus, shows
 * the right button, sets the title text and highlights the book-event tab. The progress bar stays
 * up until the page reports it has finished loading, then gives way to the WebView. The tab
 * highlight is set when the view is created and cleared again in onPause.
 */
package com.midator.deenfactor;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class Book_Event_Frag extends Fragment {
    View view;
    ProgressBar progressBar1;
    WebView browser;
    EditText name, surname, email, phone;
    LinearLayout payment_ll;

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With no container nothing is inflated, and none of the MainFragment views below are
        // touched.
        if (container == null) {
            return null;
        }
        MainFragment.ads_rl.setVisibility(View.GONE);
        MainFragment.middleText.setText(getString(R.string.Book_EventC));
        MainFragment.Edit_menu.setVisibility(View.INVISIBLE);
        MainFragment.Update_menu.setVisibility(View.INVISIBLE);
        MainFragment.rightBtn.setVisibility(View.VISIBLE);
        view = inflater.inflate(R.layout.frag_book_events, container, false);
        progressBar1 = view.findViewById(R.id.progressBar1);

        browser= view.findViewById(R.id.webkit);
        // Scripts are allowed to run inside the loaded page.
        browser.getSettings().setJavaScriptEnabled(true);

        browser.loadUrl("https://www.weezevent.com/widget_billeterie.php?id_evenement=101709&code=44815&resiz…");
        // The client is attached right after loadUrl. Load callbacks arrive later on the main
        // thread, so onPageFinished still reaches it. A WebViewClient also keeps link navigation
        // inside this WebView.
        browser.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // hide the spinner and show the page once it has loaded
                progressBar1.setVisibility(View.GONE);
                browser.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


        // Only the book-event tab is drawn yellow. The other two are reset to white, so exactly
        // one tab stands out.
        MainFragment.watch_tv.setTextColor(Color.parseColor("#ffffff"));
        MainFragment.book_event_tv.setTextColor(Color.parseColor("#fed900"));
        MainFragment.invite_friend_tv.setTextColor(Color.parseColor("#ffffff"));

    }

    @Override
    public void onPause() {
        // The highlight is dropped on pause so it does not linger once another screen replaces
        // this fragment.
        MainFragment.book_event_tv.setTextColor(Color.parseColor("#ffffff"));

        super.onPause();
    }
}
