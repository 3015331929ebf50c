/*
 * Callback that reports an action by its integer id.
 */
package com.quanodor.repository;

public interface OnActionCallback {
    void onAction(int id);
}
