/*
 * Holds one process-wide registry that starts ImageLoadTasks and tracks them in four parallel
 * lists, where index i in every list belongs to the same task.
 */
package andr.album.utils;

import andr.album.object.Image;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadTaskUtil {
	
	private static ImageLoadTaskUtil util;
	private List<ImageLoadTask> tasks = new ArrayList<ImageLoadTask>();
	private List<Integer> ids = new ArrayList<Integer>();
	private List<Image> images = new ArrayList<Image>();
	private List<ImageView> views = new ArrayList<ImageView>();
	
	public static ImageLoadTaskUtil getInstance() {
		if (util == null) {
			util = new ImageLoadTaskUtil();
		}
		return util;
	}
	
	public void loadImage(Context context, int ID, Image img, ImageView imgView, int type) {
		//任务过多时取消最早的异步任务，并删除相关内容
		if (tasks.size() > 30) {
			// Evicts only the oldest task per call, so the lists hold at most 31 entries; finished
			// tasks stay listed until they are evicted.
			tasks.get(0).setRunningStatus(false);
			tasks.get(0).cancel(true);
			tasks.remove(0);
			ids.remove(0);
			images.remove(0);
			views.remove(0);
		}
		//加入新的任务
		ImageLoadTask task = new ImageLoadTask(context, ID, img, imgView, type);
		// All four lists are appended together, so their indices stay aligned.
		tasks.add(task);
		ids.add(ID);
		images.add(img);
		views.add(imgView);
		// 全图按屏幕大小加载
		task.execute(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
	}
	
}
