package andr.album.overall;

import android.os.Environment;

// 应用在外部存储上使用的路径
public class ThisField {

	// 临时文件夹，图片加载器的缓存在其下的 cache/ 中
	public static final String PATH_APP_TEMP = Environment.getExternalStorageDirectory().getPath() + "/EggplantAlbum/temp";
	// 下载的新版本安装包
	public static final String PATH_APP_TEMP_APK = PATH_APP_TEMP + "/update.apk";
	// 拍照图片
	public static final String PATH_APP_TEMP_CAMERA = PATH_APP_TEMP + "/camera";
	// 临时图片
	public static final String PATH_APP_TEMP_PIC = PATH_APP_TEMP + "/pic";
	// 头像、二维码等私有图片
	public static final String PATH_APP_TEMP_PRIVATE = PATH_APP_TEMP + "/private/";
	// 录音及语音缓存
	public static final String PATH_APP_TEMP_AUDIO = PATH_APP_TEMP + "/audio/";
	// 功能引导页图片
	public static final String PATH_APP_FEATURE_SPLASH = PATH_APP_TEMP + "/feature_splash.jpg";

}
