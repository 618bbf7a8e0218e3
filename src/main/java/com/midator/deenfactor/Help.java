/*
 * Builds the help screen as a fragment placed inside MainFragment's shared title bar and menu,
 * whose static views it hides or shows and relabels before inflating its own layout. Three rows
 * respond to touch: one opens an email chooser, and two start Help_Link with a "value" extra of
 * "terms" or "rules". Each row holds a pair of text views whose backgrounds drop to half opacity
 * while pressed and return to full opacity on release. The row's action fires on release.
 */
package com.midator.deenfactor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Help extends Fragment {
    /**
     * Each row has a label view and a "_1" companion view. Both dim together on press, but only
     * the label without the suffix gets the custom typeface.
     */
    TextView send_email, send_email_1, Terms_and_conditions, Terms_and_conditions_1, Rules_of_game,
            Rules_of_game_1;
    View view;
    RelativeLayout send_email_ll, Terms_and_conditions_ll, Rules_of_game_ll;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // With no parent container there is nothing to attach a layout to, so no view is created
        // and none of the title bar changes below take place.
        if (container == null) {

            return null;
        } else {
            // These calls assume MainFragment has already assigned its static views before this
            // fragment is shown; they change state that other screens share.
            MainFragment.Edit_menu.setVisibility(View.INVISIBLE);
            MainFragment.Update_menu.setVisibility(View.INVISIBLE);
            MainFragment.rightBtn.setVisibility(View.VISIBLE);
            MainFragment.ads_rl.setVisibility(View.GONE);
            view = inflater.inflate(R.layout.frag_help, container, false);
            MainFragment.middleText.setText(getString(R.string.HelpC));
            MainFragment.ll.setVisibility(View.GONE);
            send_email_ll = (RelativeLayout) view.findViewById(R.id.send_email_ll);
            Terms_and_conditions_ll = (RelativeLayout) view.findViewById(R.id.Terms_and_conditions_ll);
            Rules_of_game_ll = (RelativeLayout) view.findViewById(R.id.Rules_of_game_ll);
            send_email_1 = (TextView) view.findViewById(R.id.send_email_1);
            send_email = (TextView) view.findViewById(R.id.send_email);
            Terms_and_conditions_1 = (TextView) view.findViewById(R.id.Terms_and_conditions_1);
            Terms_and_conditions = (TextView) view.findViewById(R.id.Terms_and_conditions);
            Rules_of_game_1 = (TextView) view.findViewById(R.id.Rules_of_game_1);
            Rules_of_game = (TextView) view.findViewById(R.id.Rules_of_game);
            // The font is loaded from the app's assets every time the view is created. The asset
            // path must exist, or Typeface creation fails.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                    "Font/Futura Koyu.ttf");
            send_email.setTypeface(tf);
            Terms_and_conditions.setTypeface(tf);
            Rules_of_game.setTypeface(tf);
            // A touch listener is used instead of a click listener so that pressed feedback can be
            // drawn. Returning true at the end claims the whole gesture, so the ACTION_UP that
            // triggers the action reaches this listener.
            send_email_ll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 128 out of 255 gives roughly half opacity as pressed feedback. Events
                        // other than DOWN and UP leave the alpha unchanged.
                        send_email_1.getBackground().setAlpha(128);
                        send_email.getBackground().setAlpha(128);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {

                        send_email_1.getBackground().setAlpha(255);
                        send_email.getBackground().setAlpha(255);
                        // The message/rfc822 type asks the chooser to list apps that handle email
                        // content. The recipient, subject and a single-space body are passed as
                        // extras.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL,
                                new String[]{"contact@support.example"});
                        i.putExtra(Intent.EXTRA_SUBJECT,
                                "Application Deen Factor ");
                        i.putExtra(Intent.EXTRA_TEXT, " ");
                        try {
                            // Wrapping the intent in a chooser makes the system show the app
                            // picker. If no app can handle it, ActivityNotFoundException is raised
                            // and a toast is shown instead.
                            startActivity(Intent.createChooser(i, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast toast = Toast.makeText(getActivity().getBaseContext(), "There are no email clients installed.", Toast.LENGTH_SHORT);

                            // The toast's default view is taken to be a LinearLayout whose first
                            // child is the message text, which is then resized to the onefive
                            // dimension in pixels.
                            LinearLayout toastLayout = (LinearLayout) toast.getView();
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
                            toast.show();
                        }
                    }
                    return true;
                }
            });
            Terms_and_conditions_ll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Terms_and_conditions_1.getBackground().setAlpha(128);
                        Terms_and_conditions.getBackground().setAlpha(128);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {

                        Terms_and_conditions_1.getBackground().setAlpha(255);
                        Terms_and_conditions.getBackground().setAlpha(255);

                        // Help_Link compares "value" with "terms" to choose the terms page. Any
                        // other value loads the rules page.
                        Intent i = new Intent(getActivity(), Help_Link.class);
                        i.putExtra("value", "terms");
                        startActivity(i);
                    }
                    return true;
                }
            });

            Rules_of_game_ll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Rules_of_game_1.getBackground().setAlpha(128);
                        Rules_of_game.getBackground().setAlpha(128);

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        Rules_of_game_1.getBackground().setAlpha(255);
                        Rules_of_game.getBackground().setAlpha(255);

                        // "rules" reaches the else branch in Help_Link, so it loads the rules
                        // address.
                        Intent i = new Intent(getActivity(), Help_Link.class);
                        i.putExtra("value", "rules");
                        startActivity(i);
                    }
                    return true;
                }
            });
            return view;
        }


    }
}
