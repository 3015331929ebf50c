/*
 * An event object that carries one Boolean status, which may be null.
 */
package com.mivatec.main.ui.my.bean;

public class MyFragRefreshEvent {

    public Boolean status;
}
