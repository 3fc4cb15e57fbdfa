/*
 * Pairs one Folder with a plain, unpaged list of FolderPicture items. Like FolderDetailList, its
 * list accessors use the spelling FolderPicutreList.
 */
package andr.album.bean;

import java.util.List;

public class FolderList {

	private Folder folder;

	private List<FolderPicture> folderPictureList;

	public Folder getFolder() {
		return folder;
	}

	public List<FolderPicture> getFolderPicutreList() {
		return folderPictureList;
	}

	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	public void setFolderPicutreList(List<FolderPicture> folderPictureList) {
		this.folderPictureList = folderPictureList;
	}

}
