/*
 * Carries a logout message on EventBus; the message is stored but nothing here reads it back.
 */
package com.example.liansuocahsohi.bean;

/** Posted on EventBus when the user is logged out. */
public class EventLoging {
    private final String message;

    public EventLoging(String message) {
        this.message = message;
    }
}
