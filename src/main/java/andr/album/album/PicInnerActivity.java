/*
 * Shows album pictures full screen, either as a swipeable ViewPager of PicDetail pages or as one
 * PicDetail, chosen by the TAG_PIC int extra. The picture lists come from shared fields on
 * ThisApplication.thisApp, which the launching screen must fill before starting this one. onCreate
 * checks the extras, and init or initOnePic builds the pages and eagerly loads only the first
 * image and its comments. Later pages load in pageListener as they are selected, which also frees
 * bitmaps far from the current page. Like, comment, share, edit, voice and zoom actions all act on
 * currentPics at positionPicCurrent, or on the single picture, through AsyncTasks that call the
 * server.
 */
package andr.album.album;

import andr.album.R;
import andr.album.adapter.ViewPagerAdapter;
import andr.album.bean.CommentList;
import andr.album.bean.Folder;
import andr.album.bean.FolderList;
import andr.album.bean.FolderPicture;
import andr.album.bean.Picture;
import andr.album.bean.RelatedObj;
import andr.album.bean.RelatedObjs;
import andr.album.object.Image;
import andr.album.object.VoiceMediaPlayer;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.utils.Graphic;
import andr.album.utils.HttpUtil;
import andr.album.utils.ImageLoadTask;
import andr.album.utils.JsonUtils;
import andr.album.widget.PicDetail;
import andr.album.widget.TitleBar;
import andr.album.widget.TouchableImageView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicInnerActivity extends Activity {

	/**
	 * Value read when no TAG_PIC extra was passed; onCreate then finishes the activity at once.
	 */
	public static final int TAG_PIC_DEFAULT = -1;
	/* 远程相册下载图片 */
	public static final int TAG_PIC_REMOTE = 0;
	/* 本地相册图片 */
	public static final int TAG_PIC_NATIVE = 1;
	/* 其他用户图片 */
	public static final int TAG_PIC_OTHER = 2;
	/* 广场图片 */
	public static final int TAG_PIC_SQUARE = 3;
	/* 朋友相册 */
	public static final int TAG_PIC_FRIEND = 4;
	/* 单张图片显示 */
	public static final int TAG_PIC_ONE = 5;

	public static final String TAG_PIC = "tag_pic";
	/**
	 * Despite the key text, this extra carries the starting page index, read into positionPic, not
	 * a picture id.
	 */
	public static final String TAG_PIC_POSITION = "current_pic_id";
	public static final String TAG_PIC_ID = "tag_pic_id";
	public static final String TAG_PIC_TITLE = "tag_pic_title";
	public static final String TAG_PIC_ATTR_MODIFY = "attr_modify";

	/**
	 * Values the edit screen returns under TAG_PIC_ATTR_MODIFY; onActivityResult treats 12 as a
	 * memo change and 13 as a voice change.
	 */
	public static final int TAG_PIC_ATTR_MODIFY_TEXT = 12;
	public static final int TAG_PIC_ATTR_MODIFY_VOICE = 13;
	public static final String TAG_PIC_ATTR_MODIFY_MEMO = "memo";
	public static final String TAG_PIC_ATTR_MODIFY_VOICE_URL = "voice_url";
	public static final String TAG_PIC_ATTR_MODIFY_VOICE_TIME = "voice_time";

	/**
	 * Request code for PicAttrActivity, matched in onActivityResult so that unrelated results are
	 * ignored.
	 */
	private static final int TAG_PIC_ATTR_MODIFY_CODE = 1211;
	/**
	 * Filled in onCreate; its pixel width and height are the size arguments passed to every
	 * ImageLoadTask.
	 */
	private DisplayMetrics mDm = new DisplayMetrics();

	private TitleBar titleBar;
	private LinearLayout wrap;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private PicDetail onePic;//只看一张图时
	private LinearLayout touchableWrap;
	private TouchableImageView touchableImageView;
	private LinearLayout commentWrap;
	private EditText commentText;
	private Button commentSend;
	private ProgressDialog loadingDialog;
	/**
	 * Index of the native page last loaded by the delayed handler task, or -1 if none; the next
	 * page change reloads that page with TYPE_PIC and resets this to -1.
	 */
	int positionTemp = -1;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsOriginal;

	private List<View> views;
	/**
	 * Set only on the single-picture path; the like and comment actions use its picture id and
	 * URL.
	 */
	private RelatedObj oneRelatedObj;//单张图片显示
	private FolderPicture onePicture;//单张图片显示
	/**
	 * Page index equals list index here, so every adapter.getItem(i) is the view for
	 * currentPics.get(i).
	 */
	private List<FolderPicture> currentPics;
	private FolderPicture currentPic;
	private FolderList currentAlbum;
	private Intent startIntent;
	private String picId;
	private String picTitle;
	private int positionAlbum;
	private int positionPic;
	/**
	 * Tracks the page that is shown now; every button action reads it to find the target picture.
	 */
	private int positionPicCurrent;

	private int width;
	private int height;
	/**
	 * Size token swapped into picture URLs in place of "s200x200", so pages load a screen-wide
	 * version instead of the thumbnail.
	 */
	private String innerPicQuality;

	private int tagPic;

	/**
	 * Runs 500 ms after a native page is selected; a newer selection cancels the pending message
	 * first, so only a page that stays selected gets this load.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Starts an ImageLoadTask with type value 3 for the native image at msg.arg1,
				// drawing into the page view carried in msg.obj.
				ImageLoadTask task = new ImageLoadTask(PicInnerActivity.this,
						msg.arg1,
						ThisApplication.thisApp.nativePics.get(msg.arg1),
						(ImageView) msg.obj, 3);
				task.execute(mDm.widthPixels, mDm.heightPixels);
				// Remembered so that onPageSelected can redo this page with TYPE_PIC once the user
				// moves on.
				positionTemp = msg.arg1;
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_inner);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// On a 720-pixel-wide display this gives "m720", so ".../s200x200/a.jpg" is requested as
		// ".../m720/a.jpg".
		innerPicQuality = "m" + width;

		getWindowManager().getDefaultDisplay().getMetrics(mDm);
		startIntent = getIntent();
		tagPic = startIntent.getIntExtra(TAG_PIC, TAG_PIC_DEFAULT);
		positionAlbum = startIntent.getIntExtra("position_album", -1);
		positionPic = startIntent.getIntExtra(TAG_PIC_POSITION, -1);
		picId = startIntent.getStringExtra(TAG_PIC_ID);
		picTitle = startIntent.getStringExtra(TAG_PIC_TITLE);

		wrap = (LinearLayout) findViewById(R.id.wrap_inner);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		onePic = (PicDetail) findViewById(R.id.pic_detail);
		touchableWrap = (LinearLayout) findViewById(R.id.touchable_wrap);
		touchableImageView = (TouchableImageView) findViewById(R.id.touchable_iamge_view);
		commentWrap = (LinearLayout) findViewById(R.id.comment_wrap);
		commentText = (EditText) findViewById(R.id.comment_text);
		commentSend = (Button) findViewById(R.id.comment_send);

		titleBar.setItemListener(this, null, null, null);
		touchableImageView.init(this);

		commentText.setFocusable(true);
		commentText.setFocusableInTouchMode(true);
		commentSend.setOnClickListener(commentSendListener);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.default_pic).cacheInMemory()
				.cacheOnDisc().build();
		optionsOriginal = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showStubImage(R.drawable.default_pic).cacheInMemory()
				.cacheOnDisc().build();
		// Drops bitmaps cached by earlier screens before this one starts decoding large images.
		imageLoader.clearMemoryCache();// 清除图片缓存

		// Checks the extras and shared lists in order: no tag closes the screen; TAG_PIC_ONE with
		// its object and title goes to the single view; TAG_PIC_FRIEND needs its list and a title;
		// every other tag needs a start page and either an album position or tmpPics.
		if (tagPic == TAG_PIC_DEFAULT) {
			finish();
		} else {
			// When the single-picture data is missing, none of the later checks run and control
			// falls through to init().
			if (tagPic == TAG_PIC_ONE) {
				if (ThisApplication.thisApp.oneRelatedObj != null
						&& picTitle != null) {
					initOnePic();
					// Returning here keeps init() from building a pager over the single picture.
					return;
				}
			}else if(tagPic == TAG_PIC_FRIEND){
				if(ThisApplication.thisApp.friendRelatedObjs == null 
						|| picTitle == null ){
					finish();
					return;
				}
			}else if ((positionAlbum == -1 && ThisApplication.thisApp.tmpPics == null)
					|| positionPic == -1) {
				finish();
				return;
			}
			init();
		}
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

	/**
	 * Builds one PicDetail per picture of the chosen source, wires its listeners, and gives the
	 * list to the pager; only index 0 gets its image and comments here.
	 */
	private void init() {
		views = new ArrayList<View>();
		PicDetail pd;
		switch (tagPic) {
		case TAG_PIC_REMOTE:
			FolderPicture pic;
			// An album position selects one of the user's own albums; without one, the picture
			// list and title come from tmpPics and tmpAlbum.
			if (positionAlbum != -1) {
				currentAlbum = ThisApplication.thisApp.myselfAlbums
						.get(positionAlbum);
				currentPics = ThisApplication.thisApp.myselfPics;
				titleBar.setItem(currentAlbum.getFolder().getName(), 0, "编辑",
						-1);
			} else {
				currentPics = ThisApplication.thisApp.tmpPics;
				titleBar.setItem(ThisApplication.thisApp.tmpAlbum.getName(), 0,
						"编辑", -1);
			}
			// Only this source wires the right title button, which opens the edit screen for the
			// current picture.
			titleBar.setItemListener(this, null, picEditListener, null);

			for (int i = 0; i < currentPics.size(); i++) {
				pd = new PicDetail(this);
				pd.setItem(this, currentPics.get(i));
				pd.setGalleryProgress(i, currentPics.size());
				pd.setButtonVisiable(false, true, true);// 自己的图片不能点赞
				pd.setItemPicListener(0,
						remotePicViewListener);
				pd.setItemVoiceListener(0,
						remoteVoiceListener);
				pd.setButtonListener(btnLikeListener, btnCommentListener,
						btnShareListener);

				// Page 0 is the only page loaded here; other pages are filled by doSelected when
				// selected.
				if (i == 0) {// 加载第一张图片
					pic = currentPics.get(i);
					imageLoader.displayImage(
							pic.getPictureUrl().replace("s200x200",
									innerPicQuality), pd.getImageView(),
							options);
					// The task takes the picture id and the page view, and later fills that page's
					// comment area.
					new PictureContentTask().execute(pic.getPictureId(), pd);
				}
				views.add(pd);
			}
			break;
		// positionAlbum only picks the title here; the pictures always come from squarePics.
		case TAG_PIC_SQUARE:
			List<Folder> squareAlbums = ThisApplication.thisApp.squareAlbums;
			Folder squareAlbum = squareAlbums.get(positionAlbum);
			currentPics = ThisApplication.thisApp.squarePics;

			titleBar.setItem(squareAlbum.getName(), 0, null, -1);
			titleBar.setItemListener(this, null, null, null);

			for (int i = 0; i < currentPics.size(); i++) {
				pd = new PicDetail(this);
				pd.setItem(this, currentPics.get(i));
				pd.setGalleryProgress(i, currentPics.size());
				pd.setItemPicListener(0,
						remotePicViewListener);
				pd.setItemVoiceListener(0,
						remoteVoiceListener);
				pd.setButtonListener(btnLikeListener, btnCommentListener,
						btnShareListener);

				if (i == 0) {// 加载第一张图片
					pic = currentPics.get(i);
					imageLoader.displayImage(
							pic.getPictureUrl().replace("s200x200",
									innerPicQuality), pd.getImageView(),
							options);
					new PictureContentTask().execute(pic.getPictureId(), pd);
				}
				views.add(pd);
			}
			break;
		case TAG_PIC_OTHER:
			currentAlbum = ThisApplication.thisApp.otherAlbums
					.get(positionAlbum);
			currentPics = ThisApplication.thisApp.otherPics;

			titleBar.setItem(currentAlbum.getFolder().getName(), 0, null, -1);
			titleBar.setItemListener(this, null, null, null);

			for (int i = 0; i < currentPics.size(); i++) {
				pd = new PicDetail(this);
				pd.setItem(this, currentPics.get(i));
				pd.setGalleryProgress(i, currentPics.size());

				pd.setItemPicListener(0,
						remotePicViewListener);
				pd.setItemVoiceListener(0,
						remoteVoiceListener);
				pd.setButtonListener(btnLikeListener, btnCommentListener,
						btnShareListener);

				if (i == 0) {// 加载第一张图片
					pic = currentPics.get(i);
					imageLoader.displayImage(
							pic.getPictureUrl().replace("s200x200",
									innerPicQuality), pd.getImageView(),
							options);
					new PictureContentTask().execute(pic.getPictureId(), pd);
				}
				views.add(pd);
			}
			break;
		case TAG_PIC_FRIEND:
			RelatedObjs pics = ThisApplication.thisApp.friendRelatedObjs;
			// Friend items arrive as RelatedObjs and are converted so the rest of the code can
			// treat them as FolderPicture entries.
			currentPics = FolderPicture.getFolderPicsFromRelateObjs(pics);

			titleBar.setItem(picTitle, 0, null, -1);
		
			for (int i = 0; i < currentPics.size(); i++) {
				pd = new PicDetail(this);
				pd.setItem(this, currentPics.get(i));
				pd.setGalleryProgress(i, currentPics.size());
				pd.setItemPicListener(0,
						remotePicViewListener);
				pd.setItemVoiceListener(0,
						remoteVoiceListener);
				pd.setButtonListener(btnLikeListener, btnCommentListener,
						btnShareListener);

				if (i == 0) {// 加载第一张图片
					pic = currentPics.get(i);
					imageLoader.displayImage(
							pic.getPictureUrl().replace("s200x200",
									innerPicQuality), pd.getImageView(),
							options);
					new PictureContentTask().execute(pic.getPictureId(), pd);
				}
				views.add(pd);
			}
			break;
		}

		// Every page view is built up front, so memory is held down by doRelease recycling bitmaps
		// and not by dropping views.
		adapter = new ViewPagerAdapter(this, views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageListener);
		// The page listener is set before this call, so a start position other than 0 is loaded
		// through onPageSelected.
		viewPager.setCurrentItem(positionPic, true);
		viewPager.setFadingEdgeLength(30);// 页面滑动的时候，在边界出现半透明的方框效果，值是方框的宽度
		viewPager.setPageMargin(10);// 设置左右两个page之间的间距（像素）
		positionPicCurrent = positionPic;
	}
	
	/**
	 * Single-picture mode: hides the pager and fills the one PicDetail from thisApp.oneRelatedObj,
	 * loading its image at screen quality and its comments.
	 */
	public void initOnePic(){
		viewPager.setVisibility(View.GONE);
		onePic.setVisibility(View.VISIBLE);
		onePic.setButtonListener(btnLikeListener, btnCommentListener,
				btnShareListener);
		titleBar.setItem(picTitle, 0, null, -1);
		oneRelatedObj = ThisApplication.thisApp.oneRelatedObj;
		onePicture = FolderPicture.getFolderPicFromRelateObj(oneRelatedObj);
		onePic.setItem(this, onePicture);
		imageLoader.displayImage(
				onePicture.getPictureUrl().replace("s200x200",
						innerPicQuality), onePic.getImageView(),
				options);
		// Uses the id of the related object, which the converted onePicture was built from.
		new PictureContentTask().execute(oneRelatedObj.getPictureId(), onePic);
		onePic.setItemPicListener(0,
				remotePicViewListener);
		onePic.setItemVoiceListener(0,
				remoteVoiceListener);
	}

	/**
	 * Loads the selected page and frees images around it; dragging also closes the comment box and
	 * keyboard.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Updated first, since the button listeners read it to find the target picture.
			positionPicCurrent = position;
			switch (tagPic) {
			case TAG_PIC_REMOTE:
			case TAG_PIC_OTHER:
			case TAG_PIC_FRIEND:
			case TAG_PIC_SQUARE:
				// Release comes before loading, so the memory of far pages is freed before the new
				// image is decoded.
				doRelease(position);
				doSelected(position, currentPics.get(position));
				break;
			// Native pages are cast straight to ImageView; the neighbours on each side and the
			// selected page get the cached bitmap from picWeakRef if it is still alive, or else a
			// new ImageLoadTask.
			case TAG_PIC_NATIVE:
				List<Image> imgs = ThisApplication.thisApp.nativePics;
				// Clears and recycles the bitmap the delayed type-3 load made for the previous
				// page, then reloads that page with TYPE_PIC.
				if (positionTemp != -1) {
					((ImageView) views.get(positionTemp)).setImageBitmap(null);
					if (imgs.get(positionTemp).picWeakRef != null
							&& imgs.get(positionTemp).picWeakRef.get() != null) {
						imgs.get(positionTemp).picWeakRef.get().recycle();
					}
					imgs.get(positionTemp).picWeakRef = null;
					ImageLoadTask task = new ImageLoadTask(
							PicInnerActivity.this, positionTemp,
							imgs.get(positionTemp),
							(ImageView) views.get(positionTemp),
							ImageLoadTask.TYPE_PIC);
					task.execute(mDm.widthPixels, mDm.heightPixels);
					positionTemp = -1;
				}
				// Each neighbour check first confirms that the index is in range; at page 0 the
				// left neighbour is skipped, and at the last page the right one is skipped.
				if (position - 1 >= 0
						&& imgs.get(position - 1).picWeakRef != null
						&& imgs.get(position - 1).picWeakRef.get() != null) {
					((ImageView) views.get(position - 1)).setImageBitmap(imgs
							.get(position - 1).picWeakRef.get());
				} else if (position - 1 >= 0) {
					ImageLoadTask task = new ImageLoadTask(
							PicInnerActivity.this, position - 1,
							imgs.get(position - 1),
							(ImageView) views.get(position - 1),
							ImageLoadTask.TYPE_PIC);
					task.execute(mDm.widthPixels, mDm.heightPixels);
				}

				if (position + 1 <= imgs.size() - 1
						&& imgs.get(position + 1).picWeakRef != null
						&& imgs.get(position + 1).picWeakRef.get() != null) {
					((ImageView) views.get(position + 1)).setImageBitmap(imgs
							.get(position + 1).picWeakRef.get());
				} else if (position + 1 <= imgs.size() - 1) {
					ImageLoadTask task = new ImageLoadTask(
							PicInnerActivity.this, position + 1,
							imgs.get(position + 1),
							(ImageView) views.get(position + 1),
							ImageLoadTask.TYPE_PIC);
					task.execute(mDm.widthPixels, mDm.heightPixels);
				}

				// The selected page also rejects a recycled bitmap, because drawing a recycled
				// Bitmap throws.
				if (imgs.get(position).picWeakRef != null
						&& imgs.get(position).picWeakRef.get() != null
						&& imgs.get(position).picWeakRef.get().isRecycled() == false) {
					((ImageView) views.get(position)).setImageBitmap(imgs
							.get(position).picWeakRef.get());
				} else {
					ImageLoadTask task = new ImageLoadTask(
							PicInnerActivity.this, position,
							imgs.get(position),
							(ImageView) views.get(position),
							ImageLoadTask.TYPE_PIC);
					task.execute(mDm.widthPixels, mDm.heightPixels);
				}
				// Removing the pending message first means that quick swiping only schedules the
				// delayed load for the page the user stops on.
				handler.removeMessages(1);
				Message msg = new Message();
				msg.obj = views.get(position);
				msg.what = 1;
				msg.arg1 = position;
				handler.sendMessageDelayed(msg, 500);
				// Asks the adapter to refresh the pages after their bitmaps changed.
				adapter.notifyDataSetChanged();
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Fires on every scroll step, so any swipe hides the comment box and the keyboard.
			setCommentTextStatus(false, false);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		// Scans indexes curr-4 up to curr+3, skips out-of-range ones and keeps curr-2 to curr+2;
		// for curr=5 it frees pages 1, 2 and 8.
		private void doRelease(int curr) {
			// 释放当前页前后两张以外的图片
			for (int i = curr - 4; i < curr + 4; i++) {
				// Near the start or end of the list, indexes outside 0..count-1 are skipped, so
				// page 0 scans only 0 to 3.
				if (i >= 0 && i < adapter.getCount()) {
					if (i >= curr - 2 && i <= curr + 2) {
						// 保留当前页附近的图片
					} else {
						Drawable d = ((PicDetail) adapter.getItem(i)).getImageView()
								.getDrawable();
						// Only bitmap-backed pages are reset to the gray color; pages that are
						// still empty or already gray are left as they are.
						if (d instanceof BitmapDrawable) {
							BitmapDrawable bd = (BitmapDrawable) d;
							Bitmap bm = bd.getBitmap();
							if (bm != null && !bm.isRecycled()) {
								// The loader would show the recycled bitmap again from its memory cache.
								MemoryCacheUtil.removeFromCache(currentPics.get(i).getPictureUrl()
										.replace("s200x200", innerPicQuality), imageLoader.getMemoryCache());
								bm.recycle();
							}
							((PicDetail) adapter.getItem(i)).getImageView()
									.setImageResource(R.color.gray_tint);
						}
					}
				}
			}
		}

		// Refreshes the selected page's details and counter, loads its image if doRelease reset it
		// or it was never loaded, and always refetches its comments.
		private void doSelected(int i, FolderPicture pic) {
			// Indexes 0, 20, 40 and so on empty the whole memory cache, which caps how much a long
			// swipe keeps cached.
			if (i % 20 == 0) {
				imageLoader.clearMemoryCache();// 清除图片缓存
			}
			((PicDetail) adapter.getItem(i)).setItem(PicInnerActivity.this, pic);
			((PicDetail) adapter.getItem(i)).setGalleryProgress(i, currentPics.size());
			Drawable d = ((PicDetail) adapter.getItem(i)).getImageView().getDrawable();
			// A page still holding a BitmapDrawable skips the network load; the gray color
			// resource set by doRelease is not one, so such pages reload.
			if (!(d instanceof BitmapDrawable)) {
				imageLoader.displayImage(
						pic.getPictureUrl().replace("s200x200",
								innerPicQuality), ((PicDetail) adapter.getItem(i))
								.getImageView(), options);
			}
			new PictureContentTask().execute(pic.getPictureId(),
					adapter.getItem(i));
		}
	};

	/**
	 * Opens PicAttrActivity for the picture on screen; the reply arrives in onActivityResult under
	 * TAG_PIC_ATTR_MODIFY_CODE.
	 */
	private View.OnClickListener picEditListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PicInnerActivity.this,
					PicAttrActivity.class);
			intent.putExtra("tag_pic", 1);
			intent.putExtra("position_album",
					PicInnerActivity.this.positionAlbum);
			intent.putExtra("position_pic",
					PicInnerActivity.this.positionPicCurrent);
			// The id is read from currentPics at the same index that onActivityResult later
			// updates, so the two must match.
			intent.putExtra("position_pic_id",
					currentPics.get(positionPicCurrent).getPictureId());
			PicInnerActivity.this.startActivityForResult(intent,
					TAG_PIC_ATTR_MODIFY_CODE);
		}
	};

	// 全屏查看图片
	private View.OnClickListener remotePicViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Copies the shown drawable into the zoomable overlay and turns off paging; the back
			// key undoes both.
			Drawable d;
			switch (tagPic) {
			case TAG_PIC_NATIVE:
				break;
			case TAG_PIC_ONE:
				d = onePic.getImageView().getDrawable();
				if (d != null) {
					Bitmap bm = Graphic.drawableToBitmap(d);
					if (bm != null) {
						touchableImageView.setImageBitmap(bm);
						touchableWrap.setVisibility(View.VISIBLE);
						viewPager.setEnabled(false);
					}
				}
				break;
			default: {
				currentPic = currentPics.get(positionPicCurrent);
				PicDetail pd = (PicDetail) adapter.getItem(positionPicCurrent);
				d = pd.getImageView().getDrawable();
				// A page with no drawable yet does nothing, so tapping before the image loads has
				// no effect.
				if (d == null) {
					break;
				}
				Bitmap bm = Graphic.drawableToBitmap(d);
				if (bm != null) {
					touchableImageView.setImageBitmap(bm);
					touchableWrap.setVisibility(View.VISIBLE);
					viewPager.setEnabled(false);
				}
				break;
			}
			}
		}
	};

	/**
	 * Plays the voice note of the current picture through the shared VoiceMediaPlayer, with
	 * voiceDoListener reporting progress as toasts.
	 */
	private View.OnClickListener remoteVoiceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String voiceUrl;
			switch (tagPic) {
			case TAG_PIC_NATIVE:
				break;
			default:
				currentPic = currentPics.get(positionPicCurrent);
				voiceUrl = currentPic.getAudioUrl();
				VoiceMediaPlayer.getMediaInstance().setOnVoiceMediaListener(
						voiceDoListener);
				VoiceMediaPlayer.getMediaInstance().doVoiceUrl(voiceUrl);
				break;
			// Placed after default, but a switch matches by label, so the single-picture tag still
			// reaches this case.
			case TAG_PIC_ONE:
				if(onePicture!=null){
					voiceUrl = onePicture.getAudioUrl();
					VoiceMediaPlayer.getMediaInstance().setOnVoiceMediaListener(
							voiceDoListener);
					VoiceMediaPlayer.getMediaInstance().doVoiceUrl(voiceUrl);
				}
				break;
			}

		}
	};

	/**
	 * Shows toasts for the player's start, busy and failure callbacks; the download callbacks are
	 * left empty.
	 */
	private VoiceMediaPlayer.onVoiceMediaListener voiceDoListener = new VoiceMediaPlayer.onVoiceMediaListener() {

		@Override
		public void onOperationPre(boolean isBusy, String mediaFileUrl) {
			// isBusy picks between the "already playing" and "waiting to play" messages.
			if (isBusy) {
				Toast.makeText(PicInnerActivity.this, "正在执行播放...",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PicInnerActivity.this, "等待播放...",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onVoiceDownloadStart() {

		}

		@Override
		public void onVoiceDownloadComplete(File result) {

		}

		@Override
		public void onVoiceDownloadFail(String mediaFileUrl) {
			Toast.makeText(PicInnerActivity.this, "音频文件加载出错，无法播放。",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onVoiceCheckFail(File mediaFile) {
			Toast.makeText(PicInnerActivity.this, "音频文件读取失败，无法播放。",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onMediaPlayStart() {
			Toast.makeText(PicInnerActivity.this, "开始播放...",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onMeidaPlayComplete() {
		}

	};

	// 喜欢
	private View.OnClickListener btnLikeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (tagPic) {
			// Own pictures send no like; their like button is hidden when the page is built.
			case TAG_PIC_REMOTE:
				break;
			case TAG_PIC_OTHER:
			case TAG_PIC_SQUARE:
				currentPic = currentPics.get(positionPicCurrent);
				new doLikeTask().execute(currentPic.getPictureId());
				break;
			case TAG_PIC_ONE:
				// Sends a like only when a single-picture object exists.
				if(oneRelatedObj != null)
				new doLikeTask().execute(oneRelatedObj.getPictureId());
				break;
			}
		}
	};

	// 评论
	private View.OnClickListener btnCommentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the box only if it is hidden, and shows the keyboard at the same time.
			if (commentWrap.getVisibility() != View.VISIBLE) {
				setCommentTextStatus(true, true);
			}
		}
	};

	private View.OnClickListener commentSendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doComment();
		}
	};

	// 分享
	private View.OnClickListener btnShareListener = new View.OnClickListener() {
		// Puts the current picture on thisApp.oneFolderPicture and passes its source type and id,
		// then opens the share screen; a tag with no case here opens it with neither extra.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PicInnerActivity.this,
					PicShareActivity.class);
			switch(tagPic){
			case TAG_PIC_REMOTE:
				ThisApplication.thisApp.oneFolderPicture = currentPics
						.get(positionPicCurrent);
				intent.putExtra(PicShareActivity.TAG_PIC, PicShareActivity.TAG_PIC_REMOTE);
				intent.putExtra(PicShareActivity.TAG_PIC_ID, currentPics.get(
						positionPicCurrent).getPictureId());
				break;
			case TAG_PIC_OTHER:
				ThisApplication.thisApp.oneFolderPicture = currentPics
				.get(positionPicCurrent);
				intent.putExtra(PicShareActivity.TAG_PIC, PicShareActivity.TAG_PIC_OTHER);
				intent.putExtra(PicShareActivity.TAG_PIC_ID, currentPics.get(
						positionPicCurrent).getPictureId());
				break;
			case TAG_PIC_SQUARE:
				ThisApplication.thisApp.oneFolderPicture = currentPics
				.get(positionPicCurrent);
				intent.putExtra(PicShareActivity.TAG_PIC, PicShareActivity.TAG_PIC_SQUARE);
				intent.putExtra(PicShareActivity.TAG_PIC_ID, currentPics.get(
						positionPicCurrent).getPictureId());
				break;
			case TAG_PIC_ONE:
				ThisApplication.thisApp.oneFolderPicture = onePicture;
				intent.putExtra(PicShareActivity.TAG_PIC, PicShareActivity.TAG_PIC_ONE);
				intent.putExtra(PicShareActivity.TAG_PIC_ID, onePicture
						.getPictureId());
				break;
			}
			PicInnerActivity.this.startActivity(intent);
		}
	};

	/**
	 * Applies a memo or voice change from the edit screen to the current picture and redraws its
	 * page; cancelled results or other request codes change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == TAG_PIC_ATTR_MODIFY_CODE
				&& resultCode == RESULT_OK) {
			// A voice change sets both the audio URL and the play time before the page is redrawn
			// from the updated object.
			if (data.getIntExtra(TAG_PIC_ATTR_MODIFY, 0) == TAG_PIC_ATTR_MODIFY_VOICE) {
				currentPics
						.get(positionPicCurrent)
						.setAudioUrl(
								data.getStringExtra(TAG_PIC_ATTR_MODIFY_VOICE_URL));
				currentPics
						.get(positionPicCurrent)
						.setPlayTime(
								data.getStringExtra(TAG_PIC_ATTR_MODIFY_VOICE_TIME));
				((PicDetail) adapter.getItem(positionPicCurrent)).setItem(PicInnerActivity.this,
						currentPics.get(positionPicCurrent));
			} else if (data.getIntExtra(TAG_PIC_ATTR_MODIFY, 0) == TAG_PIC_ATTR_MODIFY_TEXT) {
				currentPics.get(
						positionPicCurrent).setMemo(
						data.getStringExtra(TAG_PIC_ATTR_MODIFY_MEMO));
				((PicDetail) adapter.getItem(positionPicCurrent)).setItem(PicInnerActivity.this,
						currentPics.get(positionPicCurrent));
			}
		}
	}

	/**
	 * Sends the trimmed text as a comment on the current or single picture; a blank entry only
	 * shows a toast.
	 */
	private void doComment() {
		String comment = commentText.getText().toString().trim();
		if (!"".equals(comment)) {
			// The keyboard is hidden before the upload, and the box stays open until commentTask
			// succeeds.
			setCommentTextStatus(null, false);
			switch(tagPic){
			// Single-picture mode takes the id and URL from oneRelatedObj; every other mode uses
			// the current pager entry.
			case TAG_PIC_ONE:
				new commentTask().execute(oneRelatedObj.getPictureId(), 
						oneRelatedObj.getPictureUrl(), comment);
				break;
			default:
				FolderPicture fp = currentPics.get(positionPicCurrent);
				new commentTask().execute(fp.getPictureId(), 
						fp.getPictureUrl(), comment);	
				break;
			}
		} else {
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard, so it does not stay on screen once this activity is gone.
		setCommentTextStatus(null, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (touchableWrap.getVisibility() == View.VISIBLE) {
				touchableWrap.setVisibility(View.GONE);
				viewPager.setEnabled(true);
				// Re-enables paging, which the zoom overlay had turned off.
				break;
			}
			if (commentWrap.getVisibility() == View.VISIBLE) {
				commentWrap.setVisibility(View.GONE);
				break;
			}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Each argument is three-way: true shows, false hides and null leaves that part unchanged, so
	 * callers can change the box or the keyboard alone.
	 */
	private void setCommentTextStatus(Boolean wrap, Boolean input) {
		if (wrap != null) {
			if (wrap) {
				if (commentWrap.getVisibility() != View.VISIBLE) {
					commentText.setFocusable(true);
					commentText.setFocusableInTouchMode(true);
					commentText.requestFocus();
					commentWrap.setVisibility(View.VISIBLE);
				}
			} else {
				if (commentWrap.getVisibility() != View.GONE) {
					commentWrap.setVisibility(View.GONE);
				}
			}
		}
		if (input != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (input == true) {
				imm.showSoftInput(commentText, InputMethodManager.SHOW_IMPLICIT);
			} else {
				// The window token of commentText is used to hide the keyboard.
				commentText.requestFocus();
				imm.hideSoftInputFromWindow(commentText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Fetches the comment list of one picture and hands it to the PicDetail passed as the second
	 * parameter.
	 */
	private class PictureContentTask extends
			AsyncTask<Object, String, String> {
		private PicDetail pd;

		@Override
		protected String doInBackground(Object... params) {
			String picId = (String) params[0];
			// The view is kept in a field so that onPostExecute, on the UI thread, knows which
			// page to fill.
			pd = (PicDetail) params[1];
			String url = HttpUtil.SERVER + "/review/list.do?operationId=9400&contentId=" + picId;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When FocusHandleResult returns true the page's comments are left unchanged.
			if (HttpUtil.FocusHandleResult(PicInnerActivity.this, result,
					false)) {
				return;
			}

			CommentList commentList = null;
			try {
				commentList = JsonUtils
						.parseOfflineCommentListDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed parse, a missing summary or an empty list all clear the comment area with
			// null.
			if (commentList != null
					&& commentList.getSummary() != null
					&& commentList.getComments() != null
					&& !commentList.getComments().isEmpty()) {
				pd.setComment(commentList);
			} else {
				pd.setComment(null);
			}
		}
	}

	/**
	 * Requests one picture's details by id with the user's access token and parses the reply.
	 */
	private class PictureInfoTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String url = HttpUtil.BASE_URL + "/picture/getInfo.do?accessToken="
					+ ThisApplication.getThisAccessToken()
					+ "&id=" + id;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (HttpUtil.FocusHandleResult(PicInnerActivity.this, result, true)) {
				return;
			}
			Picture picture = null;
			try {
				picture = JsonUtils
						.parseOfflinePictureDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Submits one comment through a GET request and reports the outcome in toasts, under a modal
	 * progress dialog.
	 */
	private class commentTask extends AsyncTask<String, Void, String> {
		private String picId;
		private PicDetail pd;
		private String contentBase;

		@Override
		protected void onPreExecute() {
			// 显示进度条
			super.onPreExecute();
			// The dialog is stored on the activity so that onPostExecute can close it before
			// checking the reply.
			loadingDialog = DialogOperation.progressDialogCreate(
					PicInnerActivity.this, "提示", "正在提交评论...");
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			this.picId = params[0];
			String pictureUrl = params[1];
			this.contentBase = params[2];
			// The text is encoded before it goes into the query string, so spaces and non-ASCII
			// characters survive the request.
			String content = HttpUtil.thisURLEncoder(contentBase);
			String url = HttpUtil.BASE_URL + "/picture/add.do?accessToken="
					+ ThisApplication.getThisAccessToken()
					+ "&id=" + picId + "&content=" + content;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before any early return, so no reply path leaves it on screen.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (HttpUtil.FocusHandleResult(PicInnerActivity.this, result, true)) {
				return;
			}

			if (result == null) {
				Toast.makeText(PicInnerActivity.this, "提交出错，请重试...",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				andr.album.bean.Result r = null;
				try {
					r = JsonUtils.parseOfflineResultDataFromJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Success needs a parsed result whose value is the string "true"; the text is then
				// cleared and the box and keyboard hidden.
				if (r != null && r.getResult().equals("true")) {
					Toast.makeText(PicInnerActivity.this, "评论提交成功，待审核",
							Toast.LENGTH_SHORT).show();
					commentText.setText("");
					setCommentTextStatus(false, false);
				} else {
					Toast.makeText(PicInnerActivity.this, "评论提交未成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Sends one like with dig=1 and, on success, adds one to the shown like count.
	 */
	private class doLikeTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String contentId = params[0];
			String url = HttpUtil.BASE_URL + "/picture/dig.do?accessToken="
					+ ThisApplication.getThisAccessToken()
					+ "&id=" + contentId + "&dig=1";
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (HttpUtil.FocusHandleResult(PicInnerActivity.this, result, true)) {
				return;
			}
			try {
				andr.album.bean.Result r = JsonUtils
						.parseOfflineResultDataFromJson(result);
				if (r.getResult().equals("true")) {
					Toast.makeText(PicInnerActivity.this, "喜欢+1",
							Toast.LENGTH_SHORT).show();
					switch (tagPic) {
					case TAG_PIC_REMOTE:
						break;
					case TAG_PIC_OTHER:
					case TAG_PIC_SQUARE:
						currentPic = currentPics.get(positionPicCurrent);
						// The count is stored as a string, so "12" is parsed, incremented and
						// stored back as "13"; a count that cannot be parsed throws and is caught
						// below.
						currentPic.setGradeNum(""
								+ (Integer.parseInt(currentPic.getGradeNum()) + 1));
						((PicDetail) adapter.getItem(positionPicCurrent)).setGradeNum(
								currentPic.getGradeNum());
						break;
					case TAG_PIC_ONE:
						if(oneRelatedObj != null){
							// In single-picture mode the count on the related object is raised and
							// the single view updated.
							oneRelatedObj.setGradeNum("" + (Integer.parseInt(oneRelatedObj.getGradeNum()) + 1));
							onePic.setGradeNum(oneRelatedObj.getGradeNum());
						}
						break;
					}
				} else {
					Toast.makeText(PicInnerActivity.this, "喜欢操作未成功，可能是太频繁了。",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
