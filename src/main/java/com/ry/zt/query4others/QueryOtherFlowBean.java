/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.ry.zt.query4others;

public class QueryOtherFlowBean {
}
