package userpass.sdk.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The parameters of one request, in the order they were set.
 */
public class ParamsControl {

	private List<NameValuePair> mParams = new ArrayList<NameValuePair>();

	public void setParmas(String name, String value) {
		mParams.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getParmas() {
		return mParams;
	}
}
