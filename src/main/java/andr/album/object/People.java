/*
 * Pairs a phone contact's name and number with a public userInfo field for the matching registered
 * user, which is null until assigned.
 */
package andr.album.object;

import andr.album.bean.UserInfo;

// 手机联系人，userInfo 为其对应的注册用户
public class People {

	private String name;
	private String phoneNumber;

	public UserInfo userInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

}
