package com.valrovan.official.vo;

import java.util.List;

/**
 * The float: shown when is_show is "1", placed at x and y as fractions of the screen.
 */
public class Floater {
    public String is_show;
    public String x;
    public String y;
    public List<FloatMenu> menus;
}
