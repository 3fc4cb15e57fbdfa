/*
 * Holds app-wide state for the album app as public fields on the Application object, reachable
 * anywhere through the static thisApp. onCreate publishes that reference, opens the eggplantalbum
 * preferences and their editor, and creates empty lists and maps. It then makes the temp
 * directories and configures the shared ImageLoader. The access token lives in memory and under
 * user_token in preferences, and getThisAccessToken falls back from one to the other and then to a
 * network request. The follow and content counters are edited in place and raise needRefreshInfo.
 */
package andr.album.overall;

import andr.album.bean.Folder;
import andr.album.bean.FolderList;
import andr.album.bean.FolderPicture;
import andr.album.bean.LoginResult;
import andr.album.bean.Picture;
import andr.album.bean.RelatedObj;
import andr.album.bean.RelatedObjs;
import andr.album.bean.UserInfo;
import andr.album.bean.UserTimeline;
import andr.album.object.Image;
import andr.album.object.ImageFolder;
import andr.album.upload.SynchroCloudServer;
import andr.album.utils.HttpUtil;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import userpass.sdk.service.data.item.UP_GetBindAccountListItem;

public class ThisApplication extends Application{
	/**
	 * Set in onCreate and null before that, which the static token methods check.
	 */
	public static ThisApplication thisApp;

	public UserInfo thisUser;

	public List<FolderList> myselfAlbums;
	public List<FolderPicture> myselfPics;

	public List<FolderList> otherAlbums;
	public List<FolderPicture> otherPics;
	public FolderPicture oneFolderPicture;
	public Picture onePicture;
	public List<Folder> squareAlbums;
	public List<FolderPicture> squarePics;
	public Folder tmpAlbum;
	public List<FolderPicture> tmpPics;
	public UserTimeline oneTimeLine;
	public RelatedObj oneRelatedObj;

	public List<Image> nativePics;
	public List<ImageFolder> nativeAlbums;
	
	public List<UserTimeline> userTimeLine;
	public RelatedObjs friendRelatedObjs;

	public UserInfo otherUser;
	public List<UserInfo> follows;
	public List<UserInfo> followers;

	/**
	 * Set to true by operateFollowNum and operateContentNum; nothing here clears it.
	 */
	public boolean needRefreshInfo;
	public boolean needRefreshAlbum;

	public List<UP_GetBindAccountListItem> outerBindAccounts; 
	public String outerAccountSinaWeiboAppKey;
	public String outerAccountSinaWeiboAccessToken;
	public String outerAccountQQWeiboAccessToken;
	public String outerAccountQQZoneAccessToken;

	public String newPhotoPath;
	
	public Map<String, List<Image>> uploadFiles;
	
	/**
	 * Static so the token helpers can use them without an instance; both stay null until onCreate.
	 */
	public static SharedPreferences This_SP;
	public static SharedPreferences.Editor This_Editor;
	
	/**
	 * Filled by setThisAccessToken; startThisService treats its presence as being logged in.
	 */
	private LoginResult thisLoginResult;
	public Map<String, Activity> activityMap;
	public Map<String, Service> serviceMap;
	/**
	 * Set only when external storage is mounted and stays null otherwise.
	 */
	File cacheDir = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		thisApp = this;
		
		activityMap = new HashMap<String, Activity>();
		serviceMap = new HashMap<String, Service>();
		
		This_SP = getSharedPreferences("eggplantalbum", MODE_PRIVATE);
		This_Editor = This_SP.edit();

		myselfAlbums = new ArrayList<FolderList>();
		myselfPics = new ArrayList<FolderPicture>();

		otherAlbums = new ArrayList<FolderList>();
		otherPics = new ArrayList<FolderPicture>();

		squareAlbums = new ArrayList<Folder>();

		nativeAlbums = new ArrayList<ImageFolder>();
		nativePics = new ArrayList<Image>();

		userTimeLine = new ArrayList<UserTimeline>();

		follows = new ArrayList<UserInfo>();
		followers = new ArrayList<UserInfo>();
		
		uploadFiles = new HashMap<String, List<Image>>();

		initAppDirectory();
		loadTempPics();
	}

	public void onLowMemory() {
		super.onLowMemory();
		// Frees only ImageLoader's memory cache; files in the disk cache remain.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	private void initAppDirectory(){
		File tmp_camera = new File(ThisField.PATH_APP_TEMP_CAMERA);
		File tmp_pic = new File(ThisField.PATH_APP_TEMP_PIC);
		File tmp_pri = new File(ThisField.PATH_APP_TEMP_PRIVATE);
		if(!tmp_camera.exists())tmp_camera.mkdirs();
		if(!tmp_pic.exists())tmp_pic.mkdirs();
		if(!tmp_pri.exists())tmp_pri.mkdirs();
	}
	
	/**
	 * Returns false and changes nothing unless the app exists and lr carries a non-null token;
	 * otherwise keeps lr in memory, puts the token into the shared editor under user_token and
	 * returns true.
	 */
	public static boolean setThisAccessToken(LoginResult lr){
		if(thisApp!=null && lr!=null && lr.getAccessToken()!=null ){
			thisApp.thisLoginResult = lr;
			This_Editor.putString("user_token", lr.getAccessToken());
			return true;
		}
		return false;
	}
	
	/**
	 * Tries the in-memory login, then the stored user_token, then HttpUtil.doGetAccessToken with
	 * null arguments, caching any login that last step returns; gives "-1" when all three yield
	 * nothing.
	 */
	public static String getThisAccessToken(){
		String result = null;
		if(thisApp!=null && thisApp.thisLoginResult != null && thisApp.thisLoginResult.getAccessToken()!=null ){
			result = thisApp.thisLoginResult.getAccessToken();
		} else {
			// A stored token is returned as is without filling thisLoginResult, so the next call
			// reads preferences again.
			result = This_SP.getString("user_token", null);
			if(result==null){
				LoginResult lr = HttpUtil.doGetAccessToken(null, null);
				if(lr!=null){
					setThisAccessToken(lr);
					result = lr.getAccessToken();
				}
			}
		}
		if(result==null){
			result = "-1";
		}
		return result;
	}

	/**
	 * Starts SynchroCloudServer only when logged in and setting_auto_sync_native_data is true;
	 * that preference defaults to false.
	 */
	public void startThisService() {
		if (thisApp != null && thisLoginResult != null ) {
			boolean sync = This_SP.getBoolean("setting_auto_sync_native_data", false);
			if (sync){
				startService(new Intent(this, SynchroCloudServer.class));
			}
		}
	}

	/**
	 * The count is held as a string, so it is parsed, moved by one and written back: "3" with
	 * isAdd becomes "4", "0" without it stays "0". A non-numeric string makes parseInt throw. No
	 * user or no count returns early.
	 */
	public void operateFollowNum(boolean isAdd, int num) {
		if (thisUser == null || thisUser.getFollowNum() == null) {
			return;
		}
		int followNum = Integer.parseInt(thisUser.getFollowNum());
		if (!isAdd) {
			followNum--;
			if (followNum < 0) {
				followNum = 0;
			}
		} else {
			followNum++;
		}
		thisUser.setFollowNum(followNum + "");
		needRefreshInfo = true;
	}

	/**
	 * Works like operateFollowNum, on the content count, with the same clamp at zero and the same
	 * refresh flag.
	 */
	public void operateContentNum(boolean isAdd, int num) {
		if (thisUser == null || thisUser.getContentNum() == null) {
			return;
		}
		int contentNum = Integer.parseInt(thisUser.getContentNum());
		if (!isAdd) {
			contentNum--;
			if (contentNum < 0) {
				contentNum = 0;
			}
		} else {
			contentNum++;
		}
		thisUser.setContentNum(contentNum + "");
		needRefreshInfo = true;
	}
	
	/**
	 * Configures the ImageLoader singleton once, from onCreate.
	 */
	private void loadTempPics(){

		ImageLoaderConfiguration config;
		// With mounted storage the disk cache is an unlimited cache under the app's own cache
		// directory; otherwise no disk cache is set and the builder's default applies.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Log.d("this a./....||", "into");
			cacheDir=StorageUtils.getOwnCacheDirectory(getApplicationContext(),"EggplantAlbum/temp/cache");
			// Three loader threads at NORM_PRIORITY - 2, that is 5 - 2 = 3, a memory cache of
			// 1,500,000 bytes holding one size per image, and file names from an MD5 of the image
			// URI.
			config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(1500000) // 1.5 Mb
			.denyCacheImageMultipleSizesInMemory().discCache(new UnlimitedDiscCache(cacheDir)).discCacheFileNameGenerator(new Md5FileNameGenerator()).enableLogging().build();
		}else{
			config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(1500000) // 1.5 Mb
			.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).enableLogging().build();
		}
		
		ImageLoader.getInstance().init(config);
	}
}
