/*
 * Forwards engine callbacks to application code through two channels: one replaceable Listener
 * slot for account, user-level, generic and game-level changes, and a multi-subscriber Event for
 * the level start, complete, fail and exit calls. Only onGameLevelDidChange keeps state of its
 * own.
 */
package com.unity.melteno;

import com.melteno.common.Event;
import com.melteno.common.UserPrefs;

/**
 * The game's state changes. The engine calls the static entry points; they reach the one Listener
 * and every ListenerEx. The game level is kept in UserPrefs as the victory count, so it is known
 * from the start of the next session.
 */
public class UnityGame {
    public interface Listener {
        void onGameAccountDidChange(String accountId);

        void onUserLevelDidChange(int userLevel);

        void onGameEvent(String event, String msg);

        void onGameLevelDidChange(int gameLevel);
    }

    public interface ListenerEx {
        void onLevelStart(int level);

        void onLevelComplete(int level);

        void onLevelFail(int level);

        void onLevelExit(int level);
    }

    private static final String KEY_VICTORY_COUNT = "victory_count";

    public static final Event<ListenerEx> listenerExs = new Event<>();

    /**
     * Volatile so that a listener set on one thread is seen by engine calls on another; while it
     * is null, the four Listener callbacks are dropped.
     */
    private static volatile Listener sListener;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    /**
     * Returns the last level passed to onGameLevelDidChange in this or an earlier session, or 0 if
     * none was ever stored.
     */
    public static int getVictoryCount() {
        return UserPrefs.getIntegerForKey(KEY_VICTORY_COUNT, 0);
    }

    // ---------------------------------------------------------------- called by the engine
    public static void onGameAccountDidChange(String accountId) {
        // Reading the field once into a local means a setListener(null) on another thread between
        // the check and the call cannot cause a NullPointerException. Each Listener dispatcher
        // here uses this same pattern.
        Listener listener = sListener;
        if (listener != null) {
            listener.onGameAccountDidChange(accountId);
        }
    }

    public static void onUserLevelDidChange(int userLevel) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onUserLevelDidChange(userLevel);
        }
    }

    public static void onGameEvent(String event, String msg) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onGameEvent(event, msg);
        }
    }

    public static void onGameLevelDidChange(int gameLevel) {
        // Stored before the listener check, so the level persists even with no listener. A
        // listener already sees it, e.g. after onGameLevelDidChange(7), getVictoryCount() returns
        // 7.
        UserPrefs.setIntegerForKey(KEY_VICTORY_COUNT, gameLevel);
        Listener listener = sListener;
        if (listener != null) {
            listener.onGameLevelDidChange(gameLevel);
        }
    }

    public static void onLevelStart(int level) {
        listenerExs.notifyListeners(l -> l.onLevelStart(level));
    }

    public static void onLevelComplete(int level) {
        listenerExs.notifyListeners(l -> l.onLevelComplete(level));
    }

    public static void onLevelFail(int level) {
        listenerExs.notifyListeners(l -> l.onLevelFail(level));
    }

    public static void onLevelExit(int level) {
        listenerExs.notifyListeners(l -> l.onLevelExit(level));
    }
}
