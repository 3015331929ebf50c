/*
 * Serializable base for database entities, supplying the shared long _id row key that subclasses
 * inherit.
 */
package com.quanodor.model.db;

import java.io.Serializable;

public class DBEntity implements Serializable {
    private static final long serialVersionUID = -4712652126661411396L;

    private long _id;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
