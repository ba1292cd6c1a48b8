/*
 * Unserialized holder for a customer's remark, address, phone, title, code and level, with
 * accessors that only assign or return fields.
 */
package com.fenlazo.javabean;

public class CustomerInfo {
	private String remark;
	private String address;
	private String phone;
	private String title;
	private String code;
	/**
	 * Defaults to 0, and the string fields stay null until their setters are called.
	 */
	private int level;

	public String getRemark() {
		return remark;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public int getLevel() {
		return level;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
