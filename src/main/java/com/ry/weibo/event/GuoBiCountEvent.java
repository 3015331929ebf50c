package com.ry.weibo.event;

/**
 * Posted with the user's 果币 balance.
 */
public class GuoBiCountEvent {

    private int count;

    public GuoBiCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
