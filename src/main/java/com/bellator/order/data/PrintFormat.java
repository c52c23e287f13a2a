package com.bellator.order.data;

/**
 * All arrays here are public, static and mutable. Writing into one changes it for every later use.
 */
public class PrintFormat {
    public static byte[] msg_cut = { 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x1d, 0x56,0x00 }; // 走纸，切刀并走纸

    /**
     * msg_cut1 and paper hold the same three bytes.
     */
    public static byte[] msg_cut1 = { 0x10, 0x04, 0x04}; // 自动切刀

    public static byte[] Font_Small = new byte[] { 0x1D, 0x21, 0x00 };// 正常字体

    public static byte[] Font_Big = new byte[] { 0x1D, 0x21, 0x11 };// 两倍字体放大

    public static byte[] Font_Width = new byte[] { 0x1D, 0x21, 0x10 };// 宽度两倍字体

    public static byte[] Font_Height = new byte[] { 0x1D, 0x21, 0x01 };// 高度两倍字体

    public static byte[] Bold = new byte[] { 0x1B, 0x45, 0x01 }; // 加粗

    public static byte[] unBold = new byte[] { 0x1B, 0x45, 0x00 }; // 取消加粗

    public static byte[] center = new byte[] { 0x1B, 0x61, 0x01 }; // 居中

    public static byte[] left = new byte[] { 0x1B, 0x61, 0x00 }; // 居左

    public static byte[] right = new byte[] { 0x1B, 0x61, 0x02 }; // 居右

    public static byte[] Density= new byte[] { 0x1B, 0x4D, 0x00 }; // 高密度

    public static byte[] ZDensity= new byte[] { 0x1B, 0x4D, 0x01 }; // 低密度

    public static byte[] Buzzer = new byte[]{0x1B,0x43,0x02,0x05,0x03}; //蜂鸣器响

    public static byte[] paper= new byte[]{0x10,0x04,0x04}; //进纸


    /* Font format */
    public static final byte[][] byteCommands = {
            {0x1b, 0x40},// 打印机初始化
            {0x1b, 0x4d, 0x00},// 1D -- 正常字体
            {0x1b, 0x4d, 0x01},// 1E -- 迷你
            {0x1D, 0x21, 0x00},// 2B -- 正常字体
            {0x1D, 0x21, 0x02},// 高度放大2倍
            {0x1D, 0x21, 0x11},// 宽度放大1倍，高度放大1倍
            {0x1b, 0x45, 0x00},// 取消加粗模式1
            {0x1b, 0x45, 0x01},// 选择加粗模式2
            {0x1b, 0x7b, 0x00},// 取消反的模式
            {0x1b, 0x7b, 0x01},//选择反的模式
            {0x1D, 0x42, 0x00},// 取消黑白颠倒模式
            {0x1D, 0x42, 0x01},//选择黑白颠倒模式
            {0x1B, 0x56, 0x00},//取消顺时针旋转90°
            {0x1B, 0x56, 0x01},//选择顺时针旋转90°
            {0x1B, 0x61, 0x30},//左对齐
            {0x1B, 0x61, 0x31},//中间对齐
            {0x1B, 0x61, 0x32},//右对齐
    };


}
