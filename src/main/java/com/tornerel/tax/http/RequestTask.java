package com.tornerel.tax.http;

import android.util.Log;

import com.tornerel.tax.crypto.Decryptor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class RequestTask implements Runnable {
    public final Request request;

    public RequestTask(Request request) {
        this.request = request;
    }

    @Override
    public void run() {
        if (((HttpRequest) this.request.spec).method == Request.Spec.Method.GET) {
            Request request = this.request;
            try {
                String str = ((HttpRequest) request.spec).url;
                Log.d(request.tag, Decryptor.decrypt(new byte[0], new byte[0]) + str);
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
                httpURLConnection.setRequestMethod(Decryptor.decrypt(new byte[0], new byte[]{31, 91}));
                httpURLConnection.setConnectTimeout(((HttpRequest) request.spec).timeout * 1000);
                Map map = ((HttpRequest) request.spec).headers;
                if (!(map == null || map.isEmpty())) {
                    for (String str2 : (Set<String>) map.keySet()) {
                        httpURLConnection.setRequestProperty(str2, (String) map.get(str2));
                    }
                }
                httpURLConnection.connect();
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode < 200 || responseCode >= 400) {
                    ((HttpRequest) request.spec).handleResponse(httpURLConnection, false);
                } else {
                    ((HttpRequest) request.spec).handleResponse(httpURLConnection, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                request.onFailure(null);
            } catch (Error e2) {
                e2.printStackTrace();
                request.onFailure(null);
            }
        } else if (((HttpRequest) this.request.spec).method == Request.Spec.Method.POST) {
            Request.postRequest(this.request);
        }
    }
}
