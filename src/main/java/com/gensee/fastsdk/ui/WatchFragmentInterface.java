/*
 * Lets helpers such as WatchMoveAction reach the watch fragment's shared controllers, its chat
 * user set and its small-window tap handling.
 */
package com.gensee.fastsdk.ui;

import java.util.Set;

public interface WatchFragmentInterface {
    WatchInterface getWatchInterface();
    MutiIChatCallBack getMutiIChatCallBack();
    WatchMoveAction getDocView_mov();
    Set<Long> getUserSet();
    TopRightControlShow getTopRightContrlShow();
    ViewActionContrller getViewActionContrller();

    void onSmallWindowClick();
    void chatEnable(boolean enable);
}
