/*
 * Checks how UnityMessenger formats the argument of each message it sends to the receiver named
 * UnityMessenger. Scalars become their text and null becomes an empty string. Two named values
 * become a JSON object, and JSON text or arrays pass through unchanged. Tests clear the record
 * between calls so that only() sees exactly one message.
 */
package com.engin;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnityMessengerTest {
    @Before
    public void setUp() {
        // The record is kept on the UnityPlayer class rather than on a test instance, so without
        // this, only() would count messages from earlier tests and fail its size check.
        UnityPlayer.clearSentMessages();
    }

    /**
     * Asserts that exactly one message was sent and that it went to UnityMessenger, then returns
     * it so the caller can check the method and argument.
     */
    private static UnityPlayer.Message only() {
        List<UnityPlayer.Message> sent = UnityPlayer.sentMessages();
        assertEquals(1, sent.size());
        assertEquals("UnityMessenger", sent.get(0).receiver);
        return sent.get(0);
    }

    @Test
    public void scalarsGoAsTheirText() {
        UnityMessenger.videoDismiss(2);
        UnityPlayer.Message m = only();
        assertEquals("videoDismiss", m.method);
        assertEquals("2", m.argument);

        UnityPlayer.clearSentMessages();
        UnityMessenger.onGoogleReviewLoadResult(false);
        m = only();
        assertEquals("onGoogleReviewLoadResult", m.method);
        assertEquals("false", m.argument);

        UnityPlayer.clearSentMessages();
        // A null argument is expected to arrive as the empty string, not as the text null.
        UnityMessenger.interstitialDidClose(null);
        assertEquals("", only().argument);
    }

    @Test
    public void twoValuesGoAsJsonObject() throws Exception {
        // The token already holds JSON, yet it is expected back as a plain string value under
        // token, not as a nested object.
        UnityMessenger.onRewardedVideoShown("{\"id\":3}", "Max");
        UnityPlayer.Message m = only();
        assertEquals("onRewardedVideoShown", m.method);
        JSONObject json = new JSONObject(m.argument);
        assertEquals("{\"id\":3}", json.getString("token"));
        assertEquals("Max", json.getString("platform"));

        UnityPlayer.clearSentMessages();
        UnityMessenger.moreDidRefresh(4, 2);
        json = new JSONObject(only().argument);
        // The count values are read with getLong, which accepts any integral JSON number.
        assertEquals(4, json.getLong("icons"));
        assertEquals(2, json.getLong("scenes"));
    }

    @Test
    public void jsonPassesThroughAndNullArrayIsEmpty() throws Exception {
        UnityMessenger.onDataDidChange("{\"key\":\"account_id\",\"data\":\"a1\"}");
        assertEquals("{\"key\":\"account_id\",\"data\":\"a1\"}", only().argument);

        UnityPlayer.clearSentMessages();
        UnityMessenger.onSubscriptions(new JSONArray().put(new JSONObject().put("sku", "vip")));
        assertEquals("[{\"sku\":\"vip\"}]", only().argument);

        UnityPlayer.clearSentMessages();
        // A null array still sends a message to the same method, with an empty argument.
        UnityMessenger.onSubscriptions(null);
        UnityPlayer.Message m = only();
        assertEquals("onSubscriptions", m.method);
        assertEquals("", m.argument);
    }
}
