/*
 * fromJson copies five fields from one object. A missing name, bundle_id or store_url becomes "",
 * but missing adjust_tracker or adjust_creative become null, so callers must null-check those two.
 */
package com.lanvavo.diguogameshow;

import org.json.JSONObject;

/**
 * An app promoted by the in-house ads.
 */
public class FGAppItem {
    public String name;
    public String bundle_id;
    public String store_url;
    public String adjust_tracker;
    public String adjust_creative;

    public static FGAppItem fromJson(JSONObject json) {
        FGAppItem item = new FGAppItem();
        item.name = json.optString("name", "");
        item.bundle_id = json.optString("bundle_id", "");
        item.store_url = json.optString("store_url", "");
        item.adjust_tracker = json.optString("adjust_tracker", null);
        item.adjust_creative = json.optString("adjust_creative", null);
        return item;
    }
}
