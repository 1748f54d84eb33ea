/* Stand-in for the Weipass POS SDK: printer alignment and printer event callback. */
package cn.weipass.pos.sdk;

/**
 * Common printer types.
 */
public interface IPrint {

    enum Gravity {
        LEFT, CENTER, RIGHT
    }

    interface OnEventListener {
        void onEvent(int what, String in);
    }
}
