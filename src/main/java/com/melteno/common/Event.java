package com.melteno.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of listeners. A listener may be added or removed while the others are being notified.
 */
public class Event<T> {
    public interface EventNotifier<T> {
        void notify(T listener);
    }

    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Returns whether the listener was there. */
    public boolean removeListener(T listener) {
        return listeners.remove(listener);
    }

    public void notifyListeners(EventNotifier<T> notifier) {
        for (T listener : listeners) {
            notifier.notify(listener);
        }
    }
}
