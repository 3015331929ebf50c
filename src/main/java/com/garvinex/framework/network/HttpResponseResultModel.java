package com.garvinex.framework.network;

/**
 * 请求结果：是否成功、文本内容或输入流、错误信息（与 com.mivatec.common.network 的同名类相同）
 */
public class HttpResponseResultModel extends com.mivatec.common.network.HttpResponseResultModel {
}
