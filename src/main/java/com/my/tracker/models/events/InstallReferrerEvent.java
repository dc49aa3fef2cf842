/*
 * Models an install-referrer event. The referrer goes into the deeplink field, and an optional
 * installer name is merged into the JSON passed as time, which then becomes the extras. toJson
 * writes type and timestamp, adds the referrer only when it is non-empty, and adds the installer
 * when the extras hold one.
 */
package com.my.tracker.models.events;

import android.text.TextUtils;

import com.my.tracker.utils.JsonUtils;
import com.my.tracker.utils.JsonUtils.EventJsonBuilder;
import com.my.tracker.utils.JsonUtils.EventJsonReader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallReferrerEvent extends BaseEvent {

	public InstallReferrerEvent(String referrer, String installer, String time, List<Long> timestamps) {
		super("install_referrer", timestamps);
		// A null referrer is skipped, which leaves the empty default that toJson then omits.
		if(referrer != null) {
			setDeeplink(referrer);
		}

		if (!TextUtils.isEmpty(installer)) {
			// The time string is used as the base JSON object that receives the installer key.
			EventJsonBuilder builder = new EventJsonBuilder(time);
			builder.addParam("installer", installer);
			time = builder.toString();
		}

		// Nothing is stored when the merged or given JSON is null or empty, so the extras stay
		// empty.
		if (!JsonUtils.isNullOrEmptyJson(time)) {
			setExtras(time);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			result.put("type", getType());
			result.put("timestamp", getTimestamp());
			String referrer = getDeeplink();
			if(referrer != null && !referrer.equals("")) {
				result.put("referrer", getDeeplink());
			}
			// putOpt leaves installer out when the extras have no such key.
			result.putOpt("installer", new EventJsonReader(getExtras()).getString("installer"));
		} catch (JSONException e) {
			// ignore
		}
		return result;
	}
}
