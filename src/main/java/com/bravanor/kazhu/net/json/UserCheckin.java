/*
 * Jackson maps the score key of the sign-in reply onto this class and skips keys it does not
 * declare; score stays null when the reply lacks it.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 签到结果; score is the user's new coin amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCheckin extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -4193996939800161646L;

	@JsonProperty("score")
	private String score;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
