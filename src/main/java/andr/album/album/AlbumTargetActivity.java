/*
 * Shows the user's own albums in a two-column grid so one can be picked and returned to the
 * caller. onCreate needs the TAG_ALBUM_FROM extra, sets up the grid and image loader, then starts
 * FolderListTask, which fetches one page of 20 albums over GET. On success RemoteAdapter takes the
 * list and also stores it as ThisApplication.thisApp.myselfAlbums, so other screens index the same
 * list; on an error or an empty list the screen closes. A tap returns the position and folder id
 * with RESULT_OK, and the exits shown go through thisActivityFinish for the closing animation.
 */
package andr.album.album;

import andr.album.R;
import andr.album.bean.FolderList;
import andr.album.bean.ListResult;
import andr.album.config.UserInfoPrefConfig;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.ListItemAlbum;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// 相册列表
public class AlbumTargetActivity extends Activity {
	/**
	 * Starts at 1 and rises after each successful load, so a second FolderListTask run would
	 * append rather than replace.
	 */
	private int pageNo = 1;//请求的当前页数
	private Intent startIntent;
	public static final int TAG_ALBUM_DEFAULT = -1;
	public static final int TAG_ALBUM_REMOTE = 0;
	public static final int TAG_ALBUM_NATIVE = 1;
	public static final String TAG_ALBUM_FROM = "tag_album_from";
	public static final int TAG_TARGET_DEFAULT = -1;
	public static final String TAG_ALBUM_TARGET = "tag_album_target";
	/**
	 * Used both for the grid and to size each cover in ListItemAlbum.
	 */
	public static final int NUM_OF_COLUMN = 2;
	
	/**
	 * Only compared with TAG_ALBUM_DEFAULT; any other value lets the screen load.
	 */
	private int albumTag;
	private TitleBar titleBar;
	private GridView gridView;//相册列表
	private ProgressDialog loadingDialog;//加载view
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RemoteAdapter remoteAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_target);

		startIntent = getIntent();
		albumTag = startIntent.getIntExtra(TAG_ALBUM_FROM, TAG_ALBUM_DEFAULT);
		// finish() does not stop onCreate, so it returns at once.
		if (albumTag == TAG_ALBUM_DEFAULT) {
			finish();
			return;
		}

		titleBar = (TitleBar)findViewById(R.id.title_bar);
		gridView = (GridView) findViewById(R.id.grid);

		titleBar.setItem("选择相册", 0, null, -1);
		titleBar.setItemListener(AlbumTargetActivity.this, backListener, null, null);

		gridView.setNumColumns(NUM_OF_COLUMN);
		gridView.setOnItemClickListener(itemListener);
		// A ColorDrawable of 0 is fully transparent, so pressed cells show no highlight.
		gridView.setSelector(new ColorDrawable(0));

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_pic_offical)
				.showStubImage(R.drawable.default_pic_offical)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		imageLoader.clearMemoryCache();
		remoteAdapter = new RemoteAdapter();
		gridView.setAdapter(remoteAdapter);

		// Created here, shown in onPreExecute and dismissed in onPostExecute.
		loadingDialog = DialogOperation.progressDialogCreate(AlbumTargetActivity.this, "提示", "正在加载");
		FolderListTask folderTask = new FolderListTask();
		folderTask.execute();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it gets the same exit animation as the title-bar back button.
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				thisActivityFinish();
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}

	//点击相册，返回所选相册
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// The grid position matches the index in myselfAlbums because setData shares the same
			// list.
			intent.putExtra(TAG_ALBUM_TARGET, position);
			intent.putExtra("field_folder_id", remoteAdapter.getItem(position).getFolder().getId());
			AlbumTargetActivity.this.setResult(RESULT_OK, intent);
			thisActivityFinish();
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			thisActivityFinish();
		}
	};

	private void thisActivityFinish() {
		finish();
		// Must follow finish() to replace the default exit transition.
		overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
	}

	//获取相册列表
	private class FolderListTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			UserInfoPrefConfig.initConfig(AlbumTargetActivity.this);

			//设置请求地址
			int pageSize = 20;
			String url = HttpUtil.BASE_URL + "/folder/list.do?accessToken=" + ThisApplication.getThisAccessToken()
					+ "&pageSize=" + pageSize + "&pageNo=" + pageNo + "&coverPicSize=s250x250&pictureNum=0";
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			// A true result closes the picker rather than leaving an empty grid.
			if (HttpUtil.FocusHandleResult(AlbumTargetActivity.this, result, true)) {
				thisActivityFinish();
			} else {

				ListResult<FolderList> listResult = null;
				try {
					listResult = JsonUtils.parseOfflineFolderListDataFromJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A reply that cannot be parsed, or one with no albums, also closes the picker
				// after its message.
				if (listResult == null) { // 数据解析错误
					HttpUtil.showErrMsg(AlbumTargetActivity.this);
					thisActivityFinish();
				} else if (listResult.getList().isEmpty()) {
					HttpUtil.showNullMsg(AlbumTargetActivity.this);
					thisActivityFinish();
				} else {
					if (pageNo > 1) {
						// 追加数据
						remoteAdapter.addData(listResult.getList());
					} else {
						// 重置数据
						remoteAdapter.setData(listResult.getList());
					}
					pageNo++;
				}
			}
		}
	}

	private class RemoteAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount is 0 before the first load.
		 */
		private List<FolderList> remoteList = new ArrayList<FolderList>();
		public void setData(List<FolderList> list) {
			// Keeps the parsed list itself and publishes that same object as myselfAlbums, so a
			// change made through either reference is seen by both.
			remoteList = list;
			ThisApplication.thisApp.myselfAlbums = remoteList;
			notifyDataSetChanged();
		}

		public void addData(List<FolderList> list) {
			// Appends in place to the list that myselfAlbums also points to.
			remoteList.addAll(list);
			ThisApplication.thisApp.myselfAlbums = remoteList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return remoteList.size();
		}

		@Override
		public FolderList getItem(int i) {
			return remoteList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// New cells are built and sized once; recycled cells keep their cover size.
			if (view == null) {
				view = new ListItemAlbum(AlbumTargetActivity.this);
				((ListItemAlbum) view).setCoverWH(AlbumTargetActivity.this, NUM_OF_COLUMN);
			}
			FolderList fl = remoteList.get(i);
			((ListItemAlbum) view).setItem(fl.getFolder().getName(), fl.getFolder().getPicNum());
			// The image is requested on each bind, so a recycled cell gets the cover for its new
			// position, with the stub image shown until it loads.
			imageLoader.displayImage(fl.getFolder().getCoverPicUrl(), ((ListItemAlbum) view).getImageView(), options);
			return view;
		}
	}
}
