package com.ry.weibo.Bean;

/**
 * 发微博需要提交的数据
 */

public class WeiboReleas {
    private String content;//微博内容
    /**
     * Visibility is a free string; this class defines no allowed values.
     */
    private String visible;//微博可见性
}
