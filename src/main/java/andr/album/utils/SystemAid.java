package andr.album.utils;

import andr.album.bean.UserInfo;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class SystemAid {

	/**
	 * 严苛模式--线程策略
	 */
	public static final void StrictModeSetThreadPolicyParams(boolean detectDiskReadsFlag,
																							boolean detectDiskWritesFlag,
																							boolean detectNetworkFlag){
		// Applied only on API level 10 and above; on lower levels this does nothing. Each call
		// replaces the whole thread policy, dropping checks set by earlier calls.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy.Builder tpb = new StrictMode.ThreadPolicy.Builder();
			
			if (detectDiskReadsFlag) {
				tpb.detectDiskReads();
			}
			if (detectDiskWritesFlag) {
				tpb.detectDiskWrites();
			}
			if (detectNetworkFlag) {
				tpb.detectNetwork();
			}
			StrictMode.ThreadPolicy tp = tpb.build();
			StrictMode.setThreadPolicy(tp);
		}		
	}
	
	/**
	 * 严苛模式--虚拟机策略
	 */
	public static final void StrictModeSetVMPolicyParams(boolean detectLeakedSqlLiteObjectsFlag){		
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.VmPolicy.Builder vpb=new  StrictMode.VmPolicy.Builder();
			
			if (detectLeakedSqlLiteObjectsFlag) {
				vpb.detectLeakedSqlLiteObjects();
			}
			// Death applies even when no check is enabled. With the flag on, the first leaked
			// SQLite object kills the process.
			vpb.penaltyDeath();
			StrictMode.VmPolicy vp=vpb.build();
			StrictMode.setVmPolicy(vp);
		}
	}

	/**
	 * 提供随机UUID
	 * 
	 * @return
	 */
	public static final String getUserUUID(UserInfo ui){
		// The argument is ignored, and every call returns a new random value, so the result is not
		// stable for a user.
		return UUID.randomUUID().toString();
	}
	
	/**
	 * 将传入的非空字符串的哈希值依次拼接成ID
	 * 
	 * @param strings
	 * @return
	 */
	public static final String getUserUUID(String...strings){
		// Decimal hash codes of the non-null arguments are joined with no separator, and some may
		// be negative. For example, "a" and "b" give "9798". Different inputs can produce the same
		// id, and no arguments or all nulls give "".
		String id="";
		for (String string : strings) {
			if (string!=null) {
				id+=string.hashCode();
			}
		}
		return id;
	}
	
	/**
	 * Returns the unique subscriber ID, for example, the IMSI for a GSM phone.
	 * 返回 IMSI
	 * @return
	 */
	public static String getImsi(Context context){
		TelephonyManager mTelephonyMgr  =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		return mTelephonyMgr.getSubscriberId();
	}
	
	/**
	 *  Returns the unique device ID, for example, the IMEI for GSM and the MEID or ESN for CDMA phones.
	 * 返回 IMEI
	 * 
	 * @return
	 */
	public static String getImei(Context context){
		TelephonyManager mTelephonyMgr  =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		return mTelephonyMgr.getDeviceId();
	}
	
}
