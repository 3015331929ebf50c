/*
 * Empty class that declares no fields, methods or state.
 */
package com.mivatec.common.div;

public class MaterialButton {

}
