/*
 * File helpers for deleting trees, summing the size of the app's temporary folders and formatting
 * byte counts.
 */
package andr.album.utils;

import andr.album.overall.ThisField;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;

// 文件操作帮助类
public class FileUtil {

	// 删除文件；是文件夹时删除其中的全部内容，文件夹本身保留
	public static void del(String path) throws IOException {
		File file = new File(path);
		// Files are deleted by the recursive call itself; each subfolder is deleted by its parent
		// loop once it is empty. A path that does not exist is left alone without error.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				throw new IOException("无法读取文件夹：" + path);
			}
			for (File f : files) {
				del(f.getPath());
				if (f.isDirectory() && !f.delete()) {
					throw new IOException("无法删除：" + f.getPath());
				}
			}
		} else if (file.exists() && !file.delete()) {
			throw new IOException("无法删除：" + path);
		}
	}

	// 本地缓存（设置中可清除的临时文件夹）的总字节数
	public static long getTempSize() {
		return getSize(new File(ThisField.PATH_APP_TEMP_AUDIO)) + getSize(new File(ThisField.PATH_APP_TEMP_CAMERA))
				+ getSize(new File(ThisField.PATH_APP_TEMP_PIC)) + getSize(new File(ThisField.PATH_APP_TEMP_PRIVATE));
	}

	/**
	 * listFiles gives null for a plain file, so recursion stops there and adds the file's length;
	 * a missing path adds 0.
	 */
	private static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	// 按系统格式显示字节数，如 "1.23 MB"
	public static String formatByte(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}

	// 以1024进位、保留两位小数显示字节数，如 "2.00GB"
	public static String formatByteFixed(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int i = 0;
		// Divides by 1024 until the value is under 1024 or the unit is TB: 1536 gives "1.50KB".
		// String.format uses the default locale, so the decimal mark can differ.
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format("%.2f%s", value, units[i]);
	}

}
