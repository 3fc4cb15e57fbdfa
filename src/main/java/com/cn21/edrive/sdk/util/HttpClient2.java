/*
 * Each public method ends in execute, which signs the request when asked and hands it to the one
 * static client. post first fills a UTF-8 form body, while postFile and both putFile methods go
 * through send, which adds the caller's headers and then sets the body. The client is built once
 * at class load and used by every call, so all requests share its pooled connections.
 */
package com.cn21.edrive.sdk.util;

import com.cn21.edrive.sdk.EdriveException;
import com.cn21.edrive.sdk.entity.AppVerifyBO;
import com.cn21.edrive.utils.CodecUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Sends the SDK's requests over one shared client. The caller reads the reply with
 * HttpResponseUtil and then calls abort() on the request to free its connection.
 * A signed request carries the headers AccessToken, Timestamp (ms) and Signature, the
 * hmacsha1 with the app secret of "AccessToken=..&amp;Operate=METHOD&amp;RequestURI=path&amp;Timestamp=..".
 */
public class HttpClient2 {

	// http only: android-all's older org.apache.http.conn.ssl classes, ahead of httpclient's on
	// the class path, break SSLConnectionSocketFactory (and with it HttpClients.createDefault()).
	private static final HttpClient client = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
			RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();

	/**
	 * The request has no body. appVerifyBO is read only when sign is true, so it may be null for
	 * an unsigned call.
	 */
	public static HttpResponse get(HttpGet httpget, boolean sign, AppVerifyBO appVerifyBO) throws EdriveException {
		return execute(httpget, sign, appVerifyBO);
	}

	public static HttpResponse post(HttpPost httppost, List<NameValuePair> nvps, boolean sign, AppVerifyBO appVerifyBO) throws EdriveException {
		// Form fields are encoded from their UTF-8 bytes, so non-ASCII names and values survive
		// the trip.
		httppost.setEntity(new UrlEncodedFormEntity(nvps, StandardCharsets.UTF_8));
		return execute(httppost, sign, appVerifyBO);
	}

	public static HttpResponse postFile(HttpPost httppost, List<Header> headers, String localPath, boolean sign, AppVerifyBO appVerifyBO) throws EdriveException {
		// FileEntity opens the file only when the request is written, so a missing or unreadable
		// path fails inside execute as an IOException and comes back as EdriveException.
		return send(httppost, headers, new FileEntity(new File(localPath)), sign, appVerifyBO);
	}

	public static HttpResponse putFile(HttpPut httpput, List<Header> headers, String localPath, boolean sign, AppVerifyBO appVerifyBO) throws EdriveException {
		return send(httpput, headers, new FileEntity(new File(localPath)), sign, appVerifyBO);
	}

	public static HttpResponse putFile(HttpPut httpput, List<Header> headers, byte[] data, boolean sign, AppVerifyBO appVerifyBO) throws EdriveException {
		return send(httpput, headers, new ByteArrayEntity(data), sign, appVerifyBO);
	}

	private static HttpResponse send(HttpEntityEnclosingRequestBase request, List<Header> headers, HttpEntity entity, boolean sign, AppVerifyBO appVerifyBO) throws EdriveException {
		// Caller headers go on before execute signs the request, so execute's setHeader replaces
		// any caller header named AccessToken, Timestamp or Signature.
		for (Header header : headers) {
			request.addHeader(header);
		}
		request.setEntity(entity);
		return execute(request, sign, appVerifyBO);
	}

	private static HttpResponse execute(HttpRequestBase request, boolean sign, AppVerifyBO appVerifyBO) throws EdriveException {
		if (sign) {
			String timestamp = String.valueOf(System.currentTimeMillis());
			String stringToSign = "AccessToken=" + appVerifyBO.getAccessToken() + "&Operate=" + request.getMethod()
					+ "&RequestURI=" + request.getURI().getPath() + "&Timestamp=" + timestamp;
			request.setHeader("AccessToken", appVerifyBO.getAccessToken());
			request.setHeader("Timestamp", timestamp);
			request.setHeader("Signature", CodecUtil.hmacsha1(stringToSign, appVerifyBO.getAppSecret()));
		}
		try {
			// The response is returned whatever its status code, leaving status checks to
			// HttpResponseUtil. Only an IOException is turned into EdriveException.
			return client.execute(request);
		} catch (IOException e) {
			throw new EdriveException(e);
		}
	}
}
