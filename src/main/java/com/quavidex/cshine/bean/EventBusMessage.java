/*
 * Carries an event name and an optional payload. The one-argument constructor leaves value null,
 * so receivers must check it before they use it.
 */
package com.quavidex.cshine.bean;

/**
 * The one event type posted on the EventBus: a message name and an optional value.
 */
public class EventBusMessage {
    public String message;
    public Object value;

    public EventBusMessage(String message) {
        this.message = message;
    }

    public EventBusMessage(String message, Object value) {
        this.message = message;
        this.value = value;
    }

    public String getMessage() {
        return message;
    }
}
