package com.quanodor.repository.callback;

/**
 * 接口回调的标记，各 Api 按需要转成具体的回调
 */
public interface IData {
}
