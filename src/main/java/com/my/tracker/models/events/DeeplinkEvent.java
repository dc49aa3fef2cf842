/*
 * Models a deeplink event. The first constructor builds a fresh event with the current time and
 * wraps an optional click id into JSON extras; the second rebuilds an event from stored fields.
 * toJson reads the click id back out of the extras and writes deeplink, type, the whole timestamp
 * list and, when it is positive, the skipped count.
 */
package com.my.tracker.models.events;

import android.text.TextUtils;

import com.my.tracker.utils.JsonUtils.EventJsonBuilder;
import com.my.tracker.utils.JsonUtils.EventJsonReader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeeplinkEvent extends BaseEvent {

	public DeeplinkEvent(String referrer, String clickId) {
		super("deeplink");
		setDeeplink(referrer);
		// Without a click id the extras stay empty, so toJson finds no click_id and leaves it out.
		if(clickId != null) {
			EventJsonBuilder builder = new EventJsonBuilder(null);
			builder.addParam("click_id", clickId);
			setExtras(builder.toString());
		}
	}

	public DeeplinkEvent(String referrer, String extras, List<Long> timestamps, long timestampsSkipped) {
		super("deeplink", timestamps);
		setDeeplink(referrer);
		setTimestampsSkipped(timestampsSkipped);
		// Null or empty extras leave the default empty string in place.
		if(!TextUtils.isEmpty(extras)) {
			setExtras(extras);
		}
	}

	@Override
	public final JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			EventJsonReader reader = new EventJsonReader(getExtras());
			String deeplink = getDeeplink();

			result
					.put("deeplink", (deeplink == null) ? "" : deeplink)
					.put("type", getType())
					.put("timestamps", new JSONArray(getTimestamps()));

			// Added only when the extras JSON holds a click_id.
			String clickId = reader.getString("click_id");
			if(clickId != null) {
				result.put("click_id", clickId);
			}
			long timestampsSkipped = getTimestampsSkipped();
			if(timestampsSkipped > 0) {
				result.put("timestamps_skipped", timestampsSkipped);
			}
		} catch (JSONException e) {
			// ignore
		}
		// On JSONException the partly filled object is returned as it stands.
		return result;
	}
}
