/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package com.mivatec.main.ui.my;

public class MyConstant {
}
