/*
 * Gathers the MIME type strings used as share intent types; with source-only retention the
 * annotation leaves nothing in the compiled classes.
 */
package com.quanodor.common.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String IMAGE = "image/*";
    String TEXT = "text/plain";
    String FILE = "*/*";
    String AUDIO = "audio/*";
    String VIDEO = "video/*";
}
