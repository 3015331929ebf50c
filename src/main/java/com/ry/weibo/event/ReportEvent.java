/*
 * Empty event with no data, so only its type can tell receivers anything.
 */
package com.ry.weibo.event;

public class ReportEvent {
}
