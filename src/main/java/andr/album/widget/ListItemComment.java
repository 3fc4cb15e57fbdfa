/*
 * Shows one comment as an author label followed by the comment text.
 */
package andr.album.widget;

import andr.album.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItemComment extends LinearLayout {

	private TextView	title;
	private TextView	summary;

	public ListItemComment(Context context) {
		this(context, null);
	}

	public ListItemComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_comment, this);

		title = (TextView) findViewById(R.id.title);
		summary = (TextView) findViewById(R.id.summary);
	}

	public void setItem(String title, String summary) {
		String userNickName = title;
		// A null, empty or literal "null" name is replaced by a fixed fallback label, and the
		// label always gets ": " appended. The summary is set as given.
		if (userNickName == null || "".equals(userNickName) || userNickName.equals("null")){
			userNickName = "有人说";
		}
		this.title.setText(userNickName + ": ");
		this.summary.setText(summary);
	}

}
