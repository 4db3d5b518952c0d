/*
 * Converts a button's two image states, enabled and pressed, to and from JSON, and checks whether
 * either state carries usable image data. Each state is a Data holding a name, url, md5 and local
 * file path. Data.Parser builds one Data from a JSON object, and the outer Parser runs it on the
 * "enabled" and "pressed" sub-objects. The two Serelizer classes write the same keys back out,
 * with the outer one delegating each state to Data.Serelizer. Parsers and serializers return null
 * rather than throwing when input is missing, malformed or fails the validity checks.
 */
package com.mirabex.tunekast3.models;

import android.text.TextUtils;

import com.mirabex.tunekast3.parsers.Serializer;

import org.json.JSONObject;

public class ButtonDrawableData {

	private Data enabled = null;
	private Data pressed = null;

	public Data getEnabled() {
		return enabled;
	}

	/**
	 * checks if contains file
	 * */
	public boolean hasFile() {
		// Only the file path counts here, so a state holding just a url makes isValid true but
		// hasFile false.
		final boolean hasEnabled = enabled != null && !TextUtils.isEmpty(enabled.getFilePath());
		final boolean hasPresssed = pressed != null && !TextUtils.isEmpty(pressed.getFilePath());

		return hasEnabled || hasPresssed;
	}

	public Data getPressed() {
		return pressed;
	}

	public void setEnabled(Data enabled) {
		this.enabled = enabled;
	}

	public void setPressed(Data pressed) {
		this.pressed = pressed;
	}

	public boolean isValid() {
		// This looks only at whether a state object exists, not at its contents; the outer Parser
		// never stores a Data that failed Data.isValid.
		return enabled != null || pressed != null; // TODO may be add more
													// strict check
	}

	public static class Data {
		private String name;
		private String url;
		private String md5;
		private String filePath;

		public Data() {
		}

		public Data(String name, String url, String md5, String filePath) {
			super();
			this.name = name;
			this.url = url;
			this.md5 = md5;
			this.filePath = filePath;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public boolean isValid() {
			// A url or a file path is enough; name and md5 alone never make a Data valid.
			return !TextUtils.isEmpty(getUrl()) || !TextUtils.isEmpty(getFilePath());
		}

		public static class Serelizer implements Serializer<Data, JSONObject> {

			public Serelizer() {
			}

			@Override
			public JSONObject serialize(Data model, JSONObject preparedData) {
				JSONObject result = null;
				// Null or invalid models give null. Empty fields are left out, and the keys match
				// the ones Data.Parser reads, so output parses back to equal field values.
				if (model != null && model.isValid()) {
					try {
						JSONObject jsonObject = new JSONObject();
						if (!TextUtils.isEmpty(model.getFilePath())) {
							jsonObject.put("file", model.getFilePath());
						}
						if (!TextUtils.isEmpty(model.getMd5())) {
							jsonObject.put("md5", model.getMd5());
						}
						if (!TextUtils.isEmpty(model.getName())) {
							jsonObject.put("name", model.getName());
						}
						if (!TextUtils.isEmpty(model.getUrl())) {
							jsonObject.put("url", model.getUrl());
						}
						result = jsonObject;
					} catch (Exception ex) {

					}
				}
				return result;
			}

			@Override
			public Data deserialize(JSONObject jsonObject, Data preparedModel) {
				return null;
			}

		}

		public static class Parser implements com.mirabex.tunekast3.parsers.Parser<Data> {
			public Data parseJson(JSONObject dataJson) {
				Data result = new Data();
				// Missing "file" and "url" become null while missing "md5" and "name" become empty
				// strings, so only the first two decide validity below.
				result.setFilePath(dataJson.optString("file", null));
				result.setMd5(dataJson.optString("md5", ""));
				result.setName(dataJson.optString("name", ""));
				result.setUrl(dataJson.optString("url", null));

				// For example {"name":"play"} has neither url nor file, so it yields null instead
				// of a half-filled Data.
				if (!result.isValid()) {
					result = null;
				}
				return result;
			}

			@Override
			public Data parse(String dataJson) {
				Data result = null;
				// Null, empty or unparseable text all end as null, since the JSON exception is
				// caught and result is never assigned.
				if (!TextUtils.isEmpty(dataJson)) {
					try {
						JSONObject json = new JSONObject(dataJson);
						result = parseJson(json);
					} catch (Exception ex) {
					}
				}
				return result;
			}
		}
	}

	public static class Parser implements com.mirabex.tunekast3.parsers.Parser<ButtonDrawableData> {
		@Override
		public ButtonDrawableData parse(String dataJson) {
			ButtonDrawableData result = null;
			if (!TextUtils.isEmpty(dataJson)) {
				try {
					JSONObject json = new JSONObject(dataJson);
					final Data.Parser dataParser = new Data.Parser();
					ButtonDrawableData buttonDrawableData = new ButtonDrawableData();

					// optJSONObject gives null both when the key is absent and when its value is
					// not an object, so either case leaves that state unset.
					JSONObject stateJson = json.optJSONObject("enabled");

					if (stateJson != null) {
						// parseJson may return null here, so {"enabled":{"name":"x"}} leaves
						// enabled null and, with no pressed state, the whole result null.
						final Data enabled = dataParser.parseJson(stateJson);
						buttonDrawableData.setEnabled(enabled);
					}

					stateJson = json.optJSONObject("pressed");

					if (stateJson != null) {
						final Data pressed = dataParser.parseJson(stateJson);
						buttonDrawableData.setPressed(pressed);
					}

					if (buttonDrawableData.isValid()) {// TODO may need add
														// other check for
														// validation
						result = buttonDrawableData;
					}

				} catch (Exception ex) {
				}
			}
			return result;
		}
	}

	public static class Serelizer implements Serializer<ButtonDrawableData, JSONObject> {

		public Serelizer() {
		}

		@Override
		public JSONObject serialize(ButtonDrawableData model, JSONObject preparedData) {
			JSONObject result = null;
			if (model != null && model.isValid()) {
				try {
					JSONObject jsonObject = new JSONObject();
					Data.Serelizer dataSerelizer = new Data.Serelizer();

					// A state whose Data fails Data.isValid serializes to null and its key is
					// skipped, so a model that passes isValid can still produce an empty JSON
					// object.
					if (model.getEnabled() != null) {
						JSONObject enabled = dataSerelizer.serialize(model.getEnabled(), null);
						if (enabled != null) {
							jsonObject.put("enabled", enabled);
						}
					}

					if (model.getPressed() != null) {
						JSONObject pressed = dataSerelizer.serialize(model.getPressed(), null);
						if (pressed != null) {
							jsonObject.put("pressed", pressed);
						}
					}
					result = jsonObject;
				} catch (Exception ex) {

				}
			}
			return result;
		}

		@Override
		public ButtonDrawableData deserialize(JSONObject jsonObject, ButtonDrawableData preparedModel) {
			return null;
		}

	}

}
