package com.norvotix.store;

/**
 * One store of the company, as getStores sends it: code, title and its connection status ("1"
 * online, "2" partially online, "3" tank probe (sonda) offline, anything else offline).
 */
public class Store {
	private String code;
	private String title;
	private String status;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The constant comes first, so a status that was never set gives false instead of throwing.
	 */
	public boolean isOnline() {
		return "1".equals(status);
	}

	public boolean isPartialOnline() {
		return "2".equals(status);
	}

	public boolean isSondaOffline() {
		return "3".equals(status);
	}
}
