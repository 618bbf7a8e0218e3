/*
 * Asks for a group name and passes it on to Set_Group_partners in the "Group_name" extra. The
 * custom title bar shows only a back arrow, which starts NewGameScreen and finishes this screen.
 * The Next label dims while pressed. On release it reads the trimmed name, shows a toast if the
 * name is blank, and otherwise starts the partner screen without finishing this one.
 */
package com.midator.deenfactor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Set_GroupName extends Activity {
	TextView next;
	TextView middleText;
	ImageView leftBtn, rightBtn,left_menu_back;
	TextView friendreq_redsquad,group_name;
	EditText group_name_tv;
	/**
	 * Holds the last trimmed name read when Next was released.
	 */
	String Group_name="";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_set_groupname);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		middleText = (TextView) findViewById(R.id.middleText);
		leftBtn = (ImageView) findViewById(R.id.left_menu);
		rightBtn = (ImageView) findViewById(R.id.right_menu);
		left_menu_back = (ImageView) findViewById(R.id.left_menu_back);
		
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.INVISIBLE);
		left_menu_back.setVisibility(View.VISIBLE);
		
		friendreq_redsquad=(TextView)findViewById(R.id.friendreq_redsquad);
		friendreq_redsquad.setVisibility(View.INVISIBLE);
		middleText.setText(getString(R.string.GroupC));
		group_name=(TextView)findViewById(R.id.group_name);
		next=(TextView)findViewById(R.id.next);
		group_name_tv=(EditText) findViewById(R.id.group_name_tv); 
	
		left_menu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// NewGameScreen is started as a new instance instead of being returned to.
				Intent i=new Intent(Set_GroupName.this,NewGameScreen.class);
				startActivity(i);
				finish();

			}
		});
		

		next.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					next.getBackground().setAlpha(128);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					next.getBackground().setAlpha(255);
					  Group_name=group_name_tv.getText().toString().trim();
					  
					  
					// A name that is blank after trim is rejected with a toast sized in pixels.
					if(Group_name.equals(""))
					  { 
						 Toast t= Toast.makeText(getBaseContext(), getString(R.string.Please_enter_Group_name_first), Toast.LENGTH_SHORT);
						 LinearLayout toastLayout = (LinearLayout) t.getView();
							TextView toastTV = (TextView) toastLayout.getChildAt(0);
							toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.onefive));
							t.show();
					  }
					else
					{
						Intent i=new Intent(Set_GroupName.this,Set_Group_partners.class);
						// Set_Group_partners receives the trimmed name under this key.
						i.putExtra("Group_name", Group_name);
						// This screen isn't finished, so Back from the partner screen returns here
						// with the typed name still in the field.
						startActivity(i);
					}

				}
				// Consuming every event means this listener alone handles Next, so no click
				// listener would ever fire.
				return true;
			}
		});
	}
	
}
