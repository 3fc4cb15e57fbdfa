package com.cn21.edrive.sdk.util;

import com.cn21.edrive.sdk.EdriveException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.core.Persister;

/**
 * Reads a reply; a reply that is not 2xx throws EdriveException with its status and text.
 */
public class HttpResponseUtil {

	/** Reads the XML reply into type, skipping elements the type does not name. */
	public static Object asXMLObject(Class<?> type, HttpResponse response) throws EdriveException {
		String xml = asString(response);
		try {
			return new Persister().read(type, xml, false);
		} catch (Exception e) {
			throw new EdriveException(e);
		}
	}

	public static String asString(HttpResponse response) throws EdriveException {
		try {
			HttpEntity entity = response.getEntity();
			String text = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			if (response.getStatusLine().getStatusCode() / 100 != 2) {
				throw new EdriveException(response.getStatusLine() + " " + text);
			}
			return text;
		} catch (IOException e) {
			throw new EdriveException(e);
		}
	}

	public static void asFile(HttpResponse response, String localPath) throws EdriveException {
		if (response.getStatusLine().getStatusCode() / 100 != 2) {
			asString(response); // throws with the reply's text
		}
		try (OutputStream out = new FileOutputStream(localPath)) {
			response.getEntity().writeTo(out);
		} catch (IOException e) {
			throw new EdriveException(e);
		}
	}
}
