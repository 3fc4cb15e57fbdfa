/*
 * Supplies bitmaps to a Gallery. Callers append bitmaps with add or replace them with set, and
 * getView wraps the bitmap at a position in an ImageView of the fixed width and height given at
 * construction, scaled to fit and centred.
 */
package andr.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 画廊的适配器：每项一张位图，按给定宽高居中显示
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private int width;
	private int height;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public GalleryAdapter(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
	}

	public void add(Bitmap bm) {
		bitmaps.add(bm);
	}

	/**
	 * Only replaces an existing entry, so position must be below getCount(); the list throws
	 * otherwise.
	 */
	public void set(int position, Bitmap bm) {
		bitmaps.set(position, bm);
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Bitmap getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call and convertView is not reused.
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new Gallery.LayoutParams(width, height));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setImageBitmap(bitmaps.get(position));
		return iv;
	}
}
