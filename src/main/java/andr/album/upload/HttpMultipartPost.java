/*
 * Uploads local files to a URL as one multipart/form-data POST inside an AsyncTask. doInBackground
 * turns the path list into {field, path} pairs and calls the static post, repeating it only while
 * it throws IOException. post streams any text fields, then each file, between boundary lines, and
 * returns the reply body or the status code as text. onPostExecute passes the result to the
 * callback on the main thread.
 */
package andr.album.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 以multipart/form-data方式上传文件，execute(重试次数, 文件路径列表)
 */
public class HttpMultipartPost extends AsyncTask<Object, Integer, String> {

	/**
	 * Opens and separates every part in the body; the final line adds a trailing "--" to close the
	 * whole body.
	 */
	private static final String BOUNDARY = "----AlbumFormBoundary7MA4YWxkTrZu0gW";

	public interface ICallBackData {
		/** tag不为0时上传已结束，result为服务器返回内容（失败时为null） */
		public void handleData(Message msg, String result, int tag);
	}

	private String url;
	private String fileField;
	private ICallBackData callBack;

	public HttpMultipartPost(Context context, String url, String fileField) {
		this.url = url;
		this.fileField = fileField;
	}

	public void setCallBack(ICallBackData callBack) {
		this.callBack = callBack;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... params) {
		// params must be exactly (Integer retries, List<String> paths), as execute(retries, paths)
		// passes them; other types fail the casts.
		int retries = (Integer) params[0];
		List<String> paths = (List<String>) params[1];
		List<String[]> files = new ArrayList<String[]>();
		for (String path : paths) {
			files.add(new String[] { fileField, path });
		}
		String result = null;
		// Retries of 0 or less still make one attempt. A non-200 reply comes back as a non-null
		// code string, so only an IOException leads to another try; when all tries throw, the
		// result is null.
		for (int i = 0; i < Math.max(retries, 1) && result == null; i++) {
			try {
				result = post(url, null, files);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (callBack != null) {
			// what, obj and the tag are always 1 here, which tells the callback the upload has
			// ended.
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = result;
			callBack.handleData(msg, result, 1);
		}
	}

	/**
	 * 发送multipart请求：texts为文本字段，files每项为{字段名, 文件路径}。
	 * 返回200时的应答内容，否则返回状态码字符串
	 */
	public static String post(String url, Map<String, String> texts, List<String[]> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(60000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		// Chunked streaming sends the body in 8 KB chunks as it is written, so the total length of
		// the files never has to be known first.
		conn.setChunkedStreamingMode(8192);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (texts != null) {
				for (Map.Entry<String, String> e : texts.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
					out.write(e.getValue().getBytes("UTF-8"));
					out.write("\r\n".getBytes());
				}
			}
			byte[] buf = new byte[8192];
			for (String[] f : files) {
				File file = new File(f[1]);
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					// read returns -1 at end of file, which ends the copy.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes());
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes());
			out.flush();
			out.close();
			// Reading the status sends the finished request and waits up to the 60 s read timeout.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return String.valueOf(code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int n; (n = in.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			// Runs on every path, including the early status-code return and thrown IOExceptions.
			conn.disconnect();
		}
	}
}
