// Stand-in for SlidingRootNav (com.yarolegovich:sliding-root-nav), which is not served here.
// androidx DrawerLayout does the drawer's work: the menu layout lies under the activity's content,
// which moves aside (and shrinks, by the root view scale) to show it and back to hide it.
// Open and close from code happen at once, without the slide animation.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.yarolegovich.slidingrootnav.callback.DragStateListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingRootNavBuilder {

    private final Activity activity;
    private final List<DragStateListener> dragStateListeners = new ArrayList<>();
    private int menuLayoutRes;
    private boolean menuLocked;
    private float rootViewScale = 1f;
    private int dragDistanceDp = 180;
    private int rootViewElevationDp;
    private int rootViewYTranslationDp;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        menuLayoutRes = layoutRes;
        return this;
    }

    /** The app shows its own menu icon in the toolbar, so nothing is added to it. */
    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        return this;
    }

    public SlidingRootNavBuilder withMenuLocked(boolean locked) {
        menuLocked = locked;
        return this;
    }

    /** DrawerLayout takes a tap on the content while the menu is open as "close the menu". */
    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        return this;
    }

    /** The menu opens closed; an open state is not carried over a re-creation. */
    public SlidingRootNavBuilder withSavedState(Bundle savedInstanceState) {
        return this;
    }

    public SlidingRootNavBuilder withDragDistance(int dp) {
        dragDistanceDp = dp;
        return this;
    }

    public SlidingRootNavBuilder withRootViewScale(float scale) {
        rootViewScale = scale;
        return this;
    }

    public SlidingRootNavBuilder withRootViewElevation(int dp) {
        rootViewElevationDp = dp;
        return this;
    }

    public SlidingRootNavBuilder withRootViewYTranslation(int dp) {
        rootViewYTranslationDp = dp;
        return this;
    }

    public SlidingRootNavBuilder addDragStateListener(DragStateListener listener) {
        dragStateListeners.add(listener);
        return this;
    }

    /** Puts the activity's content and the menu into a DrawerLayout; call after setContentView. */
    public SlidingRootNav inject() {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        // Only the first child moves into the drawer; any others stay outside it.
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        DrawerLayout layout = new DrawerLayout(activity);
        layout.setScrimColor(Color.TRANSPARENT);
        layout.setDrawerElevation(0f);
        // Drawn above the menu, so the menu lies under the content.
        ViewCompat.setElevation(content, dp(rootViewElevationDp));
        layout.addView(content, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, layout, false);
        layout.addView(menu, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        if (menuLocked) {
            layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        contentParent.addView(layout);
        Nav nav = new Nav(layout, menu, content);
        layout.addDrawerListener(nav);
        return nav;
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private final class Nav implements SlidingRootNav, DrawerLayout.DrawerListener {

        private final DrawerLayout layout;
        private final View menu;
        private final View content;
        private boolean dragging;

        Nav(DrawerLayout layout, View menu, View content) {
            this.layout = layout;
            this.menu = menu;
            this.content = content;
        }

        @Override
        public void openMenu() {
            dragStart();
            layout.openDrawer(menu, false);
            // Moves the content to its open position at once, as no animation runs.
            onDrawerSlide(menu, 1f);
            dragEnd();
        }

        @Override
        public void closeMenu() {
            dragStart();
            layout.closeDrawer(menu, false);
            onDrawerSlide(menu, 0f);
            dragEnd();
        }

        private void dragStart() {
            // The flag gives listeners one start per end, whether code or a finger moves the menu.
            if (!dragging) {
                dragging = true;
                for (DragStateListener listener : dragStateListeners) {
                    listener.onDragStart();
                }
            }
        }

        private void dragEnd() {
            if (dragging) {
                dragging = false;
                boolean opened = layout.isDrawerOpen(menu);
                for (DragStateListener listener : dragStateListeners) {
                    listener.onDragEnd(opened);
                }
            }
        }

        @Override
        public void onDrawerSlide(@NonNull View drawerView, float offset) {
            // Scale 0.8 gives 1 - 0.2 × 0.5 = 0.9 half open, and 0.8 fully open.
            float scale = 1f - (1f - rootViewScale) * offset;
            content.setScaleX(scale);
            content.setScaleY(scale);
            content.setTranslationX(dp(dragDistanceDp) * offset);
            content.setTranslationY(dp(rootViewYTranslationDp) * offset);
        }

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
        }

        /** A finger drag: moving starts it, coming to rest ends it. */
        @Override
        public void onDrawerStateChanged(int newState) {
            if (newState == DrawerLayout.STATE_IDLE) {
                dragEnd();
            } else {
                dragStart();
            }
        }
    }
}
