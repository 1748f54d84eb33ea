/* Stand-in for the pull-to-refresh library: a vertical layout that turns pulls on its content into refresh / load-more calls. */
package com.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Children: 0 head view (refresh_head), 1 pullable content, 2 optional foot view (loading_foot).
 * Head and foot are GONE except while refreshing / loading more.
 * A vertical drag of more than {@link #PULL_THRESHOLD} px (raw y from ACTION_DOWN), checked on
 * each MOVE and on UP and acted on once per gesture, starts:
 * pulling down while the content is at its top: head shown, refreshed(12);
 * pulling up while the content is at its end: foot shown, refreshed(13).
 * Nothing starts while a refresh or load is in progress, or with no listener set.
 * refreshFinish / loadmoreFinish (0 success, 1 failure) end the state and hide head / foot.
 * Touch events are still passed on to the children.
 */
public class PullToRefreshLayout extends LinearLayout {

    /** Pull distance in pixels that starts a refresh or a load. */
    private static final float PULL_THRESHOLD = 60f;

    private static final int REFRESH = 12;
    private static final int LOAD_MORE = 13;

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    public interface onFinishRefreshedListener {
        void refreshed(int refreshType);
    }

    private onFinishRefreshedListener listener;
    private int state = STATE_IDLE;
    private float downY;
    private boolean handled;

    public PullToRefreshLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setOnFinishRefreshedListener(onFinishRefreshedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setShown(getChildAt(0), false);
        setShown(getChildAt(2), false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                handled = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!handled) {
                    handled = checkPull(ev.getRawY() - downY);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Starts a refresh or a load when the pull allows it; true when one was started. */
    private boolean checkPull(float dy) {
        View content = getChildAt(1);
        if (state != STATE_IDLE || listener == null || content == null) {
            return false;
        }
        if (dy > PULL_THRESHOLD && atTop(content)) {
            state = STATE_REFRESHING;
            setShown(getChildAt(0), true);
            listener.refreshed(REFRESH);
            return true;
        }
        if (dy < -PULL_THRESHOLD && atEnd(content)) {
            state = STATE_LOADING;
            setShown(getChildAt(2), true);
            listener.refreshed(LOAD_MORE);
            return true;
        }
        return false;
    }

    private static boolean atTop(View content) {
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        return !content.canScrollVertically(-1);
    }

    private static boolean atEnd(View content) {
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return !content.canScrollVertically(1);
    }

    /** Ends a refresh: 0 success, 1 failure. */
    public void refreshFinish(int result) {
        state = STATE_IDLE;
        setShown(getChildAt(0), false);
    }

    /** Ends a load of more data: 0 success, 1 failure. */
    public void loadmoreFinish(int result) {
        state = STATE_IDLE;
        setShown(getChildAt(2), false);
    }

    private static void setShown(View v, boolean shown) {
        if (v != null) {
            v.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
