/*
 * Client-side state for one point slot, with no JSON binding: an id and status, selection and
 * clickability flags, plain and special icon URLs with their selected variants, and two flags that
 * control whether a count is drawn on each icon. Every field is set through its own setter, so
 * callers must fill the ones they need after creation.
 */
package com.bravanor.kazhu.net.json;

//积点对象
public class JiDian{
	private int id;
	private String status;
	/**
	 * Both flags start false, so a new point is unselected and cannot be clicked until a caller
	 * sets them.
	 */
	private boolean isSelected = false;
	private boolean canclick = false;
	/**
	 * The plain icon URLs start null while the selected ones start as "", so a null check suits
	 * only these two fields.
	 */
	private String iconurl;
	private String specialiconurl;
	private String selectediconurl = "";
	private String selectedspecialiconurl = "";
	/**
	 * Accessors for this flag and the next are named isiShowNumOnIcon and setiShowNumOnIcon,
	 * keeping the leading i.
	 */
	private boolean iShowNumOnIcon = false;//用以控制普通积点图标是否显示积点了多少次
	private boolean iShowNumonSpecialIcon = false;//用以控制特殊图标是否显示积点了多少次
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}	
	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
	public boolean isSelected(){
		return isSelected;
	}
	
	public boolean isCanclick() {
		return canclick;
	}
	public void setCanclick(boolean canclick) {
		this.canclick = canclick;
	}
	public String getIconurl() {
		return iconurl;
	}
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	public String getSpecialiconurl() {
		return specialiconurl;
	}
	public void setSpecialiconurl(String specialiconurl) {
		this.specialiconurl = specialiconurl;
	}
	public String getSelectediconurl() {
		return selectediconurl;
	}
	public void setSelectediconurl(String selectediconurl) {
		this.selectediconurl = selectediconurl;
	}
	public String getSelectedspecialiconurl() {
		return selectedspecialiconurl;
	}
	public void setSelectedspecialiconurl(String selectedspecialiconurl) {
		this.selectedspecialiconurl = selectedspecialiconurl;
	}
	public boolean isiShowNumOnIcon() {
		return iShowNumOnIcon;
	}
	public void setiShowNumOnIcon(boolean iShowNumOnIcon) {
		this.iShowNumOnIcon = iShowNumOnIcon;
	}
	public boolean isiShowNumonSpecialIcon() {
		return iShowNumonSpecialIcon;
	}
	public void setiShowNumonSpecialIcon(boolean iShowNumonSpecialIcon) {
		this.iShowNumonSpecialIcon = iShowNumonSpecialIcon;
	}
		
}
