/*
 * Executes a Request on the calling thread according to its spec's method. A GET is performed here
 * with HttpURLConnection, a POST is handed to Request.postRequest, and any other method does
 * nothing. For a GET, the spec's headers are copied onto the connection before connecting. The
 * connection then goes to HttpRequest.handleResponse, which issues the listener callback.
 */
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
                String url = ((HttpRequest) request.spec).url;
                Log.d(request.tag, Decryptor.decrypt(new byte[0], new byte[0]) + url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setRequestMethod(Decryptor.decrypt(new byte[0], new byte[]{31, 91}));
                // The spec's timeout is in seconds, so 10 becomes 10000 ms; only the connect
                // timeout is set, not the read timeout.
                httpURLConnection.setConnectTimeout(((HttpRequest) request.spec).timeout * 1000);
                Map headers = ((HttpRequest) request.spec).headers;
                if (!(headers == null || headers.isEmpty())) {
                    for (String name : (Set<String>) headers.keySet()) {
                        httpURLConnection.setRequestProperty(name, (String) headers.get(name));
                    }
                }
                httpURLConnection.connect();
                int responseCode = httpURLConnection.getResponseCode();
                // Codes 200 to 399 pass true and all others pass false, so 304 passes true;
                // handleResponse still reports success only for 200 or 204.
                if (responseCode < 200 || responseCode >= 400) {
                    ((HttpRequest) request.spec).handleResponse(httpURLConnection, false);
                } else {
                    ((HttpRequest) request.spec).handleResponse(httpURLConnection, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception or error during the GET, including a failed connect, is reported
                // as a failure with no argument.
                request.onFailure(null);
            } catch (Error e) {
                e.printStackTrace();
                request.onFailure(null);
            }
        } else if (((HttpRequest) this.request.spec).method == Request.Spec.Method.POST) {
            Request.postRequest(this.request);
        }
    }
}
