/*
 * Holds the fields shared by the tracker's event models, with null-to-empty rules for them.
 * Subclasses fix the type string, fill deeplink, extras, source and referrer through the protected
 * setters, and build their own JSON. By default the timestamps are a one-element list holding the
 * creation time in seconds, and the first element serves as the event's single timestamp.
 */
package com.my.tracker.models.events;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEvent implements Event {
	/**
	 * Holds the value that setRowId writes and getRowId reads; it is -1 until set.
	 */
	private long type = -1;
	private String referrer = "";
	private String deeplink = "";
	private String source = "";
	private String extras = "";
	private String type2;
	private long timestampsSkipped = 0;
	private List<Long> timestamps;
	private long clickTimestamp = 0;
	private long rowId = 0;

	public BaseEvent(final String type2) {
		this(type2, null);
	}

	/**
	 * A null list is replaced by a new list holding the current time in whole seconds, so 5500 ms
	 * gives 5. A non-null list is kept as given, even when it is empty.
	 */
	public BaseEvent(final String type2, List<Long> timestamps) {
		this.type2 = type2;
		if (timestamps == null) {
			timestamps = new ArrayList<>();
			timestamps.add(System.currentTimeMillis() / 1000);
		}
		this.timestamps = timestamps;
	}

	@Override
	public String getType() {
		return type2;
	}

	@Override
	public String getReferrer() {
		return referrer;
	}

	/**
	 * Null is stored as an empty string, so getReferrer never returns null; the other string
	 * setters keep the same rule.
	 */
	protected void setReferrer(String value) {
		if(value == null) {
			referrer = "";
			return;
		}
		this.referrer = value;
	}

	@Override
	public String getDeeplink() {
		return deeplink;
	}

	protected void setDeeplink(String value) {
		if(value == null) {
			deeplink = "";
			return;
		}
		this.deeplink = value;
	}

	@Override
	public String getSource() {
		return source;
	}

	protected void setSource(String value) {
		if(value == null) {
			source = "";
			return;
		}
		this.source = value;
	}

	@Override
	public String getExtras() {
		return extras;
	}

	protected void setExtras(String value) {
		if(value == null) {
			extras = "";
			return;
		}
		this.extras = value;
	}

	@Override
	public List<Long> getTimestamps() {
		return timestamps;
	}

	@Override
	public long getTimestamp() {
		// Returns the first timestamp, or 0 when the list is null or empty.
		return timestamps != null && timestamps.size() > 0 ? timestamps.get(0) : 0L;
	}

	@Override
	public long getTimestampsSkipped() {
		return this.timestampsSkipped;
	}

	protected void setTimestampsSkipped(long value) {
		this.timestampsSkipped = value;
	}

	@Override
	public long getClickTimestamp() {
		return clickTimestamp;
	}

	public void setClickTimestamp(long timestamp) {
		clickTimestamp = timestamp;
	}

	/**
	 * Reads the field type, which setRowId writes.
	 */
	public long getRowId() {
		return type;
	}

	@Override
	public void setRowId(long rowId) {
		this.type = rowId;
	}
}
