/*
 * Queries the contacts provider for phone rows, giving display name and number sorted by name; the
 * caller must close the returned cursor.
 */
package andr.album.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class DataUtil {

	/**
	 * 查询手机联系人（姓名、号码），按姓名排序
	 * @param type 0：手机联系人（目前仅此一种）
	 */
	public static Cursor queryContact(Context context, int type) {
		return context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
	}

}
