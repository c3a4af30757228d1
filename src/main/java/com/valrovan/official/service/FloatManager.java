/*
 * Singleton that builds and shows a floating menu window over the screen. The constructor reads
 * the screen size and calls initFloater. initFloater turns AppConfig.serviceConfig flags into a
 * Floater with up to three menu entries, then prepares WindowManager layout params and a
 * FloatMenuView. addFloat and removeFloat attach and detach that view, and the attached flag stops
 * either one from being applied twice.
 */
package com.valrovan.official.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.valrovan.official.config.AppConfig;
import com.valrovan.official.helper.BitmapUtil;
import com.valrovan.official.ui.FloatMenuView;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.Floater;

import java.util.ArrayList;

/**
 * 悬浮窗管理器
 */
@SuppressLint("RtlHardcoded")
public class FloatManager {

    private static FloatManager instance;

    /**
     * Static and overwritten on every initFloater call; addFloat reads its is_show.
     */
    private static Floater floater;

    private WindowManager windowManager;

    private LayoutParams layoutParams;

    private FloatMenuView floatView;

    private int screenWidth;

    private int screenHeight;

    /**
     * True only between a successful addView and the matching removeView.
     */
    private boolean attached;

    /**
     * The screen size must be read before initFloater, which derives the window size and position
     * from it.
     */
    private FloatManager(Context context) {
        screenWidth = BitmapUtil.getScreenWidth(context);
        screenHeight = BitmapUtil.getScreenHeight(context);

        initFloater(context);
    }

    /**
     * The first context given is the one used; later calls return the same instance whatever
     * context they pass.
     */
    public static FloatManager getInstance(Context context) {
        if (instance == null)
            instance = new FloatManager(context);
        return instance;
    }

    /**
     * Rebuilds the menu data, params and view. Call it only while detached, since removeFloat
     * removes whichever view is current.
     */
    public void initFloater(Context context) {
        // 初始化悬浮球
        floater = new Floater();
        floater.is_show = (AppConfig.serviceConfig.is_float ? "1" : "0");
        floater.x = "0";
        floater.y = "0.5";
        floater.menus = new ArrayList<FloatMenu>();

        // Entries are added in the fixed order user, customer, forum; e.g. with only is_user and
        // is_bbs on, the menu has two items in that order.
        if (AppConfig.serviceConfig.is_user) {
            FloatMenu menu = new FloatMenu();
            menu.sign = "user";
            menu.name = "用户中心";
            menu.url = AppConfig.serviceConfig.user_url;

            floater.menus.add(menu);
        }

        if (AppConfig.serviceConfig.is_customer) {
            FloatMenu menu = new FloatMenu();
            menu.sign = "kefu";
            menu.name = "客服中心";
            menu.url = AppConfig.serviceConfig.customer_url;

            floater.menus.add(menu);
        }

        if (AppConfig.serviceConfig.is_bbs) {
            FloatMenu menu = new FloatMenu();
            menu.sign = "bbs";
            menu.name = "论坛";
            menu.url = AppConfig.serviceConfig.bbs_url;

            floater.menus.add(menu);
        }

        if (floater != null) {

            // 获取WindowManager
            windowManager = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // 设置LayoutParams(全局变量）相关参数
            layoutParams = new LayoutParams();
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.format = PixelFormat.RGBA_8888; // 使背景透明

            // Not focusable, so key input stays with the app beneath; not touch-modal, so touches
            // outside the view pass to the windows behind.
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL;

            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;// 使控件按左上角对齐
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            // Height scales with screen width: a 1080-wide screen gives 90 px.
            layoutParams.height = screenWidth / 12;
            try {
                // x and y are fractions of the screen. With y "0.5" on a 1920-high screen and
                // height 90, y is 960 - 90 = 870, and x "0" gives 0. A parse failure puts the
                // window at the top-left.
                layoutParams.x = (int) (screenWidth * Float.valueOf(floater.x));
                layoutParams.y = (int) (screenHeight * Float.valueOf(floater.y))
                        - layoutParams.height;
            } catch (Exception e) {
                layoutParams.x = 0;
                layoutParams.y = 0;
            }

            // 创建悬浮菜单视图
            floatView = new FloatMenuView(context, layoutParams, floater.menus);
        }

    }

    /**
     * 显示悬浮窗
     */
    public void addFloat() {

        // Shows the view only when it was built, the config enables it and it is not already on
        // screen.
        if (windowManager != null && floatView != null
                && floater.is_show.equals("1") && !attached) {
            windowManager.addView(floatView, layoutParams);
            attached = true;
        }
    }

    /**
     * 移除悬浮窗
     */
    public void removeFloat() {
        // Timers are cancelled even when the view is not attached, so its scheduled hide work
        // stops either way.
        if (floatView != null) {
            if (floatView.hideTimer != null) {
                floatView.hideTimer.cancel();
            }
            if (floatView.hideTask != null) {
                floatView.hideTask.cancel();
            }

            if (windowManager != null && floatView != null && attached) {
                windowManager.removeView(floatView);
                attached = false;
            }
        }

    }
}
