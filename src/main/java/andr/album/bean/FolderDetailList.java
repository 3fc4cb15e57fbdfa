/*
 * Pairs one Folder with a paged ListResult of FolderPicture items. Its list accessors use the
 * spelling FolderPicutreList, which sets the bean property name.
 */
package andr.album.bean;

public class FolderDetailList {

	private Folder folder;

	private ListResult<FolderPicture> folderPictureList;

	public Folder getFolder() {
		return folder;
	}

	public ListResult<FolderPicture> getFolderPicutreList() {
		return folderPictureList;
	}

	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	public void setFolderPicutreList(ListResult<FolderPicture> folderPictureList) {
		this.folderPictureList = folderPictureList;
	}

}
