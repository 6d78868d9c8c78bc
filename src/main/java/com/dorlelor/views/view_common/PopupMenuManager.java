/*
 * Keeps one popup menu per Context and builds it through a reusable builder. Each show closes the
 * menu shown before and lays the item strings out in a horizontal row. On a tap it closes the
 * popup and reports the anchor, its position and the item index to the listener.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One floating menu at a time (e.g. "复制"/"保存" on a chat message). menuHelper builds it:
 * anchor(view, position).items(...).location(x, y).setOnItemClickListener(...).show().
 */
public class PopupMenuManager {
    private static PopupMenuManager instance;
    private final Context context;
    private ShowingMenu currentMenu;
    /**
     * One builder is shared by all menus: values not set again keep those of the last menu.
     */
    public MenuHelper menuHelper = new MenuHelper();

    private PopupMenuManager(Context context) {
        this.context = context;
    }

    public static PopupMenuManager getInstance(Context context) {
        // A different Context gets a fresh manager, which starts with no current menu and a new
        // builder, so a menu shown from the old one is not closed by the next show.
        if (instance == null || instance.context != context) {
            instance = new PopupMenuManager(context);
        }
        return instance;
    }

    public ShowingMenu getCurrentMenu() {
        return currentMenu;
    }

    /**
     * Null or already closed popups are ignored.
     */
    public void dismiss(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int position, int which);
    }

    public static class ShowingMenu {
        private final PopupWindow popup;

        ShowingMenu(PopupWindow popup) {
            this.popup = popup;
        }

        public PopupWindow getPopup() {
            return popup;
        }

        public boolean isShowing() {
            return popup.isShowing();
        }
    }

    public class MenuHelper {
        private View anchor;
        private int position;
        private String[] items;
        private int x;
        private int y;
        private OnMenuItemClickListener listener;

        public MenuHelper anchor(View anchor, int position) {
            this.anchor = anchor;
            this.position = position;
            return this;
        }

        public MenuHelper items(String[] items) {
            this.items = items;
            return this;
        }

        public MenuHelper location(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public MenuHelper setOnItemClickListener(OnMenuItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            if (currentMenu != null) {
                dismiss(currentMenu.getPopup());
            }
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundColor(0xee333333);
            final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Copied at show time, so later builder calls do not change what this menu's clicks
            // report.
            final View anchorView = anchor;
            final int anchorPosition = position;
            final OnMenuItemClickListener clickListener = listener;
            // With no items the popup still opens, empty.
            for (int i = 0; items != null && i < items.length; i++) {
                TextView item = new TextView(context);
                item.setText(items[i]);
                item.setTextColor(Color.WHITE);
                item.setPadding(30, 20, 30, 20);
                final int which = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup closes before the listener runs.
                        popup.dismiss();
                        if (clickListener != null) {
                            clickListener.onMenuItemClick(anchorView, anchorPosition, which);
                        }
                    }
                });
                layout.addView(item);
            }
            // On older platforms a PopupWindow needs a background drawable for outside touches to
            // close it; a transparent one keeps the look of the row.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            // With NO_GRAVITY, x and y are offsets from the window's top-left; the anchor only
            // supplies the window.
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            // Tracked so the next show can close it.
            currentMenu = new ShowingMenu(popup);
        }
    }
}
