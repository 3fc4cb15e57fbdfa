/*
 * Shows the app's shared list of local images in a swipeable gallery and can send the selected
 * image's file over a TCP socket. init copies the list, fills the adapter with 1x1 placeholders
 * and starts thumbnail loads around the starting index. The selection listener then frees the slot
 * two steps behind, preloads a thumbnail two steps ahead and loads the current image at screen
 * size. The menu key toggles a three-item dialog: the first item calls flySend, which either opens
 * CaptureActivity to scan an address (stored in shared preferences by onActivityResult) or runs
 * Task, which calls sendData off the UI thread while mSending blocks a second send.
 */
package andr.album.album;

import andr.album.R;
import andr.album.adapter.GalleryAdapter;
import andr.album.object.Image;
import andr.album.overall.ThisApplication;
import andr.album.qr.CaptureActivity;
import andr.album.utils.BitmapLoadUtil;
import andr.album.utils.DialogOperation;
import andr.album.widget.ItemManagement;
import andr.album.widget.ZoomableGallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片的界面，只能左右滑动
 */
public class PicViewNativeActivity extends Activity {
	/**
	 * Holds one Bitmap per image index; LoadBitmapTask and the selection listener replace slots in
	 * place, so slot i always belongs to mImages.get(i).
	 */
	private GalleryAdapter mAdapter = null; // 适配器

	/**
	 * Filled in init; its widthPixels and heightPixels are the target size for the selected image.
	 */
	private DisplayMetrics mDm = new DisplayMetrics(); // 屏幕分辨率信息

	private ZoomableGallery mGallery = null; // 画廊

	/**
	 * Copy of the application's nativePics, kept index-aligned with the adapter slots.
	 */
	private List<Image> mImages = new ArrayList<Image>(); // 数据源

	/**
	 * Thumbnail bounds are one fifth of the screen in each dimension, so a 1080x1920 screen gives
	 * 216x384.
	 */
	private int mMinHeight = 0;

	private int mMinWidth = 0;
	// 选中项监听器
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		// 上次选中位置
		private int mmLastPosition = -1;

		/**
		 * 选中项变化监听回调：首尾两项载入缩略图，其他项载入原图
		 * 这里有一个预载，也就是载入当前位置的前后各两项
		 */
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 如果上次选中位置小于当前位置，则说明向左切换
			if (mmLastPosition < position) {
				// 删除左侧第3项（前一页）
				if (mmLastPosition > 1 && mAdapter.getItem(mmLastPosition - 2) != null) {
					// Only a forward move from a previous position above 1 frees anything. Moving
					// from 4 to 5 recycles slot 2 and puts a fresh 1x1 placeholder there, so the
					// adapter never hands out a recycled bitmap. On the first selection
					// mmLastPosition is -1, so this branch runs but frees nothing.
					mAdapter.getItem(mmLastPosition - 2).recycle();
					mAdapter.set(mmLastPosition - 2,
							Bitmap.createBitmap(1,1,Bitmap.Config.RGB_565));
				}
				// 增加右侧缩略图（防越界）
				if (position < mImages.size() - 2) {
					// The bound keeps position + 2 a valid index: with 10 images, position 7
					// preloads slot 9, while position 8 preloads nothing.
					new LoadBitmapTask(mAdapter, position + 2, mMinWidth,
							mMinHeight).execute(mImages.get(position + 2));
				}
			}
			// 如果上次选中位置大于当前位置，则说明向右切换
			else if (mmLastPosition > position) {
				// 删除右侧第3项（后一页）
				if ((mmLastPosition) < mImages.size() - 2
						&& mAdapter.getItem(mmLastPosition) != null) {
					mAdapter.getItem(mmLastPosition + 2).recycle();
					mAdapter.set(mmLastPosition + 2,
							Bitmap.createBitmap(1,1,Bitmap.Config.RGB_565));
				}
				// 增加左侧缩略图（防越界）
				if (position > 1) {
					// position > 1 keeps position - 2 at zero or above.
					new LoadBitmapTask(mAdapter, position - 2, mMinWidth,
							mMinHeight).execute(mImages.get(position - 2));
				}
			}
			// 载入当前项原图
			new LoadBitmapTask(mAdapter, position, mDm.widthPixels,
					mDm.heightPixels).execute(mImages.get(position));
			
			// mmLastPosition decides the direction of the next change; currentPosition tells
			// flySend which file to send.
			mmLastPosition = position;
			currentPosition = position;
		}

		public void onNothingSelected(AdapterView<?> parent) {}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picview_native);
		// Item order must match the listener array: index 0 sends, 1 binds a device, 2 only closes
		// the menu.
		menuManagement = new ItemManagement(this);
		menuManagement.setItem(null, new String[]{"图片飞传","绑定设备","取消"});
		menuManagement.setItemListener(managementRemoteMenuListeners);
		menu = DialogOperation.DialogCreate(this, menuManagement, true, true,
				0, 0, 2);
		// Runs after the menu dialog exists, because init may call finish when no image index was
		// passed.
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause for the analytics session.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	// 初始化组件
	private void init() {
		// -1 means the caller gave no starting index, and the activity then closes.
		int currentPic = getIntent().getIntExtra("current_pic_id", -1);
		if(currentPic!= -1){
			mGallery = (ZoomableGallery) findViewById(R.id.zg_activity_picview_native);
			mGallery.setSpacing(20);
			getWindowManager().getDefaultDisplay().getMetrics(mDm);
			mMinWidth = mDm.widthPixels / 5;
			mMinHeight = mDm.heightPixels / 5;

			mAdapter = new GalleryAdapter(this, mDm.widthPixels, mDm.heightPixels);

			mGallery.setAdapter(mAdapter);
			List<Image> images = ThisApplication.thisApp.nativePics;
			mImages.addAll(images);

			for (int i = 0; i < mImages.size(); i++) {
				// Every index gets a 1x1 placeholder; those within two of currentPic (currentPic 5
				// gives 3 to 7) also get a thumbnail load.
				mAdapter.add(Bitmap.createBitmap(1,1,Bitmap.Config.RGB_565));
				if(i>currentPic-3 && i<currentPic+3){
					// Thumbnails only; the full-size load for the selected index comes from the
					// selection listener.
					new LoadBitmapTask(mAdapter, i, mMinWidth, mMinHeight).execute(mImages.get(i));
				}
			}

			// Registered only after every slot has a placeholder, so any index the listener
			// touches already exists in the adapter.
			mGallery.setOnItemSelectedListener(mOnItemSelectedListener);

			mAdapter.notifyDataSetChanged();
			mGallery.setSelection(currentPic);
		}else{
			finish();
		}
	}

	/**
	 * 载入位图任务：根据指定Image，后台异步载入位图，并更新到指定位置的Adapter中
	 */
	private class LoadBitmapTask extends AsyncTask<Image, Void, Bitmap> {
		private GalleryAdapter mmAdapter;
		private int mmHeight = 0;

		private int mmPosition = 0;
		private int mmWidth = 0;

		public LoadBitmapTask(GalleryAdapter adapter, int position, int width,
				int height) {
			mmAdapter = adapter;
			mmPosition = position;
			mmWidth = width;
			mmHeight = height;
		}

		/**
		 * 后台载入位图，根据指定大小进行缩放
		 */
		protected Bitmap doInBackground(Image... params) {
			// Decodes the image's data path with the requested bounds; this runs off the UI
			// thread.
			return BitmapLoadUtil.loadBitmapFromFile(params[0].getData(), mmWidth, mmHeight);
		}

		/**
		 * 返回加载的位图，更新到Adapter中
		 */
		protected void onPostExecute(Bitmap bitmap) {
			// A null result, or a position no longer inside the adapter, is dropped without
			// changing anything.
			if (mmAdapter != null
					&& bitmap != null
					&& mmPosition < mmAdapter.getCount()) {
				if (mmAdapter.getItem(mmPosition) != null
						&& !mmAdapter.getItem(mmPosition).isRecycled()) {
					//对于旧缩略图的清理
					mmAdapter.getItem(mmPosition).recycle();
					mmAdapter.set(mmPosition, null);
				}
				// The old bitmap has been freed just above, and notifyDataSetChanged makes the
				// gallery redraw with the new one.
				mmAdapter.set(mmPosition, bitmap);
				mmAdapter.notifyDataSetChanged();
			}
		}
	}
	//菜单的数据
	private Dialog menu;
	private ItemManagement menuManagement; //item的管理
	/**
	 * One listener per menu string, in the same order.
	 */
	private View.OnClickListener[] managementRemoteMenuListeners = new View.OnClickListener[]{ //设备管理的监听器
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					managementMenuDismiss();
					// mSending is set and cleared by Task on the UI thread, so a send request made
					// while a transfer runs only shows a toast.
					if(mSending){
						Toast.makeText(PicViewNativeActivity.this, "有文件正在发送...", Toast.LENGTH_SHORT).show();
					}else{
						flySend();
					}
				}
			},
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					managementMenuDismiss();
					// false: scan an address and store it without sending.
					gotoGetIpAndSend(false);
				}
			},
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					managementMenuDismiss();
				}
			}
	};
	/**
	 * Returns true only when the dialog was actually shown.
	 */
	private boolean managementMenuShow(){
		if(menu!=null && !menu.isShowing()){
			menu.show();
			return true;
		}
		return false;
	}
	/**
	 * Returns true only when the dialog was actually closed.
	 */
	private boolean managementMenuDismiss(){
		if(menu!=null && menu.isShowing()){
			menu.dismiss();
			return true;
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)
	    {
	        case KeyEvent.KEYCODE_MENU:
	        	// Toggles the menu; super.onKeyDown still receives every key.
	        	if(menu!=null && menu.isShowing()){
        			managementMenuDismiss();
        		}else{
        			managementMenuShow();
        		}
	            break;
	        default:

	            break;
	    }
		return super.onKeyDown(keyCode, event);
	}
	private String flySendIP;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes store the scanned string under fly_send_ip_and_port; only the second
		// one then sends.
		if (requestCode == REQUEST_CODE_FLY_SEND_GET_IP_AND_PORT && resultCode == RESULT_OK) { //扫描绑定设备,需要绑定
            String ipAndPort = data.getStringExtra(TAG_FLY_SEND_IP);
            if (ipAndPort != null) { //设定要绑定的设备
            	ThisApplication.This_Editor.putString("fly_send_ip_and_port",ipAndPort).commit();
            }
        }
		if (requestCode == REQUEST_CODE_FLY_SEND_GET_IP_AND_PORT_AND_SEND && resultCode == RESULT_OK) { //扫描绑定并开始传输
            String ipAndPort = data.getStringExtra(TAG_FLY_SEND_IP);
            if (ipAndPort != null) { //设定要绑定的设备
            	ThisApplication.This_Editor.putString("fly_send_ip_and_port",ipAndPort).commit();
            }
            flySend();
        }
	}
	/**
	 * The two request codes tell a bind-only scan apart from a scan followed by a send.
	 */
	private static final int REQUEST_CODE_FLY_SEND_GET_IP_AND_PORT = 6128; //扫描获取传输的信息
	public static final String TAG_FLY_SEND_IP = "tag_fly_send_ip"; //发送飞传ip端口信息的标签
	private static final int REQUEST_CODE_FLY_SEND_GET_IP_AND_PORT_AND_SEND = 6129; //扫描，并开始发送图片
	private void gotoGetIpAndSend(boolean andSend){
		if(andSend){
			startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE_FLY_SEND_GET_IP_AND_PORT_AND_SEND);
		}else{
			startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE_FLY_SEND_GET_IP_AND_PORT);
		}
	}
	private void flySend(){
		// With no stored address, the scan is started with the send code, so the send resumes in
		// onActivityResult.
		flySendIP = ThisApplication.This_SP.getString("fly_send_ip_and_port", null);
    	if(flySendIP == null){
    		gotoGetIpAndSend(true);
    	}else{
    		Toast.makeText(this, ThisApplication.thisApp.nativePics.get(currentPosition).getData(), Toast.LENGTH_SHORT).show();
    		// The stored string is the host argument of sendData; the port is always flySendPort.
    		new Task().execute(ThisApplication.thisApp.nativePics.get(currentPosition).getData(),flySendIP);
    	}
	}
	
	/**
	 * params[0] is the file path and params[1] the host; the result is one of the FLY_SEND_STATUS
	 * codes.
	 */
	private class Task extends AsyncTask<String, String, Integer>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Toast.makeText(PicViewNativeActivity.this, "开始发送...", Toast.LENGTH_SHORT).show();
			mSending = true;
		}

		@Override
		protected Integer doInBackground(String... params) {
			int status = FLY_SEND_STATUS_UNKNOW;
			File f = new File(params[0]);
			// A missing file returns FLY_SEND_STATUS_UNKNOW without opening a socket.
			if(f.exists()){
				status = sendData(params[0],params[1],flySendPort);
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case FLY_SEND_STATUS_UNKNOW:
				Toast.makeText(PicViewNativeActivity.this, "由于未知原因图片发送失败", Toast.LENGTH_SHORT).show();
				break;
			case FLY_SEND_STATUS_SUCCESS:
				Toast.makeText(PicViewNativeActivity.this, "图片发送完成", Toast.LENGTH_SHORT).show();
				break;
			case FLY_SEND_STATUS_UNKNOW_HOST:
				Toast.makeText(PicViewNativeActivity.this, "无法识别的终端", Toast.LENGTH_SHORT).show();
				//重新绑定并发送
				Intent intent = new Intent(PicViewNativeActivity.this,CaptureActivity.class);
				// Reopens the scanner with the send code, so a successful rescan stores the new
				// address and sends again.
				startActivityForResult(intent, REQUEST_CODE_FLY_SEND_GET_IP_AND_PORT_AND_SEND);
				break;
			case FLY_SEND_STATUS_IO_EXCEPTION:
				Toast.makeText(PicViewNativeActivity.this, "图片发送过程发生错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Cleared after every result, including unknown codes, so sending can start again.
			mSending = false;
		}
		
	}
	private static final int FLY_SEND_STATUS_UNKNOW = -1;
	private static final int FLY_SEND_STATUS_SUCCESS = 0;
	private static final int FLY_SEND_STATUS_UNKNOW_HOST = 1;
	private static final int FLY_SEND_STATUS_IO_EXCEPTION = 2;
	private int flySendPort = 7438;
	private boolean mSending;
	private int currentPosition;
	/**
	 * Sends in this order: writeUTF of the file name (a 2-byte length, then modified UTF-8), an
	 * 8-byte big-endian file length, then the raw bytes. A receiver must read the fields in the
	 * same order.
	 */
	public int sendData(String filepath,String ip, int port){
        int r = FLY_SEND_STATUS_UNKNOW;
		Socket socket = null;
        DataOutputStream os = null;
        File f = null;
        DataInputStream is = null;
        try {
			socket = new Socket(ip, port);
			
			try {
				f = new File(filepath);
				os = new DataOutputStream(socket.getOutputStream());
				//send the name of the file;
				os.writeUTF(f.getName());
				os.flush();
				//send the length of the file;
				os.writeLong(f.length());
				os.flush();
				
				int length = 0;
	            is = new DataInputStream(new BufferedInputStream(new FileInputStream(filepath)));
	            // Reads use an 80 KiB buffer (81920 bytes), so a 200 KiB file goes out as 81920,
	            // 81920 and 40960 bytes, then read returns -1.
	            byte[] sendBytes = new byte[1024*80];
	            while(true){
	            	if(is != null){
	            		length = is.read(sendBytes);
	            	}
	                if (length == -1) {
	                    break;
	                }
	                os.write(sendBytes, 0, length);
	            }
	            os.flush();
	            socket.close();
	            r = FLY_SEND_STATUS_SUCCESS;
			} catch (IOException e) {
				e.printStackTrace();
				r = FLY_SEND_STATUS_IO_EXCEPTION;
			} finally{
				// The streams and the socket are closed even after an error; close errors are
				// ignored.
				if (os != null)
					try {
						os.close();
					} catch (IOException e1) {
					}
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
					}
				if (socket != null)
					try {
						socket.close();
					} catch (IOException e) {
					}
			}
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			// Connection failures land here or in the IOException handler below, and both report
			// FLY_SEND_STATUS_UNKNOW_HOST, which makes Task start a rescan.
			r = FLY_SEND_STATUS_UNKNOW_HOST;
		} catch (IOException e1) {
			e1.printStackTrace();
			r = FLY_SEND_STATUS_UNKNOW_HOST;
		}
        return r;
	}
}
