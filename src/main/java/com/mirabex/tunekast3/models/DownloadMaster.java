/*
 * Keeps an ordered list of DownloadItem records and serializes it as an object whose items array
 * holds one parser-built entry per item. Items are found by getId. Lookup, index and removal
 * compare ids exactly, while addItem and the cleanup pass ignore case. The copy constructor copies
 * each item through DownloadItem's copy constructor. checkItemsLoadingCompleteCorrectly removes
 * repeated ids and clears the completion state of items whose file is missing or that recorded an
 * error.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class DownloadMaster implements Serializable, JsonStorable {

	private static final long	serialVersionUID	= -8553763221140459063L;

	private ArrayList<DownloadItem>	items				= new ArrayList<DownloadItem>();
	private String jsonData;

	public DownloadMaster() {
		super();
	}
	
	/**
	 * A null sendingMaster leaves an empty list and null jsonData.
	 */
	public DownloadMaster(Context context, DownloadMaster sendingMaster) {
		super();
		if(sendingMaster != null) {
			this.items = new ArrayList<DownloadItem>(sendingMaster.size());
			for(DownloadItem item: sendingMaster.items) {
				this.items.add(new DownloadItem(context, item));
			}
			this.jsonData = sendingMaster.jsonData;
		}
	}
	
	@Override
	public String getJsonData(Context context) {
		try {
			JSONObject jObject = new JSONObject();
			JSONArray jArrayItems = new JSONArray();
			
			DownloadItemParser parser = (DownloadItemParser) RoboGuice
					.getInjector(context.getApplicationContext())
					.getInstance(ParserFactory.class)
					.getParser(DownloadItem.class);
			
			for (DownloadItem item : this.items) {
				JSONObject jsonItem = parser.serialize(item,null);
				jArrayItems.put(jsonItem);
			}
			jObject.put("items", jArrayItems);
			// The built text is cached in jsonData. On JSONException the cache is overwritten with
			// "" and that is returned.
			jsonData = jObject.toString();
			
		} catch (JSONException e) {
			jsonData = "";
		}
		return jsonData;
	}

	@Override
	public void setJsonData(String json) {
		this.jsonData = json;
	}

	@Override
	public boolean getLoadComplete() {
		return true;
	}

	@Override
	public void setLoadComplete(boolean loadComplete) {
		
	}

	/**
	 * The duplicate test ignores case: with "ab12" present, adding "AB12" returns false and leaves
	 * the list unchanged. An item whose id is null throws NullPointerException.
	 */
	public boolean addItem(DownloadItem item) {
		String id = item.getId();
		for (DownloadItem existingItem : items) {
			if (id.equalsIgnoreCase(existingItem.getId())) {
				return false;
			}
		}
		items.add(item);
		return true;
	}

	public ArrayList<DownloadItem> getItems() {
		return items;
	}
	
	public DownloadItem getItemById(String id) {
		if (id != null) {
			for (DownloadItem item : items) {
				if (id.equals(item.getId()))
					return item;
			}
		}
		return null;
	}

	public int getItemIndexById(String id) {
		if (id != null) {
			for (int i = 0; i < items.size(); i++) {
				if (id.equals(items.get(i).getId()))
					return i;
			}
		}
		return -1;
	}

	public DownloadItem removeItemWithId(String id) {
		int itemIndex = getItemIndexById(id);
		if (itemIndex >= 0) {
			return items.remove(itemIndex);
		}
		else
			return null;
	}

	public int size() {
		return items.size();
	}

	public void checkItemsLoadingCompleteCorrectly() {
		if (items != null && items.size() > 0) {
			ArrayList<DownloadItem> itemsWithoutDuplicated = new ArrayList<DownloadItem>();
			for (int i = 0; i < items.size(); i++) {
				DownloadItem item = items.get(i);
				boolean isDuplicated = false;
				// Only later entries are compared, so for each id the last occurrence is kept. For
				// ids A, a, B the result is a, B. A null id throws here.
				for (int j = i + 1; j < items.size(); j++) {
					if (items.get(j).getId().equalsIgnoreCase(item.getId())) {
						isDuplicated = true;
						break;
					}
				}
				if (isDuplicated) {
					item = null;
				}
				if (item != null) {
					if (item.isDownloadComplete()) {
						// checkFileExist is reached only when the path is non-empty, which avoids
						// its null case.
						if (TextUtils.isEmpty(item.getFilePath()) || !item.checkFileExist() || item.hasDownloadErrors()) {
							// the downloaded file is missing or failed, reset the load fields
							item.setFileMd5("");
							item.setFilePath("");
							item.setDownloadComplete(false);

						}
					}
					itemsWithoutDuplicated.add(item);
				}
			}
			// The list is refilled in place, so references already returned by getItems see the
			// cleaned contents.
			items.clear();
			items.addAll(itemsWithoutDuplicated);
		}
	}
}
