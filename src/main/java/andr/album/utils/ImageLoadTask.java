/*
 * Loads one bitmap off the UI thread and shows it in an ImageView. The constructor puts a
 * placeholder in the view, doInBackground picks a loader by type and stores the bitmap on the
 * Image, and onPostExecute shows it only if the task is still running and the view's tag still
 * equals this task's id.
 */
package andr.album.utils;

import andr.album.R;
import andr.album.object.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

//此为异步加载任务，用于专辑图片加载
public class ImageLoadTask extends AsyncTask<Integer, Void, Void>{

	private Image img;
	private ImageView imgView;
	private int id;
	private SoftReference<Bitmap> mBitmapReference;
	// 全图在显示前由此持有，picWeakRef 可能在 onPostExecute 之前被回收
	private Bitmap bitmap;
	private Context context;
	private boolean running = true;
	public static final int TYPE_PIC = 0;
	public static final int TYPE_PIC_SUB = 1;
	private int type;
	
	public ImageLoadTask(Context context, int id, Image img, ImageView imgView, int type) {
		this.id = id;
		this.img = img;
		this.imgView = imgView;
		// Clears the earlier thumbnail reference before loading starts.
		img.subPicSoftRef = new SoftReference<Bitmap>(null);
		this.type = type;
		imgView.setImageResource(R.drawable.default_pic_offical);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Integer... params) {
		
		switch (type) {
		case TYPE_PIC:
			// params[0] and params[1] are the target width and height, and ImageLoadTaskUtil
			// passes the screen size. Type 3 loads the same path through loadBitmapFromFile
			// instead.
			img.picWeakRef = new WeakReference<Bitmap>((bitmap = BitmapLoadUtil.getFitSizePicture(
					(new File(img.getData())), params[0], params[1])));
			break;
		case TYPE_PIC_SUB:
			
			img.subPicSoftRef = new SoftReference<Bitmap>(BitmapCache.getInstance().getBitmap(img.getData()));
		
			break;
		case 3:
			img.picWeakRef = new WeakReference<Bitmap>((bitmap = BitmapLoadUtil.loadBitmapFromFile(img.getData(), params[0], params[1])));
			break;
		}
		
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
			
		// setRunningStatus(false) stops the display; after one display pass the flag is cleared.
		if (running) {
				//判断该视图是否被要求的对象占用
			if((Integer)imgView.getTag() == id) {
	   	   		
	   	   		switch (type) {
				case TYPE_PIC:
		   	   		imgView.setImageBitmap(bitmap);
		   	   		break;
				case TYPE_PIC_SUB:
		   	   		imgView.setImageBitmap(img.subPicSoftRef.get()); //设置图片
		   	   		
		   	   		break;
				case 3://本地图片加载
		   	   		imgView.setImageBitmap(bitmap);
		   	   	
		   	   		break;
				}
			}
			running = false;
		}
	}
	
	public void setRunningStatus(boolean running) {
		this.running = running;
	}
}
