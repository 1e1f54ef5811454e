/*
 * Callback that ObservableHorizontalScrollView invokes with the new and previous scroll offsets.
 */
package jp.qualevel.procguide.ui;

public interface HorizontalScrollViewListener {

    void onHorizontalScrollChanged(
            ObservableHorizontalScrollView scrollView,
            int l, int t,
            int oldl, int oldt);

}
