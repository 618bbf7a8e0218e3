/*
 * Shows the score table after a round of a five-round match between the user and a rival, then
 * sends the user on to the next screen. Totals come from the intent extras "my_score" and
 * "rival_score", while per-round scores come from the static round data held on Game_Play. Each
 * round row is coloured by comparing the two scores: brown when neither side has a round, orange
 * when the rival's score is -1 and the user's is not, blue for a tie, and green or red for the
 * higher or lower score. Later intent checks ("end_game", "round_idd", "theme") run after the
 * round blocks and override the visibility the round blocks set. The continue, shop, wait and
 * share controls either start another activity with the same extras, or render the screen to a
 * JPEG and hand it to a share chooser.
 */
package com.midator.deenfactor;

import SoldeVio.MyGestureListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Every piece of state is read in onCreate from the intent and from static fields of other
 * activities; nothing is saved across a restart, so a recreated activity rebuilds the table from
 * those same sources.
 */
public class Round_Result extends Activity {
    /**
     * For round N, the cells my_score_rN and rival_score_rN sit left and right of the label
     * roundN; the three get matching left, right and middle backgrounds, so all three are restyled
     * together.
     */
    TextView rival_score_r1, rival_score_r2, rival_score_r3, rival_score_r4, rival_score_r5, my_score_r1, my_score_r2, my_score_r3, my_score_r4, my_score_r5, my_score_total,
            rival_score_total, score_total, win_lose, round1, round2, round3, round4, round5, wait_tv, continue_2, shop_tv;

    /**
     * Visibility of these two containers is set in several places below; the last assignment in
     * onCreate wins, which is why the end_game and theme checks come after the per-round blocks.
     */
    LinearLayout share_lll, continue_lll;

    TextView share_tv;
    TextView middle;
    ImageView vs;

    ImageView my_img, rival_img, leftBtn, rightBtn;
    /**
     * rial_name holds the rival's display name, filled at the end of onCreate from a source chosen
     * by the "friends" extra.
     */
    TextView my_name, rial_name, friendreq_redsquad;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before the content view is set;
        // setFeatureInt is only valid afterwards and swaps in the title_bar layout for the custom
        // title.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.round_result);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        //////////////// titile bar ///////////////////

        middle = (TextView) findViewById(R.id.middleText);
        leftBtn = (ImageView) findViewById(R.id.left_menu);
        rightBtn = (ImageView) findViewById(R.id.right_menu);
        // INVISIBLE keeps the right button's layout space while GONE removes the left one, so the
        // two sides of the title bar are sized differently.
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.INVISIBLE);

        friendreq_redsquad = (TextView) findViewById(R.id.friendreq_redsquad);
        friendreq_redsquad.setVisibility(View.INVISIBLE);

        share_lll = (LinearLayout) findViewById(R.id.share_lll);
        continue_lll = (LinearLayout) findViewById(R.id.continue_lll);
        middle.setText(getString(R.string.Score_table));
        //////////////////// end///////////////////////

        win_lose = (TextView) findViewById(R.id.win_lose);

        share_tv = (TextView) findViewById(R.id.share_tv);

        score_total = (TextView) findViewById(R.id.score_total);
        my_score_r1 = (TextView) findViewById(R.id.my_score_r1);
        rival_score_r1 = (TextView) findViewById(R.id.rival_score_r1);
        my_score_r2 = (TextView) findViewById(R.id.my_score_r2);
        rival_score_r2 = (TextView) findViewById(R.id.rival_score_r2);
        my_score_r3 = (TextView) findViewById(R.id.my_score_r3);
        rival_score_r3 = (TextView) findViewById(R.id.rival_score_r3);
        my_score_r4 = (TextView) findViewById(R.id.my_score_r4);
        rival_score_r4 = (TextView) findViewById(R.id.rival_score_r4);
        my_score_r5 = (TextView) findViewById(R.id.my_score_r5);
        rival_score_r5 = (TextView) findViewById(R.id.rival_score_r5);

        rival_score_total = (TextView) findViewById(R.id.rival_score_total);
        my_score_total = (TextView) findViewById(R.id.my_score_total);
        continue_2 = (TextView) findViewById(R.id.continue_2);

        round1 = (TextView) findViewById(R.id.round1);
        round2 = (TextView) findViewById(R.id.round2);
        round3 = (TextView) findViewById(R.id.round3);
        round4 = (TextView) findViewById(R.id.round4);
        round5 = (TextView) findViewById(R.id.round5);


        // A missing extra yields 0, so the totals then read " 0". These values are shown unchanged
        // except where a round with a -1 rival score rewrites the user's total below.
        int my_score = getIntent().getIntExtra("my_score", 0);
        int rival_score = getIntent().getIntExtra("rival_score", 0);

        my_score_total.setText(" " + my_score);
        rival_score_total.setText(" " + rival_score);

        vs = (ImageView) findViewById(R.id.vs);

        wait_tv = (TextView) findViewById(R.id.wait_tv);
        shop_tv = (TextView) findViewById(R.id.shop_tv);
        my_img = (ImageView) findViewById(R.id.my_img);
        rival_img = (ImageView) findViewById(R.id.rival_img);
        my_name = (TextView) findViewById(R.id.my_name);
        rial_name = (TextView) findViewById(R.id.rial_name);
        // Starting state before any checks: the versus image is shown and the result text is
        // hidden; both end-of-match branches swap the two.
        vs.setVisibility(View.VISIBLE);
        win_lose.setVisibility(View.GONE);

        // The same font object is shared by the five round labels and the total label; a second
        // font is loaded for the action labels.
        Typeface tff = Typeface.createFromAsset(getAssets(), "Font/Futura Koyu.ttf");
        round1.setTypeface(tff);
        round2.setTypeface(tff);
        round3.setTypeface(tff);
        round4.setTypeface(tff);
        round5.setTypeface(tff);
        score_total.setTypeface(tff);

        Typeface tf = Typeface.createFromAsset(getAssets(), "Font/FuturaExtended.ttf");

        wait_tv.setTypeface(tf);
        shop_tv.setTypeface(tf);
        continue_2.setTypeface(tf);
        share_tv.setTypeface(tf);



        // === my score for each round; -1 is shown as " - "
        if (Game_Play.Tot_my_RoundData.getRound1() != null) {
            // A null round is skipped, so the cell keeps the text from the layout. A score of -1
            // is shown as a dash and any other value as its number, e.g. 7 becomes "7".
            if (Game_Play.Tot_my_RoundData.getRound1().getScore() == -1) {
                my_score_r1.setText(" - ");
            } else {
                my_score_r1.setText("" + Game_Play.Tot_my_RoundData.getRound1().getScore());

            }
        }
        if (Game_Play.Tot_my_RoundData.getRound2() != null) {
            if (Game_Play.Tot_my_RoundData.getRound2().getScore() == -1) {
                my_score_r2.setText(" - ");

            } else {
                my_score_r2.setText("" + Game_Play.Tot_my_RoundData.getRound2().getScore());

            }
        }
        if (Game_Play.Tot_my_RoundData.getRound3() != null) {
            if (Game_Play.Tot_my_RoundData.getRound3().getScore() == -1) {
                my_score_r3.setText(" - ");

            } else {
                my_score_r3.setText("" + Game_Play.Tot_my_RoundData.getRound3().getScore());

            }
        }
        if (Game_Play.Tot_my_RoundData.getRound4() != null) {
            if (Game_Play.Tot_my_RoundData.getRound4().getScore() == -1) {
                my_score_r4.setText(" - ");

            } else {
                my_score_r4.setText("" + Game_Play.Tot_my_RoundData.getRound4().getScore());

            }
        }
        if (Game_Play.Tot_my_RoundData.getRound5() != null) {
            if (Game_Play.Tot_my_RoundData.getRound5().getScore() == -1) {
                my_score_r5.setText(" - ");

            } else {
                my_score_r5.setText("" + Game_Play.Tot_my_RoundData.getRound5().getScore());

            }
        }

        // === opp score for each round

        if (Game_Play.Tot_opp_RoundData.getRound1() != null) {
            // The rival's -1 hides the share button. If the user has a real score for the round,
            // the row turns orange and the user's total is shown one lower: with my_score 12 it
            // reads " 11". getScore is called on the user's round 1 directly, so this branch
            // expects that round to be present whenever the rival's is.
            if (Game_Play.Tot_opp_RoundData.getRound1().getScore() == -1) {
                rival_score_r1.setText("-");
                share_lll.setVisibility(View.GONE);
                if (!(Game_Play.Tot_my_RoundData.getRound1().getScore() == -1)) {
                    my_score_total.setText(" " + (my_score - 1));
                    // Only round 1 rewrites the rival total here. It writes the same text already
                    // set above, so what is shown does not change.
                    rival_score_total.setText(" " + rival_score);
                    my_score_r1.setBackgroundResource(R.drawable.orange_left);
                    rival_score_r1.setBackgroundResource(R.drawable.orange_right);
                    round1.setBackgroundResource(R.drawable.orange_middle);

                }
            } else {

                // Both scores are real. With rival 3 and user 5, the else branch gives the user
                // green_left and the rival red_right, and the middle always gets the blue
                // background.
                round1.setBackgroundResource(R.drawable.blut_middle);
                if (Game_Play.Tot_opp_RoundData.getRound1().getScore() == Game_Play.Tot_my_RoundData.getRound1().getScore()) {
                    rival_score_r1.setBackgroundResource(R.drawable.blue_right);
                    my_score_r1.setBackgroundResource(R.drawable.blue_left);
                } else if (Game_Play.Tot_opp_RoundData.getRound1().getScore() > Game_Play.Tot_my_RoundData.getRound1().getScore()) {
                    rival_score_r1.setBackgroundResource(R.drawable.green_right);
                    my_score_r1.setBackgroundResource(R.drawable.red_left);
                } else {
                    rival_score_r1.setBackgroundResource(R.drawable.red_right);
                    my_score_r1.setBackgroundResource(R.drawable.green_left);
                }
                rival_score_r1.setText("" + Game_Play.Tot_opp_RoundData.getRound1().getScore());
            }
        } else {
            // A row is painted brown only when both sides lack the round. If the user has a round
            // and the rival does not, the row keeps the layout's default background.
            if (Game_Play.Tot_my_RoundData.getRound1() == null) {
                my_score_r1.setBackgroundResource(R.drawable.brown_left);
                rival_score_r1.setBackgroundResource(R.drawable.brown_right);
                round1.setBackgroundResource(R.drawable.brown_middle);
            }
        }
        // Rounds 2 to 4 repeat the round 1 logic. Each orange round writes my_score - 1 again
        // rather than subtracting once more, so two such rounds with my_score 12 still show " 11".
        if (Game_Play.Tot_opp_RoundData.getRound2() != null) {
            if (Game_Play.Tot_opp_RoundData.getRound2().getScore() == -1) {
                rival_score_r2.setText("-");
                share_lll.setVisibility(View.GONE);
                if (!(Game_Play.Tot_my_RoundData.getRound2().getScore() == -1)) {
                    my_score_total.setText(" " + (my_score - 1));
                    my_score_r2.setBackgroundResource(R.drawable.orange_left);
                    rival_score_r2.setBackgroundResource(R.drawable.orange_right);
                    round2.setBackgroundResource(R.drawable.orange_middle);
                }
            } else {

                round2.setBackgroundResource(R.drawable.blut_middle);
                if (Game_Play.Tot_opp_RoundData.getRound2().getScore() == Game_Play.Tot_my_RoundData.getRound2().getScore()) {
                    rival_score_r2.setBackgroundResource(R.drawable.blue_right);
                    my_score_r2.setBackgroundResource(R.drawable.blue_left);
                } else if (Game_Play.Tot_opp_RoundData.getRound2().getScore() > Game_Play.Tot_my_RoundData.getRound2().getScore()) {
                    rival_score_r2.setBackgroundResource(R.drawable.green_right);
                    my_score_r2.setBackgroundResource(R.drawable.red_left);
                } else {
                    rival_score_r2.setBackgroundResource(R.drawable.red_right);
                    my_score_r2.setBackgroundResource(R.drawable.green_left);
                }
                rival_score_r2.setText("" + Game_Play.Tot_opp_RoundData.getRound2().getScore());
            }
        } else {
            if (Game_Play.Tot_my_RoundData.getRound2() == null) {
                my_score_r2.setBackgroundResource(R.drawable.brown_left);
                rival_score_r2.setBackgroundResource(R.drawable.brown_right);
                round2.setBackgroundResource(R.drawable.brown_middle);
            }
        }
        // Round 3 follows the same rules: a dash and orange row when the rival has -1, a colour
        // comparison when both have real scores, and brown only when both are absent.
        if (Game_Play.Tot_opp_RoundData.getRound3() != null) {
            if (Game_Play.Tot_opp_RoundData.getRound3().getScore() == -1) {
                rival_score_r3.setText("-");
                share_lll.setVisibility(View.GONE);
                if (!(Game_Play.Tot_my_RoundData.getRound3().getScore() == -1)) {
                    my_score_total.setText(" " + (my_score - 1));
                    my_score_r3.setBackgroundResource(R.drawable.orange_left);
                    rival_score_r3.setBackgroundResource(R.drawable.orange_right);
                    round3.setBackgroundResource(R.drawable.orange_middle);
                }
            } else {

                round3.setBackgroundResource(R.drawable.blut_middle);
                if (Game_Play.Tot_opp_RoundData.getRound3().getScore() == Game_Play.Tot_my_RoundData.getRound3().getScore()) {
                    rival_score_r3.setBackgroundResource(R.drawable.blue_right);
                    my_score_r3.setBackgroundResource(R.drawable.blue_left);
                } else if (Game_Play.Tot_opp_RoundData.getRound3().getScore() > Game_Play.Tot_my_RoundData.getRound3().getScore()) {
                    rival_score_r3.setBackgroundResource(R.drawable.green_right);
                    my_score_r3.setBackgroundResource(R.drawable.red_left);
                } else {
                    rival_score_r3.setBackgroundResource(R.drawable.red_right);
                    my_score_r3.setBackgroundResource(R.drawable.green_left);
                }
                rival_score_r3.setText("" + Game_Play.Tot_opp_RoundData.getRound3().getScore());
            }
        } else {
            if (Game_Play.Tot_my_RoundData.getRound3() == null) {
                my_score_r3.setBackgroundResource(R.drawable.brown_left);
                rival_score_r3.setBackgroundResource(R.drawable.brown_right);
                round3.setBackgroundResource(R.drawable.brown_middle);
            }
        }
        // Round 4 uses the same rules. Its label text is also the trigger point for the "Final
        // round" wording set further down when round_idd is 4.
        if (Game_Play.Tot_opp_RoundData.getRound4() != null) {
            if (Game_Play.Tot_opp_RoundData.getRound4().getScore() == -1) {
                rival_score_r4.setText("-");
                share_lll.setVisibility(View.GONE);
                if (!(Game_Play.Tot_my_RoundData.getRound4().getScore() == -1)) {
                    my_score_total.setText(" " + (my_score - 1));
                    my_score_r4.setBackgroundResource(R.drawable.orange_left);
                    rival_score_r4.setBackgroundResource(R.drawable.orange_right);
                    round4.setBackgroundResource(R.drawable.orange_middle);
                }
            } else {

                round4.setBackgroundResource(R.drawable.blut_middle);
                if (Game_Play.Tot_opp_RoundData.getRound4().getScore() == Game_Play.Tot_my_RoundData.getRound4().getScore()) {
                    rival_score_r4.setBackgroundResource(R.drawable.blue_right);
                    my_score_r4.setBackgroundResource(R.drawable.blue_left);
                } else if (Game_Play.Tot_opp_RoundData.getRound4().getScore() > Game_Play.Tot_my_RoundData.getRound4().getScore()) {
                    rival_score_r4.setBackgroundResource(R.drawable.green_right);
                    my_score_r4.setBackgroundResource(R.drawable.red_left);
                } else {
                    rival_score_r4.setBackgroundResource(R.drawable.red_right);
                    my_score_r4.setBackgroundResource(R.drawable.green_left);
                }
                rival_score_r4.setText("" + Game_Play.Tot_opp_RoundData.getRound4().getScore());
            }
        } else {
            if (Game_Play.Tot_my_RoundData.getRound4() == null) {
                my_score_r4.setBackgroundResource(R.drawable.brown_left);
                rival_score_r4.setBackgroundResource(R.drawable.brown_right);
                round4.setBackgroundResource(R.drawable.brown_middle);
            }
        }
        // Round 5 adds two effects when both scores are real: the continue button is hidden, and
        // the total cells are coloured.
        if (Game_Play.Tot_opp_RoundData.getRound5() != null) {
            if (Game_Play.Tot_opp_RoundData.getRound5().getScore() == -1) {
                rival_score_r5.setText("-");
                share_lll.setVisibility(View.GONE);
                if (!(Game_Play.Tot_my_RoundData.getRound5().getScore() == -1)) {
                    my_score_total.setText(" " + (my_score - 1));
                    my_score_r5.setBackgroundResource(R.drawable.orange_left);
                    rival_score_r5.setBackgroundResource(R.drawable.orange_right);
                    round5.setBackgroundResource(R.drawable.orange_middle);
                }
            } else {
                // Once the rival has a real round 5 score there is no further round to continue
                // to, so only the other controls stay reachable.
                continue_lll.setVisibility(View.GONE);
                round5.setBackgroundResource(R.drawable.blut_middle);
                if (Game_Play.Tot_opp_RoundData.getRound5().getScore() == Game_Play.Tot_my_RoundData.getRound5().getScore()) {
                    rival_score_r5.setBackgroundResource(R.drawable.blue_right);
                    my_score_r5.setBackgroundResource(R.drawable.blue_left);
                } else if (Game_Play.Tot_opp_RoundData.getRound5().getScore() > Game_Play.Tot_my_RoundData.getRound5().getScore()) {
                    rival_score_r5.setBackgroundResource(R.drawable.green_right);
                    my_score_r5.setBackgroundResource(R.drawable.red_left);
                } else {
                    rival_score_r5.setBackgroundResource(R.drawable.red_right);
                    my_score_r5.setBackgroundResource(R.drawable.green_left);
                }
                ///////// total//////////////////
                if (my_score > rival_score) {
                    my_score_total.setBackgroundResource(R.drawable.green_left);
                    rival_score_total.setBackgroundResource(R.drawable.red_right);
                } else if (my_score < rival_score) {
                    my_score_total.setBackgroundResource(R.drawable.red_left);
                    rival_score_total.setBackgroundResource(R.drawable.green_right);
                }
                rival_score_r5.setText("" + Game_Play.Tot_opp_RoundData.getRound5().getScore());
            }
        } else {
            if (Game_Play.Tot_my_RoundData.getRound5() == null) {
                my_score_r5.setBackgroundResource(R.drawable.brown_left);
                rival_score_r5.setBackgroundResource(R.drawable.brown_right);
                round5.setBackgroundResource(R.drawable.brown_middle);
            }
        }


        // The intent must carry "end_game" as a string, since getStringExtra returns null for a
        // missing key and equals would then throw. When it is "true", this block runs after the
        // round blocks. It turns sharing back on even if a -1 round hid it, hides continue, and
        // replaces the versus image with the result.
        if (getIntent().getStringExtra("end_game").equals("true")) {
            share_lll.setVisibility(View.VISIBLE);
            continue_lll.setVisibility(View.GONE);
            vs.setVisibility(View.GONE);
            win_lose.setVisibility(View.VISIBLE);
            if (my_score > rival_score) {
                win_lose.setText(getString(R.string.You_Won));  //You Won
                my_score_total.setBackgroundResource(R.drawable.green_left);
                rival_score_total.setBackgroundResource(R.drawable.red_right);
            } else if (my_score == rival_score) {
                win_lose.setText(getString(R.string.you_draw)); //You_Draw
            }
            if (my_score < rival_score) {
                win_lose.setText(getString(R.string.You_Lost));//You_Lost
                my_score_total.setBackgroundResource(R.drawable.red_left);
                rival_score_total.setBackgroundResource(R.drawable.green_right);
            }
        }

        Log.v("roundid", "getIntent().getIntExtra(roundid)   " + getIntent().getIntExtra("round_idd", 0));
        // round_idd 4 means the next round is the last of five, so the continue label is replaced;
        // a missing extra counts as 0 and leaves the label alone.
        if (getIntent().getIntExtra("round_idd", 0) == 4) {
            continue_2.setText(getString(R.string.Final_round));
        }
        // "theme" must also be present. "no" hides continue outright, overriding any earlier
        // state.
        if (getIntent().getStringExtra("theme").equals("no")) {
            continue_lll.setVisibility(View.GONE);
        }

        if (getIntent().getStringExtra("theme").equals("yes")) {

            // Unlike the end_game branch, this shows only the result text. It neither colours the
            // totals nor makes sharing visible.
            if (getIntent().getIntExtra("round_idd", 0) == 5) {
                vs.setVisibility(View.GONE);
                win_lose.setVisibility(View.VISIBLE);
                if (my_score > rival_score) {
                    win_lose.setText(getString(R.string.You_Won));  //You Won
                } else if (my_score == rival_score) {
                    win_lose.setText(getString(R.string.you_draw)); //You_Draw
                }
                if (my_score < rival_score) {
                    win_lose.setText(getString(R.string.You_Lost));//You_Lost
                }
            }
        }


        // All current extras are copied into the shop intent, so the shop receives the same match
        // context; this screen then finishes and is not left on the back stack.
        shop_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Round_Result.this, ShopActivity.class);
                i.putExtras(getIntent().getExtras());
                startActivity(i);

                finish();
            }
        });


        continue_lll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Routing by round: with theme "yes", round_idd 0 to 3 opens Game_Category, 4
                // opens Game_Round, and 5 or more returns to MainFragment. Any other theme also
                // returns to MainFragment. A missing round_idd counts as 0 and so leads to
                // Game_Category.
                if (getIntent().getStringExtra("theme").equals("yes")) {
                    if (!(getIntent().getIntExtra("round_idd", 0) >= 5)) {
                        Log.v("round_idd", "intent  round_idd   " + getIntent().getIntExtra("round_idd", 0));

                        if (getIntent().getIntExtra("round_idd", 0) >= 4) {
                            Intent i = new Intent(Round_Result.this, Game_Round.class);
                            // putExtras copies every current extra first, so the putExtra calls
                            // after it replace those keys. Setting "theme" to "no" here makes the
                            // result screen after the final round hide continue, through the check
                            // above.
                            i.putExtras(getIntent().getExtras());
                            i.putExtra("theme", "no");
                            i.putExtra("themssse", "yes");
                            // "random_" is one of the values the rival-name lookup at the end of
                            // onCreate accepts, reading the name from the gesture listener list at
                            // "posit".
                            i.putExtra("friends", "random_");
                            startActivity(i);

                            finish();
                        } else {

                            // Rounds before the fourth go back to category selection with the same
                            // extras, marked with "themssse" and the "random_" rival source.
                            Intent i = new Intent(Round_Result.this, Game_Category.class);
                            i.putExtras(getIntent().getExtras());
                            i.putExtra("themssse", "yes");
                            i.putExtra("friends", "random_");
                            startActivity(i);

                            finish();
                        }
                    } else {
                        // Both remaining paths return to MainFragment carrying the match extras,
                        // and finish this screen.
                        Intent i = new Intent(Round_Result.this, MainFragment.class);
                        i.putExtras(getIntent().getExtras());
                        startActivity(i);

                        finish();
                    }

                } else {
                    Intent i = new Intent(Round_Result.this, MainFragment.class);
                    i.putExtras(getIntent().getExtras());
                    startActivity(i);

                    finish();
                }
            }
        });


        wait_tv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing dims the button's background to half opacity (128 of 255), and
                // releasing restores it and leaves. Returning true consumes every event, so no
                // click listener on wait_tv would run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    wait_tv.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    wait_tv.getBackground().setAlpha(255);
                    Intent i = new Intent(Round_Result.this, MainFragment.class);
                    // CLEAR_TOP with NEW_TASK reuses an existing MainFragment in the task and
                    // drops the activities above it, instead of stacking a new copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                    finish();

                }
                return true;
            }
        });
        share_lll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Sharing is only reachable while share_lll is visible; a -1 rival round hides it
                // unless end_game is "true".
                shareit();

            }
        });


        // The user's picture and name come from static fields on MainActivity. The rival image
        // defaults to the one on Game_Category and is replaced for the "random" and
        // "finished_game" sources.
        my_img.setImageBitmap(MainActivity.mee);
        my_name.setText(MainActivity.mainuser.getU_fname() + " " + MainActivity.mainuser.getU_lname());
        rival_img.setImageBitmap(Game_Category.other_rival_image);
        // The "friends" extra selects where the rival's name comes from. Any value not listed
        // leaves the layout's text, and a missing extra throws on equals.
        if (getIntent().getStringExtra("friends").equals("yes")) {
            rial_name.setText(FriendList.Data_friend.getU_fname() + " " + FriendList.Data_friend.getU_lname());
        } else if (getIntent().getStringExtra("friends").equals("no")) {
            rial_name.setText(NewGameScreen.Data_random.getU_fname() + " " + NewGameScreen.Data_random.getU_lname());
        } else if (getIntent().getStringExtra("friends").equals("random") || getIntent().getStringExtra("friends").equals("random_")) {
            // "posit" indexes the gesture listener's list and defaults to 0. It must be a valid
            // index, since get throws for positions outside the list.
            int position = getIntent().getIntExtra("posit", 0);
            Log.v("random", "random");
            rial_name.setText(MyGestureListener.friend_req_data_ges.get(position).getF_fname() + " " + MyGestureListener.friend_req_data_ges.get(position).getF_lname());
            rival_img.setImageBitmap(Round_Approval.rival_image_main);
        } else if (getIntent().getStringExtra("friends").equals("finished_game")) {
            int position = getIntent().getIntExtra("posit", 0);
            Log.v("finished_game", "finished_game || finished_game");
            rial_name.setText(MyGestureListener.friend_req_data_ges.get(position).getF_fname() + " " + MyGestureListener.friend_req_data_ges.get(position).getF_lname());
            rival_img.setImageBitmap(FinishedGame.rival_image_main);
        }
    }


    /**
     * The three flags start MainFragment as the root of a fresh task, so going back from there
     * cannot return to this result screen.
     */
    public void onBackPressed() {
        Intent i = new Intent(Round_Result.this, MainFragment.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

        finish();
        super.onBackPressed();
    }

    /**
     * Renders the lay_back view to a bitmap, writes it as a JPEG at the root of external storage,
     * and offers it through a share chooser with a hashtag text. A failure while writing shows the
     * retry toast and stops before any intent is sent.
     */
    public void shareit() {
        View content = findViewById(R.id.lay_back);

        content.getRootView();

        String state = Environment.getExternalStorageState();
        // Reading and writing external storage is attempted only when the state reports mounted;
        // any other state just shows a toast.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File picDir = new File(Environment.getExternalStorageDirectory()
                    + "/myPic");
            if (!picDir.exists()) {
                picDir.mkdir();
            }
            // The drawing cache must be enabled and built before getDrawingCache returns the
            // view's current pixels as a bitmap.
            content.setDrawingCacheEnabled(true);
            content.buildDrawingCache(true);
            Bitmap b = content.getDrawingCache();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            // 100 is the top of the 0 to 100 quality range, so the image is compressed as lightly
            // as JPEG allows.
            b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            File f;
            try {
                f = new File(Environment.getExternalStorageDirectory()
                        + File.separator, "deenfactor.jpg");
                // createNewFile does nothing when the file exists, and FileOutputStream truncates
                // it. Each share therefore overwrites the same fixed-name image.
                f.createNewFile();
                // write the bytes in file
                FileOutputStream fo = new FileOutputStream(f);
                // The finally block closes the stream even when write throws; that exception still
                // reaches the catch below.
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }
            } catch (Exception e) {
                // A failed write is told to the user, and nothing half written is shared.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.Try_again), Toast.LENGTH_SHORT).show();
                return;
            }

            // A wildcard image type lets the chooser list any app that accepts images.
            String type = "image/*";

            String message_bottom = "#DeenFactor";
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(type);

            // This names the same path that was just written, so the shared Uri points at the new
            // image.
            File media = new File(Environment.getExternalStorageDirectory()
                    + File.separator, "deenfactor.jpg");

            Uri uri = Uri.fromFile(media);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, message_bottom);
            // Wrapping the intent in a chooser shows the app picker with the "Share to" title
            // every time, rather than reusing a default handler.
            startActivity(Intent.createChooser(share, "Share to"));

        } else {
            Toast.makeText(getApplicationContext(),
                    "No Sharing Clients available !", Toast.LENGTH_SHORT).show();
        }
    }
}
