/*
 * ListView with a pull-down refresh header at position 0 and a tap-to-load footer after the data.
 * Dragging down at the top stretches the header. Releasing past refreshHeight sets refreshing,
 * holds the header open and calls onRefresh, and the caller ends this with stopRefresh. A footer
 * tap goes to footerListener if one is set; otherwise, with pullLoad on, it disables the footer
 * and calls onLoadMore until stopLoadMore enables it again.
 */
package andr.album.widget;

import andr.album.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉刷新头部（位置 0）与点击加载更多尾部（数据之后）的 ListView
 */
public class XListView extends ListView {
	private XListViewHeader header;
	private View footer;
	private LinearLayout footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;

	private IXListViewListener listener;
	private OnClickListener footerListener;
	private boolean pullLoad;
	private boolean refreshing;
	private float lastY = -1;
	private int refreshHeight; // 下拉超过此高度松开即刷新

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp converted to pixels.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new XListViewHeader(context);
		// The header starts collapsed at height 0.
		header.initView(context, 0);
		addHeaderView(header);

		footer = LayoutInflater.from(context).inflate(R.layout.widget_xlistview_footer, null);
		footerContent = (LinearLayout) footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A disabled footer means loading is in progress, so taps are dropped. A custom
				// footer listener takes precedence over load-more.
				if (!v.isEnabled()) {
					return;
				}
				if (footerListener != null) {
					footerListener.onClick(v);
				} else if (pullLoad && listener != null) {
					// Disabling first means a second tap during loading does nothing.
					setFooterEnabled(false);
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	// 开启点击尾部加载更多
	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
	}

	public void setFooterListener(OnClickListener l) {
		footerListener = l;
	}

	public void setFooterMsg(String msg) {
		footerHint.setText(msg);
	}

	// 不可用时显示加载进度，点击无效
	public void setFooterEnabled(boolean enabled) {
		footer.setEnabled(enabled);
		footerProgress.setVisibility(enabled ? View.GONE : View.VISIBLE);
	}

	public void setFooterShow(boolean show) {
		footerContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setFooterMargin(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		footerContent.setLayoutParams(lp);
	}

	public void stopRefresh() {
		// Outside a refresh this call changes nothing.
		if (refreshing) {
			refreshing = false;
			header.setVisibleHeight(0);
			header.setState(0);
		}
	}

	public void stopLoadMore() {
		setFooterEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is -1 when no ACTION_DOWN was seen, so that first move adds no height.
			float deltaY = lastY == -1 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：头部随手指伸长（阻尼 1/1.8）
				int height = Math.max(0, header.getVisibleHeight() + (int) (deltaY / 1.8f));
				// With the 1/1.8 damping, a 90 px pull adds 50 px of height. At density 2,
				// refreshHeight is 120 px, so about 217 px of pull reaches state 1. Pulling back
				// up shrinks the header down to 0.
				header.setVisibleHeight(height);
				header.setState(height > refreshHeight ? 1 : 0);
				// Keeps the list at its first row so the stretching header stays on screen.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && header.getVisibleHeight() > 0) {
				// Without a listener, even a long pull just collapses the header. Otherwise the
				// header stays at refreshHeight in state 2 until stopRefresh.
				if (header.getVisibleHeight() > refreshHeight && listener != null) {
					refreshing = true;
					header.setVisibleHeight(refreshHeight);
					header.setState(2);
					listener.onRefresh();
				} else {
					header.setVisibleHeight(0);
					header.setState(0);
				}
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling goes on.
		return super.onTouchEvent(ev);
	}

	/**
	 * onRefresh comes from a pull released past the threshold, and onLoadMore from a footer tap.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
