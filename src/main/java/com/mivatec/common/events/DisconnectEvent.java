/*
 * Event object carrying a single time value, set by the poster.
 */
package com.mivatec.common.events;

public class DisconnectEvent {

    public long time;

}
