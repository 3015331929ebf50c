/*
 * Holds the static endpoint configuration for network requests: a base server field per feature
 * area plus a relative path for each API. Four of the five base fields start equal to the shared
 * promotion server, and the wallpaper base points at a separate host. All base fields are
 * non-final, so they can be reassigned at runtime.
 */
package com.quanodor.repository;

public class Command {
    public static final String SERVER_MAIN = "http://api.example/promotion";

    /**
     * Starts empty and is not final, so it can be set at runtime.
     */
    public static String API_VERSION = "";

    public static String ServerUrl_msg = SERVER_MAIN;
    public static String ServerUrl_account = SERVER_MAIN;
    public static String ServerUrl_goods = SERVER_MAIN;
    public static String ServerUrl_paper = "http://wallpaper.example/wp-api/api";
    public static String ServerUrl_menu = SERVER_MAIN;

    /**
     * Every relative path below begins with a slash, and no base field ends with one, so a path
     * can be appended to a base as is.
     */
    public static final String AUTH_BY_FLOWCIRCLE = "/service/user/zt/login";
    public static final String AUTH_BY_WX = "/service/user/wechat/login";
    public static final String API_ARTICLE_DEL = "/api/user/article/remove";
    public static final String API_ARTICLE_SAVE = "/api/user/article/save";
    public static final String API_GOODS_BY_CATEID = "/service/goods/listByCategory";
    public static final String API_GOODS_SEARCH = "/service/goods/search";
    public static final String API_GOODS_CATELIST_LIST = "/service/goods/category/list";
    public static final String API_GOODS_BANNER_LIST = "/service/goods/banner/list";
    public static final String API_GOODS_RECOMMENF_LIST = "/service/goods/recommend/list";
    public static final String API_NEWS_CATE = "/service/app/category/list";
    public static final String API_NEWS_LIST = "/service/news/list";
    public static final String API_NEWS_VIEW = "/service/news/view";
    public static final String API_MENU_LIST = "/service/app/menu/list";
    public static final String API_ARTICLE_LIST = "/service/app/article/list";
    public static final String API_ARTICLE_QUERY_SELF = "/api/user/article/list";
    public static final String API_ARTICLE_ATTITUDE = "/api/user/attitude";

    public static final String API_PAPER_CATE = "/categories/app/listAll";
    public static final String API_PAPER_RANDOM = "/recommend/phone/list";
    public static final String API_PAPER_BY_CATE = "/wallpaper/listPage";

}
