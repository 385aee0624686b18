// Stand-in for the maker's backend: the IP lookup, the app config download, the in-house ad feed
// and cloud save. Plain: it answers on this device without a network. The IP lookup answers with
// the device's country, the config download returns the config bundled in assets, and the cloud
// keeps its data in a local file.
package com.lanvavo.server;

import android.content.Context;

import com.lanvavo.diguogameshow.FGHelper;
import com.melteno.common.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

public class MeltenoServer {
    private static final String CLOUD_FILE = "melteno_cloud.json";

    /** The reply of the IP lookup: {"ip":"127.0.0.1","country":"US"}. */
    public static String lookupIP(Context context) throws JSONException {
        String country = DeviceUtil.getCountryCode(context).toUpperCase(Locale.US);
        return new JSONObject().put("ip", "127.0.0.1").put("country", country).toString();
    }

    /** The app config; the parameters the client sends (pending values) are not read. */
    public static String downloadAppConfig(Context context, Map<String, String> params) throws IOException {
        String json = FGHelper.getAssetFileData(context, "Configs/JSON/appconfig.json");
        if (json == null) {
            throw new IOException("no bundled app config");
        }
        return json;
    }

    /**
     * The app the in-house interstitial promotes. It carries no Adjust tracker, so showing it sends
     * no click or impression URL to Adjust's hosts from this machine.
     */
    public static String fetchPromotedApp(Context context) throws JSONException {
        return new JSONObject()
                .put("name", "Mahjong Tiles")
                .put("bundle_id", "com.lanvavo.mahjong")
                .put("store_url", "http://127.0.0.1:8080/store/com.lanvavo.mahjong")
                .put("adjust_tracker", "")
                .put("adjust_creative", "interstitial_1")
                .toString();
    }

    /**
     * One cloud call. Actions: auth, pull, push, pull_device, push_device, delete_account,
     * cancel_delete_account, account_status. The reply is {"code":0,...}; code 1 for an unknown
     * action.
     */
    public static synchronized String cloud(Context context, String action, String data) throws IOException, JSONException {
        File file = new File(context.getFilesDir(), CLOUD_FILE);
        JSONObject store = file.exists()
                ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                : new JSONObject();
        if (!store.has("account_id")) {
            store.put("account_id", "local-" + Long.toHexString(System.currentTimeMillis()));
        }
        JSONObject reply = new JSONObject().put("code", 0).put("action", action)
                .put("account_id", store.getString("account_id"));
        switch (action) {
            case "auth":
                break;
            case "pull":
                reply.put("data", store.optString("data", ""));
                break;
            case "push":
                store.put("data", data == null ? "" : data);
                break;
            case "pull_device":
                reply.put("data", store.optString("device_data", ""));
                break;
            case "push_device":
                store.put("device_data", data == null ? "" : data);
                break;
            case "delete_account":
                store.put("deleting", true);
                break;
            case "cancel_delete_account":
                store.put("deleting", false);
                break;
            case "account_status":
                reply.put("deleting", store.optBoolean("deleting", false));
                break;
            default:
                reply.put("code", 1).put("error", "unknown action");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(store.toString().getBytes(StandardCharsets.UTF_8));
        }
        return reply.toString();
    }
}
