/*
 * Row entity holding a group id and a group type, both as text, plus the inherited id and
 * timestamps; neither string is checked when set.
 */
package com.bravanor.kazhu.db.entity;

public class NewGroup extends BaseEntity {

	private String groupid;
	private String grouptype;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(String grouptype) {
		this.grouptype = grouptype;
	}
}
