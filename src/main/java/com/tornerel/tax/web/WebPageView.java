/*
 * A page that hosts an AdWebView filling its container. It loads url with device info appended as
 * a query parameter and closes when either the back view or the close view is clicked. On attach
 * and on detach it stores a timestamped event with the tracker's id and value, unless hasReported
 * says that event was already reported. container, closeView and backView are dereferenced in
 * onCreate, so they must be set before it runs. An empty or null url means nothing is loaded.
 */
package com.tornerel.tax.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tornerel.tax.core.SdkManager;
import com.tornerel.tax.report.ResultTracker;
import com.tornerel.tax.crypto.Decryptor;
import com.tornerel.tax.stats.app.AppEventManager;
import com.tornerel.tax.store.EventStore;
import com.tornerel.tax.ui.AdWebView;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageView extends BaseWebPage {

  public View backView;
  public View closeView;
  public FrameLayout container;
  public String url;
  public ResultTracker tracker;

  public WebPageView(Activity activity) {
    super(activity);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Skipped when no tracker is set or when hasReported is true for the attach event.
    if (tracker != null && !tracker.hasReported(ResultTracker.EVENT_ATTACH)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), ResultTracker.EVENT_ATTACH);
        jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-101, -38}), tracker.eventId);
        jsonObject.put(Decryptor.decrypt(new byte[]{-70}, new byte[]{-54, 110}), tracker.eventValue);
        SdkManager.getInstance().eventStore.appendTimestamps(jsonObject);
      } catch (JSONException e) {
        // A JSON failure is rethrown unchecked, so it leaves this view callback instead of being
        // ignored.
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Context context = getContext();
    AdWebView adWebView = new AdWebView(context);
    // The web view is added to the container and given its listener before any URL is loaded.
    container.addView(adWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    adWebView.setWebViewListener(new WebPageViewListener(this));
    // 动态参数拼接
    if (!TextUtils.isEmpty(url)) {
      String encodedDeviceInfo = "";
      try {
        EventStore eventStore = SdkManager.getInstance().eventStore;
        Activity activity = getActivity();
        AppEventManager appEventManager = eventStore.appEventManager;
        JSONObject deviceInfo = null;
        // Device info is gathered only when both the app event manager and the activity exist.
        // Otherwise encodedDeviceInfo stays empty and the url loads unchanged.
        if (appEventManager != null && activity != null) {
          deviceInfo = new JSONObject();
          appEventManager.appendInfo(activity, deviceInfo);
        }
        if (deviceInfo != null) {
          // URL-encoding the JSON text keeps characters such as quotes and braces from breaking
          // the query string.
          encodedDeviceInfo = URLEncoder.encode(deviceInfo.toString(), "UTF-8");
        }
      } catch (Exception e) {
        e.printStackTrace();
        // Any failure while collecting or encoding leaves the url unchanged.
        encodedDeviceInfo = "";
      }
      if (!TextUtils.isEmpty(encodedDeviceInfo)) {
        // A url that already has a query, such as "p?a=1", becomes "p?a=1&device_info=…", and "p"
        // becomes "p?device_info=…". The url field itself is changed, so a second onCreate would
        // append the parameter again.
        String join = url.contains("?") ? "&" : "?";
        url += join;
        url += "device_info=";
        url += encodedDeviceInfo;
      }

      adWebView.loadUrl(url);
    }

    // The close view and the back view both call close(), so they act the same.
    closeView.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        close();
      }
    });
    backView.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        close();
      }
    });
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Mirrors the attach report, using the detach event and its own hasReported check.
    if (tracker != null && !tracker.hasReported(ResultTracker.EVENT_DETACH)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), ResultTracker.EVENT_DETACH);
        jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), tracker.eventId);
        jsonObject.put(Decryptor.decrypt(new byte[]{-29}, new byte[]{-109, 55}), tracker.eventValue);
        SdkManager.getInstance().eventStore.appendTimestamps(jsonObject);
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
