/*
 * Wraps Apache HttpClient calls for the album server. The GET and POST helpers build a request,
 * run it on a new DefaultHttpClient and turn the reply into a string: the body on HTTP 200, null
 * (POST) or the status code text (GET) on any other status, and "00" when the client throws.
 * FocusHandleResult sorts such strings into failures and shows toasts. The login methods build
 * query URLs from stored preferences, call queryStringForGet and pass the text to JsonUtils
 * parsers. decode and encode turn percent-escaped UTF-8 text back into a Java string, and split
 * and replace work on literal substrings.
 */
package andr.album.utils;

import andr.album.bean.ErrorResult;
import andr.album.bean.LoginResult;
import andr.album.bean.UserInfo;
import andr.album.overall.ThisApplication;

import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 帮助类，处理Http的响应和请求
 */
public class HttpUtil {
	
	
	/**
	 * The server root comes from the system property album.server when it is set, otherwise from
	 * the built-in default; the login URL is built on it directly, while BASE_URL adds the /api/v3
	 * prefix.
	 */
	public static final String SERVER = System.getProperty("album.server", "http://api.photo-host.example");
	public static final String BASE_URL = SERVER + "/api/v3";
	public static final boolean DEMO_BOOLEAN = true;
	public static final boolean DEMO_BOOLEAN_DOING = false;
	/**
	 * Gates the console messages in the request helpers and every toast in FocusHandleResult;
	 * while it is true, isPopErrMsg alone decides whether a toast appears.
	 */
	private static final boolean DEBUG = true;
	
	public static HttpGet getHttpGet(String url) {
		return new HttpGet(url);
	}

	public static HttpPost getHttpPost(String url) {
		return new HttpPost(url);
	}

	public static HttpResponse getHttpResponse(HttpGet request)
			throws ClientProtocolException, IOException {
		// Both timeouts are 15000 ms, so an unreachable server fails this GET within about 15
		// seconds for each phase; each call builds a new client, so requests share no connection
		// state.
		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpResponse response = new DefaultHttpClient(httpParameters).execute(request);
		
		return response;
	}

	public static HttpResponse getHttpResponse(HttpPost request)
			throws ClientProtocolException, IOException {
		// Unlike the GET variant, this client is given no explicit connection or socket timeout.
		return new DefaultHttpClient().execute(request);
	}
	
	

	/**
	 * Sends the map as a UTF-8 form body, one field per key in the map's key-set order. Returns
	 * the body on 200, null on any other status and "00" when the client throws, so callers can
	 * tell a server answer, a rejected request and a network failure apart.
	 */
	public static String queryStringForPost(String url, Map<String, String> hash) {
		HttpPost request = HttpUtil.getHttpPost(url);
		String result = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			Set<String> set = hash.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				nvps.add(new BasicNameValuePair(key, hash.get(key)));
			}
			
			request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpResponse response = getHttpResponse(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				return result;
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (DEBUG) {
				System.out.println("client protocol exception");
			}
			result = "00";
		} catch (IOException e) {
			e.printStackTrace();
			if (DEBUG) {
				System.out.println("IO exception");
			}
			result = "00";
		}
		return result;
	}
	
	
		/**
		 * Takes the same steps and returns the same values as queryStringForPost(String, Map).
		 */
		public static String queryStringForPost2(String url, Map<String, String> hash) {
			HttpPost request = HttpUtil.getHttpPost(url);
			String result = null;
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
				Set<String> set = hash.keySet();
				Iterator<String> iterator = set.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					nvps.add(new BasicNameValuePair(key, hash.get(key)));
				}
				
				request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
				HttpResponse response = getHttpResponse(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity());
					return result;
				} else {
					return null;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				if (DEBUG) {
					System.out.println("client protocol exception");
				}
				result = "00";
			} catch (IOException e) {
				e.printStackTrace();
				if (DEBUG) {
					System.out.println("IO exception");
				}
				result = "00";
			}
			return result;
		}

		
	/**
	 * For a request the caller has already built; the mapping is the same: body on 200, null
	 * otherwise, "00" on exceptions.
	 */
	public static String queryStringForPost(HttpPost request) {
		String result = null;
		try {
			HttpResponse response = getHttpResponse(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				result = null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (DEBUG) {
				System.out.println("client protocol exception");
			}
			result = "00";
		} catch (IOException e) {
			e.printStackTrace();
			if (DEBUG) {
				System.out.println("IO exception");
			}
			result = "00";
		}
		return result;
	}
	
	// 请求失败时最多重试两次
	public static String queryStringForGet(String url) {
		// Every attempt reuses the same HttpGet, and any exception leads to the next one, so there
		// are at most three tries. A non-200 reply is not retried and comes back as its code text,
		// such as "404"; "00" is returned only when all three attempts throw.
		HttpGet request = HttpUtil.getHttpGet(url);
		String result = "";
		try {
			HttpResponse response = getHttpResponse(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				result = response.getStatusLine().getStatusCode() + "";
			}
		} catch (Exception e) {
			try {
				HttpResponse response = getHttpResponse(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity());
				} else {
					result = response.getStatusLine().getStatusCode() + "";
				}
			} catch (Exception e1) {
				try {
					HttpResponse response = getHttpResponse(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity());
					} else {
						result = response.getStatusLine().getStatusCode() + "";
					}
				} catch (Exception e2) {
					e.printStackTrace();
					result = "00";
					if (DEBUG) {
						System.out.println("client protocol exception");
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Each %XY pair becomes one byte, every other char is written as its low 8 bits, and '+' is
	 * left as it is; the bytes are then read as UTF-8. For example "a%E4%B8%AD" gives the bytes 61
	 * E4 B8 AD, which encode turns into 'a' followed by U+4E2D. A '%' with fewer than two chars
	 * after it, or with non-hex digits, throws inside the try, and the method returns null.
	 */
	public static String decode(String source) {

		ByteArrayOutputStream baos = null;
		DataOutputStream das = null;

		try {

			char[] ds = source.toCharArray();
			int off = 0;
			byte[] bys;
			int c;

			baos = new ByteArrayOutputStream();
			das = new DataOutputStream(baos);

			while (off < ds.length) {
				c = ds[off++];
				if (c == '%') {
					StringBuffer sb = new StringBuffer();
					sb.append(ds[off++]);
					sb.append(ds[off++]);
					c = Integer.valueOf(sb.toString(), 16);
				}

				das.writeByte(c);
			}

			das.flush();
			baos.flush();
			bys = baos.toByteArray();

			return encode(bys, 0, bys.length);

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			try {
				if (das != null) {
					das.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {

			}
		}
		return null;
	}
	
	/**
	 * 转码
	 */
	public static String encode(byte[] data, int off, int len) {
		// The high bits of the lead byte choose a 1-, 2-, 3- or 4-byte sequence, and the ++i reads
		// consume the continuation bytes, so i can move ahead by up to three in one pass. For
		// example E4 B8 AD matches 1110xxxx: (0x4<<12)|(0x38<<6)|0x2D = 0x4E2D. A byte that fits
		// no lead pattern, such as a lone 0x80, becomes '?'.
		StringBuffer buff = new StringBuffer();
		int c;
		for (int i = off, imax = i + len; i < imax; i++) {
			c = 0;

			if ((data[i] & 0x80) == 0x00) {
				c = (char) data[i];
			} else if ((data[i] & 0xE0) == 0xC0) {
				c = (char) (((data[i] & 0x1F) << 6) | ((data[++i] & 0x3F) << 0));
			} else if ((data[i] & 0xF0) == 0xE0) {
				c = (char) (((data[i] & 0x0F) << 12) | ((data[++i] & 0x3F) << 6) | ((data[++i] & 0x3F) << 0));
			} else if ((data[i] & 0xF8) == 0xF0) {
				c = (char) (((data[i] & 0x07) << 18) | ((data[++i] & 0x3F) << 12) | ((data[++i] & 0x3F) << 6) | ((data[++i] & 0x3F) << 0));
			} else {
				c = '?';
			}
			buff.append((char) c);
		}
		return buff.toString();
	}
	
	/**
 	*@param 将源字符串中指定的子字符串 按指定的规则进行替换
 	*@param src: 源字符串
 	*@param neetStr: 源字符串中的子字符串
 	*@param rep: 替换规则
 	*@return 如果有可替换的子字符串则替换并返回字符串 如果没有返回本身字符串
 	*/

    public static String replace(String src, String neetStr, String rep) {
 
     // Joins the pieces from split with rep between each pair, for example replace("a,b,,c", ",",
     // ";") splits into a, b, empty, c and gives "a;b;;c". When there is no match, the single
     // piece comes back unchanged.
     Vector<String> v = split(src,neetStr);
 
     StringBuffer sb = new StringBuffer();
 
     for(int i=0;i<v.size();i++){
 
      sb.append(v.elementAt(i));
 
      if(i!=v.size()-1){
       sb.append(rep);
      }
     }
 
     return sb.toString();
 
    }
 
    /**
 
 	*@param 将源字符串中指定的子字符串 按指定的规则进行拆分
 
 	*@param src: 源字符串
 
 	*@param sp: 源字符串中指定的子字符串
 
 	*@return 拆分结果
 
 	*/
 
    public static Vector<String> split(String src, String sp) {
 
     // Cuts at each occurrence from left to right and keeps the empty pieces between adjacent
     // separators; the remainder is always appended, so n occurrences give n+1 elements, e.g.
     // split("a,", ",") gives "a" and "".
     Vector<String> v = new Vector<String>();
 
     String remaining = src;
 
     while(remaining.indexOf(sp)!=-1){
 
      String s =remaining.substring(0,remaining.indexOf(sp));
 
      remaining = remaining.substring(remaining.indexOf(sp)+sp.length());
 
      v.addElement(s);
 
     }
 
     v.addElement(remaining);
 
     return v;
 
    }
	public static void showErrMsg(Context context) {
		
	}
	
	public static void showNullMsg(Context context) {

	}
	
	/**
	 * 结果为空、为状态码或为错误信息时提示并返回true，否则返回false
	 * @param context
	 * @return
	 */
	public static boolean FocusHandleResult(Context context, String result, boolean isPopErrMsg) {
		// Starts as a failure; only a result that is not null, not integer text and not an error
		// payload reaches the else branch that clears it.
		boolean failed = true;
		if(result == null) {
			if (DEBUG) {
				if (isPopErrMsg) {
					Toast.makeText(context, "网络异常，请检测网络环境。", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (JsonUtils.canParseJsonToInteger(result)){
			// If parsing throws, what stays -1 and no toast appears, but failure is still
			// returned. A code string from queryStringForGet such as "404" gives 404, and "00"
			// gives 0, so both are non-negative.
			int what = -1;
			try {
				what = Integer.parseInt(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (what >= 0) {
				// When either connectivity check returns true, the toast shows the code as a
				// server failure; otherwise it shows the same network message as for a null
				// result.
				if (Network.isWifiConnected(context) || Network.isGprsConnected(context)) {
					if (DEBUG) {
						if (isPopErrMsg) {
							Toast.makeText(context, "连接服务器失败，状态信息"+what+"", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (DEBUG) {
						if (isPopErrMsg) {
							Toast.makeText(context, "网络异常，请检测网络环境。", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} else if (JsonUtils.checkErrorResultDataFromJson(result)){
			try {
				// If parsing throws or the message is null, the exception is caught and no toast
				// appears, yet the result still counts as a failure.
				ErrorResult errorResult = JsonUtils.parseOfflineErrorResultDataFromJson(result);
				if (DEBUG) {
					if (isPopErrMsg) {
						String msg = errorResult.getMessage();
						if ("用户不存在".equals(msg.trim())) {
							Toast.makeText(context, "用户不存在或账号验证已过期，请重新登录。", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			failed = false;
		}
		return failed;
	}
	
	/**
	 * Returns "" for null input and also when encoding throws; the one-argument URLEncoder.encode
	 * uses the platform default charset and turns spaces into '+'.
	 */
	public static String thisURLEncoder(String s) {
		String retStr = "";
		if (s == null) return retStr;

		try {
			retStr = URLEncoder.encode(s);
		} catch (Exception e) {
		}
		
		return retStr;
	}
	
	
	
	/** 取客户端旧凭证  clientID=180
		返回值：LoginResult
		userName:用户名
		password：密码
		format:返回格式
	**/
	public static LoginResult doGetAccessToken(String username,String userpassword){
		final LoginResult[] results = new LoginResult[1];
		// If either argument is null, both are replaced by the stored user_id and user_key, even
		// if one of them was supplied.
		if(username == null || userpassword == null) {
			username = ThisApplication.This_SP.getString("user_id", null);
			userpassword = ThisApplication.This_SP.getString("user_key", null);
		}
		
		// Only the password is URL-encoded, and from here on it is never null, because
		// thisURLEncoder maps null to "", so the check below skips the request only when there is
		// no user name.
		userpassword = thisURLEncoder(userpassword);
		final String userName = username;
		final String password = userpassword;
		if(!(null == userName || null == password)){
			// run() is invoked directly, so the login executes on the calling thread and
			// results[0] is set before the return below; the call blocks for the whole GET retry
			// sequence.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String queryURLString = SERVER + "/client/login.do?"
						+ "clientId=180"
						+ "&expiresIn=86400"
						+ "&userName=" + userName
						+ "&password=" + password
						+ "&format=" + "json";
					String result = HttpUtil.queryStringForGet(queryURLString);
					try {
						results[0] = JsonUtils.parseOfflineLoginResultFromJson(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).run();
		}
		
		// null when no request was sent or when parsing threw.
		return results[0];
	}
	
	/**
	 * Tries stored credentials first: with user_id and user_key it logs in and then attaches the
	 * user info; otherwise, if user_imsi is stored, it logs in by IMSI; with neither it returns
	 * null without sending a request. Each Runnable is run directly, so all network calls finish
	 * before the method returns.
	 */
	public static LoginResult doAutoLogin(final Context context) {
		final LoginResult[] results = new LoginResult[1];
		final String userID = ThisApplication.This_SP.getString("user_id", null);
		final String userKey = ThisApplication.This_SP.getString("user_key", null);
		final String userIMSI = ThisApplication.This_SP.getString("user_imsi", null);
		if (userID != null && userKey != null){ //自动登录
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String userName = userID;
						String password = thisURLEncoder(userKey);
						String queryURLString = SERVER + "/client/login.do?"
							+ "clientId=180"
							+ "&expiresIn=86400"
							+ "&userName=" + userName
							+ "&password=" + password
							+ "&format=" + "json";
						String result = HttpUtil.queryStringForGet(queryURLString);
						try {
							results[0] = JsonUtils.parseOfflineLoginResultFromJson(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Stops before the user-info call when login gives no token; results[0] is
						// then null or a LoginResult without user info.
						if (results[0] == null || results[0].getAccessToken() == null) {//如果accesstoken为空
							return;
						}
						queryURLString = BASE_URL + "/user/getUserInfo.do?"
							+ "accessToken=" + results[0].getAccessToken();
							 
						result = HttpUtil.queryStringForGet(queryURLString);
						
						UserInfo userInfo = null;
						try {
							userInfo = JsonUtils.parseOfflineUserInfoDataFromJson(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// userInfo stays null if the request or its parsing fails; the login
						// result is still returned.
						results[0].setUserInfo(userInfo);
					}
				}).run();
			
			return results[0];
		} else if (userIMSI != null) {//手机自动账号登录
				
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The stored user_imsi only selects this branch; the value sent is what
					// SystemAid.getImsi returns now, and no request is made when it returns null.
					String deviceInfo = SystemAid.getImsi(context);
					
					if (deviceInfo != null) {
						String queryURLString = HttpUtil.BASE_URL + "/user/login.do?"
						+ "imsi=" + deviceInfo;
						String result = HttpUtil.queryStringForGet(queryURLString);

						try {
							results[0] = JsonUtils.parseOfflineLoginResultFromJson(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).run();
			
			return results[0];
		} else {
			return results[0];
		}
	}
	
}
