/*
 * Sends one HTTP request with Apache HttpClient and hands back the response body as a raw
 * InputStream, whatever the status code. POST puts the parameters in a UTF-8 form body, while GET
 * appends them as a query string built by toQueryString. Each call makes a fresh client with
 * 30-second connect and read timeouts, and the caller must read and close the returned stream.
 */
package userpass.sdk.network;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public final class UP_NetService {

	/** The user service every request goes to (-Duserpass.server), each with its own path. */
	public static final String BASE_URL = System.getProperty("userpass.server", "https://passport.21cn.com");

	/**
	 * Milliseconds, used as both the connect timeout and the socket read timeout.
	 */
	private static final int BASE_TIMEOUT = 30000;

	public static InputStream postRequest(final String URL,
			List<NameValuePair> param) throws ClientProtocolException,
			IOException {

		// only the address is logged, the parameters may carry passwords
		Log.d("userpass", "post uri:"+URL);
		HttpPost request = new HttpPost(URL);
		// 附加参数

		if (param != null && param.size() > 0) {
			// With a null or empty list, the POST goes out with no body at all.
			request.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
		}

		HttpClient client = new DefaultHttpClient();

		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
				new Integer(BASE_TIMEOUT));
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
				new Integer(BASE_TIMEOUT));
		HttpResponse httpResponse = client.execute(request);
		return httpResponse.getEntity().getContent();
	}

	public static InputStream getRequest(final String URL,
			List<NameValuePair> param) throws ClientProtocolException,
			IOException {

		// Null or empty params still leave a trailing "?", so "/x" becomes "/x?".
		String uri = URL + "?" + toQueryString(param);
		// only the address is logged, the parameters may carry passwords
		Log.v("userpass", "get uri:"+URL);
		HttpGet request = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient(new BasicHttpParams());

		client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, BASE_TIMEOUT);
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, BASE_TIMEOUT);
		HttpResponse httpResponse = client.execute(request);

		return httpResponse.getEntity().getContent();
	}

	/**
	 * Joins pairs as name=value&..., encoding only the values with Uri.encode; for example [a=1,
	 * b=x y] gives "a=1&b=x%20y". Each pair adds a trailing &, and the last one is cut off
	 * afterwards; no pairs give an empty string.
	 */
	private static String toQueryString(List<NameValuePair> params) {
		StringBuffer _sbBuffer = new StringBuffer();
		if (params != null) {
			Iterator<NameValuePair> iterator = params.iterator();
			while (iterator.hasNext()) {
				NameValuePair data = iterator.next();
				_sbBuffer.append(data.getName());
				_sbBuffer.append("=");
				_sbBuffer.append(Uri.encode(data.getValue()));
				_sbBuffer.append("&");
			}
		}
		String query = _sbBuffer.toString();
		int end = query.lastIndexOf("&");
		return end < 0 ? query : query
				.substring(0, end);
	}

}
