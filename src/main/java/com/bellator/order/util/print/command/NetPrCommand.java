/*
 * Control sequences kept as public static byte arrays. EscCommand adds these arrays by reference
 * to its chunk list, so a change to any element would reach every later job.
 */
package com.bellator.order.util.print.command;

/**
 * 打印机控制指令
 */

public class NetPrCommand {
    public static byte[] msg = null;
    /**
     * 切纸
     */
    public static byte[] msg_cut = new byte[]{0x0A, 0x0A, 0x0A, 0x0A, 0x0A, 0X1D, 0X56, 0X00};
    public static byte[] msg_cut1=new byte[]{0X10,0X04,0X04};
    /**
     * 字体大小
     */
    public static byte[] Font_Small = new byte[]{0X1D, 0X21, 0X00};
    /**
     * EscCommand maps size "all" to Font_Big, "width" and "height" to the matching arrays, and
     * "standard" to Font_Small.
     */
    public static byte[] Font_Big = new byte[]{0X1D, 0X21, 0X11};
    public static byte[] Font_Width = new byte[]{0X1D, 0X21, 0X10};
    public static byte[] Font_Height = new byte[]{0X1D, 0X21, 0X01};

    /**
     * 加粗指令
     */
    public static byte[] Bold = {0X1B, 0X45, 0X01};
    public static byte[] unBold = {0X1B, 0X45, 0X00};
    /**
     * 居中指令
     */
    public static byte[] center = {0X1B, 0X61, 0X01};
    /**
     * 居左指令
     */
    public static byte[] left = {0X1B, 0X61, 0X00};
    /**
     * 居右指令
     */
    public static byte[] right = {0X1B, 0X61, 0X02};
    /**
     * 打印密度
     */
    public static byte[] Density = {0X1B, 0X4D, 0X00};
    public static byte[] ZDensity = {0X1B, 0X4D, 0X01};
    public static byte[] Buzzer = {0X1B, 0X43, 0X02, 0X05, 0X03};
    public static byte[] paper = {0X10, 0X04, 0X04};
}
