/*
 * Header row for XListView with a hint text and a progress bar, whose shown height is the layout
 * height of an inner content view. initView must run before setState or the height methods,
 * because it inflates the layout and finds the views they use.
 */
package andr.album.widget;

import andr.album.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部：提示文字与进度条，状态 0 普通、1 松开即可刷新、2 刷新中
 */
public class XListViewHeader extends LinearLayout {
	private LinearLayout content;
	private ProgressBar progress;
	private TextView hint;

	public XListViewHeader(Context context) {
		this(context, null);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 载入布局，height 为内容的高度（0 即隐藏）
	public void initView(Context context, int height) {
		LayoutInflater.from(context).inflate(R.layout.widget_xlistview_header, this);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		content = (LinearLayout) findViewById(R.id.xlistview_header_content);
		progress = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		// Calling with 0 collapses the header, as XListView does at construction.
		setVisibleHeight(height);
		setState(0);
	}

	public void setState(int state) {
		progress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		// 0 is pull to refresh, 1 is release to refresh, 2 is refreshing. Only state 2 shows the
		// progress bar.
		hint.setText(state == 0 ? "下拉刷新" : state == 1 ? "松开即可刷新" : "正在刷新...");
	}

	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = height;
		content.setLayoutParams(lp);
	}

	/**
	 * Returns the height last set through the layout params, not the measured height, so it
	 * reflects setVisibleHeight at once.
	 */
	public int getVisibleHeight() {
		return content.getLayoutParams().height;
	}
}
