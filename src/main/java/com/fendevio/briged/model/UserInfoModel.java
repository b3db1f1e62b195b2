package com.fendevio.briged.model;

/**
 * One user saved by the member profile screen.
 */
public class UserInfoModel {
	public int id;
	public String name;
	public String email;
	public String regId;
	public String mobile;

	@Override
	public String toString() {
		return "UserInfoModel [id=" + id + ", name=" + name + ", email=" + email + "]";
	}
}
