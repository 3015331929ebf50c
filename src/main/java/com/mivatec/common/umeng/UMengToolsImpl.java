package com.mivatec.common.umeng;

/**
 * UMengTools 的旧名称，旧页面仍用这个名字调用
 */
public class UMengToolsImpl extends UMengTools {
}
