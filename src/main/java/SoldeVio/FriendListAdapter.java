/*
 * Supplies grid cells for a list of friends. Each cell is the inflated item layout wrapped in a
 * CheckableLayout frame, so the grid's checked state can tint the cell background. The shared
 * Splash image loader loads the friend's picture while a progress bar shows, and the name is first
 * plus last name. Items are the list entries themselves, and item ids are positions.
 */
package SoldeVio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midator.deenfactor.R;
import com.midator.deenfactor.Splash;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class FriendListAdapter extends BaseAdapter{
   
 LayoutInflater inflater;
 Context context;
 /**
  * Kept by reference, not copied, so the adapter reflects later changes to the caller's list.
  */
 List<UserData> friend_list;
 
 public FriendListAdapter(Context c,List<UserData> _list)
 {
     context = c;
     inflater = (LayoutInflater) context
             .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    friend_list=_list;
    
 }
 
  @Override
  public int getCount() {
  return friend_list.size();
  }

  @Override
  public Object getItem(int position) {
  return friend_list.get(position);
  }

  @Override
  public long getItemId(int position) {
  // The id is the position, so ids shift whenever the list's order or length changes.
  return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  CheckableLayout l;
      View v;
      if (convertView == null) {
    	  
          // Inflated with a null parent, so the item root's own layout params are dropped; the
          // wrapping frame gets WRAP_CONTENT grid params instead.
          v = inflater.inflate(R.layout.gridview_item_viewfriends, null);
          l = new CheckableLayout(context);
          l.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
          l.addView(v);
      } else {
          // Recycled views are always CheckableLayouts, since this method returns only those, and
          // the item layout is their first child.
          l = (CheckableLayout) convertView;
          v = l.getChildAt(0);
      }
      // A recycled cell is bound again to this position's friend.
           ImageView   iview = (ImageView) v.findViewById(R.id.friend_pic);
          TextView  tview=(TextView)v.findViewById(R.id.friend_name);
          // final so the anonymous loading listener below can capture it.
          final ProgressBar progressBar1 =(ProgressBar) v.findViewById(R.id.progressBar1);
          // The progress bar shows while the picture loads and is hidden when loading completes,
          // fails or is cancelled.
          Splash.imageLoader.displayImage(friend_list.get(position).getU_pic(), iview,
      			Splash.options, new ImageLoadingListener() {
      				@Override
      				public void onLoadingStarted(String imageUri, View view) {
      					progressBar1.setVisibility(View.VISIBLE);

      				}

      				@Override
      				public void onLoadingFailed(String imageUri, View view,
      						FailReason failReason) {
      					progressBar1.setVisibility(View.GONE);
      				}

      				@Override
      				public void onLoadingComplete(String imageUri, View view,
      						Bitmap loadedImage) {
      					progressBar1.setVisibility(View.GONE);
              			
              		}

      				@Override
      				public void onLoadingCancelled(String imageUri, View view) {
      					progressBar1.setVisibility(View.GONE);
      				}
      			});
          // Joins first and last name with one space; a null part prints as "null" through string
          // concatenation.
          tview.setText(friend_list.get(position).getU_fname()+" "+friend_list.get(position).getU_lname());

      return l;
  }

  
      /**
       * Implements Checkable so the grid's choice mode can call setChecked; checked shows the
       * gray_color drawable and unchecked removes the background.
       */
      public class CheckableLayout extends FrameLayout implements Checkable {
          private boolean mChecked;

          public CheckableLayout(Context context) {
              super(context);
          }

          public void setChecked(boolean checked) {
        	  mChecked = checked;
              setBackgroundDrawable(checked ?
                      getResources().getDrawable(R.drawable.gray_color)
                      : null);
          }

          public boolean isChecked() {
              return mChecked;
          }

          public void toggle() {
              setChecked(!mChecked);
          }

      }
  }
