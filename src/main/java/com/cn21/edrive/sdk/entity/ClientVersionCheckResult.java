/*
 * Carries the result of a client version check: an upgrade value, the offered version, a download
 * URL and a tip, each nullable with plain accessors.
 */
package com.cn21.edrive.sdk.entity;

public class ClientVersionCheckResult {
	/**
	 * Boxed Integer, so it stays null when unset; unboxing getUpgrade() into an int then throws
	 * NullPointerException.
	 */
	private Integer upgrade;
	private String clientVersion;
	private String downloadUrl;
	private String upgradeTip;
	
	public Integer getUpgrade() {
		return upgrade;
	}
	public void setUpgrade(Integer upgrade) {
		this.upgrade = upgrade;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getUpgradeTip() {
		return upgradeTip;
	}
	public void setUpgradeTip(String upgradeTip) {
		this.upgradeTip = upgradeTip;
	}
	
	@Override
	public String toString() {
		return "ClientVersionCheckResult [upgrade=" + upgrade + ", clientVersion=" + clientVersion + ", downloadUrl="
				+ downloadUrl + ", upgradeTip=" + upgradeTip + "]";
	}

}
