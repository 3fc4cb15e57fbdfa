/*
 * Runs one screen that either creates a new album or edits an existing one, chosen by an int
 * extra; edit mode also needs the album's index into the shared
 * ThisApplication.thisApp.myselfAlbums list. onCreate fills the name field, the four-row
 * permission panel and the password field, and the row listeners show or hide the password field.
 * The title bar's right button checks the input before starting CreateAlbumTask or
 * ModifyAlbumTask. Each task shows loadingDialog, sends a GET built from the access token and form
 * values, and on a parsed Folder updates myselfAlbums and finishes; create also returns the new
 * folder id with RESULT_OK.
 */
package andr.album.album;

import andr.album.R;
import andr.album.bean.Folder;
import andr.album.bean.FolderList;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.ItemPanel;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

//新建或修改相册
public class AlbumAttrActivity extends Activity {
    private Intent startIntent;
    /**
     * Create or modify, read from TAG_ALBUM_OPERATION; TAG_ALBUM_OPERATION_DEFAULT (-1) means the
     * extra was missing and the screen closes.
     */
    private int albumOperationTag;
    /**
     * Index into ThisApplication.thisApp.myselfAlbums for the album being edited; -1 when absent,
     * which is accepted only in create mode.
     */
    private int albumPosition;
    public static final String TAG_ALBUM_OPERATION = "tag_album_operation";
    public static final int TAG_ALBUM_OPERATION_DEFAULT = -1;
    public static final int TAG_ALBUM_OPERATION_CREATE = 0;
    public static final int TAG_ALBUM_OPERATION_MODIFY = 1;

    public static final String TAG_ALBUM_POSITION = "tag_album_position";

    /**
     * Created by whichever task is running; onDestroy dismisses it if the activity goes away while
     * it is still shown.
     */
    private ProgressDialog loadingDialog;//加载view

    private TitleBar titleBar;
    private EditText name;
    private ItemPanel permissionPanel;
    private EditText password;

    /**
     * Entry being edited, looked up once in onCreate; it stays null in create mode, so only the
     * modify paths may use it.
     */
    private FolderList album;
    private String folderName;
    /**
     * Mode loaded in onCreate to preselect a panel row; the save path reads the panel again
     * instead of this field.
     */
    private int shareMode;
    private String shareKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_create);

        startIntent = getIntent();
        albumOperationTag = startIntent.getIntExtra(TAG_ALBUM_OPERATION, TAG_ALBUM_OPERATION_DEFAULT);
        albumPosition = startIntent.getIntExtra(TAG_ALBUM_POSITION, -1);
        if (albumOperationTag == TAG_ALBUM_OPERATION_DEFAULT) {
            finish();
            return;
        }
        // Edit mode cannot look up an album without a position, so it closes as well.
        if (albumOperationTag == TAG_ALBUM_OPERATION_MODIFY && albumPosition == -1) {
            finish();
            return;
        }

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        name = (EditText) findViewById(R.id.name);
        permissionPanel = (ItemPanel) findViewById(R.id.privacy);
        password = (EditText) findViewById(R.id.password);

        // Row order matters: getItemPositionByMode and getItemModeByPosition assume rows 0 to 3
        // are private, public, friend and key.
        String[] title = new String[] {"私人", "公开", "好友", "加密"};
        String[] des = new String[] {"仅自己可见，保障您的隐私", "所有人可见，适合与朋友分享", "好友可见", "密码验证后可见"};
        String[] hidden = new String[0];
        permissionPanel.setItem(title, des, hidden);
        // Each row listener checks its own radio and shows the password field only for row 3.
        permissionPanel.setItemListener(0, privateListener);
        permissionPanel.setItemListener(1, publicListener);
        permissionPanel.setItemListener(2, protectListener);
        permissionPanel.setItemListener(3, passkeyListener);

        //设置标题及显示内容
        switch (albumOperationTag) {
            case TAG_ALBUM_OPERATION_CREATE:
                titleBar.setItem("新建相册", 0, "创建", -1);
                // New albums start private, so row 0 is checked.
                shareMode = 0;
                permissionPanel.setItemRadio(getItemPositionByMode(shareMode));
                break;

            case TAG_ALBUM_OPERATION_MODIFY:
                titleBar.setItem("修改相册属性", 0, "保存", -1);
                // Looks up by index in the shared list; the index must still point at the same
                // entry when the save finishes, because ModifyAlbumTask writes back at
                // albumPosition.
                album = ThisApplication.thisApp.myselfAlbums.get(albumPosition);
                folderName = album.getFolder().getName();
                name.setText(folderName);
                // parseInt throws NumberFormatException if the stored mode is null or not numeric.
                shareMode = Integer.parseInt(album.getFolder().getShareMode());
                permissionPanel.setItemRadio(getItemPositionByMode(shareMode));
                // The password field starts visible only for an album already in key mode.
                if (shareMode == Folder.INTERFACE_FOLDER_SHARE_MODE_KEY) {
                    password.setVisibility(View.VISIBLE);
                }
                shareKey = album.getFolder().getShareKey();
                // A null key becomes an empty string before it is put into the field.
                if (shareKey == null) {
                    shareKey = "";
                }
                password.setText(shareKey);
                break;
        }

        // Only the right-hand title button gets a listener here.
        titleBar.setItemListener(AlbumAttrActivity.this, null, titleRightListener, null);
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
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private View.OnClickListener titleRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String albumName = name.getText().toString().trim();
            int permission = permissionPanel.getItemPanelRadio(); //权限设定：0私人、1公开、2好友 、3加密
            // Stays null unless key mode is chosen, and is passed to the task as it is.
            String key = null;

            //相册命不可为空
            if (albumName.equals("")) {
                Dialog d = DialogOperation.AlertWindowCreate(AlbumAttrActivity.this, "提示", "相册名称不可为空", "知道了", null);
                d.show();
            } else if (albumName.getBytes().length > 16) {
                Dialog d = DialogOperation.AlertWindowCreate(AlbumAttrActivity.this, "提示", "相册名称过长", "知道了", null);
                d.show();
            } else {
                // Only key mode needs a password; each failed check shows a dialog and returns
                // without starting a task.
                if (getItemModeByPosition(permission) == Folder.INTERFACE_FOLDER_SHARE_MODE_KEY) {
                    key = password.getText().toString().trim();
                    if (key.equals("")) {
                        Dialog d = DialogOperation.AlertWindowCreate(AlbumAttrActivity.this, "提示", "密码不可为空", "知道了", null);
                        d.show();
                        return;
                    }
                    // This limit counts chars, not bytes, so 14 Chinese characters are allowed.
                    if (key.length() > 14) {
                        Dialog d = DialogOperation.AlertWindowCreate(AlbumAttrActivity.this, "提示", "密码过长", "知道了", null);
                        d.show();
                        return;
                    }
                }
                switch(albumOperationTag) {
                    case TAG_ALBUM_OPERATION_CREATE:
                        CreateAlbumTask createTask = new CreateAlbumTask();
                        createTask.execute(albumName, String.valueOf(getItemModeByPosition(permission)), key); //第三个参数如果没有加密模式则不会使用到
                        break;

                    case TAG_ALBUM_OPERATION_MODIFY:
                        // The folder id goes first because ModifyAlbumTask reads params[0] as the
                        // id.
                        ModifyAlbumTask modifyTask = new ModifyAlbumTask();
                        modifyTask.execute(album.getFolder().getId(), albumName, String.valueOf(getItemModeByPosition(permission)), key); //第四个参数如果没有加密模式则不会使用到
                        break;
                }
            }
        }
    };

    private View.OnClickListener privateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            permissionPanel.setItemRadio(0);
            password.setVisibility(View.GONE);
        }
    };
    private View.OnClickListener publicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            permissionPanel.setItemRadio(1);
            password.setVisibility(View.GONE);
        }
    };
    private View.OnClickListener protectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            permissionPanel.setItemRadio(2);
            password.setVisibility(View.GONE);
        }
    };
    private View.OnClickListener passkeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            permissionPanel.setItemRadio(3);
            password.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Maps a share mode to its panel row; a mode matching no case falls back to row 0, the private
     * row.
     */
    private int getItemPositionByMode(int mode) {
        int p = 0;
        switch(mode) {
            case Folder.INTERFACE_FOLDER_SHARE_MODE_PRIVATE:
                p = 0;
                break;
            case Folder.INTERFACE_FOLDER_SHARE_MODE_KEY:
                p = 3;
                break;
            case Folder.INTERFACE_FOLDER_SHARE_MODE_FRIEND:
                p = 2;
                break;
            case Folder.INTERFACE_FOLDER_SHARE_MODE_PUBLIC:
                p = 1;
                break;

        }
        return p;
    }

    /**
     * Inverse of getItemPositionByMode, e.g. row 3 gives INTERFACE_FOLDER_SHARE_MODE_KEY, which
     * maps back to row 3; a row matching no case gives the public mode.
     */
    private int getItemModeByPosition(int position) {
        int m = Folder.INTERFACE_FOLDER_SHARE_MODE_PUBLIC;
        switch(position) {
            case 0:
                m = Folder.INTERFACE_FOLDER_SHARE_MODE_PRIVATE;
                break;
            case 1:
                m = Folder.INTERFACE_FOLDER_SHARE_MODE_PUBLIC;
                break;
            case 2:
                m = Folder.INTERFACE_FOLDER_SHARE_MODE_FRIEND;
                break;
            case 3:
                m = Folder.INTERFACE_FOLDER_SHARE_MODE_KEY;
                break;
        }
        return m;
    }

    //新建相册
    private class CreateAlbumTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so onPostExecute and onDestroy can dismiss it.
            loadingDialog = DialogOperation.progressDialogCreate(AlbumAttrActivity.this, "提示", "正在创建...");
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String albumName = null;
            String shareMode = null;
            // The length checks turn a missing name or mode into null rather than an exception;
            // the listener always passes three arguments.
            if (params.length > 0) {
                albumName = HttpUtil.thisURLEncoder(params[0]);
            }
            if (params.length > 1) {
                shareMode = params[1];
            }
            shareMode = HttpUtil.thisURLEncoder(shareMode);

            String url = HttpUtil.BASE_URL + "/folder/create.do?accessToken="
                    + ThisApplication.getThisAccessToken() + "&name=" + albumName + "&shareMode=" + shareMode;
            // The key is appended only when the encoded mode string equals "3"; otherwise
            // params[2] is never read.
            if ("3".equals(shareMode)) {
                String sharekey = params[2];
                url = url + "&shareKey=" + HttpUtil.thisURLEncoder(sharekey);
            }
            // Runs on the worker thread; the raw reply string goes to onPostExecute.
            return HttpUtil.queryStringForGet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before the result is handled, so every outcome removes it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Parsing is tried only when FocusHandleResult returns false; when it returns true
            // nothing more happens here and the screen stays open.
            if (!HttpUtil.FocusHandleResult(AlbumAttrActivity.this, result, true)) {
                //成功则返回刚创建的相册信息
                Folder f = null;
                try {
                    f = JsonUtils.parseOfflineFolderDataFromJson(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the reply cannot be parsed, the screen stays open with the parse error shown.
                if (f != null) {
                    // Flags that album lists should reload, and appends the new entry to the
                    // shared list so it is there without a refetch.
                    ThisApplication.thisApp.needRefreshAlbum = true;
                    Toast.makeText(AlbumAttrActivity.this, "相册创建成功" ,Toast.LENGTH_SHORT).show();
                    Intent data = new Intent();
                    // The caller gets the new id under field_folder_id, the same key
                    // AlbumTargetActivity uses for a picked album.
                    data.putExtra("field_folder_id", f.getId());
                    AlbumAttrActivity.this.setResult(RESULT_OK, data);
                    FolderList fl = new FolderList();
                    fl.setFolder(f);
                    ThisApplication.thisApp.myselfAlbums.add(fl);
                    finish();
                } else {
                    Toast.makeText(AlbumAttrActivity.this, "数据解析异常" ,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //修改相册的属性
    private class ModifyAlbumTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = DialogOperation.progressDialogCreate(AlbumAttrActivity.this, "提示", "正在修改...");
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String albumName = null;
            String albumId = params[0];
            // The id is always sent; name, mode and key are added only as the checks below allow.
            String url = HttpUtil.BASE_URL + "/folder/update.do" +
                    "?accessToken=" + ThisApplication.getThisAccessToken() + "&id=" + albumId;
            if (params.length > 0) {
                albumName = params[1];
                // An unchanged name is dropped so the request carries it only when it differs from
                // the stored name.
                if (albumName.equals(album.getFolder().getName())) {
                    albumName = null;
                }
            }
            // The listener builds this with String.valueOf, so it is never null here and the mode
            // is always sent.
            String shareMode = params[2];
            if (albumName != null) {
                url = url + "&name=" + HttpUtil.thisURLEncoder(albumName);
            }
            if (shareMode != null) {
                url = url + "&shareMode=" + shareMode;
                // Same rule as creation: the key goes along only when the mode string equals "3".
                if ("3".equals(shareMode)) {
                    String sharekey = params[3];
                    url = url + "&shareKey=" + HttpUtil.thisURLEncoder(sharekey);
                }
            }
            return HttpUtil.queryStringForGet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (!HttpUtil.FocusHandleResult(AlbumAttrActivity.this, result, true)) {
                // needRefreshAlbum is set as soon as FocusHandleResult returns false, even if the
                // reply then fails to parse.
                ThisApplication.thisApp.needRefreshAlbum = true;
                //更新相册信息
                Folder f = null;
                try {
                    f = JsonUtils.parseOfflineFolderDataFromJson(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (f != null) {
                    Toast.makeText(AlbumAttrActivity.this, "相册修改成功" ,Toast.LENGTH_SHORT).show();
                    // Replaces the entry in place at the index captured in onCreate, so the shared
                    // list shows the new name and mode.
                    ThisApplication.thisApp.myselfAlbums.get(albumPosition).setFolder(f);
                    finish();
                } else {
                    // On a parse failure the screen stays open so the user can save again.
                    Toast.makeText(AlbumAttrActivity.this, "相册修改出错，请重试。" ,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
