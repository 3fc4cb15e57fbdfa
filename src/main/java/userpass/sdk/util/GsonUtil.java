package userpass.sdk.util;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a JSON reply body into its return data class; the stream is closed afterwards.
 */
public class GsonUtil {

	public static <T> T fromJsonString(InputStream is, Class<T> c) throws IOException {
		Reader reader = new InputStreamReader(is, "UTF-8");
		try {
			return new Gson().fromJson(reader, c);
		} finally {
			reader.close();
		}
	}
}
