/*
 * Holds the list of cell items parsed from one JSON payload, together with that raw JSON, a
 * load-complete flag and a refresh flag. Its equals compares only the item lists, and the refresh
 * flag forces a mismatch.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;

import com.mirabex.tunekast3.polling.MetadataDrivenModel;
import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonCellMaster implements Serializable, JsonStorable, MetadataDrivenModel {
	private static final long serialVersionUID = -1617066491057449401L;

	private String jsonData;

	private ArrayList<CommonCellItem> items = new ArrayList<CommonCellItem>();

	private boolean isLoadComplete;
	
	private boolean needRefresh = false;

	public String getJsonData(Context mContext) {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public ArrayList<CommonCellItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<CommonCellItem> items) {
		this.items = items;
	}

	public int size() {
		return (items != null) ? items.size() : 0;
	}

	public CommonCellItem getItem(int i) {
		// Out-of-range indexes, negative ones included, give null instead of throwing.
		return ((items != null) && (i >= 0 && i < items.size())) ? items.get(i) : null;
	}

	public void addItem(CommonCellItem item) {
		items.add(item);
	}

	public boolean getLoadComplete() {
		return isLoadComplete;
	}

	public void setLoadComplete(boolean isComplete) {
		isLoadComplete = isComplete;
	}
	
	@Override
	public void setNeedRefresh(boolean isNeed) {
		this.needRefresh = isNeed;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only the items, matching the list comparison in equals; the flags and JSON text are
		// left out.
		result = prime * result + ((items == null) ? 0 : items.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
        boolean ret = false;
        // When either side has needRefresh set, the result is false even for the same instance, so
        // the model is reported as different until the flag is cleared.
        if (!needRefresh) {
            if (this == obj) {
                ret = true;
            } else if (!(obj == null || getClass() != obj.getClass())) {
                CommonCellMaster other = (CommonCellMaster) obj;
                if (!other.isNeedRefresh() && (items == null ? other.items == null : items.equals(other.items))) {
                    ret = true;
                }
            }
        }
        return ret;
	}
	
	private boolean isNeedRefresh() {
		return needRefresh;
	}

	public Class getItemsClass() {
		return CommonCellItem.class;
	}
}
