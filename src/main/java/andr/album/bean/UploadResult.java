/*
 * Pairs two Picture lists, FAIL and SUCCESS; each stays null until its setter stores the caller's
 * list reference.
 */
package andr.album.bean;

import java.util.List;

public class UploadResult {

	private List<Picture> FAIL;
	private List<Picture> SUCCESS;

	public List<Picture> getFAIL() {
		return FAIL;
	}

	public List<Picture> getSUCCESS() {
		return SUCCESS;
	}

	public void setFAIL(List<Picture> fAIL) {
		FAIL = fAIL;
	}

	public void setSUCCESS(List<Picture> sUCCESS) {
		SUCCESS = sUCCESS;
	}

}
