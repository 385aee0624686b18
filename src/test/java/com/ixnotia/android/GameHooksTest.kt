/*
 * Calls UnityGame's statics as the engine would and checks where each change goes. An account
 * change reaches the game as onDataDidChange. A user level goes to the first-party TA user and
 * super properties only. A game level becomes the first-party cur_level and sends an Adjust
 * level_complete event only for a new highest level. The level lifecycle calls become Firebase
 * events. partnerLevels() lists the level_complete parameter of each Adjust event with that token,
 * in order.
 */
package com.ixnotia.android

import com.adjust.sdk.Adjust
import com.ixnotia.android.Analytics.DEFAULT
import com.ixnotia.android.Analytics.FIRST
import com.ixnotia.android.Analytics.firebase
import com.ixnotia.android.Analytics.pick
import com.ixnotia.android.Analytics.ta
import com.melteno.common.UserPrefs
import com.unity.melteno.UnityGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The UnityGame statics the engine calls, through GlobalApplication's game listeners. */
@RunWith(RobolectricTestRunner::class)
class GameHooksTest {
    private fun partnerLevels() =
        Adjust.trackedEvents().filter { it.eventToken == "b8vonv" }.map { it.partnerParameters["level_complete"] }

    @Test
    fun gameStateReachesTheGameFirstPartyAnalyticsAndAdjustOncePerNewHighestLevel() {
        // A level the game reports before its screen starts is the first-party level from the start.
        UnityGame.onGameLevelDidChange(9)
        // The level 9 set before the start is carried on sdk_init_start.
        AppRun.startGame()
        assertEquals(9, ta(FIRST, "sdk_init_start").single().getInt("cur_level"))

        UnityGame.onGameAccountDidChange("acc-7")
        val changed = "onDataDidChange({\"key\":\"account_id\",\"data\":\"acc-7\"})"
        // onDataDidChange reaches the game asynchronously, hence the wait.
        AppRun.waitFor { changed in AppRun.gameMessages() }
        assertTrue(changed in AppRun.gameMessages())

        UnityGame.onUserLevelDidChange(5)
        assertEquals(5, ta(FIRST, type = "user_set").last().getInt("user_level"))
        assertEquals(5, Analytics.taSuper(FIRST).getInt("user_level"))
        assertFalse(Analytics.taSuper(DEFAULT).has("user_level"))

        // Level 9 was sent already and 4 is lower; both still become the current level.
        UnityGame.onGameLevelDidChange(9)
        UnityGame.onGameLevelDidChange(4)
        assertEquals(4, Analytics.taSuper(FIRST).getInt("cur_level"))
        UnityGame.onGameLevelDidChange(10)
        // UserPrefs "level_complete" holds the highest level sent. Calls to 9 and 4 do not exceed
        // 9 and send nothing; 10 does, and raises the stored value to 10.
        assertEquals(listOf("9", "10"), partnerLevels())
        assertEquals(10, UserPrefs.getIntegerForKey("level_complete", 0))

        UnityGame.onLevelStart(10)
        UnityGame.onLevelFail(10)
        // onLevelExit is reported as game_level_quit.
        UnityGame.onLevelExit(10)
        UnityGame.onLevelComplete(10)
        val events = listOf("game_level_start", "game_level_fail", "game_level_quit", "game_level_complete")
        // single() also asserts one Firebase event per call, each with level and cur_level 10.
        assertEquals(events.map { "$it {cur_level=10, level=10}" }, events.map { "$it " + pick(firebase(it).single(), "level", "cur_level") })
    }
}
