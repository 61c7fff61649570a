package com.bravanor.kazhu.net.json;

/**
 * 红包: amount in yuan, date as yyyyMMdd, status "1" usable, "2" used, "3" expired.
 */
public class RedPacket {

	private String amount;
	private String date;
	private String status;

	/**
	 * Values are stored as given, unchecked. With no setters, they do not change after
	 * construction.
	 */
	public RedPacket(String amount, String date, String status) {
		this.amount = amount;
		this.date = date;
		this.status = status;
	}

	public String getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}
}
