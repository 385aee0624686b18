/*
 * Calls each platform entry point the game uses and reads back what the game screen sent to the
 * game. The calls cover cloud push and pull, share, network info, remote config, the permission
 * request and the Adjust id. Messages are cleared after the start so that only results of these
 * calls count. last() returns the argument of the newest message for a method.
 */
package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.cocos2d.melteno.template.PubShareService;
import com.cocos2d.melteno.template.UnityShare;
import com.lanvavo.diguogameshow.FGHelper;
import com.lanvavo.diguogameshow.MeltenoCloud;
import com.unity.melteno.Permissions;
import com.unity.melteno.RemoteConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Results of the game's platform calls that the game screen forwards to the game. */
@RunWith(RobolectricTestRunner.class)
public class GameForwardsTest {
    /**
     * Scans from the end, so the newest message wins; it strips "method(" and the closing ")", so
     * "onUnityShareResult(true)" gives "true". It returns null if there is no such message.
     */
    private static String last(String method) {
        List<String> messages = AppRun.gameMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).startsWith(method + "(")) {
                return messages.get(i).substring(method.length() + 1, messages.get(i).length() - 1);
            }
        }
        return null;
    }

    @Test
    public void cloudShareNetworkRemoteConfigPermissionAndAdjustIdReachTheGame() throws Exception {
        Activity activity = AppRun.startGame().get();
        // Clears the start's own messages, such as onIabSetupFinished, so that last() sees only
        // this test's results.
        UnityPlayer.clearSentMessages();

        MeltenoCloud.pushData("{\"coins\":7}");
        // Cloud results arrive asynchronously; waiting for the push result before pulling lets the
        // pull return the pushed data.
        AppRun.waitFor(() -> last("onCloudPushData") != null);
        MeltenoCloud.pullData();
        AppRun.waitFor(() -> last("onCloudPullData") != null);
        assertEquals(0, new JSONObject(last("onCloudPushData")).getInt("code"));
        assertEquals("{\"coins\":7}", new JSONObject(last("onCloudPullData")).getString("data"));

        UnityShare.share("Share", "Play with me");
        FGHelper.queryNetworkInfo();
        RemoteConfig.fetch();
        AppRun.settle();
        assertEquals("true", last("onUnityShareResult"));
        // A share also starts a chooser intent from the game activity.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(new JSONObject(last("onNetworkInfo")).has("connected"));
        assertEquals("true", last("onRemoteConfigSuccess"));

        // Only the game's own request code reaches the game.
        Permissions.request(new String[]{Manifest.permission.CAMERA});
        AppRun.settle();
        assertEquals(Permissions.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] camera = {Manifest.permission.CAMERA};
        // The result for request code 1 must be dropped; only the REQUEST_CODE result is
        // forwarded, as a JSON map from permission to granted.
        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(Permissions.REQUEST_CODE, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        // substring(27) cuts "onRequestPermissionsResult(", which is 26 letters plus the
        // parenthesis.
        assertEquals(List.of("{\"android.permission.CAMERA\":true}"), AppRun.gameMessages().stream()
                .filter(m -> m.startsWith("onRequestPermissionsResult(")).map(m -> m.substring(27, m.length() - 1))
                .collect(java.util.stream.Collectors.toList()));

        // The Adjust id: "" until Adjust has one.
        assertEquals("", PubShareService.getAdjustId());
        // getAdjustId() reflects the attribution set afterwards, so the id is read at each call.
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.adid = "adid-7";
        Adjust.setAttribution(attribution);
        assertEquals("adid-7", PubShareService.getAdjustId());
    }
}
