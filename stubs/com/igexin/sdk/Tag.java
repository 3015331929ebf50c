/*
 * Stand-in for the Getui push SDK's Tag (com.igexin.sdk), which is not served: one named tag.
 */
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
