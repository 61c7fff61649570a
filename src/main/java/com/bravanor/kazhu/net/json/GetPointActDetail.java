/*
 * Response for the details of one points activity: Jackson reads the "pointact" key into a nested
 * PointActDetail, which in turn reads a "figureicons" array into PointActIcon entries. The detail
 * object carries the activity's name, text, picture, three pairs of start and end times, point
 * counts, two default icon URLs and a display flag, all as strings. Each icon entry carries a
 * position number, a collected and an uncollected icon URL and its own display flag. Every class
 * here skips unknown keys, so extra server fields do not break binding.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 获取积点活动详情
 * */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetPointActDetail extends KazhuResponse implements Serializable{

	private static final long serialVersionUID = -2023859172230217792L;
	
	/**
	 * Accessors below are named getPointactdetail and setPointactdetail, but the JSON key comes
	 * only from this annotation.
	 */
	@JsonProperty("pointact")
	private PointActDetail pointact;
	
	public PointActDetail getPointactdetail() {
		return pointact;
	}
	public void setPointactdetail(PointActDetail pointactdetail) {
		this.pointact = pointactdetail;
	}
	/**
	 * Every field is a raw String, including times and point counts, so callers must parse them
	 * before comparing or adding.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PointActDetail implements Serializable{
		private static final long serialVersionUID = -4724500737203037974L;
		
	    @JsonProperty("pointactname") 
	    private String pointactname;
	    
	    @JsonProperty("pointactdesc") 
	    private String pointactdesc;
	    
	    /**
	     * The collect, exchange and use windows each have a begin and an end time, kept as
	     * unparsed strings.
	     */
	    @JsonProperty("collbgtime") 
	    private String collbgtime;
	    
	    @JsonProperty("collendtime") 
	    private String collendtime;
	    
	    @JsonProperty("exchbgtime") 
	    private String exchbgtime;
	    
	    @JsonProperty("exchendtime") 
	    private String exchendtime;
	    
	    @JsonProperty("usebgtime") 
	    private String usebgtime;
	    
	    @JsonProperty("useendtime") 
	    private String useendtime;
	    
	    @JsonProperty("points") 
	    private String points;
	    
	    @JsonProperty("maxpoints") 
	    private String maxpoints;
	    
	    @JsonProperty("pointactpic") 
	    private String pointactpic;
	    
	    @JsonProperty("pointactcont") 
	    private String pointactcont;
	    
	    /**
	     * Defaults to the empty string, so if the reply has no such key the getter returns ""
	     * rather than null; an explicit JSON null still replaces it with null.
	     */
	    @JsonProperty("default_uncol_icon") 
	    private String uncol_iconurl = "";
	    
	    @JsonProperty("default_col_icon") 
	    private String col_iconurl = "";
	    
	    /**
	     * The JSON key "if_showfigure" is stored in a field named if_shownum, so search by the key
	     * when tracing where the value comes from.
	     */
	    @JsonProperty("if_showfigure") 
	    private String if_shownum;
	    
	    public String getIf_shownum() {
			return if_shownum;
		}

		public void setIf_shownum(String if_shownum) {
			this.if_shownum = if_shownum;
		}

		/**
		 * Filled from the "figureicons" array; stays null when the key is absent, so callers
		 * should check before looping.
		 */
		@JsonProperty("figureicons") 
	    private List<PointActIcon> specialicons;

		public String getUncol_iconurl() {
			return uncol_iconurl;
		}

		public void setUncol_iconurl(String uncol_iconurl) {
			this.uncol_iconurl = uncol_iconurl;
		}

		public String getCol_iconurl() {
			return col_iconurl;
		}

		public void setCol_iconurl(String col_iconurl) {
			this.col_iconurl = col_iconurl;
		}

		public List<PointActIcon> getSpecialicons() {
			return specialicons;
		}

		public void setSpecialicons(List<PointActIcon> specialicons) {
			this.specialicons = specialicons;
		}

		public String getPointactname() {
			return pointactname;
		}

		public void setPointactname(String pointactname) {
			this.pointactname = pointactname;
		}

		public String getPointactcont() {
			return pointactcont;
		}

		public void setPointactcont(String pointactcont) {
			this.pointactcont = pointactcont;
		}

		public String getPointactdesc() {
			return pointactdesc;
		}

		public void setPointactdesc(String pointactdesc) {
			this.pointactdesc = pointactdesc;
		}

		public String getCollbgtime() {
			return collbgtime;
		}
		public void setCollbgtime(String collbgtime) {
			this.collbgtime = collbgtime;
		}
		public String getCollendtime() {
			return collendtime;
		}
		public void setCollendtime(String collendtime) {
			this.collendtime = collendtime;
		}
		public String getExchbgtime() {
			return exchbgtime;
		}
		public void setExchbgtime(String exchbgtime) {
			this.exchbgtime = exchbgtime;
		}
		public String getExchendtime() {
			return exchendtime;
		}
		public void setExchendtime(String exchendtime) {
			this.exchendtime = exchendtime;
		}
		public String getUsebgtime() {
			return usebgtime;
		}
		public void setUsebgtime(String usebgtime) {
			this.usebgtime = usebgtime;
		}
		public String getUseendtime() {
			return useendtime;
		}
		public void setUseendtime(String useendtime) {
			this.useendtime = useendtime;
		}

		public String getPoints() {
			return points;
		}

		public void setPoints(String points) {
			this.points = points;
		}

		public String getMaxpoints() {
			return maxpoints;
		}

		public void setMaxpoints(String maxpoints) {
			this.maxpoints = maxpoints;
		}

		public String getPointactpic() {
			return pointactpic;
		}

		public void setPointactpic(String pointactpic) {
			this.pointactpic = pointactpic;
		}

	}
	
	/**
	 * One entry of the "figureicons" array, pairing a position number with the icon URLs shown in
	 * the collected and uncollected states.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PointActIcon implements Serializable{
		
		private static final long serialVersionUID = -8080651623830729340L;

		public int getLocation() {
			return location;
		}

		public void setLocation(int location) {
			this.location = location;
		}

		@JsonProperty("if_showfigure")
		private String if_shownum;
		
		/**
		 * The key "figure" is read as an int into location; the other fields of this class are
		 * strings.
		 */
		@JsonProperty("figure") 
		private int location;
		
		/**
		 * Holds the collected icon URL, read from "col_icon".
		 */
		@JsonProperty("col_icon") 
		private String hasget;

		/**
		 * Holds the uncollected icon URL, read from "uncol_icon".
		 */
		@JsonProperty("uncol_icon") 
		private String havtget;

		public String getIf_shownum() {
			return if_shownum;
		}

		public void setIf_shownum(String if_shownum) {
			this.if_shownum = if_shownum;
		}

		public String getHasget() {
			return hasget;
		}

		public void setHasget(String hasget) {
			this.hasget = hasget;
		}

		public String getHavtget() {
			return havtget;
		}

		public void setHavtget(String havtget) {
			this.havtget = havtget;
		}
	}
}
