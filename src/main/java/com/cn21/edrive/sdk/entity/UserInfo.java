/*
 * Read-only result of the user info reply: Simple XML's annotations fill the private fields when
 * the reply is read, and the class offers only getters and toString.
 */
package com.cn21.edrive.sdk.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * capacity and available are in bytes.
 */
@Root(name = "userInfo")
public class UserInfo {
	@Element(name = "loginName") private String loginName;
	/**
	 * With required = false, a reply lacking capacity or available leaves that field null, so
	 * check it before unboxing.
	 */
	@Element(name = "capacity", required = false) private Long capacity;
	@Element(name = "available", required = false) private Long available;

	public String getLoginName() {
		return loginName;
	}

	public Long getCapacity() {
		return capacity;
	}

	public Long getAvailable() {
		return available;
	}

	public String toString() {
		return "UserInfo [loginName=" + loginName + ", capacity=" + capacity + ", available=" + available + "]";
	}
}
