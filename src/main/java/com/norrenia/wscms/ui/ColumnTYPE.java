/*
 * Holds column type identifiers as int constants from 1 to 9, one per column, together with
 * arrayMenu, a list of nine column titles.
 */
package com.norrenia.wscms.ui;

/**
 * 定义各栏目的类型
 *
 */
public class ColumnTYPE {

    /**
     * Titles run in the same order as the type constants, e.g. 政务公开 at index 2 beside
     * AFFAIRUBLIC_TYPE 3, so type t sits at index t - 1.
     */
    public static final String[] arrayMenu = new String[]{"要闻", "美丽中国", "政务公开", "旅游", "美食", "房产", "健康", "时政新闻", "民生新闻"};

    /**
     * 要闻
     */
    public static final int IMPORTNEWS_TYPE = 1;

    /**
     * 美丽文山
     */
    public static final int AMAZINGWENSHAN_TYPE = 2;

    /**
     * 政务公开
     */
    public static final int AFFAIRUBLIC_TYPE = 3;

    /**
     * 旅游
     */
    public static final int TRAVEL_TYPE = 4;

    /**
     * 美食
     */
    public static final int FOOD_TYPE = 5;
    /**
     * 房产
     */
    public static final int FANGCHAN_TYPE = 6;
    /**
     * 健康
     */
    public static final int HEALTH_TYPE = 7;
    /**
     * 时政新闻
     */
    public static final int POLITICSNEWS_TYPE = 8;

    /**
     * 民生新闻
     */
    public static final int MINSHENNEWS_TYPE = 9;

}
