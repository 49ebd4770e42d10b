/*
 * Builds each function list by reading a JSON array string from AppConfig and parsing it with
 * LockItemParser into FunctionItem objects. The three getters differ only in which AppConfig
 * string they read, and each call parses afresh, so nothing is cached between calls.
 */
package com.elrerel.cleaner.app.ui.main.data;

import com.elrerel.cleaner.app.ui.main.contract.FunctionProvider;
import com.elrerel.cleaner.app.ui.main.model.FunctionItem;
import com.elrerel.cleaner.utils.LockItemParser;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FunctionDataSource implements FunctionProvider {

    @Override
    public ArrayList<FunctionItem> getSecurityFunctions() {
        ArrayList<FunctionItem> lockItems = new ArrayList<>();
        String itemJson = AppConfig.getSettingString();
        try {
            // addAll runs only after parsing finishes, so a JSONException anywhere in the string
            // leaves the list empty rather than partly filled.
            lockItems.addAll(LockItemParser.parseItems(new JSONArray(itemJson)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned list is new on every call and is empty when parsing failed.
        return lockItems;
    }

    @Override
    public ArrayList<FunctionItem> getPromotionFunctions() {
        ArrayList<FunctionItem> lockItems = new ArrayList<>();
        String itemJson = AppConfig.getStringOrEmpty();
        try {
            lockItems.addAll(LockItemParser.parseItems(new JSONArray(itemJson)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lockItems;
    }

    @Override
    public ArrayList<FunctionItem> getOptimizationFunctions() {
        ArrayList<FunctionItem> lockItems = new ArrayList<>();
        String itemJson = AppConfig.getStringValue();
        try {
            lockItems.addAll(LockItemParser.parseItems(new JSONArray(itemJson)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lockItems;
    }
}
