/*
 * A paged tag picker: setItem splits the category list into pages of eight, fills one TagPanel per
 * page, and installs a new ViewPagerAdapter over those pages. A separate handle view takes its own
 * click listener.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.adapter.ViewPagerAdapter;
import andr.album.bean.Category;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签管理功能界面
 *
 */
public class TagManagement extends LinearLayout {
	private ViewPager viewPager;
	
	private ViewPagerAdapter adapter;
	private ImageView handle;
	
	private List<Category> categories;
	
	public TagManagement(Context context) {
		this(context, null);
	}
	
	public TagManagement(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_tag_management, this);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		handle = (ImageView) findViewById(R.id.handle);
		
		categories = new ArrayList<Category>();
	}
	
	public void setViewPagerAdapter(ViewPagerAdapter adapter) {
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * 设置标签管理界面的内容
	 * @param categories
	 * @param listener
	 */
	public void setItem(List<Category> categories, OnClickListener listener) {
		// Keeps the caller's list itself.
		this.categories = categories;
		
		int sizeAll = categories.size();
		int baseSize = 8;
		// Ceiling division by eight. For example, 17 categories give 2 + 1 = 3 pages, the last
		// holding only index 16 in slot 0; an empty list gives no pages.
		int countPage = (sizeAll / baseSize) + (sizeAll % baseSize == 0 ? 0 : 1);
		
		List<View> views = new ArrayList<View>();
		TagPanel tp;
		for (int i = 0; i < countPage; i++) {
			tp = new TagPanel(getContext());
			
			for (int j = 0; j < baseSize; j++) {
				int realPosition = i * baseSize + j;
				if (realPosition < sizeAll) {
					Category c = categories.get(realPosition);
					tp.setItem(j, c.getId(), c.getName(), listener);
				}
			}
			
			views.add(tp);
		}
		
		// Each call builds new pages and a new adapter, replacing whatever the pager showed
		// before.
		adapter = new ViewPagerAdapter(getContext(), views);
		viewPager.setAdapter(adapter);
	}
	
	public void setHandleListener(OnClickListener listener) {
		handle.setOnClickListener(listener);
	}
}
