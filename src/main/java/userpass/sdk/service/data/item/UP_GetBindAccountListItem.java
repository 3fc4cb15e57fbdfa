/*
 * Plain holder for one bound external account: account type, bind id, external user id, external
 * access token and expiry, all kept as strings and filled either through the full constructor or
 * the no-arg constructor followed by setters.
 */
package userpass.sdk.service.data.item;

public class UP_GetBindAccountListItem {
	
	private String accountType;
	private String bindId;
	private String outerUserId;
	private String outerAccessToken;
	/**
	 * Kept as received text; nothing here parses it into a number or a time.
	 */
	private String expiresIn;
	
	/**
	 * Leaves every field null so each one can be filled afterwards by its setter.
	 */
	public UP_GetBindAccountListItem() {
		super();
	}

	public UP_GetBindAccountListItem(String accountType, String bindId, String outerUserId, String outerAccessToken,
			String expiresIn) {
		super();
		this.accountType = accountType;
		this.bindId = bindId;
		this.outerUserId = outerUserId;
		this.outerAccessToken = outerAccessToken;
		this.expiresIn = expiresIn;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getBindId() {
		return bindId;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public String getOuterUserId() {
		return outerUserId;
	}

	public void setOuterUserId(String outerUserId) {
		this.outerUserId = outerUserId;
	}

	public String getOuterAccessToken() {
		return outerAccessToken;
	}

	public void setOuterAccessToken(String outerAccessToken) {
		this.outerAccessToken = outerAccessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	/**
	 * Prints all five fields through their getters, in declaration order.
	 */
	@Override
	public String toString() {
		return "UP_GetBindAccountListItem [getAccountType()=" + getAccountType() + ", getBindId()=" + getBindId()
				+ ", getOuterUserId()=" + getOuterUserId() + ", getOuterAccessToken()=" + getOuterAccessToken()
				+ ", getExpiresIn()=" + getExpiresIn() + "]";
	}
}
