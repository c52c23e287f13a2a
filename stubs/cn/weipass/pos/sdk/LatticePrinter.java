// Stand-in for the Weipos POS SDK (cn.weipass.pos.sdk), a vendor jar no registry serves: only the members this app calls.
package cn.weipass.pos.sdk;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The built-in receipt printer, as a plain text printer: the print calls are queued and
 * {@link #submitPrint()} appends them, as UTF-8 text, to the file named by the system property
 * {@value #PRINT_FILE_PROPERTY} (nothing is written when it is unset). Text is written as given,
 * a QR code as "[QR content]", an image as "[IMAGE n bytes]", feed(n) as n line breaks. Fonts,
 * gravity and line spacing do not change the text.
 */
public class LatticePrinter implements IPrint {
    public static final String PRINT_FILE_PROPERTY = "weipos.print.file";

    public enum FontFamily {
        SONG
    }

    public enum FontSize {
        SMALL,
        MEDIUM,
        LARGE,
        EXTRALARGE
    }

    public enum FontStyle {
        NORMAL,
        BOLD
    }

    private final StringBuilder queue = new StringBuilder();

    public synchronized void printText(String text, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle) {
        if (text != null) {
            queue.append(text);
        }
    }

    public synchronized void printQrCode(String content, int size, IPrint.Gravity gravity) {
        queue.append("[QR ").append(content).append("]\n");
    }

    public synchronized void printImage(byte[] data, IPrint.Gravity gravity) {
        queue.append("[IMAGE ").append(data == null ? 0 : data.length).append(" bytes]\n");
    }

    public void setLineSpacing(double spacing) {
    }

    public void setLineSpacingExt(float add, float mult) {
    }

    public synchronized void feed(int lines) {
        for (int i = 0; i < lines; i++) {
            queue.append('\n');
        }
    }

    /** Prints (appends to the file) everything queued since the last submit. */
    public synchronized void submitPrint() {
        String text = queue.toString();
        queue.setLength(0);
        String path = System.getProperty(PRINT_FILE_PROPERTY);
        if (path == null || path.isEmpty() || text.isEmpty()) {
            return;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8)) {
            out.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
