/*
 * Markup tokens and fixed rule lines that TextParser uses to read a text receipt line by line.
 */
package com.bellator.order.util.print.text;

public interface TextConfig {

    String SEG_DIVIDER = "<|>";
    /**
     * Opens a sized segment such as <s:14>; the size ends at the first '>'.
     */
    String SEG_START_DOCUMENT = "<s:";
    String SEG_END_DOCUMENT = "</s>";
    String SEG_START_STYLE_BLOD = "<b>";
    String SEG_END_STYLE_BLOD = "</b>";
    String SEG_START_STYLE_CENTER = "<c>";
    String SEG_END_STYLE_CENTER = "</c>";
    String SEG_START_STYLE_BLOD_CENTER = "<b><c>";
    String SEG_END_STYLE_BLOD_CENTER = "</c></b>";
    String SEG_START_LG = "<lg>";
    String SEG_END_LG = "</lg>";
    String SEG_START_QR = "<qr>";
    String SEG_END_QR = "</qr>";
    /**
     * Thirty-two dashes; TextParser puts this in place of any line that contains eight dashes.
     */
    String STANDARDLINE="--------------------------------\n";
    String STANDARDPOINT="\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\n";

}
