/*
 * A mutable holder of six event fields, all kept as text. RetrieveEvents.readEvents fills them by
 * position from the service reply. Every field stays null until it is set, and no setter checks or
 * converts its value.
 */
package com.norvotix.event;

/**
 * One event of a store, as the events service sends it.
 */
public class Event {
	private String eventId;
	private String code;
	private String store;
	/**
	 * The date is kept as the text the service sent; nothing here parses it.
	 */
	private String eventDate;
	private String eventDesc;
	private String level;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public String getEventDesc() {
		return eventDesc;
	}

	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
