/*
 * Turns JSON text received by the app into its bean objects with Gson. It also offers three small
 * checks: a substring test for an error payload, an integer-parse test, and a test of where a
 * position lies among a PageTurn's pages. Every parse method builds its own Gson and keeps nothing
 * between calls. The class therefore holds no state beyond constants, and its methods can be
 * called in any order. Single objects are mapped through their class literal, while generic
 * wrappers and bare lists go through a TypeToken, and malformed JSON surfaces as Gson's unchecked
 * syntax exception.
 */
package andr.album.utils;

import andr.album.bean.AppVersion;
import andr.album.bean.Category;
import andr.album.bean.CloudAccessToken;
import andr.album.bean.CloudAccessTokenData;
import andr.album.bean.CloudPicture;
import andr.album.bean.CloudStorageInfo;
import andr.album.bean.Comment;
import andr.album.bean.CommentList;
import andr.album.bean.ErrorResult;
import andr.album.bean.Folder;
import andr.album.bean.FolderDetailList;
import andr.album.bean.FolderList;
import andr.album.bean.FolderPicture;
import andr.album.bean.ListResult;
import andr.album.bean.LoginResult;
import andr.album.bean.OuterAppKey;
import andr.album.bean.PageTurn;
import andr.album.bean.Picture;
import andr.album.bean.Result;
import andr.album.bean.ResultQR;
import andr.album.bean.Status;
import andr.album.bean.UploadResult;
import andr.album.bean.UserFollowGroup;
import andr.album.bean.UserInfo;
import andr.album.bean.UserMessage;
import andr.album.bean.UserTimeline;
import andr.album.bean.sinaweibo.SinaUser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class JsonUtils {
	private static final boolean DEBUG = true;

	/**
	 * Position tags for getPageTurnPosition; each value selects which test that method applies to
	 * the position it is given.
	 */
	public static final int RETURN_TAG_AT_OUT = -1;
	public static final int RETURN_TAG_AT_FIRST = 0;
	public static final int RETURN_TAG_AT_BETWEEN = 1;
	public static final int RETURN_TAG_AT_LAST = 2;
	public static final int RETURN_TAG_AT_RIGHT = 3;

	/**
	 * Maps the whole string onto ErrorResult. As in every parse method here, JSON keys with no
	 * matching field are ignored and fields absent from the JSON keep their defaults.
	 */
	public static ErrorResult parseOfflineErrorResultDataFromJson(String jsonData)
			throws Exception {

		ErrorResult errorResult = null;
		/**
		 * 调用Gson 方法
		 */
		Gson gson = new Gson();
		errorResult = gson.fromJson(jsonData, ErrorResult.class);

		return errorResult;
	}

	/**
	 * A plain substring test, not a JSON parse: any text containing "error" anywhere, in a key or
	 * in a value, counts. For example, {"msg":"no error"} returns true. A null string throws
	 * NullPointerException.
	 */
	public static boolean checkErrorResultDataFromJson(String jsonData) {
		boolean result = false;
		if (jsonData.contains("error")) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static AppVersion parseOfflineAppVersionDataFromJson(String jsonData)
			throws Exception {

		AppVersion appVersion = null;
		/**
		 * 调用Gson 方法
		 */
		Gson gson = new Gson();
		appVersion = gson.fromJson(jsonData, AppVersion.class);

		return appVersion;
	}

	public static LoginResult parseOfflineLoginResultFromJson(String jsonData)
			throws Exception {

		LoginResult result = null;

		Gson gson = new Gson();
		result = gson.fromJson(jsonData, LoginResult.class);

		return result;
	}

	/**
	 * Every backslash is removed before parsing. A token delivered as escaped text such as
	 * {\"k\":\"v\"} therefore becomes {"k":"v"} and parses as an object.
	 */
	public static CloudAccessToken parseOfflineCloudAccessTokenFromJson(
			String jsonData) throws Exception {

		CloudAccessToken result = null;
		jsonData = jsonData.replace("\\", "");
		Gson gson = new Gson();
		result = gson.fromJson(jsonData, CloudAccessToken.class);
		return result;
	}
	/**
	 * Same target type as the method above, but the text is parsed unchanged, for input that
	 * already arrives as plain JSON.
	 */
	public static CloudAccessToken parseOfflineCloudAccessTokenBeanFromJson(
			String jsonData) throws Exception {

		CloudAccessToken result = null;
		Gson gson = new Gson();
		result = gson.fromJson(jsonData, CloudAccessToken.class);
		return result;
	}
	/**
	 * Maps onto CloudAccessTokenData rather than CloudAccessToken, so the caller picks this method
	 * by the shape of the JSON it holds.
	 */
	public static CloudAccessTokenData parseOfflineCloudAccessTokenDataFromJson(
			String jsonData) throws Exception {

		CloudAccessTokenData result = null;
		Gson gson = new Gson();
		result = gson.fromJson(jsonData, CloudAccessTokenData.class);
		return result;
	}
	public static UserInfo parseOfflineUserInfoDataFromJson(String jsonData)
			throws Exception {

		UserInfo userInfos = null;

		Gson gson = new Gson();
		userInfos = gson.fromJson(jsonData, UserInfo.class);

		return userInfos;
	}

	public static Result parseOfflineResultDataFromJson(String jsonData)
			throws Exception {

		Result result = null;

		Gson gson = new Gson();
		result = gson.fromJson(jsonData, Result.class);

		return result;
	}

	/**
	 * Declares no checked exception, unlike its neighbours; Gson's exceptions are unchecked, so a
	 * parse failure propagates the same way.
	 */
	public static Status parseOfflineStatusDataFromJson(String jsonData) {

		Status status = null;

		Gson gson = new Gson();
		status = gson.fromJson(jsonData, Status.class);

		return status;
	}

	public static ResultQR parseOfflineResultQRDataFromJson(String jsonData)
			throws Exception {

		ResultQR resultQR = null;

		Gson gson = new Gson();
		resultQR = gson.fromJson(jsonData, ResultQR.class);

		return resultQR;
	}

	public static ListResult<UserInfo> parseOfflineUserInfosDataFromJson(
			String jsonData) throws Exception {
		// The anonymous TypeToken subclass keeps the generic argument that erasure would drop.
		// This lets Gson fill the wrapper with UserInfo objects instead of untyped maps; the same
		// pattern serves every ListResult method below.
		Type objType = new TypeToken<ListResult<UserInfo>>() {
		}.getType();
		ListResult<UserInfo> userInfos = null;

		/**
		 * 调用Gson 方法
		 */
		Gson gson = new Gson();
		userInfos = gson.fromJson(jsonData, objType);
		return userInfos;
	}

	public static ListResult<Category> parseOfflineCategorysDataFromJson(
			String jsonData) throws Exception {
		Type objType = new TypeToken<ListResult<Category>>() {
		}.getType();
		ListResult<Category> categorys = null;

		/**
		 * 调用Gson 方法
		 */
		Gson gson = new Gson();
		categorys = gson.fromJson(jsonData, objType);
		return categorys;
	}

	public static ListResult<Folder> parseOfflineFoldersDataFromJson(
			String jsonData) throws Exception {
		Type objType = new TypeToken<ListResult<Folder>>() {
		}.getType();
		ListResult<Folder> folders = null;

		/**
		 * 调用Gson 方法
		 */
		Gson gson = new Gson();
		folders = gson.fromJson(jsonData, objType);
		return folders;
	}

	/**
	 * Parses a single Folder object; the ListResult<Folder> form above is for responses that wrap
	 * several.
	 */
	public static Folder parseOfflineFolderDataFromJson(String jsonData)
			throws Exception {

		Folder folder = null;

		Gson gson = new Gson();
		folder = gson.fromJson(jsonData, Folder.class);

		return folder;
	}

	/**
	 * 获取到的单个图片的地址url
	 * 
	 * @param jsonData
	 * @return
	 */
	public static FolderPicture parseOfflineFolderPictureDataFromJson(String jsonData)
			throws Exception {

		FolderPicture fp = null;

		Gson gson = new Gson();
		fp = gson.fromJson(jsonData, FolderPicture.class);

		return fp;
	}
	public static List<FolderPicture> parseOfflineFolderPictureListDataFromJson(String jsonData)
			throws Exception {
		// The input must be a top-level JSON array. Because the requested type is the List
		// interface, Gson builds an ArrayList to hold the entries.
		Type listType = new TypeToken<List<FolderPicture>>(){}.getType();
		
		List<FolderPicture> list = null;
		
		Gson gson = new Gson();
		list = gson.fromJson(jsonData, listType);
		
		return list;
	}

	/**
	 * Each element of the wrapper is itself a FolderList, so this returns a list of lists, whereas
	 * the method below maps one FolderDetailList object.
	 */
	public static ListResult<FolderList> parseOfflineFolderListDataFromJson(
			String jsonData) throws Exception {
		Type objType = new TypeToken<ListResult<FolderList>>() {
		}.getType();
		ListResult<FolderList> folderList = null;

		/**
		 * 调用Gson 方法
		 */
		Gson gson = new Gson();
		folderList = gson.fromJson(jsonData, objType);
		return folderList;
	}

	public static FolderDetailList parseOfflineFolderListDetailDataFromJson(
			String jsonData) throws Exception {

		FolderDetailList folderList = null;

		Gson gson = new Gson();
		folderList = gson.fromJson(jsonData, FolderDetailList.class);

		return folderList;
	}

	public static Picture parseOfflinePictureDataFromJson(String jsonData)
			throws Exception {

		Picture newPicture = null;
		Gson gson = new Gson();
		newPicture = gson.fromJson(jsonData, Picture.class);

		return newPicture;
	}

	/**
	 * Maps an upload response onto UploadResult; the local name is just a holder for that result.
	 */
	public static UploadResult parseOfflineUploadPictureDataFromJson(
			String jsonData) throws Exception {

		UploadResult newPicture = null;
		Gson gson = new Gson();
		newPicture = gson.fromJson(jsonData, UploadResult.class);

		return newPicture;
	}

	public static List<Picture> parseOfflinePicturesDataFromJson(String jsonData)
			throws Exception {
		// Asking for LinkedList makes Gson create a LinkedList, which the local variable's type
		// requires. The input must be a top-level JSON array.
		Type listType = new TypeToken<LinkedList<Picture>>(){}.getType();
		
		LinkedList<Picture> pictureList = null;
		Gson gson = new Gson();
		pictureList = gson.fromJson(jsonData, listType);
		
		return pictureList;
	}

	public static ListResult<UserFollowGroup> parseOfflineUserFollowGroupsDataFromJson(
			String jsonData) throws Exception {
		Type objType = new TypeToken<ListResult<UserFollowGroup>>() {
		}.getType();
		ListResult<UserFollowGroup> userFollowGroups = null;

		/**
		 * 调用Gson 方法
		 */
		Gson gson = new Gson();
		userFollowGroups = gson.fromJson(jsonData, objType);
		return userFollowGroups;
	}

	public static ListResult<UserTimeline> parseOfflineUserTimelineDataFromJson(
			String jsonData) throws Exception {
		Type objType = new TypeToken<ListResult<UserTimeline>>() {
		}.getType();
		ListResult<UserTimeline> userTimelines = null;

		/**
		 * 调用Gson 方法
		 */
		Gson gson = new Gson();
		userTimelines = gson.fromJson(jsonData, objType);
		return userTimelines;
	}

	public static ListResult<UserMessage> parseOfflineUserMassageDataFromJson(
			String jsonData) throws Exception {
		Type objType = new TypeToken<ListResult<UserMessage>>() {
		}.getType();
		ListResult<UserMessage> userMessages = null;

		/**
		 * 调用Gson 方法
		 */
		Gson gson = new Gson();
		userMessages = gson.fromJson(jsonData, objType);
		return userMessages;
	}

	public static UserFollowGroup parseOfflineAddUserFollowGroupDataFromJson(
			String jsonData) throws Exception {

		UserFollowGroup userFollowGroups = null;

		Gson gson = new Gson();
		userFollowGroups = gson.fromJson(jsonData, UserFollowGroup.class);

		return userFollowGroups;
	}

	public static CloudStorageInfo parseOfflineCloudStorageInfoDataFromJson(
			String jsonData) throws Exception {

		CloudStorageInfo cloudStorageInfo = null;
		Gson gson = new Gson();
		cloudStorageInfo = gson.fromJson(jsonData, CloudStorageInfo.class);

		return cloudStorageInfo;
	}

	/**
	 * Same LinkedList pattern as parseOfflinePicturesDataFromJson, applied to CloudPicture
	 * entries.
	 */
	public static List<CloudPicture> parseOfflineCloudPictureDataFromJson(
			String jsonData) throws Exception {
		Type listType = new TypeToken<LinkedList<CloudPicture>>(){}.getType();

		LinkedList<CloudPicture> cloudPictures = null;
		Gson gson = new Gson();
		cloudPictures = gson.fromJson(jsonData, listType);

		return cloudPictures;
	}

	/**
	 * CommentList is mapped directly with its class literal, not through ListResult, so its JSON
	 * shape is whatever that bean declares.
	 */
	public static CommentList parseOfflineCommentListDataFromJson(
			String jsonData) throws Exception {

		CommentList commentList = null;

		Gson gson = new Gson();
		commentList = gson.fromJson(jsonData, CommentList.class);

		return commentList;
	}

	public static Comment parseOfflineAddCommentDataFromJson(String jsonData)
			throws Exception {

		Comment addcomment = null;

		Gson gson = new Gson();
		addcomment = gson.fromJson(jsonData, Comment.class);

		return addcomment;
	}

	/**
	 * Integer.parseInt decides. "42" and "-7" give true, while "4.2", " 42", "2147483648" (beyond
	 * int range), "" and null all throw and give false.
	 */
	public static boolean canParseJsonToInteger(String jsonData) {
		boolean canParse = true;
		try {
			Integer.parseInt(jsonData);
		} catch (Exception e) {
			canParse = false;
		}
		return canParse;
	}

	public static boolean getPageTurnPosition(int returnTag, int postion,
			PageTurn resultTurn) {

		boolean canRefresh = false;
		// Both page fields come from PageTurn as strings and are parsed before any tag is
		// examined. A non-numeric value therefore throws NumberFormatException whatever the tag.
		int pageCount = Integer.parseInt(resultTurn.getPageCount());
		int pageCurr = Integer.parseInt(resultTurn.getCurrentPage());

		switch (returnTag) {
		// Pages count from 1. With pageCount 5, -1 and 6 pass this test, but 0 does not, and 0
		// also passes none of the other tests.
		case RETURN_TAG_AT_OUT:
			if (postion < 0 || postion > pageCount) {
				canRefresh = true;
			} else {
				canRefresh = false;
			}
			break;

		case RETURN_TAG_AT_FIRST:
			// With pageCount 1, position 1 passes both this test and the LAST test, while BETWEEN
			// passes nothing.
			if (postion == 1) {
				canRefresh = true;
			} else {
				canRefresh = false;
			}
			break;

		case RETURN_TAG_AT_BETWEEN:
			// Both bounds are exclusive: with pageCount 5, positions 2, 3 and 4 pass.
			if (postion > 1 && postion < pageCount) {
				canRefresh = true;
			} else {
				canRefresh = false;
			}
			break;

		case RETURN_TAG_AT_LAST:
			if (postion == pageCount) {
				canRefresh = true;
			} else {
				canRefresh = false;
			}
			break;

		case RETURN_TAG_AT_RIGHT:
			// Ignores pageCount and compares only with the current page. With currentPage "3",
			// position 3 passes.
			if (postion == pageCurr) {
				canRefresh = true;
			} else {
				canRefresh = false;
			}
			break;

		// Any tag other than the five constants leaves canRefresh false.
		default:
			break;
		}

		return canRefresh;
	}
	
	/**
	 * Maps onto OuterAppKey as a single object with its class literal.
	 */
	public static OuterAppKey parseOfflineOuterAppKeysFromJson(String jsonData)
			throws Exception {

		OuterAppKey keys = null;

		Gson gson = new Gson();
		keys = gson.fromJson(jsonData, OuterAppKey.class);

		return keys;
	}

	/**
	 * Maps onto the SinaUser bean from the sinaweibo package as a single object.
	 */
	public static SinaUser parseOfflineSinaUserFromJson(String jsonData)
			throws Exception {

		SinaUser user = null;

		Gson gson = new Gson();
		user = gson.fromJson(jsonData, SinaUser.class);

		return user;
	}
}
