/*
 * Converts PrerollAudio to and from JSON. serialize writes the id, URL, MD5, tracking URLs and
 * interval under pre_roll_audio_* keys, and deserialize reads the same keys back. parse wraps
 * deserialize for a raw string and passes its result through TestingHelper.prepareTestData.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.PrerollAudio;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrerollAudioParser implements Parser<PrerollAudio>, Serializer<PrerollAudio, JSONObject> {
	@Inject
	private TestingHelper testingHelper;

	/**
	 * A null src returns null, and a null dst gets a new JSONObject. Any exception is logged and
	 * the partly written dst is returned.
	 */
	@Override
	public JSONObject serialize(PrerollAudio src, JSONObject dst) {
		if (src == null) {
			return null;
		}
		if (dst == null) {
			dst = new JSONObject();
		}
		try {
			dst.put("pre_roll_audio_id", src.getAudioId());
			dst.put("pre_roll_audio_url", src.getAudioUrl());
			dst.put("pre_roll_audio_md5", src.getAudioMd5());
			// Reads the MD5 back so src holds what was written; since the Android JSONObject.put
			// drops a null value, a null MD5 comes back as an empty string.
			src.setAudioMd5(dst.optString("pre_roll_audio_md5", ""));

			// The tracking array is written only when the list has entries; a null or empty list
			// leaves the key out.
			if (src.getAudioTrackingUrls() != null && src.getAudioTrackingUrls().size() > 0) {
				JSONArray ja = new JSONArray();
				for (String s : src.getAudioTrackingUrls()) {
					ja.put(s);
				}
				
				dst.put("pre_roll_audio_tracking", ja);
			}

			dst.put("pre_roll_audio_interval", src.getAudioInterval());
		} catch (Exception e) {
			LogFactory.get().e(PrerollAudioParser.class, "PrerollAudioParser serialization error", e);
		}
		return dst;
	}

	@Override
	public PrerollAudio deserialize(JSONObject data, PrerollAudio parsed) {
		PrerollAudio dst;
		if (parsed != null) {
			dst = parsed;
		} else {
			dst = new PrerollAudio();
		}

		dst.setAudioId(data.optString("pre_roll_audio_id", ""));
		dst.setAudioUrl(data.optString("pre_roll_audio_url", ""));
		dst.setAudioMd5(data.optString("pre_roll_audio_md5", ""));

		// add tracking URL's
		JSONArray array = data.optJSONArray("pre_roll_audio_tracking");
		if (array != null) {
			for (int index = 0; index < array.length(); index++) {
				// Each entry is read as a string through addTrackingUrl, and an absent one is read
				// as an empty string.
				dst.addTrackingUrl(array.optString(index, ""));
			}
		}
		dst.setAudioInterval(data.optLong("pre_roll_audio_interval", 0));
		return dst;
	}

	/**
	 * Invalid JSON returns null instead of an object. Empty input logs an error and keeps the
	 * blank PrerollAudio. Either way, the value then goes through prepareTestData.
	 */
	@Override
	public PrerollAudio parse(String input) {
		PrerollAudio prerollAudio = new PrerollAudio();
		if (!TextUtils.isEmpty(input)) {
			try {
				JSONObject json = new JSONObject(input);
				prerollAudio = deserialize(json, prerollAudio);
				prerollAudio.setJsonData(input);
			} catch (JSONException e) {
				prerollAudio = null;
				LogFactory.get().e(PrerollAudioParser.class, "PrerollAudioParser error ", e);
			}
		} else {
			LogFactory.get().e(PrerollAudioParser.class, "PrerollAudioParser error: Input data is empty!");
		}
		prerollAudio = testingHelper.prepareTestData(2055, prerollAudio, input);
		System.gc();
		return prerollAudio;
	}

}
