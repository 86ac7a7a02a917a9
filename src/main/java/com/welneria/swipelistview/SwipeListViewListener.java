/*
 * Callbacks a swipe list reports to its owner: rows opening, closing, moving and being clicked on
 * either side, dismissals, list changes, plus a per-row swipe-mode choice.
 */
package com.welneria.swipelistview;

public interface SwipeListViewListener {
    void onOpened(int position, boolean toRight);
    void onClosed(int position, boolean fromRight);
    void onListChanged();
    void onMove(int position, float x);
    void onStartOpen(int position, int action, boolean right);
    void onStartClose(int position, boolean right);
    void onClickFrontView(int position);
    void onClickBackView(int position);
    void onDismiss(int[] reverseSortedPositions);

    //选择特定的划动模式
    int onChangeSwipeMode(int position);
}
