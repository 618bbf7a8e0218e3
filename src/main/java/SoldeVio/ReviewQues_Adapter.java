/*
 * Feeds a list view with ReviewQuestionData rows, one reviewquest_row per element, in list order.
 * getView reuses a row view when the list hands one back and refills its eight text views from the
 * element at that position, so the display always follows the current list contents.
 */
package SoldeVio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midator.deenfactor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the questions the user sent for review: date, theme, status, the question and its
 * answers. The list is kept by reference.
 */
public class ReviewQues_Adapter extends BaseAdapter {
	Activity context;
	/**
	 * The empty ArrayList is replaced in the constructor by the caller's list itself. Later
	 * changes the caller makes to that list are what getCount and getView read.
	 */
	List<ReviewQuestionData> review_data = new ArrayList<ReviewQuestionData>();

	public ReviewQues_Adapter(Activity context,
			List<ReviewQuestionData> review_data) {
		super();
		this.context = context;
		this.review_data = review_data;
	}

	@Override
	public int getCount() {
		return review_data.size();
	}

	@Override
	public Object getItem(int position) {
		return review_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and shift when elements are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = context.getLayoutInflater();
		// Inflation and the eight findViewById lookups run only for new rows. A recycled row gets
		// its views from the ViewHolder stored in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.reviewques_row, parent, false);
			holder = new ViewHolder();
			holder.review_date = (TextView) view.findViewById(R.id.review_date);
			holder.review_theme = (TextView) view.findViewById(R.id.review_theme);
			holder.review_status = (TextView) view.findViewById(R.id.review_status);
			holder.review_question = (TextView) view.findViewById(R.id.review_question);
			holder.review_correct = (TextView) view.findViewById(R.id.review_correct);
			holder.review_wrong1 = (TextView) view.findViewById(R.id.review_wrong1);
			holder.review_wrong2 = (TextView) view.findViewById(R.id.review_wrong2);
			holder.review_wrong3 = (TextView) view.findViewById(R.id.review_wrong3);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ReviewQuestionData data = review_data.get(position);
		// Prefixing "" makes setText take a String even for a null field, which then shows as the
		// text "null".
		holder.review_date.setText("" + data.getQuestion_date());
		holder.review_theme.setText("" + data.getTheme());
		holder.review_status.setText("" + data.getQuestion_status());
		holder.review_question.setText("" + data.getQuestion());
		holder.review_correct.setText("" + data.getCorrectAnswer());
		holder.review_wrong1.setText("" + data.getWrongAnswer1());
		holder.review_wrong2.setText("" + data.getWrongAnswer2());
		holder.review_wrong3.setText("" + data.getWrongAnswer3());

		return view;
	}

	private class ViewHolder {
		TextView review_date, review_theme, review_status, review_question,
				review_correct, review_wrong1, review_wrong2, review_wrong3;
	}

}
