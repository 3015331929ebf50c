package com.mivatec.setting.Event;

/**
 *@Description  流量阀值改变
 */
public class FLowThresholdChangeEvent
{
}
