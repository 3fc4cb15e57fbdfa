/*
 * Runs the edrive SDK calls in a fixed order, because later calls need the token and ids earlier
 * ones return. One AppVerifyBO is shared with EdriveOpen: it gets the key and secret first, then
 * the token read from the password-login reply. The folder id links creation, upload and listing,
 * and the uploaded file's id links upload and download.
 */
package com.cn21.edrive;

import com.cn21.edrive.sdk.EdriveConfig;
import com.cn21.edrive.sdk.EdriveOpen;
import com.cn21.edrive.sdk.entity.AppVerifyBO;
import com.cn21.edrive.sdk.entity.EdriveFile;
import com.cn21.edrive.sdk.entity.EdriveFolder;
import com.cn21.edrive.sdk.entity.UploadFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The edrive SDK against the running cloud stand-in (env "local" of edrive_conf.xml): gets a
 * token, creates a folder, uploads a file, lists the folder and downloads the file back.
 */
public class EdriveExample {

	public static final String APP_KEY = "testAppKey";
	public static final String APP_SECRET = "testAppSecret";

	public static void main(String[] args) throws Exception {
		AppVerifyBO app = new AppVerifyBO();
		app.setAppKey(APP_KEY);
		app.setAppSecret(APP_SECRET);
		EdriveOpen open = new EdriveOpen("local");
		open.setAppVerifyBO(app);
		// The token is stored in the same AppVerifyBO that open already holds, so every call after
		// this line uses it.
		app.setAccessToken(accessToken(open.getAccessTokenByPassword("test", "test123")));
		System.out.println(open.getUserInfo());

		EdriveFolder folder = open.createFolder(null, "example " + System.currentTimeMillis());
		File local = File.createTempFile("hello", ".txt");
		Files.write(local.toPath(), "hello, cloud".getBytes(StandardCharsets.UTF_8));
		UploadFile upload = new UploadFile();
		// The upload URL is built from the localTrans property followed by the uploadSmallFile
		// entry path in the SDK configuration.
		upload.setUploadUrl(EdriveConfig.getProperty("localTrans") + EdriveConfig.getEntryUrl("uploadSmallFile"));
		upload.setLocalPath(local.getPath());
		upload.setParentFolderId(folder.getId());
		upload.setFileName("hello.txt");
		EdriveFile file = open.uploadSmallFile(upload, "PUT");
		System.out.println(open.listFiles(folder.getId(), 0, 0, 0, 0, 1, 20).dump(""));

		File back = new File(local.getPath() + ".back");
		// Downloading takes two steps: first resolve the file id to a download URL, then fetch
		// that URL into a ".back" file next to the temp file.
		open.downloadFile(open.getFileDownloadUrl(file.getId()).getFileDownloadUrl(), back.getPath());
		System.out.println("downloaded: " + new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));
	}

	/** The token in a getAccessToken* reply (&lt;token&gt;&lt;accessToken&gt;..&lt;/accessToken&gt;..). */
	public static String accessToken(String reply) {
		// (?s) lets "." cross line breaks, so the whole reply is replaced by the captured token.
		// For example, "<token><accessToken>abc</accessToken><expiresIn>9</expiresIn></token>"
		// gives "abc". A reply without the element comes back unchanged.
		return reply.replaceAll("(?s).*<accessToken>([^<]*)</accessToken>.*", "$1");
	}
}
