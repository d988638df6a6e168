/*
 * Plain holder for an account's name, phone and email, extending the order component's Response
 * type.
 */
package com.bridetra.platform.single.bdpass;

public class AccountData extends com.bridetra.platform.single.component.order.Response {

	public String getName() {

		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String name;
	private String phone;
	private String email;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
