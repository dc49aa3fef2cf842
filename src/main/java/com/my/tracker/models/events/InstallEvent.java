/*
 * Models an install event. The install time is kept as a decimal string in the deeplink field, and
 * the installer name, if any, is merged into the extras JSON. toJson turns these back into
 * first_install_time and installer, next to type and timestamp.
 */
package com.my.tracker.models.events;

import android.text.TextUtils;

import com.my.tracker.utils.JsonUtils;
import com.my.tracker.utils.JsonUtils.EventJsonBuilder;
import com.my.tracker.utils.JsonUtils.EventJsonReader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallEvent extends BaseEvent {

	public InstallEvent(long installTimestamp, String installer, String extras, List<Long> timestamps) {
		super("install", timestamps);
		// Stored as text, so 1500 becomes "1500"; toJson parses it back with Long.valueOf.
		setDeeplink(Long.toString(installTimestamp));

		// Adds an installer key to the passed extras JSON; an empty installer leaves the extras
		// unchanged.
		if (!TextUtils.isEmpty(installer)) {
			EventJsonBuilder builder = new EventJsonBuilder(extras);
			builder.addParam("installer", installer);
			extras = builder.toString();
		}

		// Extras that JsonUtils judges null or empty JSON are not stored, which leaves the empty
		// default.
		if (!JsonUtils.isNullOrEmptyJson(extras)) {
			setExtras(extras);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			result.put("type", getType());
			result.put("timestamp", getTimestamp());
			String deeplink = getDeeplink();

			if (deeplink != null && !deeplink.equals("")) {
				result.put("first_install_time", Long.valueOf(getDeeplink()));
			}
			// putOpt skips the key when the reader returns null for installer.
			result.putOpt("installer", new EventJsonReader(getExtras()).getString("installer"));
		} catch (JSONException e) {
			// ignore
		}
		return result;
	}
}
