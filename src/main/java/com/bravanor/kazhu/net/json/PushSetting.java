package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 推送设置: item 0 is the master switch, item 1 points changes, then one item per group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushSetting extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -2990386446193232582L;

	/**
	 * Items mean what their position says, so code reading items 0 and 1 must check the size
	 * first. A missing key leaves the list null.
	 */
	@JsonProperty("pushSetList")
	private List<PushSettingModel> pushSetList;

	public List<PushSettingModel> getPushSetList() {
		return pushSetList;
	}

	public void setPushSetList(List<PushSettingModel> pushSetList) {
		this.pushSetList = pushSetList;
	}
}
