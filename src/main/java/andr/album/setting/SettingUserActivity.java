/*
 * Shows a user's profile in two item panels and lets the signed-in user edit the avatar, nickname,
 * gender, signature and birthday. The TAG_USER intent extra picks either the application's
 * thisUser or its otherUser, and a missing tag or user ends the activity at once. Edits are held
 * in the edit* strings, each with a *Do flag that is true while it differs from the loaded user.
 * setEditModify shows a save button whenever any flag is set, and UpdateTask sends only the
 * flagged fields. On success the reply replaces the application's current user and initUserInfo,
 * which also runs on every resume, redraws the panels.
 */
package andr.album.setting;

import andr.album.R;
import andr.album.bean.UserInfo;
import andr.album.config.UserInfoPrefConfig;
import andr.album.graphic.PicCutActivity;
import andr.album.main.MainNativeActivity;
import andr.album.overall.ThisApplication;
import andr.album.overall.ThisField;
import andr.album.utils.DateUtil;
import andr.album.utils.DialogOperation;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.utils.Util;
import andr.album.widget.ItemManagement;
import andr.album.widget.ItemPanel;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * @ClassName: SettingUserActivity
 * @Description: 用户设置界面（自己的或他人的）
 */
public class SettingUserActivity extends Activity {

	/**
	 * Intent extra key read in onCreate. TAG_USER_DEFAULT (-1) is also what getIntExtra returns
	 * when the extra is absent, so a missing extra makes onCreate finish.
	 */
	public static final String TAG_USER = "tag_user";
	public static final int TAG_USER_DEFAULT = -1;
	public static final int TAG_USER_REMOTE = 0;
	public static final int TAG_USER_OTHER = 1;
	private int userTag;

	// Intent
	private Intent startIntent;
	/**
	 * The profile on screen. For TAG_USER_REMOTE, initUserInfo re-reads it from the application,
	 * and both task classes replace it after a server reply.
	 */
	private UserInfo user;

	// 组件
	private TitleBar titleBar;
	private ItemPanel infoBasic, infoPrivate;
	private ProgressDialog loadingDialog;

	/**
	 * dialog is the bottom sheet with the three photo options. editDialog holds whichever edit or
	 * date dialog was opened last, and the confirm callbacks look up their text field through it.
	 */
	private Dialog dialog, editDialog;

	private ItemManagement itemManagement;

	// 编辑内容
	private String editNickName, editGender, editMemo, editBirthday;
	/**
	 * UpdateTask sends only the fields whose flag is set, and a successful update clears all four.
	 */
	private boolean editNickNameDo, editGenderDo, editMemoDo, editBirthdayDo;

	// 图片加载
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_user);

		// 获取调用的Intent和用户类型
		startIntent = this.getIntent();
		userTag = startIntent.getIntExtra(TAG_USER, TAG_USER_DEFAULT);
		if (userTag == TAG_USER_DEFAULT) {
			finish();
		} else {
			if (userTag == TAG_USER_REMOTE)
				user = ThisApplication.thisApp.thisUser;
			if (userTag == TAG_USER_OTHER)
				user = ThisApplication.thisApp.otherUser;
			if (user == null) {
				finish(); // 找不到用户，返回
			} else {
				titleBar = (TitleBar) findViewById(R.id.title_bar);
				infoBasic = (ItemPanel) findViewById(R.id.info_basic);
				infoPrivate = (ItemPanel) findViewById(R.id.info_private);

				infoBasic.setItem(new String[] { "头像", "昵称", "性别", "个人签名" }, new String[] {}, new String[] {});
				infoPrivate.setItem(new String[] { "生日", "星座" }, new String[] {}, new String[] {});

				// 图片加载
				imageLoader = ImageLoader.getInstance();
				options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.default_pic_headicon)
						.showStubImage(R.drawable.default_pic_headicon)
						.cacheInMemory().cacheOnDisc().build();

				// 拍照选择弹窗
				itemManagement = new ItemManagement(this);
				itemManagement.setItem(null, new String[] { "拍照", "从本地相册选取",
						"取消" });
				itemManagement.setItemListener(managementListener);
				dialog = DialogOperation.DialogCreate(this, itemManagement,
						true, true, 0, 0, DialogOperation.POSITION_BOTTOM);

				// 编辑内容暂存
				editNickName = user.getUserNickName() == null ? "" : user
						.getUserNickName();
				editGender = user.getUserGender() == null ? "" : user
						.getUserGender();
				editMemo = user.getMemo() == null ? "" : user.getMemo();
				// These fallbacks keep later string work away from null, because initUserInfo
				// calls equals on editGender and splits editBirthday into three numbers. A missing
				// birthday therefore becomes 1979-01-01.
				editBirthday = user.getUserBirthday() == null ? "1979-01-01"
						: user.getUserBirthday();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The panels are redrawn on every resume, not just in onCreate, so coming back from
		// another screen picks up the application's current thisUser.
		initUserInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 更新组件上内容
	private void initUserInfo() {
		// 标题栏
		switch (userTag) {
		case TAG_USER_REMOTE:
			user = ThisApplication.thisApp.thisUser;
			titleBar.setItem("个人设置", 0, null, -1);
			break;
		case TAG_USER_OTHER:
			titleBar.setItem(editNickName + "的信息", 0, null, -1);
			// With the photo dialog dropped, managementDialogShow returns false on another user's
			// profile.
			dialog = null;
			break;
		default:
			break;
		}
		titleBar.setItemListener(SettingUserActivity.this, null,
				userInfoModifyListener, null);

		// 信息组件
		imageLoader.displayImage(user.getUserIconUrl(),
				infoBasic.getItem(0).getMiddleIconImageView(), options);
		infoBasic.setItemTailImage(0, userTag == TAG_USER_REMOTE ? R.drawable.tail_arrow : -1);	// 是否显示箭头
		infoBasic.setItemTailText(1, editNickName);
		infoBasic.setItemTailSummary(2, "男", "女");
		// Gender code to radio index: "0" clears the selection (-1), and "1" selects the first
		// option 男 (0). Any other value, including "" or "2", selects 女 (1).
		infoBasic.setItemTailSummaryRaido(2,
				editGender.equals("0") ? -1 : (editGender.equals("1") ? 0: 1));
		infoBasic.setItemTailText(3, editMemo);

		infoPrivate.setItemTailSummary(0, editBirthday, null);
		// The birthday must have three dash-separated numeric parts. For example, 1979-01-01 gives
		// 1979, 1, 1 for the constellation lookup, and a non-numeric part makes Integer.parseInt
		// throw.
		String[] date = editBirthday.split("-");
		String constellation = DateUtil.getConstellation(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
		infoPrivate.setItemTailSummary(1, constellation, null);

		// Only the signed-in user's rows get click listeners, so another user's profile stays
		// read-only.
		if (userTag == TAG_USER_REMOTE) {
			infoBasic.setItemListener(0, headIconCutListener);// 头像裁剪
			infoBasic.setItemListener(1, userNickNameListener);// 昵称
			infoBasic.setItemListener(2, userGenderListener);// 性别
			infoBasic.setItemListener(3, userMemoListener);// 签名
			infoPrivate.setItemListener(0, userBirthdayListener);// 生日
		}
	}

	/**
	 * Returns true only when it actually showed the dialog. A null dialog, or one already showing,
	 * is left as it is.
	 */
	private boolean managementDialogShow() {
		boolean flag;
		if (dialog == null || dialog.isShowing()) {
			flag = false;
		} else {
			dialog.show();
			flag = true;
		}
		return flag;
	}

	private boolean managementDialogDismiss() {
		boolean flag;
		if (dialog == null || !dialog.isShowing()) {
			flag = false;
		} else {
			dialog.dismiss();
			flag = true;
		}
		return flag;
	}

	// 编辑变化
	private void setEditModify() {
		// Any pending change turns the title bar's right item into 保存, whose click listener
		// (userInfoModifyListener) starts UpdateTask. With nothing pending, that item is cleared.
		if (editNickNameDo || editGenderDo || editMemoDo || editBirthdayDo)
			titleBar.setItem(null, 0, "保存", -1);
		else
			titleBar.setItem(null, 0, null, -1);
	}

	private static final int TAKE_HEADICON_REQUEST_CODE = 1110;
	private static final int CUT_HEADICON_REQUEST_CODE = 1120;

	// 拍照返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The file path comes from the application field set in takePhoto, because the camera was
		// told where to write through EXTRA_OUTPUT. Clearing the field after launching the cropper
		// stops a later result from reusing an old photo.
		if (requestCode == TAKE_HEADICON_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK
				&& ThisApplication.thisApp.newPhotoPath != null) {
			Intent cutIntent = new Intent(this, PicCutActivity.class);
			cutIntent.putExtra("path_pic", ThisApplication.thisApp.newPhotoPath);
			this.startActivityForResult(cutIntent, CUT_HEADICON_REQUEST_CODE);
			ThisApplication.thisApp.newPhotoPath = null;
		}
	}
	
	// 点击事件
	private OnClickListener[] managementListener = {//
	new OnClickListener() {
		public void onClick(View v) {
			managementDialogDismiss();
			takePhoto();
		}
	},//
			new OnClickListener() {
				public void onClick(View v) {
					managementDialogDismiss();
					Intent intent = new Intent(SettingUserActivity.this,
							MainNativeActivity.class);
					// MainNativeActivity is started with choose_pic set to true and without
					// waiting for a result.
					intent.putExtra("choose_pic", true);
					startActivity(intent);
				}
			}, //
			new OnClickListener() {
				public void onClick(View v) {
					managementDialogDismiss();
				}
			} };

	// 头像裁剪
	private OnClickListener headIconCutListener = new OnClickListener() {
		public void onClick(View v) {
			managementDialogShow();
		}
	};

	// 昵称编辑
	private OnClickListener userNickNameListener = new OnClickListener() {
		public void onClick(View v) {
			editDialog = DialogOperation.EditWindowCreate(
					SettingUserActivity.this, "修改昵称", editNickName,
					"昵称不超过8个中文字", "取消", "确定", null, new OnClickListener() {
						public void onClick(View v) {
							String text = ((EditText) editDialog
									.findViewById(R.id.text)).getText()
									.toString().trim();
							// Blank input is refused with a toast, and the dialog stays open.
							if (!"".equals(text)) {
								if (!text.equals(user.getUserNickName())) {
									// The nickname is accepted only when
									// Util.getStringByteLength(text, 2) is below 17. Otherwise
									// 昵称过长 is shown and the dialog stays open so the user can
									// shorten it.
									if (Util.getStringByteLength(text,
											2) < 17) {
										editNickName = text;
										editNickNameDo = true;
										setEditModify();
										infoBasic.setItemTailText(1,
												editNickName);
										if (editDialog != null
												&& editDialog.isShowing())
											editDialog.dismiss();
									} else
										Toast.makeText(SettingUserActivity.this,
												"昵称过长", Toast.LENGTH_SHORT).show();
								} else {
									// Typing back the saved nickname clears this field's pending
									// flag.
									editNickName = text;
									editNickNameDo = false;
									if (editDialog != null
											&& editDialog.isShowing())
										editDialog.dismiss();
								}
							} else
								Toast.makeText(SettingUserActivity.this,
										"请输入正确的昵称", Toast.LENGTH_SHORT).show();
						}
					});
			editDialog.show();
		}
	};

	// 性别
	private OnClickListener userGenderListener = new OnClickListener() {
		public void onClick(View v) {
			// Each click toggles between "1" and "2"; a code of "0" or "" becomes "1" on the first
			// click.
			if ("1".equals(editGender))
				editGender = "2";
			else
				editGender = "1";
			infoBasic.setItemTailSummaryRaido(2, editGender.equals("1") ? 0 : 1);
			// The comparison is against the loaded user's code, so toggling twice back to the
			// original value removes the pending change.
			if (!editGender.equals(user.getUserGender())) {
				editGenderDo = true;
				Toast.makeText(SettingUserActivity.this,
						"修改性别为 " + (editGender.equals("1") ? "男" : "女"), Toast.LENGTH_SHORT).show();
			} else {
				editGenderDo = false;
			}
			setEditModify();
		}
	};

	// 个人签名
	private OnClickListener userMemoListener = new OnClickListener() {
		public void onClick(View v) {
			editDialog = DialogOperation.EditWindowCreate(
					SettingUserActivity.this, "修改签名", editMemo, "签名不超过30个中文字",
					"取消", "确定", null, new OnClickListener() {
						public void onClick(View v) {
							String text = ((EditText) editDialog
									.findViewById(R.id.text)).getText()
									.toString().trim();
							// Unlike the nickname, an empty signature is accepted as long as it
							// differs from the saved one.
							if (!text.equals(user.getMemo())) {
								// The limit is a getStringByteLength(text, 2) value below 61.
								// Longer text leaves the dialog open with 签名过长.
								if (Util.getStringByteLength(text, 2) < 61) {
									editMemo = text;
									editMemoDo = true;
									setEditModify();
									infoBasic.setItemTailText(3, editMemo);
									if (editDialog != null
											&& editDialog.isShowing())
										editDialog.dismiss();
								} else {
									Toast.makeText(SettingUserActivity.this,
											"签名过长", Toast.LENGTH_SHORT).show();
								}
							} else {
								editMemo = text;
								editMemoDo = false;
								if (editDialog != null
										&& editDialog.isShowing())
									editDialog.dismiss();
							}
						}
					});
			editDialog.show();
		}
	};

	// 生日
	private OnClickListener userBirthdayListener = new OnClickListener() {
		public void onClick(View v) {
			// editBirthday stores a 1-based month, such as 1990-5-3. The picker expects 0-11, so 5
			// is passed as 4 below, and onDateSet adds 1 back.
			String[] date = editBirthday.split("-");
			editDialog = new DatePickerDialog(SettingUserActivity.this,
					new DatePickerDialog.OnDateSetListener() {
														// @param view  : DatePicker 该参数是DatePicker组件
														// @param year  : The year that was set
														// @param monthOfYear : The month that was set (0-11) for compatibility with Calendar.
														// @param dayOfMonth  : The day of the month that was set. day_of_month
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The date is rebuilt without zero padding, so picking 3 May 1990
							// gives 1990-5-3. A saved value written as 1990-05-03 does not match
							// as a string, so it counts as a change.
							editBirthday = year + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth;									// 月份要+1
							if (!editBirthday.equals(user.getUserBirthday())) {
								editBirthdayDo = true;
							} else {
								editBirthdayDo = false;
							}
							setEditModify();
							infoPrivate.setItemTailSummary(0, editBirthday,
									null);
							String constellation = DateUtil.getConstellation(year, monthOfYear + 1, dayOfMonth);
							infoPrivate.setItemTailSummary(1, constellation, null);
						}
					}, Integer.parseInt(date[0]), // year
					Integer.parseInt(date[1]) - 1, // monthOfYear 为0-11！
					Integer.parseInt(date[2])); // dayOfMonth
			editDialog.show();
		}
	};

	// 信息修改
	private OnClickListener userInfoModifyListener = new OnClickListener() {
		public void onClick(View v) {
			new UpdateTask().execute();
		}
	};

	// 拍照
	private void takePhoto() {
		// 说明：要将图片拍照并保存到指定的地方
		// 需要调用的照相程序 只负责照相，不管存到哪里
		Intent takePhotoIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// The file name includes the signed-in user's id, and the path is kept on the
			// application so that onActivityResult can find it. Without mounted external storage,
			// no camera is launched and only a toast appears.
			ThisApplication.thisApp.newPhotoPath = ThisField.PATH_APP_TEMP_PRIVATE
					+ "HeadIcon_photo_"
					+ ThisApplication.thisApp.thisUser.getUserId() + ".jpg";
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(ThisApplication.thisApp.newPhotoPath)));
			startActivityForResult(takePhotoIntent, TAKE_HEADICON_REQUEST_CODE);
		} else {
			Toast.makeText(this, "没有检测到SDcard，请检查SDcard！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends all pending edits in one GET request while a progress dialog covers the screen.
	 */
	private class UpdateTask extends AsyncTask<Object, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation
					.progressDialogCreate(SettingUserActivity.this,
							"提示", "正在保存...");
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// For example, with only the gender changed to "2", the request is
			// BASE_URL/user/updateUserInfo.do?accessToken=<token>&userGender=2. The nickname and
			// memo are URL-encoded with HttpUtil.thisURLEncoder, while gender and birthday are
			// appended as they are.
			String url = HttpUtil.BASE_URL + "/user/updateUserInfo.do"
					+ "?accessToken="
					+ ThisApplication.getThisAccessToken();

			if (editNickNameDo) {
				String param = HttpUtil.thisURLEncoder(editNickName);
				url += "&userNickName=" + param;
			}
			if (editGenderDo) {
				url += "&userGender=" + editGender;
			}
			if (editMemoDo) {
				String param = HttpUtil.thisURLEncoder(editMemo);
				url += "&memo=" + param;
			}
			if (editBirthdayDo) {
				url += "&userBirthday=" + editBirthday;
			}

			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			// The success path runs only when HttpUtil.FocusHandleResult returns false for this
			// result.
			if (!HttpUtil.FocusHandleResult(SettingUserActivity.this,
					result, true)) {
				Toast.makeText(SettingUserActivity.this, "更新成功。",
						Toast.LENGTH_SHORT).show();
				try {
					// The reply is parsed as the updated user, saved with UserInfoPrefConfig and
					// set as thisUser before initUserInfo runs. This order matters because
					// initUserInfo re-reads thisUser for the signed-in user.
					UserInfo user = JsonUtils
							.parseOfflineUserInfoDataFromJson(result);
					UserInfoPrefConfig
							.saveLoginSetting(SettingUserActivity.this, user);
					ThisApplication.thisApp.thisUser = user;

					initUserInfo();
					ThisApplication.thisApp.needRefreshInfo = true;
					// The flags are cleared after the redraw so that setEditModify removes the
					// save button.
					editNickNameDo = false;
					editGenderDo = false;
					editMemoDo = false;
					editBirthdayDo = false;
					setEditModify();
				} catch (Exception e) {
					Toast.makeText(SettingUserActivity.this,
							"信息获取失败，操作可能未成功，请重试。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}

	}

	// 发送ID获取用户对象
	private class getUserTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation
					.progressDialogCreate(SettingUserActivity.this,
							"提示", "正在刷新...");
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String url = HttpUtil.BASE_URL + "/user/getUserInfo.do"
					+ "?accessToken="
					+ ThisApplication.getThisAccessToken() + "&userId=" + id;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			if (!HttpUtil.FocusHandleResult(SettingUserActivity.this,
					result, true)) {
				try {
					UserInfo user = JsonUtils
							.parseOfflineUserInfoDataFromJson(result);
					UserInfoPrefConfig
							.saveLoginSetting(SettingUserActivity.this, user);
					// The application's current user is replaced only when this screen shows the
					// signed-in user. The user on screen is replaced on every successful reply.
					if (userTag == TAG_USER_REMOTE) {
						ThisApplication.thisApp.thisUser = user;
					}
					SettingUserActivity.this.user = user;
					initUserInfo();
				} catch (Exception e) {
					Toast.makeText(SettingUserActivity.this,
							"信息获取失败，请重试。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	}
}
