package com.elrerel.cleaner.utils;

import com.elrerel.cleaner.app.ui.main.model.FunctionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the tool entries of the remote config: one JSON object per entry. */
public class LockItemParser {

    public static List<FunctionItem> parseItems(JSONArray array) {
        List<FunctionItem> items = new ArrayList<>();
        if (array == null) {
            return items;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            FunctionItem item = new FunctionItem();
            item.setTitle(object.optString("title"));
            item.setSubtitle(object.optString("subtitle"));
            item.setIconUrl(object.optString("iconUrl"));
            item.setActionUrl(object.optString("actionUrl"));
            item.setEnabled(object.optBoolean("enabled"));
            item.setCount(object.optInt("count"));
            item.setType(object.optInt("type"));
            items.add(item);
        }
        return items;
    }
}
