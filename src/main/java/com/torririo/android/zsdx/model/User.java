/*
 * Holds one user's account data as an ORMLite table row keyed by userId, with a getter and setter
 * per column and a field-by-field clone.
 */
package com.torririo.android.zsdx.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息
 */
@DatabaseTable
public class User implements Cloneable {

	/**
	 * 用户ID
	 */
	@DatabaseField(id = true)
	private String userId;

	/**
	 * 手机号码（登录账号）
	 */
	@DatabaseField
	private String userPhone;

	/**
	 * 密码（MD5）
	 */
	@DatabaseField
	private String userPassword;

	/**
	 * 真实姓名
	 */
	@DatabaseField
	private String userTrueName;

	/**
	 * 性别 0男 1女
	 */
	@DatabaseField
	private int userSex;

	/**
	 * 邮箱
	 */
	@DatabaseField
	private String userEmail;

	/**
	 * 证件号
	 */
	@DatabaseField
	private String userCards;

	/**
	 * 密码状态，1为用户已设置密码
	 */
	@DatabaseField
	private int passwdStatus;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserPassword() {
		return userPassword;
	}

	/**
	 * Stores the value exactly as given; nothing here hashes it.
	 */
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserTrueName() {
		return userTrueName;
	}

	public void setUserTrueName(String userTrueName) {
		this.userTrueName = userTrueName;
	}

	public int getUserSex() {
		return userSex;
	}

	/**
	 * Any int is accepted; no range check is made.
	 */
	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserCards() {
		return userCards;
	}

	public void setUserCards(String userCards) {
		this.userCards = userCards;
	}

	public int getPasswdStatus() {
		return passwdStatus;
	}

	/**
	 * Any value is stored without a check.
	 */
	public void setPasswdStatus(int passwdStatus) {
		this.passwdStatus = passwdStatus;
	}

	/**
	 * All fields are strings or ints, so changing the copy's fields leaves the original untouched.
	 */
	@Override
	public User clone() {
		try {
			return (User) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so super.clone does not throw here; the checked
			// exception is turned into an error so the signature stays free of it.
			throw new AssertionError(e);
		}
	}
}
