/*
 * Plain mutable holder for four integer values set together by the constructor and changed one at
 * a time through setters; it has no JSON annotations and is not Serializable.
 */
package com.bravanor.kazhu.net.json;

public class AddCardPart {
	private int id;
	private int addednum;
	private int totalnum;
	/**
	 * Kept as an int rather than a boolean, so any integer the caller passes is stored and
	 * returned unchanged.
	 */
	private int is_new;
	
	public AddCardPart(int id, int addednum, int totalnum, int is_new) {
		this.id = id;
		this.addednum = addednum;
		this.totalnum = totalnum;
		this.is_new = is_new;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAddednum() {
		return addednum;
	}
	public void setAddednum(int addednum) {
		this.addednum = addednum;
	}
	public int getTotalnum() {
		return totalnum;
	}
	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
	public int getIs_new() {
		return is_new;
	}
	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
	
	
}
