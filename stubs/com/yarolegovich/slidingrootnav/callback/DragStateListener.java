// Stand-in for SlidingRootNav (com.yarolegovich:sliding-root-nav), which is not served here:
// hears a drawer movement start and end.
package com.yarolegovich.slidingrootnav.callback;

public interface DragStateListener {

    void onDragStart();

    void onDragEnd(boolean isMenuOpened);
}
