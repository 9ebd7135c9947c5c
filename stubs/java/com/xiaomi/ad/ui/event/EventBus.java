/*
 * Stand-in for the ad module's event bus: each subscriber registered for an event's class gets
 * onEvent(event) when that event is posted.
 */
package com.xiaomi.ad.ui.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final Map<Object, Class> mSubscribers = new LinkedHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber, Class eventClass) {
        mSubscribers.put(subscriber, eventClass);
    }

    public synchronized void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event) {
        List<Map.Entry<Object, Class>> subscribers;
        synchronized (this) {
            subscribers = new ArrayList<>(mSubscribers.entrySet());
        }
        for (Map.Entry<Object, Class> subscriber : subscribers) {
            if (subscriber.getValue().isInstance(event)) {
                try {
                    subscriber.getKey().getClass().getMethod("onEvent", subscriber.getValue())
                            .invoke(subscriber.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot deliver " + event, e);
                }
            }
        }
    }
}
