package com.valrovan.official.vo;

/**
 * One float menu entry: its sign picks the icon, its url the page.
 */
public class FloatMenu {
    public String sign;
    public String name;
    public String url;
}
