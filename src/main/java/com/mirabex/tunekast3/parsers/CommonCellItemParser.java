/*
 * Reads a CommonCellItem from JSON. parse turns the text into a JSONObject and passes it, along
 * with a fresh item from getNew, to deserialize. deserialize copies seven string fields and
 * defaults missing ones to empty strings. Empty or malformed text is logged, and the unfilled
 * getNew item is returned.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.CommonCellItem;
import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonCellItemParser implements Parser<CommonCellItem>, Serializer<CommonCellItem, JSONObject> {
    /**
     * Supplies the item that parse fills. Because it is protected, a subclass can override it so
     * that parse produces a subtype.
     */
    protected CommonCellItem getNew() {
        return new CommonCellItem();
    }

    @Override
    public JSONObject serialize(CommonCellItem value, JSONObject outJson) {
        return null;
    }

    @Override
    public CommonCellItem deserialize(JSONObject jsonItem, CommonCellItem item) {
        // Returns null when jsonItem is null, whatever item was passed. Otherwise it fills item in
        // place, or a new CommonCellItem when item is null.
        CommonCellItem cell = null;

        if (jsonItem != null) {
            if (item == null) {
                cell = new CommonCellItem();
            } else {
                cell = item;
            }

            cell.setCellId(jsonItem.optString("cell_id", ""));
            cell.setCellImg(jsonItem.optString("cell_img", ""));
            cell.setCellImgMd5(jsonItem.optString("cell_img_md5", ""));
            cell.setCellText(jsonItem.optString("cell_text", ""));
            cell.setAudioUrl(jsonItem.optString("audio_url", ""));
            cell.setCellAtnUrl(jsonItem.optString("cell_atn_url", ""));
            cell.setCellAtnDest(jsonItem.optString("cell_atn_dest", ""));
        }

        return cell;
    }

    /**
     * Parse the JSON and returns an {@link CommonCellItem} object
     * 
     * @return an {@link CommonCellItem} object
     */
    @Override
    public CommonCellItem parse(String jsonData) {
        CommonCellItem cell = getNew();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject masterJsonObject = new JSONObject(jsonData);
                // The parsed object is never null here, so deserialize fills and returns the same
                // getNew instance.
                cell = deserialize(masterJsonObject, cell);
            } catch (JSONException e) {
                LogFactory.get().e(getClass(), "Parser error ", e);
            }
        } else {
            // The empty item from getNew is still returned, so callers get an object rather than
            // null.
            LogFactory.get().e(getClass(), "Parser error: Input data is empty!");
        }
        System.gc();

        return cell;
    }

}
