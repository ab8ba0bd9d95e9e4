// Stand-in for SlidingRootNav (com.yarolegovich:sliding-root-nav), which is not served here:
// the drawer made by SlidingRootNavBuilder.inject().
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {

    void openMenu();

    void closeMenu();
}
