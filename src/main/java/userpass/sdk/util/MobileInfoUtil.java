package userpass.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * The phone's operator and SMS sending, for the auto register.
 */
public class MobileInfoUtil {

	/**
	 * The operator of the SIM: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or other.
	 */
	public static int getMobileConnectType(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		if (op == null) return 0;
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) return 1;
		if (op.equals("46001") || op.equals("46006")) return 2;
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) return 3;
		return 0;
	}

	public static void sendSMS(Activity activity, String content, String number) {
		SmsManager.getDefault().sendTextMessage(number, null, content, null, null);
	}
}
