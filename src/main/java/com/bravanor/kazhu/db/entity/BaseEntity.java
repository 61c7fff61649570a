/*
 * Plain mutable holder that the row entities extend; the setters store values unchecked, so an id
 * or time never set reads as 0.
 */
package com.bravanor.kazhu.db.entity;

/**
 * Fields every table row has: _id, date_add and date_modify (milliseconds).
 */
public class BaseEntity {

	private int id;
	private long createTime;
	private long modifyTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
}
