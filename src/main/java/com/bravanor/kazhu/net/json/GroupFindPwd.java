/*
 * Jackson-bound reply for one round of the card-password recovery exchange, extending the
 * KazhuResponse envelope. The flat fields hold both possible outcomes of a round at once, so which
 * group is meaningful depends on if_finish, and fields the server did not send stay null.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 找回会员卡密码: one step of the server's form. if_finish "1" ends it with result,
 * cardusername and cardpassword; otherwise step, account_types and fields describe the next form.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupFindPwd extends KazhuResponse implements Serializable {

	private static final long serialVersionUID = -6048001726430044077L;

	@JsonProperty("result")
	private String result;

	@JsonProperty("step")
	private String step;

	/**
	 * Compared as text; any value other than "1", including null when the key is absent, means
	 * another form round follows.
	 */
	@JsonProperty("if_finish")
	private String if_finish;

	/**
	 * Plain strings with no further structure; null when the key is absent.
	 */
	@JsonProperty("account_types")
	private List<String> account_types;

	/**
	 * Each entry pairs a form key with its hint, decoded into the nested Field type; null when
	 * absent.
	 */
	@JsonProperty("fields")
	private List<Field> fields;

	@JsonProperty("cardusername")
	private String cardusername;

	/**
	 * Being a non-transient field, it is written out with the rest of the object whenever the
	 * object is Java-serialized.
	 */
	@JsonProperty("cardpassword")
	private String cardpassword;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getIf_finish() {
		return if_finish;
	}

	public void setIf_finish(String if_finish) {
		this.if_finish = if_finish;
	}

	public List<String> getAccount_types() {
		return account_types;
	}

	public void setAccount_types(List<String> account_types) {
		this.account_types = account_types;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public String getCardusername() {
		return cardusername;
	}

	public void setCardusername(String cardusername) {
		this.cardusername = cardusername;
	}

	public String getCardpassword() {
		return cardpassword;
	}

	public void setCardpassword(String cardpassword) {
		this.cardpassword = cardpassword;
	}

	/**
	 * name is the form key sent back, label the hint shown.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Field implements Serializable {

		private static final long serialVersionUID = -5959176640149679876L;

		@JsonProperty("name")
		private String name;

		@JsonProperty("label")
		private String label;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}
}
