/* Stand-in for the Weipass POS SDK: the terminal printer; printText writes the text to the log (tag "Printer"). */
package cn.weipass.pos.sdk;

import android.util.Log;

/**
 * Each printText is one Log.i call with tag "Printer". No printer events are ever reported.
 */
public class Printer implements IPrint {

    public enum FontFamily {
        SONG
    }

    public enum FontSize {
        SMALL, MEDIUM, LARGE
    }

    public enum FontStyle {
        NORMAL, BOLD
    }

    public Printer() {
    }

    public void printText(String text, FontFamily family, FontSize size, FontStyle style,
            IPrint.Gravity gravity) {
        Log.i("Printer", text);
    }

    public void setOnEventListener(IPrint.OnEventListener listener) {
        // 此终端不上报打印事件
    }
}
