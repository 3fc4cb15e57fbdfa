/*
 * Wraps a cloud-drive REST API: each public method builds one HTTP request, sends it through
 * HttpClient2 and either parses the XML reply with HttpResponseUtil into an entity or returns the
 * body as raw text. Three base URLs, resolved once from EdriveConfig in the constructor, select
 * the server: the main one for account and file operations, the Cloud one for token exchange and
 * the Trans one for upload data and commit. The AppVerifyBO credential must be set with
 * setAppVerifyBO before use, because most calls either sign with it or quietly return null when it
 * is absent. Large uploads follow createUploadFile, then uploadFileData or uploadFileDataBySlice,
 * then commitUploadFile, all keyed by the same upload id.
 */
package com.cn21.edrive.sdk;

import com.cn21.edrive.sdk.entity.AppVerifyBO;
import com.cn21.edrive.sdk.entity.EdriveFile;
import com.cn21.edrive.sdk.entity.EdriveFolder;
import com.cn21.edrive.sdk.entity.EdriveUploadFileStatus;
import com.cn21.edrive.sdk.entity.FileDownloadUrl;
import com.cn21.edrive.sdk.entity.FileInfo;
import com.cn21.edrive.sdk.entity.FolderInfo;
import com.cn21.edrive.sdk.entity.ListFiles;
import com.cn21.edrive.sdk.entity.SearchFileCondition;
import com.cn21.edrive.sdk.entity.SearchFileList;
import com.cn21.edrive.sdk.entity.UploadFile;
import com.cn21.edrive.sdk.entity.UserInfo;
import com.cn21.edrive.sdk.util.HttpClient2;
import com.cn21.edrive.sdk.util.HttpResponseUtil;
import com.cn21.edrive.utils.CodecUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class EdriveOpen {
		
	/**
	 * Credential passed to HttpClient2 for signed requests and read directly by the token methods;
	 * it stays null until setAppVerifyBO is called.
	 */
	private AppVerifyBO appVerifyBO;

	/**
	 * Base URL prefixes that endpoint paths from EdriveConfig are appended to; env serves most
	 * calls, envCloud the token exchange, envTrans upload data and commit.
	 */
	private String env = null;
	private String envCloud = null;
	private String envTrans = null;
	
	/**
	 * The env argument is a config key prefix, not a URL: for "prod" the three prefixes come from
	 * the properties "prod", "prodCloud" and "prodTrans". A missing property leaves its field
	 * null, and later URLs then start with the text "null".
	 */
	public EdriveOpen(String env) {
		this.env = EdriveConfig.getProperty(env);
		this.envCloud = EdriveConfig.getProperty(env+"Cloud");
		this.envTrans = EdriveConfig.getProperty(env+"Trans");
	}
	
	/**
	 * Returns null without sending anything if no AppVerifyBO has been set, so a null result can
	 * mean either a missing credential or an empty reply.
	 */
	public UserInfo getUserInfo() throws EdriveException {
		
		UserInfo userInfo = null;
		String url = this.env + EdriveConfig.getEntryUrl("getUserInfo");
		if(this.getAppVerifyBO() != null) {
			HttpGet httpget = new HttpGet(url);
			try {
				HttpResponse response = HttpClient2.get(httpget, true, this.getAppVerifyBO());
				userInfo = (UserInfo) HttpResponseUtil.asXMLObject(UserInfo.class, response);
			} finally {
				// Aborting in finally releases the connection whether parsing succeeded or threw;
				// the body has already been fully read by then.
				httpget.abort();
			}
		}
		
		return userInfo;
		
	}

	// grantType：password 换取token
	// grantType=password&loginName=xxxxx&password=xxxx
	public String getAccessTokenByPassword(String userName, String password) throws EdriveException {
		String url = envCloud + EdriveConfig.getEntryUrl("getAccessToken");
		
		// Millisecond epoch time; it appears both in the signed string and in the query, so the
		// two must use this same value.
		Long timestamp = new Date().getTime();
		String appKey = getAppVerifyBO().getAppKey();
		String appSecret = getAppVerifyBO().getAppSecret();
		// HMAC-SHA1 over exactly "appKey=<key>&timestamp=<ms>" keyed with the app secret; the
		// grant-specific parameters are not part of the signature.
		String stringToSign = "appKey="+appKey+"&timestamp="+timestamp;
		String appSignature = CodecUtil.hmacsha1(stringToSign, appSecret);

		// Only the user-supplied values pass through encodeQueryValue, so a password such as "a&b"
		// is sent as "a%26b" and cannot split into extra parameters.
		url += "?appKey="+appKey + "&timestamp="+timestamp+"&appSignature="+appSignature +
				"&grantType=password&loginName="+encodeQueryValue(userName)+"&password="+encodeQueryValue(password);
		
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = HttpClient2.get(httpget, false, null);
			return HttpResponseUtil.asString(response);
		} finally {
			httpget.abort();
		}
		
	}

	// 授权码 换取 token
	// grantType=authorization_code&code=????
	public String getAccessTokenByCode(String authorizationCode) throws EdriveException {
		String url = envCloud + EdriveConfig.getEntryUrl("getAccessToken");
		
		Long timestamp = new Date().getTime();
		String appKey = getAppVerifyBO().getAppKey();
		String appSecret = getAppVerifyBO().getAppSecret();
		String stringToSign = "appKey="+appKey+"&timestamp="+timestamp;
		String appSignature = CodecUtil.hmacsha1(stringToSign, appSecret);

		url += "?appKey="+appKey + "&timestamp="+timestamp+"&appSignature="+appSignature +
				"&grantType=authorization_code&code="+encodeQueryValue(authorizationCode);
		
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = HttpClient2.get(httpget, false, null);
			return HttpResponseUtil.asString(response);
		} finally {
			httpget.abort();
		}
		
	}
	
	// grantType=189_passport&account=xxxxx
	public String getAccessTokenBy189passport(String account) throws EdriveException {
		String url = envCloud + EdriveConfig.getEntryUrl("getAccessToken");
		
		Long timestamp = new Date().getTime();
		String appKey = getAppVerifyBO().getAppKey();
		String appSecret = getAppVerifyBO().getAppSecret();
		String stringToSign = "appKey="+appKey+"&timestamp="+timestamp;
		String appSignature = CodecUtil.hmacsha1(stringToSign, appSecret);

		url += "?appKey="+appKey + "&timestamp="+timestamp+"&appSignature="+appSignature +
				"&grantType=189_passport&account="+encodeQueryValue(account);
		
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = HttpClient2.get(httpget, false, null);
			return HttpResponseUtil.asString(response);
		} finally {
			httpget.abort();
		}
		
	}
	
	/**
	 * Looks a file up by id, by path or both. iconOption and mediaAttr are always sent, and a null
	 * one becomes the literal text "null". Example: fileId 5, iconOption 1, mediaAttr 0 and no
	 * path give "?fileId=5&iconOption=1&mediaAttr=0".
	 */
	public FileInfo getFileInfo(Long fileId, String filePath, Integer iconOption, Integer mediaAttr) throws EdriveException, UnsupportedEncodingException {
		
		StringBuffer url = new StringBuffer();
		url.append(this.env+EdriveConfig.getEntryUrl("getFileInfo")+"?");
		if(fileId != null){
			// The trailing "&" is added here so that the always-present iconOption parameter joins
			// correctly whether or not fileId was given.
			url.append("fileId="+fileId).append("&");
		}
		url.append("iconOption=" + iconOption).append("&mediaAttr=" + mediaAttr);
		if(filePath != null){
			// The path is URL-encoded as UTF-8 so that slashes, spaces and non-ASCII names stay
			// inside a single query value.
			url.append("&filePath=" + URLEncoder.encode(filePath, "UTF-8"));
		}
		
		FileInfo fileInfo = null;
		if(this.getAppVerifyBO() != null) {
			HttpGet httpget = new HttpGet(url.toString());
			try {
				HttpResponse response = HttpClient2.get(httpget, true, this.getAppVerifyBO());
				fileInfo = (FileInfo) HttpResponseUtil.asXMLObject(FileInfo.class, response);
			} finally {
				httpget.abort();
			}
		}
		
		return fileInfo;
		
	}
	
	/**
	 * Looks a folder up by id or path. The query shape depends on which is given: both give
	 * "folderId=7&folderPath=...", id alone leaves a trailing "&", and neither leaves the URL
	 * ending in "?".
	 */
	public FolderInfo getFolderInfo(Long folderId, String folderPath) throws EdriveException, UnsupportedEncodingException {
		
		StringBuffer url = new StringBuffer();
		url.append(this.env+EdriveConfig.getEntryUrl("getFolderInfo")+"?");
		if(folderId != null){
			url.append("folderId="+folderId).append("&");
		}
		if(folderPath != null){
			url.append("folderPath=" + URLEncoder.encode(folderPath, "UTF-8"));
		}
		
		FolderInfo folderInfo = null;
		if(this.getAppVerifyBO() != null) {
			HttpGet httpget = new HttpGet(url.toString());
			try {
				HttpResponse response = HttpClient2.get(httpget, true, this.getAppVerifyBO());
				folderInfo = (FolderInfo) HttpResponseUtil.asXMLObject(FolderInfo.class, response);
			} finally {
				httpget.abort();
			}
		}
		
		return folderInfo;
		
	}
	
	/**
	 * Lists one page of a folder with every filter placed in the query string; a null argument is
	 * sent as the text "null", so callers should pass concrete values.
	 */
	public ListFiles listFiles(Long folderId, Integer fileType, Integer iconOption, Integer mediaType, Integer mediaAttr, Integer pageNum, Integer pageSize) throws EdriveException {
		
		String url = this.env + 
				EdriveConfig.getEntryUrl("listFiles") + 
				"?folderId=" + folderId +
				"&mediaType=" + mediaType +
				"&iconOption=" + iconOption + 
				"&pageNum=" + pageNum +
				"&pageSize=" + pageSize +
				"&mediaAttr=" + mediaAttr +
				"&fileType=" + fileType;
		
		ListFiles listFiles = null;
		if(this.getAppVerifyBO() != null) {
			HttpGet httpget = new HttpGet(url);
			try {
				HttpResponse response = HttpClient2.get(httpget, true, this.getAppVerifyBO());
				listFiles = (ListFiles) HttpResponseUtil.asXMLObject(ListFiles.class, response);
			} finally {
				httpget.abort();
			}
		}
		
		return listFiles;
		
	}
	
	/**
	 * Media-only listing; iconOption and mediaAttr are fixed at 1 here, while the remaining
	 * arguments are concatenated as given, with null again turning into "null".
	 */
	public ListFiles listMediaFiles(Long folderId, Integer mediaType, Integer recursive, Integer pageNum, Integer pageSize) throws EdriveException {
		
		String url = this.env + 
				EdriveConfig.getEntryUrl("listMediaFiles") + 
				"?" +
				"mediaType=" + mediaType +
				"&folderId=" + folderId +
				"&iconOption=1" + 
				"&pageNum=" + pageNum +
				"&pageSize=" + pageSize +
				"&mediaAttr=1" + 
				"&recursive=" + recursive;
		
		ListFiles listFiles = null;
		if(this.getAppVerifyBO() != null) {
			HttpGet httpget = new HttpGet(url);
			try {
				HttpResponse response = HttpClient2.get(httpget, true, this.getAppVerifyBO());
				listFiles = (ListFiles) HttpResponseUtil.asXMLObject(ListFiles.class, response);
			} finally {
				httpget.abort();
			}
		}
		
		return listFiles;
		
	}
	
	/**
	 * Form-POST variant of listFiles driven by a SearchFileCondition, returning the unparsed
	 * reply. condition must not be null. pageNum, pageSize and fileName are left out when null,
	 * while the other fields are always sent and appear as "null" when unset.
	 */
	public String listFile(SearchFileCondition condition) throws EdriveException {
			String url = this.env + EdriveConfig.getEntryUrl("listFiles");
			
			List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
			
			nvps.add(new BasicNameValuePair("folderId", String.valueOf(condition.getFolderId())));
			nvps.add(new BasicNameValuePair("fileType", String.valueOf(condition.getFileType())));
			nvps.add(new BasicNameValuePair("mediaType", String.valueOf(condition.getMediaType())));
			nvps.add(new BasicNameValuePair("mediaAttr", String.valueOf(condition.getMediaAttr())));
			if(condition.getPageNum() != null){
				nvps.add(new BasicNameValuePair("pageNum", String.valueOf(condition.getPageNum())));
			}
			if(condition.getPageSize() != null){
				nvps.add(new BasicNameValuePair("pageSize", String.valueOf(condition.getPageSize())));
			}
			if(condition.getFileName() != null){
				nvps.add(new BasicNameValuePair("fileName", condition.getFileName()));
			}
			nvps.add(new BasicNameValuePair("iconOption", String.valueOf(condition.getIconOption())));
			nvps.add(new BasicNameValuePair("recursive", String.valueOf(condition.getRecursive())));
			
			HttpPost httppost = new HttpPost(url);
			try {
				// Unlike the GET listings, this sends even when no credential is set, passing null
				// to HttpClient2.
				HttpResponse response = HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
				return HttpResponseUtil.asString(response);
			} finally {
				httppost.abort();
			}
			
		}
	
	/**
	 * Same form fields as listFile, but posted to the searchFiles endpoint and parsed into a
	 * SearchFileList; fileName, pageNum and pageSize are added only when non-null.
	 */
	public SearchFileList searchFile(SearchFileCondition condition) throws EdriveException {
		
		String url = this.env + EdriveConfig.getEntryUrl("searchFiles");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
		
		nvps.add(new BasicNameValuePair("folderId", String.valueOf(condition.getFolderId())));
		nvps.add(new BasicNameValuePair("fileType", String.valueOf(condition.getFileType())));
		nvps.add(new BasicNameValuePair("mediaType", String.valueOf(condition.getMediaType())));
		nvps.add(new BasicNameValuePair("mediaAttr", String.valueOf(condition.getMediaAttr())));
		if(condition.getFileName() != null){
			nvps.add(new BasicNameValuePair("fileName", condition.getFileName()));
		}
		if(condition.getPageNum() != null){
			nvps.add(new BasicNameValuePair("pageNum", String.valueOf(condition.getPageNum())));
		}
		if(condition.getPageSize() != null){
			nvps.add(new BasicNameValuePair("pageSize", String.valueOf(condition.getPageSize())));
		}
		nvps.add(new BasicNameValuePair("iconOption", String.valueOf(condition.getIconOption())));
		nvps.add(new BasicNameValuePair("recursive", String.valueOf(condition.getRecursive())));
		
		HttpPost httppost = new HttpPost(url);
		try {
			HttpResponse response = HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
			return (SearchFileList) HttpResponseUtil.asXMLObject(SearchFileList.class, response);
		} finally {
			httppost.abort();
		}
	}
	
	/**
	 * @Description: 直接返回查询结果，供后期处理
	 */
	public String searchFileWithString(SearchFileCondition condition) throws EdriveException {
		String url = this.env + EdriveConfig.getEntryUrl("searchFiles");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
		
		nvps.add(new BasicNameValuePair("folderId", String.valueOf(condition.getFolderId())));
		nvps.add(new BasicNameValuePair("fileType", String.valueOf(condition.getFileType())));
		nvps.add(new BasicNameValuePair("mediaType", String.valueOf(condition.getMediaType())));
		nvps.add(new BasicNameValuePair("mediaAttr", String.valueOf(condition.getMediaAttr())));
		if(condition.getFileName() != null){
			nvps.add(new BasicNameValuePair("fileName", condition.getFileName()));
		}
		nvps.add(new BasicNameValuePair("iconOption", String.valueOf(condition.getIconOption())));
		nvps.add(new BasicNameValuePair("recursive", String.valueOf(condition.getRecursive())));
		
		HttpPost httppost = new HttpPost(url);
		try {
			HttpResponse response = HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
			return HttpResponseUtil.asString(response);
		} finally {
			httppost.abort();
		}
	}
	
	
	/**
	 * The endpoint path here is read with getProperty instead of getEntryUrl, so it comes from the
	 * "getFileDownloadUrl" property itself. The request is sent even when no credential is set.
	 */
	public FileDownloadUrl getFileDownloadUrl(Long fileId) throws EdriveException {
		
		String url = this.env + 
				EdriveConfig.getProperty("getFileDownloadUrl") + 
				"?fileId=" + fileId;
		
		FileDownloadUrl fileDownloadUrl = null;
		
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = HttpClient2.get(httpget, true, this.getAppVerifyBO());
			fileDownloadUrl = (FileDownloadUrl) HttpResponseUtil.asXMLObject(FileDownloadUrl.class, response);
		} finally {
			httpget.abort();
		}
		
		return fileDownloadUrl;
		
	}
	
	/**
	 * Fetches an absolute URL, typically one obtained through getFileDownloadUrl, without signing,
	 * and writes the body to localPath through HttpResponseUtil.asFile. The URL and path are also
	 * printed to standard output.
	 */
	public void downloadFile(String url, String localPath) throws EdriveException {
		System.out.println("downloadFile() - url=" + url + ",localPath=" + localPath);
		
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = HttpClient2.get(httpget, false, null);
			HttpResponseUtil.asFile(response, localPath);
		} finally {
			httpget.abort();
		}
	}
	
	/**
	 * Creates folderName under parentFolderId and returns the parsed folder; a null parent id is
	 * sent as the text "null".
	 */
	public EdriveFolder createFolder(Long parentFolderId, String folderName) throws EdriveException {
		
		String url = this.env + EdriveConfig.getEntryUrl("createFolder");
	
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
				
		nvps.add(new BasicNameValuePair("parentFolderId", String.valueOf(parentFolderId)));
		nvps.add(new BasicNameValuePair("folderName", folderName));
		
		EdriveFolder folder = null;
		
		HttpPost httppost = new HttpPost(url);
		try {
			HttpResponse response = HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
			folder = (EdriveFolder) HttpResponseUtil.asXMLObject(EdriveFolder.class, response);
		} finally {
			httppost.abort();
		}
		
		return folder;

	}
	
	/**
	 * Uploads a whole local file in one request to uploadFile's own upload URL, with its metadata
	 * in Edrive-* headers. Returns null when the local file does not exist, when no credential is
	 * set, or when type is neither "POST" nor "PUT" (case-insensitive).
	 */
	public EdriveFile uploadSmallFile(UploadFile uploadFile, String type) throws EdriveException {

		EdriveFile file = null;
		String url = uploadFile.getUploadUrl();
		
		File localFile = new File(uploadFile.getLocalPath());
		
		if(localFile.exists()){
			
			List<Header> headers = new ArrayList<Header>();
			if(uploadFile.getParentFolderId() != null){
				// Parent folder and base file id headers are optional and are added only when set
				// on uploadFile.
				headers.add(new BasicHeader("Edrive-ParentFolderId", String.valueOf(uploadFile.getParentFolderId())));
			}
			if(uploadFile.getBaseFileId() != null){
				headers.add(new BasicHeader("Edrive-BaseFileId", String.valueOf(uploadFile.getBaseFileId())));
			}
			try {
				// The name is URL-encoded so that non-ASCII characters can travel in a header.
				// UTF-8 is always available in Java, so the empty catch is not reached in
				// practice.
				headers.add(new BasicHeader("Edrive-FileName", URLEncoder.encode(uploadFile.getFileName(), "UTF-8")));
			} catch (UnsupportedEncodingException e1) {
			}
			headers.add(new BasicHeader("Edrive-FileLength", String.valueOf(localFile.length())));
			// The MD5 is computed by reading the whole file before the upload starts, so large
			// files are read twice; md5Hash returns null if the read fails.
			headers.add(new BasicHeader("Edrive-FileMD5", md5Hash(localFile)));
			
			if(this.getAppVerifyBO() != null){
				if("POST".equalsIgnoreCase(type)) {
					HttpPost httppost = new HttpPost(url);
					try {
						HttpResponse response = HttpClient2.postFile(httppost, headers, uploadFile.getLocalPath(), true, this.getAppVerifyBO());
						file = (EdriveFile) HttpResponseUtil.asXMLObject(EdriveFile.class, response);
					} finally {
						httppost.abort();
					}
				} else if("PUT".equalsIgnoreCase(type)) {
					HttpPut httpput = new HttpPut(url);
					try {
						HttpResponse response = HttpClient2.putFile(httpput, headers, uploadFile.getLocalPath(), true, this.getAppVerifyBO());
						file = (EdriveFile) HttpResponseUtil.asXMLObject(EdriveFile.class, response);
					} finally {
						httpput.abort();
					}
				}
			}
			
		}
		
		return file;
		
	}
	
	/**
	 * Registers an upload session from uploadFile's metadata and returns the raw reply, or null if
	 * no credential is set. Nothing here stores the resulting id back on uploadFile, yet the data
	 * and commit methods read getUploadFileId, so the caller has to set it from this reply.
	 */
	public String createUploadFile(UploadFile uploadFile) throws EdriveException {
		// As with getFileDownloadUrl, the path is read with getProperty rather than getEntryUrl.
		String url = this.env + EdriveConfig.getProperty("createUploadFile");
	
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
				
		nvps.add(new BasicNameValuePair("parentFolderId", String.valueOf(uploadFile.getParentFolderId())));
		nvps.add(new BasicNameValuePair("fileName", (uploadFile.getFileName())));
		nvps.add(new BasicNameValuePair("size", String.valueOf(uploadFile.getSize())));
		nvps.add(new BasicNameValuePair("md5", uploadFile.getMd5()));
		nvps.add(new BasicNameValuePair("lastWrite", uploadFile.getLastWrite()));
		nvps.add(new BasicNameValuePair("localPath", uploadFile.getLocalPath()));
		
		String resString = null;
		if(this.getAppVerifyBO() != null){
			HttpPost httppost = new HttpPost(url);
			try {
				HttpResponse response = HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
				resString = HttpResponseUtil.asString(response);
			} finally {
				httppost.abort();
			}
		}
		
		return resString;
	}
	
	/**
	 * Queries the progress of an upload session by id; the request is sent even when no credential
	 * is set.
	 */
	public EdriveUploadFileStatus getUploadFileStatus(Long uploadFileId) throws EdriveException {
		
		String url = this.env + 
				EdriveConfig.getEntryUrl("getUploadFileStatus") +
				"?uploadFileId=" + uploadFileId;
		
		EdriveUploadFileStatus uploadFileStatus = null;
		
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = HttpClient2.get(httpget, true, this.getAppVerifyBO());
			uploadFileStatus = (EdriveUploadFileStatus) HttpResponseUtil.asXMLObject(EdriveUploadFileStatus.class, response);
		} finally {
			httpget.abort();
		}
		
		return uploadFileStatus;
		
	}
	
	/**
	 * Sends one slice of the local file, starting at offsetLong, to the upload session named by
	 * uploadFile's upload id. Returns null if the file is missing or the offset lies past its end.
	 * pieceSizeLong and offsetLong must be non-null because they are unboxed in the arithmetic.
	 */
	public EdriveFile uploadFileDataBySlice(UploadFile uploadFile, Long pieceSizeLong, Long offsetLong) throws EdriveException {
		
		byte[] pieceBytes;
		String filePath = uploadFile.getLocalPath();
		File localFile = new File(filePath);
		if(!localFile.exists()) {
			return null;
		}
		Long fileLength = localFile.length();
		// An offset equal to the file length passes this check and leads to a zero-length slice
		// being sent.
		if(fileLength - offsetLong<0) return null;
		
		// the last slice may be shorter than the requested piece size
		Long byteSize=(fileLength-offsetLong>=pieceSizeLong?pieceSizeLong:(fileLength-offsetLong));
		pieceBytes =new byte[(int) byteSize.longValue()];
		// try-with-resources closes the file even if seek or read throws, and any IOException is
		// rethrown as EdriveException.
		try (RandomAccessFile rAccessFile = new RandomAccessFile(filePath, "r")) {
			rAccessFile.seek(offsetLong);
			rAccessFile.read(pieceBytes);
		} catch (IOException e) {
			throw new EdriveException(e);
		}
		

		EdriveFile file = null;
		// Slice data goes to the Trans server; only the upload id travels in a header, so the
		// slice's offset is not part of this request.
		String url = this.envTrans + EdriveConfig.getProperty("uploadFileData");
		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("Edrive-UploadFileId", String.valueOf(uploadFile.getUploadFileId())));
		HttpPut httpput = new HttpPut(url);
		try {
			HttpResponse response = HttpClient2.putFile(httpput, headers, pieceBytes, true, this.getAppVerifyBO());
			file = (EdriveFile) HttpResponseUtil.asXMLObject(EdriveFile.class, response);
		} finally {
			httpput.abort();
		}
		
		return file;
	}
	
	/**
	 * Sends the entire local file as the data for an existing upload session on the Trans server.
	 * Returns null if the file is missing, no credential is set, or type is not "POST" or "PUT".
	 */
	public EdriveFile uploadFileData(UploadFile uploadFile, String type) throws EdriveException {

		EdriveFile file = null;
		String url = this.envTrans + EdriveConfig.getProperty("uploadFileData");
		
		File localFile = new File(uploadFile.getLocalPath());
		
		if(localFile.exists()){
			List<Header> headers = new ArrayList<Header>();
			headers.add(new BasicHeader("Edrive-UploadFileId", String.valueOf(uploadFile.getUploadFileId())));
			
			if(this.getAppVerifyBO() != null){
				if("POST".equalsIgnoreCase(type)) {
					HttpPost httppost = new HttpPost(url);
					try {
						HttpResponse response = HttpClient2.postFile(httppost, headers, uploadFile.getLocalPath(), true, this.getAppVerifyBO());
						file = (EdriveFile) HttpResponseUtil.asXMLObject(EdriveFile.class, response);
					} finally {
						httppost.abort();
					}
				} else if("PUT".equalsIgnoreCase(type)) {
					HttpPut httpput = new HttpPut(url);
					try {
						HttpResponse response = HttpClient2.putFile(httpput, headers, uploadFile.getLocalPath(), true, this.getAppVerifyBO());
						file = (EdriveFile) HttpResponseUtil.asXMLObject(EdriveFile.class, response);
					} finally {
						httpput.abort();
					}
				}
			}
			
		}
		
		return file;
		
	}
	
	/**
	 * Finalizes an upload session on the Trans server after its data has been sent, returning the
	 * raw reply, or null if no credential is set.
	 */
	public String commitUploadFile(Long uploadFileId) throws EdriveException {
		
		String url = this.envTrans + EdriveConfig.getProperty("commitUploadFile");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
		
		nvps.add(new BasicNameValuePair("uploadFileId", String.valueOf(uploadFileId)));
		
		String resString = null;
		if(this.getAppVerifyBO() != null){
			HttpPost httppost = new HttpPost(url);
			try {
				HttpResponse response = HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
				resString = HttpResponseUtil.asString(response);
			} finally {
				httppost.abort();
			}
		}
		
		return resString;
	}
	
	/**
	 * Renames a folder and discards the response body; HttpClient2 is called even when the
	 * credential is null.
	 */
	public void renameFolder(Long folderId, String destFolderName) throws EdriveException {
		
		String url = this.env + EdriveConfig.getEntryUrl("renameFolder");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
		
		nvps.add(new BasicNameValuePair("folderId", String.valueOf(folderId)));
		nvps.add(new BasicNameValuePair("destFolderName", destFolderName));
		
		HttpPost httppost = new HttpPost(url);
		try {
			HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
		} finally {
			httppost.abort();
		}

	}
	
	/**
	 * Renames a file; as with renameFolder, nothing from the response is returned.
	 */
	public void renameFile(Long fileId, String destFileName) throws EdriveException {
		
		String url = this.env + EdriveConfig.getEntryUrl("renameFile");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
		
		nvps.add(new BasicNameValuePair("fileId", String.valueOf(fileId)));
		nvps.add(new BasicNameValuePair("destFileName", destFileName));
		
		HttpPost httppost = new HttpPost(url);
		try {
			HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
		} finally {
			httppost.abort();
		}

	}
	
	/**
	 * Copies a file into destParentFolderId under destFileName and returns the parsed copy; null
	 * ids are sent as "null".
	 */
	public EdriveFile copyFile(Long fileId, String destFileName, Long destParentFolderId) throws EdriveException {
		
		EdriveFile file = null;
		
		String url = this.env + EdriveConfig.getEntryUrl("copyFile");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
		
		nvps.add(new BasicNameValuePair("fileId", String.valueOf(fileId)));
		nvps.add(new BasicNameValuePair("destFileName", destFileName));
		nvps.add(new BasicNameValuePair("destParentFolderId", String.valueOf(destParentFolderId)));
		
		HttpPost httppost = new HttpPost(url);
		try {
			HttpResponse response = HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
			file = (EdriveFile) HttpResponseUtil.asXMLObject(EdriveFile.class, response);
		} finally {
			httppost.abort();
		}
		
		return file;

	}
	
	/**
	 * Moves a folder and may rename it in the same call, returning the folder as parsed from the
	 * reply.
	 */
	public EdriveFolder moveFolder(Long folderId, String destFolderName, Long destParentFolderId) throws EdriveException {
		EdriveFolder folder = null;
		
		String url = this.env + EdriveConfig.getEntryUrl("moveFolder");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
		
		nvps.add(new BasicNameValuePair("folderId", String.valueOf(folderId)));
		nvps.add(new BasicNameValuePair("destFolderName", destFolderName));
		nvps.add(new BasicNameValuePair("destParentFolderId", String.valueOf(destParentFolderId)));
		
		HttpPost httppost = new HttpPost(url);
		try {
			HttpResponse response = HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
			folder = (EdriveFolder) HttpResponseUtil.asXMLObject(EdriveFolder.class, response);
		} finally {
			httppost.abort();
		}
		
		return folder;

	}
	
	/**
	 * File counterpart of moveFolder, returning the moved file as parsed from the reply.
	 */
	public EdriveFile moveFile(Long fileId, String destFileName, Long destParentFolderId) throws EdriveException {
		EdriveFile file = null;
		
		String url = this.env + EdriveConfig.getEntryUrl("moveFile");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
		
		nvps.add(new BasicNameValuePair("fileId", String.valueOf(fileId)));
		nvps.add(new BasicNameValuePair("destFileName", destFileName));
		nvps.add(new BasicNameValuePair("destParentFolderId", String.valueOf(destParentFolderId)));
		
		HttpPost httppost = new HttpPost(url);
		try {
			HttpResponse response = HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
			file = (EdriveFile) HttpResponseUtil.asXMLObject(EdriveFile.class, response);
		} finally {
			httppost.abort();
		}
		
		return file;

	}
	
	/**
	 * Deletes a folder by id; the response is discarded.
	 */
	public void deleteFolder(Long folderId) throws EdriveException {
		
		String url = this.env + EdriveConfig.getEntryUrl("deleteFolder");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
		
		nvps.add(new BasicNameValuePair("folderId", String.valueOf(folderId)));
		
		HttpPost httppost = new HttpPost(url);
		try {
			HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
		} finally {
			httppost.abort();
		}

	}
	
	/**
	 * Deletes a file by id; the response is discarded.
	 */
	public void deleteFile(Long fileId) throws EdriveException {
		
		String url = this.env + EdriveConfig.getEntryUrl("deleteFile");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair> ();
		
		nvps.add(new BasicNameValuePair("fileId", String.valueOf(fileId)));
		
		HttpPost httppost = new HttpPost(url);
		try {
			HttpClient2.post(httppost, nvps, true, this.getAppVerifyBO());
		} finally {
			httppost.abort();
		}

	}
	
	
	/**
	 * Query-value encoder for the token methods. A null value becomes the four-character text
	 * "null" rather than an empty value. The IllegalStateException branch cannot occur in practice
	 * because every Java platform supports UTF-8.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Streams the file through MD5 in 8 KiB chunks and returns the digest as 32 lowercase hex
	 * characters. Returns null if the file cannot be opened or read, and the stream is closed in
	 * finally on every path. MD5 is required on every Java platform, so the empty catch leaves md
	 * null only in theory.
	 */
	private String md5Hash(File sourceFile){
	    FileInputStream fis = null;
	    MessageDigest md = null;
	    try {
	        md = MessageDigest.getInstance("MD5");
	    } catch (NoSuchAlgorithmException e) {
	    }
	    try {
	        fis = new FileInputStream(sourceFile);
	        byte[] buffer = new byte[8192];
	        int length = -1;
	        while((length = fis.read(buffer)) != -1){
	            md.update(buffer, 0, length);
	        }
	        return new String(Hex.encodeHex(md.digest()));            
	    } catch (FileNotFoundException e) {
	        return null;
	    } catch (IOException e) {
	        return null;
	    } finally {
	    try {
	            if (fis != null) {
	             fis.close();  
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}

	public AppVerifyBO getAppVerifyBO() {
		return appVerifyBO;
	}

	/**
	 * Must be called before most other methods: the token methods dereference the credential, and
	 * several others return null without sending when it is missing.
	 */
	public void setAppVerifyBO(AppVerifyBO appVerifyBO) {
		this.appVerifyBO = appVerifyBO;
	}
	
}
