/*
 * Shows the device's local image folders in a two-column grid, filled by a background task into
 * the application-wide list nativeAlbums, which the adapter then holds by reference. Launch extras
 * pick the mode: folder-choose mode returns the tapped folder's bucket id as the result and
 * finishes, while browse mode opens AlbumInnerActivity at the tapped position. A long press stores
 * the folder in mAlbum and shows a bottom dialog. Its delete button leads to a confirmation, then
 * removes the folder's images from the media database and deletes the directory if it is left
 * empty.
 */
package andr.album.main;

import andr.album.R;
import andr.album.album.AlbumInnerActivity;
import andr.album.object.Image;
import andr.album.object.ImageFolder;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.utils.ImageDatabaseUtil;
import andr.album.utils.ImageLoadTask;
import andr.album.widget.ItemManagement;
import andr.album.widget.ListItemAlbum;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainNativeActivity extends Activity {

	private TitleBar titleBar;
	private GridView albums;
	private Adapter adapter;
	private TextView statusText;
	/**
	 * Set by the long-press handler and read by the delete button; it keeps its value after the
	 * dialog closes.
	 */
	private ImageFolder mAlbum = null;
	/** 管理本地相册弹框视图*/
	private ItemManagement itemManagement;
	/** 管理本地相册弹框、图册列表项长按*/
	private Dialog dialog;
	private Dialog loadingDialog;
	private Intent startIntent;

	private boolean isCreate;
	private boolean choosePic;
	private boolean chooseFolder;
	private Dialog confirmationDialog;
	
	public static final String TAG_ACTIVITY_MAIN = "tag_activity_main";
	public static final String CHOOSE_PIC = "choose_pic";
	public static final String CHOOSE_FOLDER = "choose_folder";

	private static final int NUM_OF_COLUMN = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_native);
		startIntent = getIntent();
		// Both flags default to false when the extra is absent, and nothing here stops both being
		// true at once.
		choosePic = startIntent.getBooleanExtra(CHOOSE_PIC, false);
		chooseFolder = startIntent.getBooleanExtra(CHOOSE_FOLDER, false);
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		albums = (GridView) findViewById(R.id.grid_view);
		statusText = (TextView) findViewById(R.id.status_text);
		
		itemManagement = new ItemManagement(this);

		if (chooseFolder) {
			titleBar.setItem("选择要同步的相册", -1, null, -1);
		}else {
			titleBar.setItem("本地相册", -1, null, -1);
		}
		adapter = new Adapter();

		albums.setSelector(new ColorDrawable(Color.TRANSPARENT));
		albums.setNumColumns(NUM_OF_COLUMN);
		
		albums.setAdapter(adapter);
		albums.setOnItemClickListener(itemListener);
		albums.setOnItemLongClickListener(itemLongListener);
		
		// The two labels here and the two listeners in managementListener are written in the same
		// order: delete first, cancel second.
		itemManagement.setItem(null, new String[]{"删除相册", "取消"});
		// Built once and reused; managementDialogShow and managementDialogDismiss only toggle its
		// visibility.
		dialog = DialogOperation.DialogCreate(MainNativeActivity.this, itemManagement, true, true, 0, 0 ,DialogOperation.POSITION_BOTTOM);
		itemManagement.setItemListener(managementListener);
		
		// The activity is stored in the shared activityMap under a separate key for each mode it
		// was started in.
		if (choosePic) {
			ThisApplication.thisApp.activityMap.put("MainNativeActivityPicChoose", this);
		}
		if (chooseFolder) {
			ThisApplication.thisApp.activityMap.put("MainNativeActivityFolderChoose", this);
		}
		new loadPicsTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示{@link #dialog}
	 * @return 是否显示了{@link #dialog}
	 */
	private boolean managementDialogShow() {
		// Returns true only when the dialog was hidden before. The long-click handler passes this
		// value on, so a long press while the dialog is already open is reported as not handled.
		if (!dialog.isShowing()) {
			dialog.show();
			return true;
		}
		return false;
	}
	
	/**
	 * 隐藏(终止){@link #dialog}
	 * @return 是否取消了{@link #dialog}
	 */
	private boolean managementDialogDismiss() {
		// Called by the back key, the cancel button and deleteNativeAlbum, so each can close the
		// dialog without checking its state first.
		if (dialog.isShowing()) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
	
	/**
	 * 物理按键监听处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// If back is pressed with no dialog open, control falls out of the switch to the check
			// below.
			if (managementDialogDismiss()) {
				return true;
			}
		}

		// With this extra set, every key, not only back, returns false without reaching super, so
		// back does not finish the activity.
		if (startIntent.getBooleanExtra(TAG_ACTIVITY_MAIN, false)) {
			// 在主Activity中按下back键不退出应用
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/** 相册(图册)点击响应处理。 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (chooseFolder) {
				// The position indexes the shared list directly. This matches the grid because the
				// adapter holds that same list object after setData.
				ImageFolder imfo = ThisApplication.thisApp.nativeAlbums.get(position);
				Intent data = new Intent();
				data.putExtra("sync_native_folder_id", imfo.getBucketId());
				setResult(RESULT_OK, data);
				finish();
			}else {
				Intent intent = new Intent(MainNativeActivity.this, AlbumInnerActivity.class);
				// 本地相册
				intent.putExtra(AlbumInnerActivity.TAG_ALBUM, AlbumInnerActivity.TAG_ALBUM_NATIVE);
				// 相册内列表项位置
				intent.putExtra("position_album", position);
				// 是否是照片选择
				intent.putExtra("pic_choose", choosePic);
				startActivity(intent);
			}
		}
		
	};
	/** 相册(图册)长按响应处理。 */
	private AdapterView.OnItemLongClickListener itemLongListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Saved so that the delete button in the management dialog knows which folder to act
			// on.
			mAlbum = adapter.getItem(position);
			return managementDialogShow();
		}
	};
	
	/** 长按弹出的相册管理弹框点击响应 */
	private View.OnClickListener[] managementListener = new View.OnClickListener[] {
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除相册
				if (mAlbum != null) {
					deleteNativeAlbum(mAlbum);
				}
			}
		},	new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消
				managementDialogDismiss();
			}
		},
	};
	
	/** 图册适配器 */
	private class Adapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount is 0 until loading ends. setData keeps the caller's list
		 * rather than a copy, so remove and clear change nativeAlbums itself.
		 */
		private List<ImageFolder> folders = new ArrayList<ImageFolder>();

		public void setData(List<ImageFolder> albums) {
			folders = albums;
			notifyDataSetChanged();
		}
		public void remove(Object obj) {
			folders.remove(obj);
			notifyDataSetChanged();
		}
		public void clear() {
			folders.clear();
			notifyDataSetChanged();
		}

		public int getCount() {
			return folders.size();
		}

		public ImageFolder getItem(int position) {
			return folders.get(position);
		}

		/**
		 * The id is just the position.
		 */
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageFolder album = getItem(position);
			if (convertView == null) {
				convertView = new ListItemAlbum(MainNativeActivity.this);
				((ListItemAlbum) convertView).setCoverWH(MainNativeActivity.this, NUM_OF_COLUMN);
			}
			// The cover comes from the soft reference while it still holds a bitmap. Otherwise a
			// gray placeholder is shown, the image view is tagged with the position, and
			// ImageLoadTask gets that same position and view.
			if (album.subPicSoftRef != null && album.subPicSoftRef.get() != null) {
				((ListItemAlbum) convertView).getImageView().setImageBitmap(album.subPicSoftRef.get());
			}else {
				((ListItemAlbum) convertView).getImageView().setImageResource(R.color.gray_tint);
				((ListItemAlbum) convertView).getImageView().setTag(position);
				new ImageLoadTask(MainNativeActivity.this, position, album, ((ListItemAlbum) convertView)
						.getImageView(), ImageLoadTask.TYPE_PIC_SUB).execute();
			}
			((ListItemAlbum) convertView).setItem(album.getBucketDisplayName(), album.getImageNum()+"");
			((ListItemAlbum) convertView).setMarginBottom(position==getCount()-1);
			return convertView;
		}
	}
	
	/** 加载本地相册文件夹数据 */
	private class loadPicsTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			albums.setVisibility(View.GONE);
			statusText.setText("正在加载...");
			statusText.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// The folder list is queried only when the shared list is null or empty, so a
			// non-empty list from an earlier load is reused as it is.
			ImageDatabaseUtil.refreshData(MainNativeActivity.this);
			if (ThisApplication.thisApp.nativeAlbums == null || ThisApplication.thisApp.nativeAlbums.isEmpty()) {
				ThisApplication.thisApp.nativeAlbums = ImageDatabaseUtil.getFolders(MainNativeActivity.this);
			}
			return ThisApplication.thisApp.nativeAlbums.size();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// 加载数据结束后启动Service
			ThisApplication.thisApp.startThisService();
			// With a count of 0 the grid stays hidden and the status text changes from loading to
			// no-data.
			if (result > 0) {
				albums.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.GONE);
				adapter.setData(ThisApplication.thisApp.nativeAlbums);
			}else {
				statusText.setText("暂无数据");
			}
		}
	}
	
	private void deleteNativeAlbum(final ImageFolder album) {
		managementDialogDismiss();
		confirmationDialog = DialogOperation.ConfirmationWindowCreate(
				MainNativeActivity.this, "提示", "确定要删除？", "取消", "确定",
				null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (confirmationDialog != null && confirmationDialog.isShowing()) {
							confirmationDialog.dismiss();
						}
						// The folder directory is the parent of the file path stored on the
						// folder; for /sdcard/DCIM/a.jpg that is /sdcard/DCIM.
						File albumDir = new File(album.getData()).getParentFile();
						List<Image> needDel = ImageDatabaseUtil.getImageAsAlbum(MainNativeActivity.this, album.getBucketId());
						// Success means the deleted count reaches the number of images listed.
						// With 12 listed, deleteImages must return at least 12; an empty list
						// passes, since 0 >= 0.
						if (ImageDatabaseUtil.deleteImages(MainNativeActivity.this, needDel) >= needDel.size()) {
							// 数据库操作成功
							// 删除手机上该空文件夹
							if (albumDir.isDirectory()) {
								// The directory is deleted only when it has no entries left, so
								// any other files keep it in place.
								if (albumDir.list().length < 1) {
									albumDir.delete();
								}
							}
							adapter.remove(album);
							Toast.makeText(MainNativeActivity.this, "已删除相册", Toast.LENGTH_SHORT).show();
						}else {
							// 图片从数据库删除失败，重新从数据库加载数据
							adapter.clear();
							ThisApplication.thisApp.nativeAlbums = ImageDatabaseUtil.getFolders(MainNativeActivity.this);
							adapter.setData(ThisApplication.thisApp.nativeAlbums);
						}
					}
				});
		confirmationDialog.show();
	}
}
