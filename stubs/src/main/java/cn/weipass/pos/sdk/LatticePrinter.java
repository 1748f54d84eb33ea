/* Stand-in for the Weipass POS SDK: the lattice printer; submitPrint writes the collected slip to the log (tag "LatticePrinter"). */
package cn.weipass.pos.sdk;

import android.util.Log;

/**
 * printText and feed collect the slip; submitPrint logs it in one Log.i call and starts a new one.
 */
public class LatticePrinter {

    public enum FontFamily {
        SONG
    }

    public enum FontSize {
        SMALL, MEDIUM, LARGE
    }

    public enum FontStyle {
        NORMAL, BOLD
    }

    private final StringBuilder slip = new StringBuilder();

    public LatticePrinter() {
    }

    public void printText(String text, FontFamily family, FontSize size, FontStyle style) {
        slip.append(text);
    }

    public void feed(int lines) {
        for (int i = 0; i < lines; i++) {
            slip.append('\n');
        }
    }

    public void submitPrint() {
        Log.i("LatticePrinter", slip.toString());
        slip.setLength(0);
    }
}
