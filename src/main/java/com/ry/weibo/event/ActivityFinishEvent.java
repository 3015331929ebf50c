/*
 * Event carrying a Class, set in its public field at construction.
 */
package com.ry.weibo.event;

public class ActivityFinishEvent {
    public  Class mClass;
    public ActivityFinishEvent(Class currentClass){
        mClass = currentClass;
    }
}
