/*
 * Base for popup windows built around a given content view. The constructor fixes focus, outside
 * touch and a transparent background, then calls the two subclass hooks in order.
 */
package com.dorbelia.tma.yygoods.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类: 可获得焦点、点外部关闭; 构造时依次调用 initViews() 和 initEvents()
 */
public abstract class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(View contentView, int width, int height) {
        // The final true makes the window focusable from the start, and setFocusable repeats it.
        super(contentView, width, height, true);
        setFocusable(true);
        setOutsideTouchable(true);
        // With alpha 0 in the ARGB value, the background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // These hooks run inside the superclass constructor, before the subclass's field
        // initializers and constructor body. A subclass field with an initializer would overwrite
        // whatever initViews stored in it.
        initViews();
        initEvents();
    }

    /**
     * Searches only the content view given to the constructor.
     */
    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public abstract void initViews();

    public abstract void initEvents();
}
