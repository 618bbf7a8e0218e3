/*
 * Handles gestures on one list row. A tap opens a screen chosen by the row's type, and a
 * horizontal fling swaps which of the row's two layouts, front or back, is shown, using slide
 * animations. The row is found through the static position_ges and friend_req_data_ges, which
 * callers must set before any gesture arrives. Because they are static, every listener reads the
 * same row, the last one set. The context is used both to load the animations and to start
 * activities.
 */
package SoldeVio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.midator.deenfactor.FinishedGame;
import com.midator.deenfactor.R;
import com.midator.deenfactor.Round_Approval;
import com.midator.deenfactor.Set_Group_Result;
import com.midator.deenfactor.Set_Group_Round_Approval;

import java.util.List;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final String TAG = "MyGestureListener";
	private LinearLayout backLayout, frontLayout;
	private Animation inFromRight, outToRight, inFromLeft, outToLeft;
	Context context;
	private static final int MIN_DISTANCE = 10;
	/**
	 * Must be a valid index into friend_req_data_ges, or both handlers throw
	 * IndexOutOfBoundsException on their first get call.
	 */
	public static int position_ges=0;
	public static List<Game_ReqData> friend_req_data_ges;
	/**
	 * convertView must contain the layout_back and layout_front LinearLayouts. The four animations
	 * are loaded once per listener and reused on every fling.
	 */
	public MyGestureListener(Context ctx, View convertView) {
		this.context=ctx;
		backLayout = (LinearLayout) convertView.findViewById(R.id.layout_back);
		frontLayout = (LinearLayout) convertView.findViewById(R.id.layout_front);

		inFromRight = AnimationUtils.loadAnimation(ctx,
				R.anim.in_from_right);
		outToRight = AnimationUtils.loadAnimation(ctx, R.anim.out_to_right);
		outToLeft = AnimationUtils.loadAnimation(ctx, R.anim.out_to_left);
		inFromLeft = AnimationUtils.loadAnimation(ctx, R.anim.in_from_left);
	}
	@Override 
    public boolean onSingleTapUp(MotionEvent e) {
		Log.v("",position_ges+friend_req_data_ges.get(position_ges).getType());
		Intent i = null;
		// Rows whose type is "their", in any case, open nothing. Every other type starts an
		// activity and passes the row index as "posit". For example, "group_pending" opens
		// Set_Group_Round_Approval, "finish" opens FinishedGame, and an unmatched type such as
		// "pending" falls through to Round_Approval.
		if (!friend_req_data_ges.get(position_ges).getType().equalsIgnoreCase("their")) {
			if(friend_req_data_ges.get(position_ges).getType().equalsIgnoreCase("group_pending"))
			{
				  i = new Intent(context,Set_Group_Round_Approval.class);
	         	    i.putExtra("posit", position_ges);
	         	    context.startActivity(i);
			}
			else if(friend_req_data_ges.get(position_ges).getType().equalsIgnoreCase("finish_group_games") || friend_req_data_ges.get(position_ges).getType().equalsIgnoreCase("group_their"))
			{
				i = new Intent(context,Set_Group_Result.class);
	       	    i.putExtra("posit", position_ges);
	       	// Only the group result screen receives this extra flag.
	       	i.putExtra("group_main","yes");
	       	    context.startActivity(i);
			}
			else if(friend_req_data_ges.get(position_ges).getType().equalsIgnoreCase("finish"))
			{
				i = new Intent(context,FinishedGame.class);
	       	    i.putExtra("posit", position_ges);
	       	    context.startActivity(i);
			}
			else
			{
				 i = new Intent(context,Round_Approval.class);
          	    i.putExtra("posit", position_ges);
          	    context.startActivity(i);
			}
		}
		
		// SimpleOnGestureListener returns false here, so a tap is reported as not consumed even
		// when an activity was started.
		return super.onSingleTapUp(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// The three group types skip the layout swap, but the method still returns true below.
		if(!friend_req_data_ges.get(position_ges).getType().equalsIgnoreCase("group_pending") && !friend_req_data_ges.get(position_ges).getType().equalsIgnoreCase("finish_group_games") && !friend_req_data_ges.get(position_ges).getType().equalsIgnoreCase("group_their"))
		{
		float diffX = e2.getX() - e1.getX();
		float diffY = e2.getY() - e1.getY();
		Log.v("onFling", "onFling");
		// Only mostly horizontal flings count. For example, dx = -120 and dy = 40 is a
		// right-to-left swipe, while dx = 30 and dy = -90 is treated as vertical and ignored.
		if (Math.abs(diffX) > Math.abs(diffY)) {
			if (diffX < 0) {
				Log.v(TAG, "Swipe Right to Left");

				// Either direction toggles the pair: whichever layout is visible slides out and
				// the other slides in, so exactly one stays visible. Only the choice of animations
				// depends on the direction.
				if (backLayout.getVisibility() == View.GONE) {
					frontLayout.startAnimation(outToLeft);
					backLayout.setVisibility(View.VISIBLE);
					backLayout.startAnimation(inFromRight);
					frontLayout.setVisibility(View.GONE);
				} else if (backLayout.getVisibility() != View.GONE) {
					backLayout.startAnimation(outToLeft);
					backLayout.setVisibility(View.GONE);
					frontLayout.setVisibility(View.VISIBLE);
					frontLayout.startAnimation(inFromRight);
				}


			} else {
				Log.v(TAG, "Swipe Left to Right");
				if (backLayout.getVisibility() != View.GONE) {
					backLayout.startAnimation(outToRight);
					backLayout.setVisibility(View.GONE);
					frontLayout.setVisibility(View.VISIBLE);
					frontLayout.startAnimation(inFromLeft);
				} else if (backLayout.getVisibility() == View.GONE) {
					frontLayout.startAnimation(outToRight);
					backLayout.setVisibility(View.VISIBLE);
					backLayout.startAnimation(inFromLeft);
					frontLayout.setVisibility(View.GONE);
				}
				
			}
		}
		}
		// Returns true for every fling, including those ignored above.
		return true;
	}

}
