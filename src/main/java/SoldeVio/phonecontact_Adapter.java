/*
 * Lists PhoneContactData entries as rows with a name, a phone number and a checkbox. Each tick is
 * recorded both in a boolean array indexed by position and on the contact itself through
 * setCheck_phone. The array is what restores the checkbox when a recycled row is bound to another
 * contact.
 */
package SoldeVio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midator.deenfactor.R;

import java.util.ArrayList;
import java.util.List;

public class phonecontact_Adapter extends BaseAdapter {
	Activity context;
	List<PhoneContactData> phone_data = new ArrayList<PhoneContactData>();
	boolean[] checkBoxState;

	public phonecontact_Adapter(Activity context,
			List<PhoneContactData> friend_data) {
		super();
		this.context = context;
		this.phone_data = friend_data;
		// The array is sized once, from the list at construction, so positions stay valid only
		// while the list keeps that size.
		checkBoxState = new boolean[friend_data.size()];
	}

	@Override
	public int getCount() {
		return phone_data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = context.getLayoutInflater();
		if (view == null) {
			view = inflater.inflate(R.layout.phone_contacts_row, parent, false);
			holder = new ViewHolder();
			holder.friend_name = (TextView) view.findViewById(R.id.friend_name);
			holder.friend_phone = (TextView) view
					.findViewById(R.id.friend_phone);
			holder.check_phone = (CheckBox) view
					.findViewById(R.id.check_phone);
	
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Concatenating with an empty string turns a null name or phone into the text "null"
		// rather than throwing.
		holder.friend_name.setText("" + phone_data.get(position).getName());
		holder.friend_phone.setText("" + phone_data.get(position).getPhone());
		// The checkbox state is restored from the array before the listener is attached. Because
		// the listener is a click listener, this setChecked call does not write anything back.
		holder.check_phone.setChecked(checkBoxState[position]);
		holder.check_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click fires after the checkbox has toggled, so isChecked already gives the new
				// state to store.
				if (((CheckBox) v).isChecked()) {
					checkBoxState[position] = true;
					phone_data.get(position).setCheck_phone(true);
				} else {
					checkBoxState[position] = false;
					phone_data.get(position).setCheck_phone(false);
				}
			}
		});

		return view;
	}

	private class ViewHolder {
		TextView friend_name, friend_phone;
		CheckBox check_phone;

	}

}
