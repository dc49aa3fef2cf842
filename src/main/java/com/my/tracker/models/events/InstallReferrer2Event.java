/*
 * Models a second kind of install-referrer event. The referrer string sits in the deeplink field,
 * and the install and click times are written into the extras JSON as strings. toJson reads both
 * back, parses them as longs and writes them beside referrer, type and timestamp.
 */
package com.my.tracker.models.events;

import com.my.tracker.utils.JsonUtils.EventJsonBuilder;
import com.my.tracker.utils.JsonUtils.EventJsonReader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstallReferrer2Event extends BaseEvent {

	public InstallReferrer2Event(String referrer, long installTimestamp, long clickTimestamp) {
		super("install_referrer2");
		setDeeplink(referrer);
		EventJsonBuilder builder = new EventJsonBuilder(null);
		// Both values go in as text, so 42 becomes "42", and toJson turns them back into numbers
		// with Long.valueOf.
		builder.addParam("install_timestamp", String.valueOf(installTimestamp)).addParam("click_timestamp", String.valueOf(clickTimestamp));
		setExtras(builder.toString());
	}

	/**
	 * Rebuilds a stored event; toJson later reads both timestamp keys from these extras.
	 */
	public InstallReferrer2Event(String referrer, String extras, List<Long> timestamps) {
		super("install_referrer2", timestamps);
		setDeeplink(referrer);
		setExtras(extras);
	}

	@Override
	public final JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			// Parses the stored extras so that the two timestamp strings can be looked up by key.
			EventJsonReader reader = new EventJsonReader(getExtras());
			String referrer = getDeeplink();
			result.put("referrer", (referrer == null) ? "" : referrer)
					.put("type", getType())
					.put("timestamp", getTimestamp())
					.put("click_timestamp", Long.valueOf(reader.getString("click_timestamp")))
					.put("install_timestamp", Long.valueOf(reader.getString("install_timestamp")));
		} catch (JSONException e) {
			// ignore
		}
		return result;
	}
}
