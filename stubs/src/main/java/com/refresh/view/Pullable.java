/* Stand-in for the pull-to-refresh library: lets a content view tell whether it is at its top or end. */
package com.refresh.view;

/**
 * Implemented by content views of PullToRefreshLayout.
 */
public interface Pullable {
    /** True when the content is at its top, so a pull down starts a refresh. */
    boolean canPullDown();

    /** True when the content is at its end, so a pull up starts loading more. */
    boolean canPullUp();
}
