/*
 * Holds string constants shared across the app: key strings, folder suffixes for image caches and
 * downloads, web page addresses, and title arrays that sit beside arrays of section addresses.
 * Nothing here is computed.
 */
package com.evretor.photo.util;

public class ConfigUtils {
    /**
     * Keys named INTENT_ are plain strings, so a value stored under one must be read back with the
     * same constant.
     */
    public static final String INTENT_FLAG = "flag";
    /**
     * The address ends with "word=", so a search term is appended directly to it.
     */
    public static final String SERACH_URL = "http://tu.duowan.com/search.html?word=";
    public static final String WUPINNEWS = "http://tu.duowan.com/tag/23268.html";
    /**
     * Cache and download names begin with "/" so they can be joined onto a root path, e.g.
     * FileUtils.getStorageDirectory(context) + SMALL_CACHE gives a path ending in
     * "/MM_PHOTO/smallImageCache".
     */
    public static final String SMALL_CACHE = "/smallImageCache";
    public static final String BIG_CACHE = "/bigImageCache";
    public static final String INTENT_TITLE = "title";
    public static final String TUCAOJONGTU = "http://tu.duowan.com/m/tucao";
    public static final String LENGZHISHI = "http://tu.duowan.com/tag/23515.html";
    public static final String BAOZHOUMANHUA = "http://tu.duowan.com/m/bzmh";
    public static final String QIQU = "http://tu.duowan.com/tag/24630.html";
    public static final String TODAYJONG = "http://tu.duowan.com/tag/12605.html";
    public static final String JJOKE = "http://tu.duowan.com/tag/25047.html";
    public static final String MVCOS = "http://tu.duowan.com/m/meinv";
    public static final String NHT = "http://www.jipinge.com/";
    public static final String DUANZI = "http://tu.duowan.com/tag/23610.html";
    public static final String STARJONG = "http://tu.duowan.com/tag/7177.html";
    public static final String DOWN_CACHE = "/我的下载";
    public static final String GODREPLY = "http://tu.duowan.com/tag/23585.html";

    /**
     * Four titles, as many as the addresses in _22MM_CC_MORE_; SUBPROJECT2 has three like
     * MNSFZ_MORE_, and SUBPROJECT3 has four like KXMV_MORE.
     */
    public static final String[] SUBPROJECT = {"清凉美女", "惊艳美女", "美女八卦", "素人美女"};
    public static final String[] SUBPROJECT2 = {"清纯私房", "阳光美女", "俏皮美女"};
    public static final String[] SUBPROJECT3 = {"清纯美女", "日韩美女", "性感模特", "性感美女"};
    public static final String INTENT_HTML = "url";
    public static final String _22MM_CC = "http://www.22mm.cc/";
    public static final String MNSFZ = "http://www.mnsfz.com/";
    public static final String[] _22MM_CC_MORE_ = {"http://www.22mm.cc/mm/qingliang/", "http://www.22mm.cc/mm/jingyan/", "http://www.22mm.cc/mm/bagua/", "http://www.22mm.cc/mm/suren/"};
    public static final String[] MNSFZ_MORE_ = {"http://www.mnsfz.com/h/qingchun/", "http://www.mnsfz.com/h/yangguang/", "http://www.mnsfz.com/h/qiaopi/"};
    /**
     * Unlike the other address arrays, these entries name a specific .html list page rather than a
     * directory path ending in "/".
     */
    public static final String[] KXMV_MORE = {
            "http://www.mmkaixin.com/qingchunmeinv/list_1_1.html",
            "http://www.mmkaixin.com/rihanmeinv/list_5_1.html",
            "http://www.mmkaixin.com/mote/list_3_1.html",
            "http://www.mmkaixin.com/xingganmeinv/list_4_1.html"};
}
