/*
 * Holds one HTTP request's method, URL, body, headers, timeout and listener, and turns a finished
 * connection into a single completion report. handleResponse reads the body and reports success on
 * 200. It reports success on 204 without reading the body. For any other code, or when reading
 * throws, it logs the code through the wrapper's manager and reports failure. The listener is
 * always cast to CallbackWrapper, whose inner callback is cast to AppEventManager.Callback.
 */
package com.tornerel.tax.http;

import com.tornerel.tax.core.event.AppEventManager;
import com.tornerel.tax.core.event.CallbackWrapper;
import com.tornerel.tax.core.util.StreamUtils;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

import com.tornerel.tax.crypto.Decryptor;

public class HttpRequest implements Request.Spec {
    public final Request.Spec.Method method;
    public final Map headers;
    /**
     * Timeout in seconds, which RequestTask multiplies by 1000 for the connect timeout.
     */
    public final int timeout;
    public final HttpClient.Listener callback;
    public final String url;
    public final byte[] body;

    public HttpRequest(Request.Spec.Method method, String url, byte[] body, Map headers, int timeout, HttpClient.Listener callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.timeout = timeout;
        this.callback = callback;
    }


    public void handleResponse(HttpURLConnection connection, boolean success) {
        // Stays -1 when the connection is null or getResponseCode throws, which leads to the
        // failure branch that logs -1.
        int responseCode = -1;
        try {
            if (connection != null) {
                responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    StreamUtils.readString(Request.readStream(connection), Charset.forName(Decryptor.decrypt(new byte[0], new byte[]{81, 119})));
                    if (callback != null) {
                        ((AppEventManager.Callback) ((CallbackWrapper) callback).callback).onComplete(true);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        if (callback != null) {
            CallbackWrapper wrapper = (CallbackWrapper) callback;
            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                ((AppEventManager.Callback) wrapper.callback).onComplete(true);
            } else {
                AppEventManager.logMessage(wrapper.manager, Decryptor.decrypt(new byte[0], new byte[0]) + responseCode);
                ((AppEventManager.Callback) wrapper.callback).onComplete(false);
            }
        }
    }
}
