/*
 * Drives the POS SDK's LatticePrinter directly instead of building a byte buffer: each add method
 * calls the printer when invoked, and addCommandSubmit ends the job. The printer comes from
 * WposPrintHandler or, when that yields null, is opened through WeiposImpl; if both are null,
 * every method returns without effect. Text goes through FontControlConvert, which maps the
 * FontControl strings to SDK font enums and pads with spaces to imitate alignment.
 */
package com.bellator.order.util.print.xml;

import android.graphics.Bitmap;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.bellator.order.handler.WposPrintHandler;
import com.bellator.order.util.ImageLoaderUtil;

import net.duohuo.dhroid.util.ImageUtil;

public class WposCommand {

    private LatticePrinter latticePrinter;

    public WposCommand() {
        // The handler's printer is used first; opening a new one is the fallback.
        latticePrinter = WposPrintHandler.getInstance().getLatticePrinter();

        if (latticePrinter == null) {
            latticePrinter = WeiposImpl.as().openLatticePrinter();
        }
    }

    public void addTextCommand(String text, FontControl fontControl) {
        if (latticePrinter == null) return;
        try {

            // An exception here, such as a null style field reaching a switch, is only printed,
            // and the text is dropped.
            FontControlConvert controlConvert = new FontControlConvert(fontControl, text);
            latticePrinter.printText(
                    controlConvert.printText,
                    controlConvert.fontFamily,
                    controlConvert.fontSize,
                    controlConvert.fontStyle
            );

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addQRCodeCommand(String url, int width, int height) {
        if (latticePrinter == null) return;
        if (url != null && url.length() != 0) {
            // Only the width is passed; height is not used.
            latticePrinter.printQrCode(url, width, IPrint.Gravity.CENTER);
        }
    }

    /**
     * The address is loaded into a bitmap of width by height, converted to bytes and printed
     * centered. This is not inside a try, so a load or conversion failure reaches the caller.
     */
    public void addImageCommand(String url, int width, int height) {
        if (latticePrinter == null) return;
        if (url != null && url.length() != 0) {
            //根据地址加载图片
                final Bitmap bitmap = ImageLoaderUtil.getImageBitmap(url, width, height);
                latticePrinter.printImage(ImageUtil.Bitmap2Bytes(bitmap), IPrint.Gravity.CENTER);
        }
    }

    public void setLineSpacing(double v) {
        if (latticePrinter == null) return;
        latticePrinter.setLineSpacing(v);
    }

    public void addCommandFeed(int feed) {
        if (latticePrinter == null) return;
        //走纸多少
        latticePrinter.feed(feed);
    }

    public void addCommandSubmit() {
        if (latticePrinter == null) return;
        //提交打印
        latticePrinter.submitPrint();
    }

    public void ifNotNull() {
        if (latticePrinter == null) {
            return;
        }
    }

    class FontControlConvert {
        FontControl fontControl;
        String printText;
        LatticePrinter.FontFamily fontFamily;
        LatticePrinter.FontStyle fontStyle;
        LatticePrinter.FontSize fontSize;
        /**
         * Used as is for right alignment; centering replaces it with 32 at medium size or 20 at
         * large.
         */
        int lineWidth = 24;

        public FontControlConvert(FontControl fontControl, String text) {
            this.printText = text;
            // Fonts other than normal and Bold leave fontFamily and fontStyle null.
            switch (fontControl.font) {
                case "normal":
                    this.fontFamily = LatticePrinter.FontFamily.SONG;
                    this.fontStyle = LatticePrinter.FontStyle.NORMAL;
                    break;
                case "Bold":
                    this.fontFamily = LatticePrinter.FontFamily.SONG;
                    this.fontStyle = LatticePrinter.FontStyle.BOLD;
                    break;
                default:
                    break;
            }
            // Only "all" becomes LARGE; every other size, including TextParser's "small", becomes
            // MEDIUM.
            switch (fontControl.size) {
                case "standard":
                    this.fontSize = LatticePrinter.FontSize.MEDIUM;
                    break;
                case "all":
                    this.fontSize = LatticePrinter.FontSize.LARGE;
                    break;
                case "width":
                case "height":
                    this.fontSize = LatticePrinter.FontSize.MEDIUM;
                    break;
                default:
                    this.fontSize = LatticePrinter.FontSize.MEDIUM;
                    break;
            }

            // Padding counts characters, including the newline TextParser appends. Centered medium
            // text Total plus newline has length 6, so blank is 26 and it gets 13 spaces;
            // right-aligned abc plus newline gets 24 - 4 = 20 spaces.
            int blank = lineWidth - text.length();
            switch (fontControl.align) {
                case "left":
                    this.printText = text;
                    break;
                case "center":
                    if (fontSize == LatticePrinter.FontSize.MEDIUM) {
                        lineWidth = 32;
                        blank = lineWidth - text.length();
                    } else {
                        lineWidth = 20;
                        blank = lineWidth - text.length();
                    }
                    // Dividing as a double and then casting truncates toward zero, so a blank of
                    // -3 gives -1 and no padding.
                    this.printText = getBlankBySize((int) (blank / 2d)) + text;
                    break;

                case "right":
                    this.printText = getBlankBySize(blank) + text;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A size of zero or less returns an empty string.
     */
    public static String getBlankBySize(int size) {
        String resultStr = "";
        for (int i = 0; i < size; i++) {
            resultStr += " ";
        }
        return resultStr;
    }
}
