/*
 * One page of the tag picker, holding eight text slots that setItem fills by index with a category
 * name, a tag and a click listener.
 */
package andr.album.widget;

import andr.album.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签管理页中的一页
 *
 */
public class TagPanel extends LinearLayout {
	/**
	 * Eight slots, matching the page size TagManagement uses when splitting categories.
	 */
	private TextView[] categories = new TextView[8];
	
	public TagPanel(Context context) {
		this(context, null);
	}
	
	public TagPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_tag_panel, this);
		
		categories[0] = (TextView) findViewById(R.id.one);
		categories[1] = (TextView) findViewById(R.id.two);
		categories[2] = (TextView) findViewById(R.id.three);
		categories[3] = (TextView) findViewById(R.id.four);
		categories[4] = (TextView) findViewById(R.id.five);
		categories[5] = (TextView) findViewById(R.id.six);
		categories[6] = (TextView) findViewById(R.id.seven);
		categories[7] = (TextView) findViewById(R.id.eight);
		
	}
	
	/**
	 * 
	 * @param count 序号，例如序号 0 表示在第一个位置
	 * @param categoryID 类别 id
	 * @param categoryName 类别名称
	 * @param listener 
	 */
	public void setItem(int count, String categoryID, String categoryName, OnClickListener listener) {
		// count must be 0 to 7, or the array access throws ArrayIndexOutOfBoundsException. The tag
		// is the category id String, so a click listener reads getTag() as a String.
		TextView current = categories[count];
		current.setVisibility(View.VISIBLE);
		current.setTag(categoryID);
		current.setText(categoryName);
		current.setOnClickListener(listener);
	}
}
