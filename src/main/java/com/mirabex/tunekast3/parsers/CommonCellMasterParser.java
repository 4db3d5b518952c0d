/*
 * Builds a CommonCellMaster from JSON text. parse creates the model through getNew, parses the
 * text and lets deserialize walk the items array, giving each entry to the injected
 * CommonCellItemParser. The raw text is stored only after deserialize returns. On empty or
 * malformed input, parse logs an error and returns an empty model without the load-complete flag.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.CommonCellItem;
import com.mirabex.tunekast3.models.CommonCellMaster;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonCellMasterParser implements Parser<CommonCellMaster>, Serializer<CommonCellMaster, JSONObject> {
    @Inject
    private CommonCellItemParser itemParser;

    /**
     * deserialize reads the item parser through this getter, so an override changes which parser
     * handles items.
     */
    public CommonCellItemParser getItemParser() {
        return itemParser;
    }

    @Override
    public CommonCellMaster deserialize(JSONObject master, CommonCellMaster outMaster) {
        CommonCellMaster cellMaster = null;

        if (master != null) {
            if (outMaster == null) {
                cellMaster = new CommonCellMaster();
            } else {
                cellMaster = outMaster;
            }

            JSONArray itemsJsonArray = master.optJSONArray("items");
            CommonCellItemParser parser = getItemParser();
            if (itemsJsonArray != null) {
                for (int i = 0; i < itemsJsonArray.length(); i++) {
                    CommonCellItem item = parser.deserialize(itemsJsonArray.optJSONObject(i), null);
                    cellMaster.addItem(item);
                }
            }

            cellMaster.setLoadComplete(true);
        }
        return cellMaster;
    }

    @Override
    public JSONObject serialize(CommonCellMaster value, JSONObject outJson) {
        return null;
    }

    /**
     * Supplies the model that parse fills; a subclass can override it to return a subtype.
     */
    protected CommonCellMaster getNew() {
        return new CommonCellMaster();
    }

    /**
     * Parse the JSON and returns an {@link CommonCellMaster} object
     * 
     * @return an {@link CommonCellMaster} object
     */
    @Override
    public CommonCellMaster parse(String jsonData) {
        CommonCellMaster cm = getNew();

        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject masterJsonObject = new JSONObject(jsonData);
                cm = deserialize(masterJsonObject, cm);

                // Set after deserialize, so only text that parsed is kept on the model.
                cm.setJsonData(jsonData);
            } catch (JSONException e) {
                LogFactory.get().e(getClass(), "Parser error ", e);
            }
        } else {
            LogFactory.get().e(getClass(), "Parser error: Input data is empty!");
        }
        System.gc();

        return cm;
    }
}
