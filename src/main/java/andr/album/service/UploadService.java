/*
 * Runs picture uploads in the background from a queue shared with the app. addUploadImageToTask
 * appends images under their album id in ThisApplication.thisApp.uploadFiles and marks the state
 * as uploading. Starting the service or calling reupload then launches a single worker thread,
 * which takes images in turn, posts each one with uploadImage and counts it as done or failed.
 * Counters, byte totals, failed images and the worker are static and are changed only inside
 * blocks locked on the class. A bound client can set a Handler to get progress and the final state
 * change; without one, the service stops itself when the queue empties.
 */
package andr.album.service;

import andr.album.album.PicUploadActivity;
import andr.album.bean.UploadResult;
import andr.album.object.Image;
import andr.album.overall.ThisApplication;
import andr.album.upload.HttpMultipartPost;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片上传服务：addUploadImageToTask把图片按相册id加入ThisApplication.uploadFiles，服务逐张上传。
 * Handler消息：what=0 状态改变；what=1 进度（arg1 已完成KB，arg2 总KB）
 */
public class UploadService extends Service {

	/**
	 * DEFAULT until work is queued, DOING while the queue is worked, then SUCCESSED or FAILED once
	 * it empties.
	 */
	private static int uploadStatus = PicUploadActivity.STATUS_UPLOAD_DEFAULT;
	private static int totalCount, completeCount, failedCount;
	/**
	 * Bytes of picture plus voice files; sendProgress reports them in units of 1000.
	 */
	private static long totalBytes, doneBytes;
	private static String lastFolderId;
	/**
	 * Images that failed, grouped by album id, waiting for reupload.
	 */
	private static Map<String, List<Image>> failedFiles = new HashMap<String, List<Image>>();
	/**
	 * The current worker thread; a worker that no longer finds itself here exits, which is how
	 * uploadStop cancels it.
	 */
	private static Thread worker;
	/**
	 * Receives progress and completion messages; when it is null at the end, the worker stops the
	 * service instead.
	 */
	private static Handler handler;

	private final UploadBinder binder = new UploadBinder();

	public class UploadBinder extends Binder {
		public UploadService getService() {
			return UploadService.this;
		}
	}

	/**
	 * 加入上传队列，状态即为上传中
	 */
	public static void addUploadImageToTask(List<Image> images, String folderId) {
		synchronized (UploadService.class) {
			// A new batch after the last one ended or was stopped resets the counters; during an
			// upload, new images join the running totals.
			if (uploadStatus != PicUploadActivity.STATUS_UPLOAD_DOING) {
				totalCount = completeCount = failedCount = 0;
				totalBytes = doneBytes = 0;
				failedFiles.clear();
			}
			addTo(ThisApplication.thisApp.uploadFiles, folderId, images);
			for (Image image : images) {
				totalBytes += sizeOf(image);
			}
			totalCount += images.size();
			// Records only the album of the most recent batch.
			lastFolderId = folderId;
			// No thread starts here; onStartCommand or reupload must follow.
			uploadStatus = PicUploadActivity.STATUS_UPLOAD_DOING;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startUpload();
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is not called on a later bind.
		handler = null;
		return false;
	}

	public void setHandler(Handler h) {
		handler = h;
	}

	public int getCurrentUploadStatus() {
		return uploadStatus;
	}

	public int getCurrentTotalCount() {
		return totalCount;
	}

	public int getCurrentCompleteCount() {
		return completeCount;
	}

	/**
	 * For example, 10 queued with 6 done and 1 failed leaves 3 remaining.
	 */
	public int getCurrentRemainCount() {
		return totalCount - completeCount - failedCount;
	}

	public int getCurrentFailedCount() {
		return failedCount;
	}

	public String getLastFolderId() {
		return lastFolderId;
	}

	/**
	 * 停止上传并清空队列
	 */
	public void uploadStop() {
		synchronized (UploadService.class) {
			// Clearing worker makes the running thread exit at its next check; an upload already
			// in flight still runs but its outcome is not counted.
			worker = null;
			ThisApplication.thisApp.uploadFiles.clear();
			failedFiles.clear();
			uploadStatus = PicUploadActivity.STATUS_UPLOAD_DEFAULT;
		}
	}

	/**
	 * 失败的图片重新上传
	 */
	public void reupload() {
		synchronized (UploadService.class) {
			// Failed images rejoin the queue and their sizes return to totalBytes, where the
			// worker had subtracted them; completeCount is kept.
			for (Map.Entry<String, List<Image>> e : failedFiles.entrySet()) {
				addTo(ThisApplication.thisApp.uploadFiles, e.getKey(), e.getValue());
				for (Image image : e.getValue()) {
					totalBytes += sizeOf(image);
				}
			}
			failedFiles.clear();
			failedCount = 0;
			uploadStatus = PicUploadActivity.STATUS_UPLOAD_DOING;
		}
		startUpload();
	}

	private void startUpload() {
		synchronized (UploadService.class) {
			// Starts a worker only while the state is DOING and no worker exists.
			if (uploadStatus == PicUploadActivity.STATUS_UPLOAD_DOING && worker == null) {
				worker = new Thread(uploadRunnable);
				worker.start();
			}
		}
	}

	private Runnable uploadRunnable = new Runnable() {
		@Override
		public void run() {
			// An initial progress message lets a client show the totals before the first upload
			// ends.
			sendProgress();
			while (true) {
				String folderId = null;
				Image image = null;
				synchronized (UploadService.class) {
					// Exits quietly when uploadStop or a newer worker has replaced this thread.
					if (worker != Thread.currentThread()) return;
					// Takes the first image of the first non-empty album, in the map's iteration
					// order.
					for (Map.Entry<String, List<Image>> e : ThisApplication.thisApp.uploadFiles.entrySet()) {
						if (!e.getValue().isEmpty()) {
							folderId = e.getKey();
							image = e.getValue().remove(0);
							break;
						}
					}
					if (image == null) {
						worker = null;
						// Any failure in the batch makes the final state FAILED, for example 9
						// done and 1 failed.
						uploadStatus = failedCount > 0 ? PicUploadActivity.STATUS_UPLOAD_FAILED
								: PicUploadActivity.STATUS_UPLOAD_SUCCESSED;
						break;
					}
				}
				// The network call runs outside the lock so other calls can change the queue
				// meanwhile.
				boolean ok = uploadImage(UploadService.this, image, folderId);
				synchronized (UploadService.class) {
					if (worker != Thread.currentThread()) return;
					if (ok) {
						completeCount++;
						doneBytes += sizeOf(image);
					} else {
						failedCount++;
						// A failed image's bytes leave the total so progress can still reach the
						// end, e.g. 3000 of 5000 bytes done plus a 2000-byte failure shows 3000 of
						// 3000.
						totalBytes -= sizeOf(image);
						List<Image> one = new ArrayList<Image>();
						one.add(image);
						addTo(failedFiles, folderId, one);
					}
				}
				sendProgress();
			}
			// Read once into a local because onUnbind can set the field to null from another
			// thread.
			Handler h = handler;
			if (h != null) {
				h.sendEmptyMessage(0);
			} else {
				// With no handler set, the service stops itself once the queue is done.
				stopSelf();
			}
		}
	};

	private void sendProgress() {
		Handler h = handler;
		if (h != null) {
			// arg1 and arg2 are whole thousands of bytes, e.g. 2500000 done of 10000000 gives 2500
			// and 10000.
			h.obtainMessage(1, (int) (doneBytes / 1000), (int) (totalBytes / 1000)).sendToTarget();
		}
	}

	/**
	 * 把一张图片（及其语音、描述）以multipart上传到相册folderId，成功返回true
	 */
	public static boolean uploadImage(Context context, Image image, String folderId) {
		String url = HttpUtil.BASE_URL + "/picture/upload.do?accessToken=" + ThisApplication.getThisAccessToken()
				+ "&folderId=" + folderId;
		Map<String, String> texts = new HashMap<String, String>();
		List<String[]> files = new ArrayList<String[]>();
		// The picture always goes as picFile; the memo and the voice file with its length are
		// added only when the image has them.
		files.add(new String[] { "picFile", image.getData() });
		if (image.getTag() != null) {
			texts.put("memo", image.getTag());
		}
		if (image.getAudioData() != null) {
			files.add(new String[] { "audioFile", image.getAudioData() });
			texts.put("playTime", getAudioTime(image.getAudioData()));
		}
		try {
			String result = HttpMultipartPost.post(url, texts, files);
			// A response for which FocusHandleResult returns true counts as failure without
			// parsing.
			if (HttpUtil.FocusHandleResult(context, result, false)) {
				return false;
			}
			UploadResult uploadResult = JsonUtils.parseOfflineUploadPictureDataFromJson(result);
			// Success needs a non-null, non-empty SUCCESS value; any exception also counts as
			// failure.
			return uploadResult != null && uploadResult.getSUCCESS() != null && !uploadResult.getSUCCESS().isEmpty();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 语音时长（毫秒），取不到时为"0"
	private static String getAudioTime(String path) {
		String time = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			// Duration metadata is milliseconds as text, for example "4500" for a 4.5 s clip.
			time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			retriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time == null ? "0" : time;
	}

	private static void addTo(Map<String, List<Image>> map, String folderId, List<Image> images) {
		// Appends to the album's list, creating it on first use, so repeated calls for one album
		// merge in order.
		List<Image> list = map.get(folderId);
		if (list == null) {
			list = new ArrayList<Image>();
			map.put(folderId, list);
		}
		list.addAll(images);
	}

	private static long sizeOf(Image image) {
		// Missing files count as 0 bytes, since File.length returns 0 for them.
		long size = image.getData() == null ? 0 : new File(image.getData()).length();
		if (image.getAudioData() != null) {
			size += new File(image.getAudioData()).length();
		}
		return size;
	}
}
