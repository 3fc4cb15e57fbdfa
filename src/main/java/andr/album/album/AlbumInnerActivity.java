/*
 * Shows the pictures of one album in a three-column grid, either a remote album fetched from the
 * server or a local album read from the device's image database, and lets the user view, select,
 * delete, upload or move them. onCreate checks the launch extras, and init picks one of two
 * adapters plus the dialogs, buttons and menu that fit the album kind held in tagAlbum. Remote
 * contents arrive through FolderDetailTask, while DelPicsTask, MovePicsTask and DelFolderTask send
 * changes back, each showing its progress through the shared loadingDialog field. Edit mode is the
 * editStatue flag: titleRightOperation enters it and editCancel leaves it. Selection lives in the
 * selected flag of each Image or FolderPicture, which the bottom buttons and onActivityResult read
 * back.
 */
package andr.album.album;

import andr.album.R;
import andr.album.bean.Folder;
import andr.album.bean.FolderDetailList;
import andr.album.bean.FolderList;
import andr.album.bean.FolderPicture;
import andr.album.bean.Result;
import andr.album.config.UserInfoPrefConfig;
import andr.album.graphic.PicCutActivity;
import andr.album.object.Image;
import andr.album.object.ImageFolder;
import andr.album.overall.ThisApplication;
import andr.album.service.UploadService;
import andr.album.utils.DialogOperation;
import andr.album.utils.Graphic;
import andr.album.utils.HttpUtil;
import andr.album.utils.ImageDatabaseUtil;
import andr.album.utils.ImageLoadTask;
import andr.album.utils.JsonUtils;
import andr.album.widget.ItemManagement;
import andr.album.widget.ListItemPic;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AlbumInnerActivity extends Activity {

	/**
	 * Intent extra keys read in onCreate. They carry the album kind, whether the grid was opened
	 * to pick a picture, the album's index in the matching ThisApplication list and the server
	 * album id. The last is an optional share key that is sent with the folder request for another
	 * user's album.
	 */
	public static final String TAG_ALBUM = "tag_album";
	public static final String PIC_CHOOSE = "pic_choose";
	public static final String ALBUM_POSITION = "position_album";
	public static final String ALBUM_ID = "id_album";
	public static final String ALBUM_SHARE_KEY = "album_share_key";

	/**
	 * Values of the TAG_ALBUM extra. DEFAULT is what onCreate gets when the extra is missing, and
	 * it makes onCreate finish. init has cases for REMOTE, NATIVE, OTHER and SQUARE, and none for
	 * ONE.
	 */
	public static final int TAG_ALBUM_DEFAULT = -1;
	public static final int TAG_ALBUM_REMOTE = 0;
	public static final int TAG_ALBUM_NATIVE = 1;
	public static final int TAG_ALBUM_OTHER = 2;
	public static final int TAG_ALBUM_SQUARE = 3;
	public static final int TAG_ALBUM_ONE = 4;

	/**
	 * Request code for uploading only the long-pressed local image. onActivityResult tells it
	 * apart from the batch upload (requestCodeUpload) and the remote move (requestCodeMove).
	 */
	public static final int requestCodeUploadOne = 112;

	/**
	 * Grid column count, also used by both adapters to size each cell to a third of the screen
	 * width.
	 */
	private static final int NUM_OF_COLUMN = 3;

	private ImageLoader imageLoader;
	private GridView picGrid;
	private TitleBar titleBar;
	private LinearLayout operation;
	private PopupWindow operationWindow;
	private Button btnLeft, btnRight;

	/**
	 * Index and item of the last long-pressed cell. They are kept so the long-press dialog's
	 * entries, and onActivityResult after the target picker returns, know which picture to act on.
	 */
	private int longClickImagePosition;
	private int longClickPicPosition;
	private List<FolderPicture> folderPictures;
	private Image longClickOperationImage;
	private FolderPicture longClickOperationPic;

	private Intent startIntent;
	private ProgressDialog loadingDialog;

	/**
	 * dialog is the long-press action list and menu is the album menu opened with the menu key.
	 * Either may stay null for album kinds that offer no such actions, and the show and dismiss
	 * helpers check for that.
	 */
	private Dialog dialog, menu, alertDialog, confirmDialog;
	private ItemManagement itemManagement, menuManagement;

	private boolean picChoose;
	private int tagAlbum;
	private int positionAlbum;
	private String albumId;
	private String albumShareKey;

	/**
	 * Both adapters always exist, but only the one set on the grid in init gets filled. editCancel
	 * still clears selections on both.
	 */
	private RemoteAdapter mRemoteAdapter = new RemoteAdapter();
	private NativeAdapter mNativeAdapter = new NativeAdapter();
	/**
	 * True while the grid is in multi-select mode: taps toggle selection, cells draw their
	 * selection state and the bottom operation bar is visible.
	 */
	private boolean editStatue = false;
	/**
	 * Page number FolderDetailTask expects next. A response is applied only when the server's
	 * current page matches it, and the number is then incremented.
	 */
	private int pageNo = 1;

	private DisplayImageOptions options;

	/**
	 * Mirrors the finger's down and up onto the cell's pressed look. Returning false leaves the
	 * event unconsumed, so the grid still detects item clicks and long presses.
	 */
	private View.OnTouchListener pressListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				((ListItemPic) v).setPressed(true);
			if (event.getAction() == MotionEvent.ACTION_UP)
				((ListItemPic) v).setPressed(false);
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_inner);

		// Missing launch extras fall back to false, -1 or null, and the check below treats -1 and
		// null as an invalid start.
		startIntent = getIntent();
		picChoose = startIntent.getBooleanExtra(PIC_CHOOSE, false);
		tagAlbum = startIntent.getIntExtra(TAG_ALBUM, -1);
		positionAlbum = startIntent.getIntExtra(ALBUM_POSITION, -1);
		albumShareKey = startIntent.getStringExtra(ALBUM_SHARE_KEY);

		albumId = startIntent.getStringExtra(ALBUM_ID);

		// Without a kind, or with neither a list position nor an album id, there is nothing to
		// load, so the activity closes before init touches any view.
		if (tagAlbum == TAG_ALBUM_DEFAULT
				|| (positionAlbum == -1 && albumId == null)) {
			finish();
			System.out.println("album inner aaaaa ");
		} else {
			init();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told of each resume here and each pause below, so the two calls
		// stay paired over the page's visible time.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Wires the views, then configures them per album kind. The title bar's right item goes
	 * through operationListener to titleRightOperation, which opens the popup in edit mode and
	 * enters edit mode otherwise.
	 */
	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		picGrid = (GridView) findViewById(R.id.grid_view);

		itemManagement = new ItemManagement(this);
		menuManagement = new ItemManagement(this);

		operation = (LinearLayout) findViewById(R.id.operation);

		btnLeft = (Button) findViewById(R.id.left);
		btnRight = (Button) findViewById(R.id.right);

		titleBar.setItem("相册", 0, null, -1);
		titleBar.setItemListener(this, null, operationListener, null);
		picGrid.setSelector(new ColorDrawable(0)); // remove the default
													// selector background
		picGrid.setNumColumns(NUM_OF_COLUMN);
		picGrid.setOnItemClickListener(itemListener);
		picGrid.setOnItemLongClickListener(itemLongListener);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_pic_offical)
				.showStubImage(R.drawable.default_pic_offical).cacheInMemory()
				.cacheOnDisc().build();

		// Popup shown from the title bar while editing. popupWindowListener reads the tapped
		// entry's view tag to choose between select all, clear selection and leave edit mode.
		operationWindow = DialogOperation.ListWindowCreate(this,
				new String[] { "全选", "取消选择", "取消编辑" }, Graphic.dp2px(this, 150.0F),
				Graphic.dp2px(this, 150.0F), true, popupWindowListener);
		loadingDialog = DialogOperation.progressDialogCreate(this, "提示",
				"正在加载...");
		// Each case decides which adapter backs the grid and which of dialog, menu and
		// operationWindow stay usable. Kinds that leave dialog or menu null get no long-press
		// actions and no menu-key menu.
		switch (tagAlbum) {
		case TAG_ALBUM_REMOTE:
			picGrid.setAdapter(mRemoteAdapter);
			// The four labels match managementRemoteItemListeners in count and order.
			itemManagement.setItem(null, new String[] { "编辑", "分享", "删除",
					"取消" });
			itemManagement.setItemListener(managementRemoteItemListeners);
			dialog = DialogOperation.DialogCreate(this, itemManagement, true,
					true, 0.0, 0.0, AlertDialog.THEME_HOLO_DARK);

			menuManagement.setItem(null, new String[] { "修改相册属性", "批量操作",
					"删除相册", "取消" });
			menuManagement.setItemListener(managementRemoteMenuListeners);
			menu = DialogOperation.DialogCreate(this, menuManagement, true,
					true, 0.0, 0.0, AlertDialog.THEME_HOLO_DARK);

			// When launched by position instead of by id, the album comes from the user's own
			// album list, and its id is then taken from that folder for the detail request.
			if (albumId == null) {
				Folder myFolder;
				FolderList myList = ThisApplication.thisApp.myselfAlbums
						.get(positionAlbum);
				if (myList == null) {
					finish();
					break;
				}
				myFolder = myList.getFolder();
				titleBar.setItem(myFolder.getName(), 0, "编辑", -1);
				List<FolderPicture> myPics = new ArrayList<FolderPicture>();
				if (myPics != null) {
					mRemoteAdapter.setData(myPics);
				}
				albumId = myFolder.getId();
			}
			// The detail request runs for both launch styles, and the grid stays empty until its
			// result arrives.
			new FolderDetailTask().execute(albumId);
			btnRight.setText("移动");
			btnLeft.setOnClickListener(btnDeleteListener);
			btnRight.setOnClickListener(btnMoveListener);
			break;

		case TAG_ALBUM_NATIVE:
			picGrid.setAdapter(mNativeAdapter);
			itemManagement.setItem(null, new String[] { "上传", "删除", "取消" });
			itemManagement.setItemListener(managementNativeItemListeners);
			dialog = DialogOperation.DialogCreate(this, itemManagement, true,
					true, 0.0, 0.0, AlertDialog.THEME_HOLO_DARK);
			ImageFolder album = ThisApplication.thisApp.nativeAlbums
					.get(positionAlbum);
			titleBar.setItem(album.getBucketDisplayName(), 0, "批量", -1);
			// The bucket's images are read synchronously on the UI thread and stored in
			// ThisApplication.nativePics. NativeAdapter then holds that same list, so removals
			// through the adapter change the shared list too.
			ThisApplication.thisApp.nativePics = ImageDatabaseUtil
					.getImageAsAlbum(this, album.getBucketId());
			if (ThisApplication.thisApp.nativePics != null) {
				mNativeAdapter.setData(ThisApplication.thisApp.nativePics);
			}
			btnRight.setText("上传");
			btnLeft.setOnClickListener(btnDeleteListener);
			btnRight.setOnClickListener(btnUploadListener);
			// Local albums have no menu. In pick mode the long-press dialog and the title's right
			// item are also removed, which leaves only a plain tap, and that opens the cropper.
			menu = null;
			if (picChoose) {
				dialog = null;
				titleBar.setItem(null, 0, null, -1);
			}
			break;
		// Another user's album is read-only here: it has no long-press dialog, no menu and no edit
		// popup. FolderDetailTask adds the share key only for this kind.
		case TAG_ALBUM_OTHER:
			picGrid.setAdapter(mRemoteAdapter);
			Folder otherFolder;
			FolderList otherList = ThisApplication.thisApp.otherAlbums
					.get(positionAlbum);
			if (otherList == null) {
				finish();
				break;
			}
			otherFolder = otherList.getFolder();
			titleBar.setItem(otherFolder.getName(), 0, null, -1);
			List<FolderPicture> otherPics = new ArrayList<FolderPicture>();
			if (otherPics != null) {
				mRemoteAdapter.setData(otherPics);
			}
			albumId = otherFolder.getId();
			new FolderDetailTask().execute(albumId);
			dialog = null;
			menu = null;
			operationWindow = null;
			break;
		// Square albums are listed as Folder objects directly rather than wrapped in FolderList.
		// dialog and menu are never assigned for this kind, so they stay null.
		case TAG_ALBUM_SQUARE:
			picGrid.setAdapter(mRemoteAdapter);
			Folder squareFolder = ThisApplication.thisApp.squareAlbums
					.get(positionAlbum);
			if (squareFolder == null) {
				finish();
				break;
			}

			titleBar.setItem(squareFolder.getName(), 0, null, -1);
			List<FolderPicture> squarePics = new ArrayList<FolderPicture>();
			if (squarePics != null) {
				mRemoteAdapter.setData(squarePics);
			}
			albumId = squareFolder.getId();
			new FolderDetailTask().execute(albumId);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Deletes every selected picture of the current album. Remote pictures go to DelPicsTask, and
	 * local ones go through the confirmation in deleteNativeImages. The SelectedNullNotify helpers
	 * return true, after showing an alert, when nothing is selected, so nothing is sent in that
	 * case.
	 */
	private Button.OnClickListener btnDeleteListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (tagAlbum) {
			case TAG_ALBUM_REMOTE:
				List<FolderPicture> pics = new ArrayList<FolderPicture>();
				if (!remoteSelectedNullNotify()) {
					for (int i = 0; i < mRemoteAdapter.getCount(); i++) {
						FolderPicture pic = mRemoteAdapter.getItem(i);
						if (pic.selected)
							pics.add(pic);
					}
					new DelPicsTask().execute(pics);
				}
				break;
			case TAG_ALBUM_NATIVE:
				if (!nativeSelectedNullNotify()) {
					List<Image> imgs = new ArrayList<Image>();
					for (int i = 0; i < mNativeAdapter.getCount(); i++) {
						Image img = mNativeAdapter.getItem(i);
						if (img.selected)
							imgs.add(img);
					}
					deleteNativeImages(imgs);
				}
				break;
			}
		}
	};

	/**
	 * Batch upload only acts in edit mode with at least one selection. It starts the target-album
	 * picker, the chosen folder comes back in onActivityResult under requestCodeUpload, and the
	 * selection is read again there.
	 */
	private Button.OnClickListener btnUploadListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (editStatue && !nativeSelectedNullNotify()) {
				Intent intent = new Intent(AlbumInnerActivity.this,
						AlbumTargetActivity.class);
				intent.putExtra(AlbumTargetActivity.TAG_ALBUM_FROM, AlbumTargetActivity.TAG_ALBUM_NATIVE);
				startActivityForResult(intent, requestCodeUpload);
				AlbumInnerActivity.this.overridePendingTransition(
						R.anim.bottom_in, R.anim.fade_out);
			}
		}
	};

	public static final int requestCodeUpload = 111;
	public static final int requestCodeMove = 222;

	/**
	 * Same flow as upload, but for remote pictures: the picked folder comes back under
	 * requestCodeMove, and MovePicsTask moves the selected pictures there.
	 */
	private Button.OnClickListener btnMoveListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (editStatue && !remoteSelectedNullNotify()) {
				Intent intent = new Intent(AlbumInnerActivity.this,
						AlbumTargetActivity.class);
				intent.putExtra(AlbumTargetActivity.TAG_ALBUM_FROM, AlbumTargetActivity.TAG_ALBUM_REMOTE);
				startActivityForResult(intent, requestCodeMove);
				AlbumInnerActivity.this.overridePendingTransition(
						R.anim.bottom_in, R.anim.fade_out);
			}
		}
	};

	private View.OnClickListener operationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			titleRightOperation(v, true);
		}
	};

	/**
	 * Long-press actions for a local image, in label order: upload that one image, delete it,
	 * cancel. Each entry dismisses the dialog first.
	 */
	private View.OnClickListener[] managementNativeItemListeners = {
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementDialogDismiss();

					Intent intent = new Intent(AlbumInnerActivity.this,
							AlbumTargetActivity.class);
					intent.putExtra(AlbumTargetActivity.TAG_ALBUM_FROM, AlbumTargetActivity.TAG_ALBUM_NATIVE);
					// Using requestCodeUploadOne makes onActivityResult upload
					// longClickOperationImage instead of the current selection.
					startActivityForResult(intent, requestCodeUploadOne);
					AlbumInnerActivity.this.overridePendingTransition(
							R.anim.bottom_in, R.anim.fade_out);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementDialogDismiss();
					deleteNativeImage(longClickOperationImage);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementDialogDismiss();
				}
			} };

	/**
	 * Long-press actions for one of the user's own remote pictures, in label order: edit
	 * attributes, share, delete, cancel.
	 */
	private View.OnClickListener[] managementRemoteItemListeners = {
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementDialogDismiss();
					Intent intent = new Intent(AlbumInnerActivity.this,
							PicAttrActivity.class);
					// PicAttrActivity receives the album position and the picture position, so
					// these indexes must match the order of the shared lists.
					intent.putExtra("tag_pic", 1);
					intent.putExtra(AlbumInnerActivity.ALBUM_POSITION,
							positionAlbum);
					intent.putExtra("position_pic", longClickPicPosition);
					startActivity(intent);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementDialogDismiss();
					Intent intent = new Intent(AlbumInnerActivity.this,
							PicShareActivity.class);
					intent.putExtra(PicShareActivity.TAG_PIC, PicShareActivity.TAG_PIC_REMOTE);
					// The share target reads the picture from ThisApplication.myselfPics by grid
					// position. For this album kind RemoteAdapter keeps that global pointing at
					// its own list, so the index refers to the same picture.
					intent.putExtra(
							PicShareActivity.TAG_PIC_ID,
							ThisApplication.thisApp.myselfPics.get(
									longClickPicPosition).getPictureId());
					AlbumInnerActivity.this.startActivity(intent);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementDialogDismiss();
					// A single delete reuses DelPicsTask with a one-element list, so on success it
					// is removed from the adapter the same way as a batch delete.
					List<FolderPicture> pics = new ArrayList<FolderPicture>();
					FolderPicture pic = mRemoteAdapter
							.getItem(longClickPicPosition);
					pics.add(pic);
					new DelPicsTask().execute(pics);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementDialogDismiss();
				}
			} };

	/**
	 * Album menu for the user's own album, opened with the menu key: edit album attributes, enter
	 * batch edit, delete the whole album after confirmation, cancel.
	 */
	private View.OnClickListener[] managementRemoteMenuListeners = {
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementMenuDismiss();
					Intent intent = new Intent(AlbumInnerActivity.this,
							AlbumAttrActivity.class);
					intent.putExtra(AlbumAttrActivity.TAG_ALBUM_OPERATION, AlbumAttrActivity.TAG_ALBUM_OPERATION_MODIFY);
					intent.putExtra(AlbumAttrActivity.TAG_ALBUM_POSITION, positionAlbum);
					startActivity(intent);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementMenuDismiss();
					// A null view with showAtView false enters edit mode without the popup. If the
					// grid is already editing, this leaves edit mode instead.
					titleRightOperation(null, false);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementMenuDismiss();
					confirmDialog = DialogOperation.ConfirmationWindowCreate(
							AlbumInnerActivity.this, "提示", "确定要删除相册？",
							"取消", "确定", null, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (confirmDialog != null)
										if (confirmDialog.isShowing()) {
											confirmDialog.dismiss();
										}
									// Deletes the album by id, and DelFolderTask finishes this
									// activity on success.
									new DelFolderTask().execute(albumId);
								}
							});
					confirmDialog.show();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					managementMenuDismiss();
				}
			} };

	/**
	 * A tap has three outcomes. In edit mode it toggles the cell's selection. In pick mode for a
	 * local album it passes the image path to the cropper and closes this screen. Otherwise it
	 * opens the picture viewer at the tapped position, with a picture tag derived from the album
	 * kind.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (editStatue) {
				switch (tagAlbum) {
				case TAG_ALBUM_REMOTE:
					mRemoteAdapter.toggleSelect(position);
					break;
				case TAG_ALBUM_NATIVE:
					mNativeAdapter.toggleSelect(position);
					break;
				default:
					break;
				}

			} else {
				if (picChoose) {
					// In pick mode only local albums react to a tap.
					if (AlbumInnerActivity.this.tagAlbum == TAG_ALBUM_NATIVE) {
						Intent intent = new Intent(AlbumInnerActivity.this,
								PicCutActivity.class);
						intent.putExtra(
								PicCutActivity.PATH_PIC,
								AlbumInnerActivity.this.mNativeAdapter
										.getItem(position).getData());
						AlbumInnerActivity.this.startActivity(intent);
						AlbumInnerActivity.this.finish();
					}
				} else {
					Intent intent = new Intent(AlbumInnerActivity.this,
							PicInnerActivity.class);
					int tagPic = PicInnerActivity.TAG_PIC_DEFAULT;
					switch (tagAlbum) {
					case TAG_ALBUM_REMOTE:
						tagPic = PicInnerActivity.TAG_PIC_REMOTE;
						break;
					case TAG_ALBUM_NATIVE:
						// Local pictures open in a different viewer class, but the same extras are
						// sent.
						intent.setClass(AlbumInnerActivity.this,
								PicViewNativeActivity.class);
						tagPic = PicInnerActivity.TAG_PIC_NATIVE;
						break;
					case TAG_ALBUM_OTHER:
						tagPic = PicInnerActivity.TAG_PIC_OTHER;
						break;
					case TAG_ALBUM_SQUARE:
						tagPic = PicInnerActivity.TAG_PIC_SQUARE;
						break;
					default:
						break;
					}
					intent.putExtra(PicInnerActivity.TAG_PIC, tagPic);
					intent.putExtra(AlbumInnerActivity.ALBUM_POSITION,
							positionAlbum);
					intent.putExtra(PicInnerActivity.TAG_PIC_POSITION, position);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * A long press opens the action dialog only outside edit mode and only for own remote or local
	 * albums. The return value of managementDialogShow tells the grid whether the press was
	 * consumed. When it is false, the grid may also deliver the normal click on release.
	 */
	private AdapterView.OnItemLongClickListener itemLongListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (!editStatue) {
				switch (tagAlbum) {
				case TAG_ALBUM_REMOTE:
					longClickPicPosition = position;
					longClickOperationPic = mRemoteAdapter.getItem(position);
					return managementDialogShow();
				case TAG_ALBUM_NATIVE:
					longClickImagePosition = position;
					longClickOperationImage = mNativeAdapter.getItem(position);
					return managementDialogShow();
				}
			}
			return false;
		}
	};

	/**
	 * Wraps one image in a list so single and batch deletes share the same confirmation dialog.
	 */
	private void deleteNativeImage(final Image image) {
		List<Image> images = new ArrayList<Image>();
		images.add(image);
		deleteNativeImages(images);
	}

	/**
	 * Asks for confirmation, then deletes from the device image database. The adapter is updated
	 * only when the database call reports more than zero deletions. Edit mode is left after OK in
	 * either case, and Cancel does nothing.
	 */
	private void deleteNativeImages(final List<Image> images) {
		new AlertDialog.Builder(this).setTitle(R.string.prompt)
				.setMessage(R.string.delete_pciture_comfirm)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (ImageDatabaseUtil.deleteImages(
								AlbumInnerActivity.this, images) > 0) {
							for (Image image : images) {
								mNativeAdapter.remove(image);
								mNativeAdapter.notifyDataSetChanged();
							}
						}
						editCancel();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Drives the title bar's right item. While editing, it shows the popup under v, or leaves edit
	 * mode when there is no popup or no anchor is wanted. Outside edit mode it refuses an empty
	 * album with a toast. Otherwise it turns on editStatue and redraws the grid so cells show
	 * their selection state, then reveals the operation bar and relabels the title item.
	 */
	private void titleRightOperation(View v, boolean showAtView) {
		if (editStatue) {
			if (showAtView && operationWindow != null) {
				operationWindow.showAsDropDown(v);
			} else {
				editCancel();
			}
			return;
		}
		switch (tagAlbum) {
		case TAG_ALBUM_REMOTE:
			if (mRemoteAdapter.getCount() == 0) {
				Toast.makeText(AlbumInnerActivity.this, "本相册无相片", Toast.LENGTH_SHORT).show();
				return;
			}
			editStatue = true;
			mRemoteAdapter.notifyDataSetChanged();
			break;
		case TAG_ALBUM_NATIVE:
			if (mNativeAdapter.getCount() == 0) {
				Toast.makeText(AlbumInnerActivity.this, "本相册无相片", Toast.LENGTH_SHORT).show();
				return;
			}
			editStatue = true;
			mNativeAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		operation.setVisibility(View.VISIBLE);
		titleBar.setItem(null, 0, "选择", -1);
	}

	/**
	 * Select all and clear both rewrite the selected flag of every item in the active adapter: tag
	 * 0 sets true and tag 1 sets false. The popup is dismissed after any entry.
	 */
	private View.OnClickListener popupWindowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// tag 0: select all, 1: clear selection, 2: cancel editing
			final int tag = (Integer) v.getTag();
			if (tag == 2) {
				editCancel();
			} else {
				switch (AlbumInnerActivity.this.tagAlbum) {
				case TAG_ALBUM_REMOTE:
					for (int i = 0; i < AlbumInnerActivity.this.mRemoteAdapter
							.getCount(); i++) {
						AlbumInnerActivity.this.mRemoteAdapter.getItem(i).selected = (tag == 0);
					}
					AlbumInnerActivity.this.mRemoteAdapter
							.notifyDataSetChanged();
					break;
				case TAG_ALBUM_NATIVE:
					for (int i = 0; i < AlbumInnerActivity.this.mNativeAdapter
							.getCount(); i++) {
						AlbumInnerActivity.this.mNativeAdapter.getItem(i).selected = (tag == 0);
					}
					AlbumInnerActivity.this.mNativeAdapter
							.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}

			if (operationWindow != null)
				if (operationWindow.isShowing()) {
					operationWindow.dismiss();
				}
		}
	};

	/**
	 * Returns true, after showing an alert, when no local image is selected, so callers proceed
	 * only on false. An empty album also counts as nothing selected.
	 */
	private boolean nativeSelectedNullNotify() {
		boolean isSelected = false;
		boolean result;
		for (Image img : mNativeAdapter.images) {
			if (img.selected) {
				isSelected = true;
				break;
			}
		}
		if (!isSelected) {
			alertDialog = DialogOperation.AlertWindowCreate(
					AlbumInnerActivity.this, "提示", "请选择要编辑的图片", "知道了", null);
			alertDialog.show();
			result = true;
		} else
			result = false;
		return result;
	}

	/**
	 * Remote twin of nativeSelectedNullNotify, scanning the pictures held by RemoteAdapter.
	 */
	private boolean remoteSelectedNullNotify() {
		boolean isSelected = false;
		boolean result;
		for (FolderPicture fp : mRemoteAdapter.pics) {
			if (fp.selected) {
				isSelected = true;
				break;
			}
		}
		if (!isSelected) {
			alertDialog = DialogOperation.AlertWindowCreate(
					AlbumInnerActivity.this, "提示", "请选择要编辑的图片", "知道了", null);
			alertDialog.show();
			result = true;
		} else
			result = false;
		return result;
	}

	/**
	 * Only RESULT_OK is handled. The target picker returns the chosen folder id as
	 * field_folder_id. The request code decides whether that folder receives the selected local
	 * images, the single long-pressed image, or the selected remote pictures through a move.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String targetId;
			switch (requestCode) {
			case requestCodeUpload:
				targetId = data.getStringExtra("field_folder_id");
				List<Image> imgs = new ArrayList<Image>();
				for (int i = 0; i < mNativeAdapter.getCount(); i++) {
					if (mNativeAdapter.getItem(i).selected)
						imgs.add(mNativeAdapter.getItem(i));
				}
				startToUploadFiles(targetId, imgs);
				Log.e("upload native", imgs.size() + "............");
				break;
			case requestCodeUploadOne:
				targetId = data.getStringExtra("field_folder_id");
				List<Image> imgs2 = new ArrayList<Image>();
				// If no long-pressed image was recorded, an empty list is handed to the upload
				// step.
				if (longClickOperationImage != null) {
					imgs2.add(longClickOperationImage);
				}
				startToUploadFiles(targetId, imgs2);
				Log.e("upload native one", imgs2.size() + "............");
				break;
			case requestCodeMove:
				targetId = data.getStringExtra("field_folder_id");
				List<FolderPicture> pics = new ArrayList<FolderPicture>();
				for (int i = 0; i < mRemoteAdapter.getCount(); i++) {
					if (mRemoteAdapter.getItem(i).selected)
						pics.add(mRemoteAdapter.getItem(i));
				}
				new MovePicsTask().execute(targetId, pics);
				Log.e("move remote pic", pics.size() + "............");
				break;
			}
		}
	}

	/**
	 * A missing folder id only shows a toast and leaves the selection and edit mode intact.
	 * Otherwise the images are added to UploadService's task list, the service is started and the
	 * upload progress screen is opened. Edit mode ends only on this path.
	 */
	private void startToUploadFiles(String targetId, List<Image> uploadList) {
		if (targetId == null) {
			Toast.makeText(this, "上传目标相册选取有误，请重试...", Toast.LENGTH_SHORT)
					.show();
		} else {
			UploadService.addUploadImageToTask(uploadList, targetId);
			Log.e("album inner upload", uploadList.size() + "///////////");
			Intent intent = new Intent(AlbumInnerActivity.this,
					UploadService.class);
			startService(intent);
			intent = new Intent(AlbumInnerActivity.this,
					PicUploadActivity.class);
			startActivity(intent);
			editCancel();
		}
	}

	/**
	 * The four show and dismiss helpers return true only when they changed the dialog's
	 * visibility. A null dialog, or one already in the requested state, gives false.
	 */
	private boolean managementDialogShow() {
		boolean success = false;
		if (dialog == null)
			return success;
		if (!dialog.isShowing()) {
			dialog.show();
			success = true;
		}
		return success;
	}

	private boolean managementDialogDismiss() {
		boolean success = false;
		if (dialog == null)
			return success;
		if (dialog.isShowing()) {
			dialog.dismiss();
			success = true;
		}
		return success;
	}

	private boolean managementMenuShow() {
		boolean success = false;
		if (menu == null)
			return success;
		if (!menu.isShowing()) {
			menu.show();
			success = true;
		}
		return success;
	}

	private boolean managementMenuDismiss() {
		boolean success = false;
		if (menu == null)
			return success;
		if (menu.isShowing()) {
			menu.dismiss();
			success = true;
		}
		return success;
	}

	/**
	 * The menu key toggles the album menu, which only the own-remote kind has. Back leaves edit
	 * mode and is consumed there; otherwise it falls through to the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (menu != null && menu.isShowing())
				managementMenuDismiss();
			else
				managementMenuShow();
			break;
		case KeyEvent.KEYCODE_BACK:
			if (editStatue) {
				editCancel();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Leaves edit mode. It does nothing if not editing; otherwise it clears the selection flags in
	 * both adapters, redraws them, hides the operation bar and restores the title item.
	 */
	private void editCancel() {
		if (!editStatue)
			return;
		editStatue = false;
		for (Image img : mNativeAdapter.images) {
			img.selected = false;
		}
		mNativeAdapter.notifyDataSetChanged();
		for (FolderPicture fp : mRemoteAdapter.pics) {
			fp.selected = false;
		}
		mRemoteAdapter.notifyDataSetChanged();
		operation.setVisibility(View.GONE);
		titleBar.setItem(null, 0, "编辑", -1);
	}

	/**
	 * Loads one page of an album's pictures from the server. The album id is the only argument,
	 * and the task reads tagAlbum, albumShareKey and pageNo from the activity.
	 */
	private class FolderDetailTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(
					AlbumInnerActivity.this, "提示", "正在加载...");
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			// The account preferences are loaded before the access token is read into the URL.
			UserInfoPrefConfig.initConfig(AlbumInnerActivity.this);
			String id = args[0];
			String coverSize = "s200x200";
			// Asks for up to 300 pictures per page with 200x200 thumbnails. The share key is
			// URL-encoded because it is appended to the query string as is.
			String url = HttpUtil.BASE_URL + "/folder/show.do?accessToken="
					+ ThisApplication.getThisAccessToken() + "&id=" + id
					+ "&pageSize=300" + "&pictureSize=" + coverSize;
			if (tagAlbum == TAG_ALBUM_OTHER && albumShareKey != null)
				url += "&shareKey=" + HttpUtil.thisURLEncoder(albumShareKey);

			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (AlbumInnerActivity.this.loadingDialog != null)
				if (AlbumInnerActivity.this.loadingDialog.isShowing()) {
					AlbumInnerActivity.this.loadingDialog.dismiss();
				}
			// FocusHandleResult returning true means it already dealt with the response as a
			// failure, so nothing else happens here.
			if (HttpUtil.FocusHandleResult(AlbumInnerActivity.this, result,
					true))
				return;
			FolderDetailList listResult = null;
			try {
				listResult = JsonUtils
						.parseOfflineFolderListDetailDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AlbumInnerActivity.this, "数据解析异常",
						Toast.LENGTH_SHORT).show();
			}
			// A parse failure leaves listResult null and ends here after the toast, without
			// touching the grid.
			if (listResult == null || listResult.getFolder() == null)
				return;
			if (listResult.getFolderPicutreList() == null
					|| listResult.getFolderPicutreList().getList() == null) {
				Toast.makeText(AlbumInnerActivity.this, "请求数据异常，请重试",
						Toast.LENGTH_SHORT).show();
				return;
			}

			editStatue = false;
			editCancel();
			AlbumInnerActivity.this.titleBar.setItem(listResult.getFolder()
					.getName(), 0,
					tagAlbum == TAG_ALBUM_REMOTE ? "编辑" : null, -1);

			int currentPage = Integer.parseInt(listResult
					.getFolderPicutreList().getPageTurn().getCurrentPage());
			int totalPage = Integer.parseInt(listResult.getFolderPicutreList()
					.getPageTurn().getPageCount());

			// Worked case: on the first load pageNo is 1, so a response with currentPage "1"
			// replaces the adapter data and pageNo becomes 2. A later response for page 2 is
			// appended. A response reporting any other page is ignored.
			if (listResult.getFolderPicutreList().getPageTurn()
					.getCurrentPage().equals(pageNo + "")) {
				// Square pictures are also published to ThisApplication, and tmpAlbum and tmpPics
				// always receive the page just applied.
				if (tagAlbum == TAG_ALBUM_SQUARE)
					ThisApplication.thisApp.squarePics = listResult
							.getFolderPicutreList().getList();
				if (pageNo == 1)
					mRemoteAdapter.setData(listResult.getFolderPicutreList()
							.getList());
				else
					mRemoteAdapter.addData(listResult.getFolderPicutreList()
							.getList());

				ThisApplication.thisApp.tmpAlbum = listResult.getFolder();
				ThisApplication.thisApp.tmpPics = listResult
						.getFolderPicutreList().getList();
				pageNo++;
			}

		}
	}

	/**
	 * Deletes albums by id. params[0] is the id string and the optional params[1] is a reserve
	 * value sent as given, defaulting to 0. This activity only passes the id.
	 */
	private class DelFolderTask extends AsyncTask<Object, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(
					AlbumInnerActivity.this, "提示", "正在删除...");
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {

			UserInfoPrefConfig.initConfig(AlbumInnerActivity.this);
			String ids = null, url;
			int reserve = 0;
			if (params.length > 0)
				ids = (String) params[0];
			if (params.length > 1)
				reserve = (Integer) params[1];
			url = HttpUtil.BASE_URL + "/folder/delete.do?accessToken="
					+ ThisApplication.getThisAccessToken() + "&ids=" + ids
					+ "&reserve=" + reserve;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (loadingDialog != null)
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			if (HttpUtil.FocusHandleResult(AlbumInnerActivity.this, result,
					true))
				return;
			Result resultForJson = null;
			try {
				resultForJson = JsonUtils
						.parseOfflineResultDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resultForJson == null)
				return;

			// Success marks the album lists for refresh and closes this screen, since the album it
			// shows is gone.
			if (resultForJson.getResult().equals("true")) {
				Toast.makeText(AlbumInnerActivity.this, "相册删除成功！",
						Toast.LENGTH_SHORT).show();
				ThisApplication.thisApp.needRefreshAlbum = true;
				finish();
			} else
				Toast.makeText(AlbumInnerActivity.this, "相册删除失败！",
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes the given remote pictures. The list is kept in l so that on success exactly those
	 * items are removed from the adapter.
	 */
	private class DelPicsTask extends AsyncTask<Object, String, String> {
		private List<FolderPicture> l;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(
					AlbumInnerActivity.this, "提示", "正在删除图片...");
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {

			String ids = null, url, result;
			l = (List<FolderPicture>) params[0];
			// Joins picture ids with commas: ids 11, 12 and 13 give "11,12,13". An empty list
			// leaves ids null, skips the request and hands an empty string to onPostExecute.
			for (int i = 0; i < l.size(); i++) {
				if (i == 0)
					ids = l.get(i).getPictureId();
				else
					ids += ("," + l.get(i).getPictureId());
			}
			if (ids == null) {
				result = "";
			} else {
				Log.e("album inner", ids);
				url = HttpUtil.BASE_URL + "/picture/delete.do?accessToken="
						+ ThisApplication.getThisAccessToken() + "&ids=" + ids;
				result = HttpUtil.queryStringForGet(url);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (loadingDialog != null)
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			if (HttpUtil.FocusHandleResult(AlbumInnerActivity.this, result,
					true))
				return;
			Result resultForJson = null;
			try {
				resultForJson = JsonUtils
						.parseOfflineResultDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resultForJson == null)
				return;

			// Only a result field equal to "true" counts as success. Anything else keeps the
			// pictures in the grid and shows the failure toast.
			if (resultForJson.getResult().equals("true")) {
				Toast.makeText(AlbumInnerActivity.this, "图片删除成功！",
						Toast.LENGTH_SHORT).show();
				mRemoteAdapter.removeData(l);
				ThisApplication.thisApp.needRefreshAlbum = true;
				editCancel();
			} else
				Toast.makeText(AlbumInnerActivity.this, "图片删除失败！",
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Moves remote pictures to another folder. params[0] is the target folder id and params[1] is
	 * the list, which is kept so the moved items can be removed from this album's grid on success.
	 */
	private class MovePicsTask extends AsyncTask<Object, String, String> {
		private List<FolderPicture> list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(
					AlbumInnerActivity.this, "提示", "正在移动图片...");
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			String ids = null, url, folderId;
			folderId = (String) params[0];

			List<FolderPicture> l;
			l = (List<FolderPicture>) params[1];
			list = l;
			for (int i = 0; i < l.size(); i++) {
				if (i == 0)
					ids = l.get(i).getPictureId();
				else
					ids += ("," + l.get(i).getPictureId());
			}
			url = HttpUtil.BASE_URL + "/picture/move.do?accessToken="
					+ ThisApplication.getThisAccessToken() + "&ids=" + ids
					+ "&folderId=" + folderId;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (loadingDialog != null)
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			if (HttpUtil.FocusHandleResult(AlbumInnerActivity.this, result,
					true))
				return;
			Result resultForJson = null;
			try {
				resultForJson = JsonUtils
						.parseOfflineResultDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resultForJson == null)
				return;

			if (resultForJson.getResult().equals("true")) {
				Toast.makeText(AlbumInnerActivity.this, "成功移动图片！",
						Toast.LENGTH_SHORT).show();
				// pageNo returns to 1 so that the next detail load replaces the list rather than
				// appending to it.
				pageNo = 1;
				mRemoteAdapter.removeData(list);
				editCancel();
				ThisApplication.thisApp.needRefreshAlbum = true;
			} else
				Toast.makeText(AlbumInnerActivity.this, "移动图片失败！",
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adapter over local Image objects. setData keeps the given list itself, not a copy, so in
	 * this activity it shares ThisApplication.nativePics.
	 */
	private class NativeAdapter extends BaseAdapter {
		private List<Image> images = new ArrayList<Image>();

		public void setData(List<Image> imgs) {
			images = imgs;
			notifyDataSetChanged();
		}

		/**
		 * Removes by List.remove(Object), so the matching entry also disappears from the shared
		 * list.
		 */
		public void remove(Object image) {
			images.remove(image);
			notifyDataSetChanged();
		}

		public void toggleSelect(int position) {
			boolean wasSelected = getItem(position).selected;
			getItem(position).selected = !wasSelected;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Image getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are the image's id string parsed as a long.
			return Long.parseLong(images.get(position).getId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Image img = getItem(position);
			if (convertView == null) {
				convertView = new ListItemPic(AlbumInnerActivity.this);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Each cell is a square sized from the screen. On a 1080-pixel-wide display, 1080
				// / 3 = 360, so the image view is 355 by 355.
				int widthPic = dm.widthPixels / NUM_OF_COLUMN;
				((ListItemPic) convertView).setImageViewWH(widthPic - 5,
						widthPic - 5);

				convertView.setOnTouchListener(pressListener);
			}
			// A thumbnail still held by the soft reference is shown directly. Otherwise the
			// placeholder is set, the position is stored as the view's tag, and ImageLoadTask is
			// started for the sub picture.
			if (img.subPicSoftRef == null || img.subPicSoftRef.get() == null) {
				((ListItemPic) convertView).getPic().setTag(position);
				((ListItemPic) convertView).getPic().setImageResource(
						R.drawable.default_pic);
				new ImageLoadTask(AlbumInnerActivity.this, position, img,
						((ListItemPic) convertView).getPic(), ImageLoadTask.TYPE_PIC_SUB).execute();
			} else {
				((ListItemPic) convertView).getPic().setImageBitmap(
						img.subPicSoftRef.get());
			}
			((ListItemPic) convertView).setItemEdit(editStatue, img.selected);
			return convertView;
		}
	}

	/**
	 * Adapter over remote FolderPicture objects. Every list change also points
	 * ThisApplication.myselfPics or otherPics at this list, depending on the album kind. Screens
	 * that look pictures up by position in those globals therefore see this grid's order.
	 */
	private class RemoteAdapter extends BaseAdapter {

		private List<FolderPicture> pics = new ArrayList<FolderPicture>();

		@Override
		public int getCount() {
			return pics.size();
		}

		public void setData(List<FolderPicture> l) {
			pics = l;
			if (tagAlbum == TAG_ALBUM_REMOTE)
				ThisApplication.thisApp.myselfPics = pics;
			if (tagAlbum == TAG_ALBUM_OTHER)
				ThisApplication.thisApp.otherPics = pics;
			notifyDataSetChanged();
		}

		public void addData(List<FolderPicture> l) {
			pics.addAll(l);
			if (tagAlbum == TAG_ALBUM_REMOTE)
				ThisApplication.thisApp.myselfPics = pics;
			if (tagAlbum == TAG_ALBUM_OTHER)
				ThisApplication.thisApp.otherPics = pics;
			notifyDataSetChanged();
		}

		public void removeData(List<FolderPicture> l) {
			pics.removeAll(l);
			if (tagAlbum == TAG_ALBUM_REMOTE)
				ThisApplication.thisApp.myselfPics = pics;
			if (tagAlbum == TAG_ALBUM_OTHER)
				ThisApplication.thisApp.otherPics = pics;
			notifyDataSetChanged();
		}

		public void toggleSelect(int position) {
			boolean wasSelected = getItem(position).selected;
			getItem(position).selected = !wasSelected;
			notifyDataSetChanged();
		}

		@Override
		public FolderPicture getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FolderPicture fPic = getItem(position);
			if (convertView == null) {
				convertView = new ListItemPic(AlbumInnerActivity.this);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int widthPic = dm.widthPixels / NUM_OF_COLUMN;
				((ListItemPic) convertView).setImageViewWH(widthPic - 5,
						widthPic - 5);

				convertView.setOnTouchListener(pressListener);
			}
			// Loading goes through the shared image loader with the options built in init: a
			// placeholder for empty URLs and while loading, plus memory and disk caching.
			imageLoader.displayImage(fPic.getPictureUrl(),
					((ListItemPic) convertView).getPic(), options);
			((ListItemPic) convertView).setItemEdit(editStatue, fPic.selected);

			return convertView;
		}

	}
}
