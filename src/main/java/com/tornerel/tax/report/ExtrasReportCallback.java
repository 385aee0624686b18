/*
 * Handles the HTTP result of an event report and settles the attached reward callback from it. A
 * status from 200 to 399 counts as success: if a callback is attached, the JSON body decides
 * between reward and failure, and the EventStore is then cleared. Any other status fails the
 * reward without reading the body, adds the URL and one more value to the extras, and saves the
 * extras JSON in the EventStore.
 */
package com.tornerel.tax.report;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.ad.RewardReportCallback;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.crypto.Decryptor;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.net.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extras object is kept by reference, so the puts in the failure branch change the caller's
 * JSONObject.
 */
public class ExtrasReportCallback implements ResponseCallback {
    public final String eventName;
    public final EventReporter.ReportCallback callback;
    public final Context context;
    public final String url;
    public final JSONObject extras;
    public ExtrasReportCallback(String eventName, EventReporter.ReportCallback callback, Context context, String url, JSONObject extras) {
        this.eventName = eventName;
        this.callback = callback;
        this.context = context;
        this.url = url;
        this.extras = extras;
    }

    @Override
    public void onResult(int code, String statusMessage, String result) {
        // For example, 302 is treated as success, while 404, 500 or a zero code goes to the
        // failure branch.
        if (code >= 200 && code < 400) {
            String tag = Decryptor.decrypt(new byte[] {}, new byte[] {});
            String separator = Decryptor.decrypt(new byte[] {}, new byte[] {});
            LogUtil.iv(tag, eventName + separator + code + Decryptor.decrypt(new byte[] {}, new byte[] {-81, 49}) + statusMessage);
            if (callback != null) {
                // Any non-null callback is expected to be a RewardReportCallback, because the cast
                // is not checked first.
                RewardReportCallback rewardCallback = (RewardReportCallback) callback;
                // the response's "is_valid" flag decides whether the reward is granted
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // optBoolean gives false when the key is missing or holds no boolean, so a
                        // body such as {} fails the reward.
                        if (new JSONObject(result).optBoolean("is_valid")) {
                            rewardCallback.ad.listener.onAdReward();
                        } else {
                            rewardCallback.ad.listener.onAdRewardFailed();
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is treated the same as an invalid reward.
                        rewardCallback.ad.listener.onAdRewardFailed();
                        e.printStackTrace();
                    }
                } else {
                    // A null or empty body also fails the reward, so a success status on its own
                    // never grants it.
                    rewardCallback.ad.listener.onAdRewardFailed();
                }
            }
            //清空本地保存的响应失败的上报事件
            EventStore.getInstance(context).clear();
        } else {
            String tag = Decryptor.decrypt(new byte[] {}, new byte[] {-116, 9});
            String separator = Decryptor.decrypt(new byte[] {}, new byte[] {});
            String separator2 = Decryptor.decrypt(new byte[] {}, new byte[] {});
            LogUtil.iv(tag, eventName + separator + code + separator2 + statusMessage + Decryptor.decrypt(new byte[] {}, new byte[] {}) + url);
            if (callback != null) {
                ((RewardReportCallback) callback).ad.listener.onAdRewardFailed();
            }
            // A JSONException here is only printed, and the extras are still saved below.
            try {
                extras.put(Decryptor.decrypt(new byte[] {}, new byte[] {-4, 23}), url);
                String key = Decryptor.decrypt(new byte[] {}, new byte[] {});
                extras.put(key, Decryptor.decrypt(new byte[] {}, new byte[] {-87, 91}));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //响应失败的保存到本地
            if (context != null) {
                EventStore.getInstance(context).save(extras.toString());
            } else {
                // Without a context of its own, the store is taken from the context that
                // TorneRelAds returns.
                EventStore.getInstance(TorneRelAds.getContext()).save(extras.toString());
            }
        }
    }
}
