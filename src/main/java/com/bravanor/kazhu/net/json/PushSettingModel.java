/*
 * Jackson-bound push setting item, an element of PushSetting's list, holding a display name, an
 * on/off status and a group id, all as strings.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 推送设置项; status "1" is on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushSettingModel implements Serializable {

	private static final long serialVersionUID = -1065490325936914402L;

	@JsonProperty("name")
	private String name;

	/**
	 * A string, so a missing key gives null, which is not "1" and so reads as off.
	 */
	@JsonProperty("status")
	private String status;

	@JsonProperty("group_id")
	private String group_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
}
