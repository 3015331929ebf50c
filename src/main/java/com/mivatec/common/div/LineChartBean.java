/*
 * Mutable holder for a long value and two texts, which start as empty strings rather than null.
 */
package com.mivatec.common.div;

public class LineChartBean {
	public String displayedText="";
	public long value;
	public String bottomText="";
}
