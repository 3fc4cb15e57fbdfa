/*
 * Shows a two-column waterfall feed of public square albums, fetched page by page from the server
 * and filterable by a category picked from a tag dialog at the top. onCreate wires the scroll view
 * and the dialog, then starts two independent background tasks: one for the first album page and
 * one for the category list that fills the dialog. Album requests share the activity's pageNo and
 * categoryId fields, and a page is shown only when the server's current page matches pageNo. After
 * each accepted page, pageNo advances and the list is published to the application object. Tapping
 * an item opens the album viewer by position, and tapping its like control marks it liked locally
 * before sending the like request.
 */
package andr.album.main;

import andr.album.R;
import andr.album.adapter.ViewPagerAdapter;
import andr.album.album.AlbumInnerActivity;
import andr.album.bean.Category;
import andr.album.bean.Folder;
import andr.album.bean.ListResult;
import andr.album.config.UserInfoPrefConfig;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.FallScrollView;
import andr.album.widget.PicSquare;
import andr.album.widget.TagManagement;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainSquareActivity extends Activity {

	public static final int NUM_OF_COLUMN = 2;

	/**
	 * Next album page to request; reset to 1 by a category change, header refresh or reload, and
	 * incremented only after a page is accepted.
	 */
	private int pageNo = 1;
	/**
	 * Category page number; changes only when SquareCategoryList is given parameters, and onCreate
	 * passes none, so it stays 1.
	 */
	private int categoryPageNo = 1;
	
	/**
	 * Currently selected category; null until a tag is tapped, and compared in
	 * SquareFolderList.onPostExecute to drop results for other categories.
	 */
	private String categoryId = null;
	
	private List<View> views;
	 
	private FallScrollView thisScrollView;
	private ViewPagerAdapter adapter;
	
	private List<Category> categorys;
	
	private ImageView handle;
	private TagManagement tags;
	private Dialog dialog;
	
	private LinearLayout nullWrap;
	private TextView nullText;
	
	private ProgressDialog loadingDialog;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private boolean isCreate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main_square);
	    
	    imageLoader = ImageLoader.getInstance();
		// The default picture is used both while an image loads and for an empty URI; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
	    .showImageForEmptyUri(R.drawable.default_pic)  
	    .showStubImage(R.drawable.default_pic)          
	    .cacheInMemory()                                
	    .cacheOnDisc()                                  
	    .build();
	    
	    thisScrollView = (FallScrollView)this.findViewById(R.id.this_scroll_view);   
	    thisScrollView.initItem(this, imageLoader, options);
	    thisScrollView.setColumns(NUM_OF_COLUMN);
	    thisScrollView.getView();
	    // The scroll callbacks are empty; paging is driven by the footer click and the header
	    // pull-to-refresh instead.
	    thisScrollView.setOnScrollListener(new FallScrollView.OnScrollListener() {
			@Override
			public void onTop() {
			}
			@Override
			public void onScroll() {
			}
			@Override
			public void onBottom() {
			}
		});
		thisScrollView.setItemListener(squareListener,squareLikeListener);
		thisScrollView.setFooterListener(squareMoreListener);
		thisScrollView.setFocusable(true);
		thisScrollView.setFocusableInTouchMode(true);
		thisScrollView.setOnRefreshListener(refreshListener);
		
		handle = (ImageView)this.findViewById(R.id.handle);
		handle.setOnClickListener(tagHandleListener);
		nullWrap = (LinearLayout)this.findViewById(R.id.null_wrap);
		nullText = (TextView)this.findViewById(R.id.null_text);
		nullText.setOnClickListener(reloadListener);
		
		// This first task gets no parameter, so its own categoryId stays null and matches the
		// activity's null field, letting the result through the check in onPostExecute.
		new SquareFolderList().execute();
		new SquareCategoryList().execute();
		
		tags = new TagManagement(MainSquareActivity.this);
    	tags.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	// The tag view is built here, after the category task was started; that task's
    	// onPostExecute runs on the main thread after onCreate returns, so tags is already set
    	// when loadCategorys uses it.
    	dialog = DialogOperation.DialogCreate(MainSquareActivity.this, tags, true, true, 0, 0, DialogOperation.POSITION_TOP);
    	dialog.setOnDismissListener(dialogDismissListener);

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
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog != null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
		// Only the image loader's memory cache is dropped; the disc cache chosen in options is
		// left as is.
		imageLoader.clearMemoryCache();
	}

	/**
	 * Inserts a synthetic "all" category with no id at index 0 of the given list, which is the
	 * categorys field itself, then hands the list to the tag view.
	 */
	private void loadCategorys(List<Category> categorys){
		Category all = new Category();
		all.setName("全部");
		categorys.add(0, all);
		tags.setItem(categorys,tagsListener);
	}
	
	/**
	 * Returns true only if this call actually showed the dialog; false if it was already showing
	 * or does not exist.
	 */
	private boolean tagDialogShow(){
		boolean isshow = false;
    	if(dialog != null){
    		if(!dialog.isShowing()){
    			dialog.show();
    			isshow = true;
    		}
    	}
		return isshow;
	}
	
	/**
	 * Returns true only if this call closed a visible dialog, which lets onKeyDown decide whether
	 * the back key was consumed.
	 */
	private boolean tagDialogDismiss(){
    	boolean dismissed = false;
    	if(dialog != null){
    		if(dialog.isShowing()){
    			dialog.dismiss();
    			dismissed = true;
    		}
    	}
		return dismissed;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back returns true only when it closed the tag dialog; in every other case, and for every
		// other key, the method returns false.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(this.tagDialogDismiss()){result = true;break;}
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Closes the dialog and starts page 1 for the tapped category. The category id is stored on
	 * the activity so that replies still in flight for the previous category are discarded.
	 */
	private OnClickListener tagsListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			tagDialogDismiss();
			String categoryId = (String)v.getTag();
			pageNo = 1;
			loadingDialog = DialogOperation.progressDialogCreate(MainSquareActivity.this, "提示", "正在刷新...");
			loadingDialog.show();
			MainSquareActivity.this.categoryId = categoryId;
			new SquareFolderList().execute(new String[]{categoryId});
		}
	};
	
	private OnClickListener squareListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// The item's list index is read from the view tag and passed to the viewer as
			// position_album.
			int position = (Integer)v.getTag();
			Intent i = new Intent(MainSquareActivity.this,AlbumInnerActivity.class);
			i.putExtra(AlbumInnerActivity.TAG_ALBUM, AlbumInnerActivity.TAG_ALBUM_SQUARE);
			i.putExtra("position_album", position);
			startActivity(i);
		}
	};
	
	private OnClickListener squareLikeListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// The like is applied once per item: hasLike blocks repeats. The shown count is the
			// stored grade number plus one (for example, "12" displays 13), while the stored value
			// is left unchanged.
			int itemNum = (Integer)v.getTag();
			Folder f = thisScrollView.dataList.get(itemNum);
			if(!f.hasLike){
				f.hasLike = true;
				PicSquare ps = (PicSquare)thisScrollView.viewList.get(itemNum);
				ps.setItemLike(Integer.parseInt(f.getGradeNum())+1, f.hasLike);
				new doLikeTask().execute(new String[]{thisScrollView.dataList.get(itemNum).getId(),String.valueOf(itemNum)});
			}
		}
	};
	
	private OnClickListener squareMoreListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Requests the current pageNo, which already points past the last accepted page,
			// within the selected category.
			new SquareFolderList().execute(new String[]{categoryId});
		}
	};
	
	private OnClickListener tagHandleListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			tagDialogShow();
		}
	};
	
	private FallScrollView.OnRefreshListener refreshListener = new FallScrollView.OnRefreshListener(){
		@Override
		public void onHeaderRefresh(FallScrollView view) {
			// A pull-down refresh restarts at page 1 of the current category; a footer refresh
			// does nothing.
			pageNo = 1;
			new SquareFolderList().execute(new String[]{categoryId});
		}
		@Override
		public void onFooterRefresh(FallScrollView view) {	
		}
	};
	
	private OnDismissListener dialogDismissListener = new OnDismissListener(){
		@Override
		public void onDismiss(DialogInterface dialog) {	
		}
	};
	
	private OnClickListener reloadListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Runs when the empty-state text is tapped: it shows a progress dialog and reloads
			// page 1 of the current category.
			loadingDialog = DialogOperation.progressDialogCreate(MainSquareActivity.this, "提示", "正在加载...");
			loadingDialog.show();
			pageNo = 1;
			new SquareFolderList().execute(new String[]{categoryId});
		}
	};

	/**
	 * Toggles between the feed and the empty placeholder based only on whether dataList holds any
	 * item.
	 */
	private void setDataNull(){
		if(thisScrollView.dataList.size() == 0){
			thisScrollView.setVisibility(View.GONE);
			nullWrap.setVisibility(View.VISIBLE);
		}else{
			thisScrollView.setVisibility(View.VISIBLE);
			nullWrap.setVisibility(View.GONE);
		}
	}
	
	private class SquareFolderList extends AsyncTask<String, String, String>{
		/**
		 * Shadows the activity's field; it stays null unless a category id is passed to execute.
		 */
		private String categoryId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer loading state is shown only for later pages; the first page uses the
			// refresh status alone.
			if(pageNo > 1){
				thisScrollView.setLoading(true);
			}
			thisScrollView.setRefreshStatus(true);
		}

		@Override
		protected String doInBackground(String... params) {
			int pageSize = 20;
			String coverPicSize = "m250";
			if(params.length > 0)categoryId = params[0];
			// pageNo is read when the task runs, not when it is queued, and 20 albums are
			// requested per page with covers at size m250.
			String path = HttpUtil.BASE_URL + "/square/listFolder.do?accessToken="+ThisApplication.getThisAccessToken()+"&pageSize="+pageSize+"&pageNo="+pageNo+"&categoryId="+categoryId+"&coverPicSize="+coverPicSize;
			return HttpUtil.queryStringForGet(path);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!TextUtils.equals(categoryId, MainSquareActivity.this.categoryId))return;	// 已切换分类，旧分类的结果不再显示
			thisScrollView.setLoading(false);
			thisScrollView.endHeaderRefreshing();
			thisScrollView.setRefreshStatus(false);
			
			if(loadingDialog != null){
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
			
			// Tells the result handler whether this was a load-more request, meaning any page
			// after the first.
			boolean isFromMore = pageNo > 1?true:false;
			boolean isNet = HttpUtil.FocusHandleResult(MainSquareActivity.this, result, isFromMore);
			
			// The reply is parsed only when FocusHandleResult returns false.
			if(!isNet){
				ListResult<Folder> listResult;
				try { 
					listResult = JsonUtils.parseOfflineFoldersDataFromJson(result);
				} catch (Exception e) {
					HttpUtil.showErrMsg(MainSquareActivity.this);
					if(pageNo == 1)setDataNull();
					return;
				}
				if(listResult == null){
					if(pageNo == 1)setDataNull();
				}else if(listResult.getList() == null){
					HttpUtil.showNullMsg(MainSquareActivity.this);
					if(pageNo == 1)setDataNull();
				}else{
					// A current page of "0" means the category has no albums, so the list is
					// emptied and the placeholder shown.
					if("0".equals(listResult.getPageTurn().getCurrentPage())){
						thisScrollView.dataList.clear();
						setDataNull();
					}else{
						// Accepted only if the server echoes the requested page: with pageNo 3 and
						// a reply page "3", the items are appended, pageNo becomes 4, and the
						// footer reads "see more". Any other page adds nothing and the footer
						// reads "no more".
						if((pageNo+"").equals(listResult.getPageTurn().getCurrentPage())){
							if(pageNo == 1){
								thisScrollView.setData(listResult.getList());
							}else{
								thisScrollView.addData(listResult.getList());
							}
							pageNo++;
							thisScrollView.setFooterMsg("查看更多");
						}else{
							thisScrollView.setFooterMsg("没有更多");
						}
					}
					setDataNull();
					// Shares the same list object with the application after every parsed reply,
					// which keeps other screens on the shown data.
					ThisApplication.thisApp.squareAlbums = thisScrollView.dataList;
				}
			}
		}
		
	}
	
	private class SquareCategoryList extends AsyncTask<Object, String, String>{
		
		@Override
		protected String doInBackground(Object... params) {
			UserInfoPrefConfig.initConfig(MainSquareActivity.this);
			int pageSize = 20;
			// Optional parameters are a page number and a page size; both must be Integers, or the
			// casts throw.
			if(params.length > 0)categoryPageNo = (Integer)params[0];
			if(params.length > 1)pageSize = (Integer)params[1];
			String path = HttpUtil.BASE_URL + "/square/listCategory.do?accessToken="+ThisApplication.getThisAccessToken()+"&pageSize="+pageSize+"&pageNo="+categoryPageNo;
			return HttpUtil.queryStringForGet(path);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean isNet = HttpUtil.FocusHandleResult(MainSquareActivity.this, result, false);
			super.onPostExecute(result);
			if(!isNet){
				ListResult<Category> listResult = null;
				try { 
					listResult = JsonUtils.parseOfflineCategorysDataFromJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A parse failure or an empty list leaves the tag dialog without categories and
				// only prints the error.
				if(listResult != null){
					if(listResult.getList() != null){
						categorys = listResult.getList();
						loadCategorys(categorys);
					}
				}
			}
		}
		
	}
	
	private class doLikeTask extends AsyncTask<String, String, String>{

		private String tag;
		
		@Override
		protected String doInBackground(String... params) {
			String contentId = params[0];
			// The item index is kept on the task.
			tag = params[1];
			// dig=1 sends the like for the folder whose id was passed first.
			String path = HttpUtil.BASE_URL + "/folder/dig.do?accessToken="+ThisApplication.getThisAccessToken()+"&id="+contentId+"&dig=1";
			return HttpUtil.queryStringForGet(path);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean isNet = HttpUtil.FocusHandleResult(MainSquareActivity.this, result, true);
			
			if(!isNet){
				andr.album.bean.Result r;
				try {
					r = JsonUtils.parseOfflineResultDataFromJson(result);
					// Only a result of "true" counts as success. The local liked state and count
					// stay as set either way, and parse errors are only printed.
					if(r.getResult().equals("true")){
						Toast.makeText(MainSquareActivity.this, "喜欢+1", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MainSquareActivity.this, "喜欢操作未成功，可能是太频繁了。", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
