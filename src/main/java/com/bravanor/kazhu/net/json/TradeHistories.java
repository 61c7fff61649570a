/*
 * Response holding a consumption history: Jackson reads the "tradehistorys" array into
 * TradeHistory entries and skips any unknown keys. Each entry keeps four raw strings, namely a
 * sign flag, the points, a kind and a time, with no parsing or checking here, so callers must
 * convert them before doing arithmetic or sorting by time.
 */
package com.bravanor.kazhu.net.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 消费历史
 * */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TradeHistories extends KazhuResponse implements Serializable{
	
	private static final long serialVersionUID = -7764687387713582730L;

	/**
	 * Null when the key is absent; entries keep the order of the JSON array.
	 */
	@JsonProperty("tradehistorys") 
	private List<TradeHistory> tradehistorys;

	public List<TradeHistory> getTradehistorys() {
		return tradehistorys;
	}

	public void setTradehistorys(List<TradeHistory> tradehistorys) {
		this.tradehistorys = tradehistorys;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TradeHistory implements Serializable{

		private static final long serialVersionUID = 3386480811384267948L;
		/**
		 * Sign flag for the entry, kept as a string; nothing here applies it to tradepoint, so
		 * callers must combine the two themselves.
		 */
		@JsonProperty("if_positive") 
		private String if_positive;
		@JsonProperty("tradepoint") 
		private String tradepoint;
		@JsonProperty("tradekind") 
		private String tradekind;
		/**
		 * A raw string, so sorting these values compares text, not dates.
		 */
		@JsonProperty("tradetime") 
		private String tradetime;
		public String getIf_positive() {
			return if_positive;
		}
		public void setIf_positive(String if_positive) {
			this.if_positive = if_positive;
		}
		public String getTradepoint() {
			return tradepoint;
		}
		public void setTradepoint(String tradepoint) {
			this.tradepoint = tradepoint;
		}
		public String getTradekind() {
			return tradekind;
		}
		public void setTradekind(String tradekind) {
			this.tradekind = tradekind;
		}
		public String getTradetime() {
			return tradetime;
		}
		public void setTradetime(String tradetime) {
			this.tradetime = tradetime;
		}
		
	}
}
