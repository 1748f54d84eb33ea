/* Stand-in for the Weipass POS SDK: the terminal printer; printText writes the text to the log (tag "Printer") and then tells the event listener that the job went out. */
package cn.weipass.pos.sdk;

import android.util.Log;

/**
 * Each printText is one Log.i call with tag "Printer"; after it, a thread of its own reports
 * state {@link #STATE_PRINTED} to the listener set with setOnEventListener, as a terminal reports
 * a finished job.
 */
public class Printer implements IPrint {

    /** The state reported once a job has gone out, one that names no printer fault. */
    private static final int STATE_PRINTED = 3;

    public enum FontFamily {
        SONG
    }

    public enum FontSize {
        SMALL, MEDIUM, LARGE
    }

    public enum FontStyle {
        NORMAL, BOLD
    }

    private IPrint.OnEventListener listener;

    public Printer() {
    }

    public void printText(String text, FontFamily family, FontSize size, FontStyle style,
            IPrint.Gravity gravity) {
        Log.i("Printer", text);
        final IPrint.OnEventListener reportTo = listener;
        if (reportTo != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reportTo.onEvent(STATE_PRINTED, "");
                }
            }).start();
        }
    }

    public void setOnEventListener(IPrint.OnEventListener listener) {
        this.listener = listener;
    }
}
