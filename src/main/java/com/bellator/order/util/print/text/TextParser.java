/*
 * Turns a marked-up text receipt into direct calls on a WposCommand, and returns that WposCommand.
 * The source is split on CRLF, and each trimmed line is treated as a sized <s:N> segment, a <qr>
 * code, an <lg> logo or plain text. One shared FontControl is overwritten before each call, so a
 * style lasts only until the next line sets it again. An exception on one line is logged and that
 * line is skipped; after the last line the paper is fed 4 and the job is submitted.
 */
package com.bellator.order.util.print.text;

import android.text.TextUtils;
import android.util.Log;

import com.bellator.order.util.print.xml.FontControl;
import com.bellator.order.util.print.xml.Parser;
import com.bellator.order.util.print.xml.WposCommand;

public class TextParser implements Parser<String> {
    @Override
    public Object parse(String source) {
        FontControl textControl = new FontControl();
        WposCommand wposCommand = new WposCommand();
        try {
            // The regex matches only CRLF, so lines separated by a bare newline stay in one
            // element.
            String[] sourceList = source.split("\\r\\n");
            for (String sourceTemp : sourceList) {
                try {
                String text = sourceTemp.trim();
                //转换横线
                if (text.contains("--------")) {
                    // The whole line is replaced, so any text beside the dashes is dropped. The
                    // replacement already ends in a newline, and the plain branch below adds
                    // another.
                    text = TextConfig.STANDARDLINE;
                }
                if (text.contains("\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026")) {
                    text = TextConfig.STANDARDPOINT;
                }
                // Alignment and bold depend on whether both tags of a pair appear anywhere in the
                // line, not on how they nest.
                if (text.startsWith(TextConfig.SEG_START_DOCUMENT) && text.endsWith(TextConfig.SEG_END_DOCUMENT)) {

                    if (isVlaidSeg(text, TextConfig.SEG_START_STYLE_CENTER, TextConfig.SEG_END_STYLE_CENTER)) {
                        textControl.align = "center";
                    } else {
                        textControl.align = "left";
                    }
                    if (isVlaidSeg(text, TextConfig.SEG_START_STYLE_BLOD, TextConfig.SEG_END_STYLE_BLOD)) {
                        textControl.font = "Bold";
                    } else {
                        textControl.font = "normal";
                    }
                    // A non-numeric size throws here. The catch inside the loop then skips only
                    // this line.
                    int fontSize = Integer.valueOf(text.substring(text.indexOf(":") + 1, text.indexOf(">")));
                    // Example: <s:14> gives "all" (large), <s:11> gives "standard" and <s:8> gives
                    // "small", which WposCommand prints at the same medium size as standard.
                    if (fontSize > 12) {
                        textControl.size = "all";
                    } else if (fontSize >= 10 && fontSize <= 12) {
                        textControl.size = "standard";
                    } else {
                        textControl.size = "small";
                    }
                    String segText = validContentBuffer(text, TextConfig.SEG_START_DOCUMENT + fontSize + ">", TextConfig.SEG_END_DOCUMENT);
                    StringBuffer printContent = new StringBuffer();
                    if (!TextUtils.isEmpty(segText)) {
                        // The combined <b><c> pair is tested first because cutting between <b> and
                        // </b> alone would leave the <c> tags in the text; <b><c>Shop</c></b> must
                        // yield Shop.
                        if (isVlaidSeg(segText, TextConfig.SEG_START_STYLE_BLOD_CENTER, TextConfig.SEG_END_STYLE_BLOD_CENTER)) {
                            printContent.append(validContentBuffer(segText, TextConfig.SEG_START_STYLE_BLOD_CENTER, TextConfig.SEG_END_STYLE_BLOD_CENTER));
                        } else if (isVlaidSeg(segText, TextConfig.SEG_START_STYLE_BLOD, TextConfig.SEG_END_STYLE_BLOD)) {
                            printContent.append(validContentBuffer(segText, TextConfig.SEG_START_STYLE_BLOD, TextConfig.SEG_END_STYLE_BLOD));
                        } else if (isVlaidSeg(segText, TextConfig.SEG_START_STYLE_CENTER, TextConfig.SEG_END_STYLE_CENTER)) {
                            printContent.append(validContentBuffer(segText, TextConfig.SEG_START_STYLE_CENTER, TextConfig.SEG_END_STYLE_CENTER));
                        } else {
                            printContent.append(segText);
                        }
                    }

                    wposCommand.addTextCommand(printContent.toString() + "\n", textControl);

                } else if (text.startsWith(TextConfig.SEG_START_QR) && text.endsWith(TextConfig.SEG_END_QR)) {
                    String segText = validContentBuffer(text, TextConfig.SEG_START_QR, TextConfig.SEG_END_QR);
                    textControl.align = "center";
                    textControl.font = "normal";
                    textControl.size = "standard";

                    wposCommand.addQRCodeCommand(segText, 300, 300);
                } else if (text.startsWith(TextConfig.SEG_START_LG) && text.endsWith(TextConfig.SEG_END_LG)) {
                    String logoText = validContentBuffer(text, TextConfig.SEG_START_LG, TextConfig.SEG_END_LG);
                    textControl.align = "center";
                    textControl.font = "normal";
                    textControl.size = "standard";

                    // The tag content is an image address that WposCommand loads at 200 by 200.
                    // That call is not guarded there, so its exceptions reach the per-line catch
                    // below.
                    wposCommand.addImageCommand(logoText, 200, 200);

                    // Resets the style and prints a newline so the next line starts below the
                    // image.
                    textControl.align = "left";
                    textControl.font = "normal";
                    textControl.size = "standard";

                    wposCommand.addTextCommand("\n", textControl);
                } else {
                    // Plain lines always print left-aligned, at normal weight and standard size,
                    // whatever the previous segment set.
                    textControl.align = "left";
                    textControl.font = "normal";
                    textControl.size = "standard";

                    wposCommand.addTextCommand(text + "\n", textControl);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("printException", "exe->" + e.getLocalizedMessage());
                }
            }
            //走纸并提交打印
            wposCommand.addCommandFeed(4);
            wposCommand.addCommandSubmit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("printException", "exe->" + e.getLocalizedMessage());
        }

        return wposCommand;
    }

    /**
     * Returns the text between the end of the first start tag and the first end tag. If the end
     * tag is missing or comes before the start tag, substring throws.
     */
    private String cutString(String segText, String seg_start, String seg_end) {
        return segText.substring(segText.indexOf(seg_start) + seg_start.length(), segText.indexOf(seg_end));
    }

    private boolean isVlaidSeg(String segText, String seg_start, String seg_end) {
        if (segText.contains(seg_start) && segText.contains(seg_end)) {
            return true;
        }
        return false;
    }

    private boolean isContainsSeg(String segText, String seg) {

        if (segText.contains(seg)) {
            return true;
        }
        return false;
    }

    /**
     * Strips the tags and turns each <|> divider into a space, so Cola<|>x2 becomes Cola x2.
     */
    private String validContentBuffer(String segText, String seg_start, String seg_end) {
        if (isContainsSeg(segText, TextConfig.SEG_DIVIDER)) {
            return cutString(segText, seg_start, seg_end).replace(TextConfig.SEG_DIVIDER, " ");
        } else {
            return cutString(segText, seg_start, seg_end);
        }
    }

    /**
     * Inserts a newline before the character at index length/2: abcd gives ab, newline, cd, and
     * abc gives a, newline, bc.
     */
    private String dividerText(String str) {
        StringBuffer newStr = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {

            if (i == str.length() / 2) {
                newStr.append("\n");
            }
            newStr.append(str.charAt(i));
        }
        return newStr.toString();
    }
}
