// Stand-in for the Unity engine's Android player (com.unity3d.player.UnityPlayer): the view the
// game renders into, and UnitySendMessage, which in the engine queues a message for a GameObject's
// method. Here each message is printed and kept, so a run or a test can read what reached the game.
package com.unity3d.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** One message as the game receives it: the GameObject, its method and the string argument. */
    public static final class Message {
        public final String receiver;
        public final String method;
        public final String argument;

        Message(String receiver, String method, String argument) {
            this.receiver = receiver;
            this.method = method;
            this.argument = argument;
        }

        @Override
        public String toString() {
            return receiver + "." + method + "(" + argument + ")";
        }
    }

    private static final List<Message> sMessages = new ArrayList<>();

    private static HandlerThread sGameThread;

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Runs the work on the engine's game thread ("UnityMain"). */
    public void queueGLThreadEvent(Runnable runnable) {
        synchronized (UnityPlayer.class) {
            if (sGameThread == null) {
                sGameThread = new HandlerThread("UnityMain");
                sGameThread.start();
            }
        }
        new Handler(sGameThread.getLooper()).post(runnable);
    }

    public static void UnitySendMessage(String receiver, String method, String argument) {
        Message message = new Message(receiver, method, argument);
        synchronized (sMessages) {
            sMessages.add(message);
        }
        System.out.println("UnitySendMessage " + message);
    }

    /** The messages sent so far, oldest first. */
    public static List<Message> sentMessages() {
        synchronized (sMessages) {
            return new ArrayList<>(sMessages);
        }
    }

    public static void clearSentMessages() {
        synchronized (sMessages) {
            sMessages.clear();
        }
    }
}
