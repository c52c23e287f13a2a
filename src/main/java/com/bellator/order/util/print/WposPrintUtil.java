/*
 * Builds fixed-width receipt text and hands server-built print content to a local parser.
 * calculateLength counts width in columns, and createGoodsLines, createGoodsString, createLine and
 * createCenterLine pad with spaces to those widths, while byteSub finds where to wrap. The
 * addDevicePrint methods add notPrint and getPrintContent flags to outgoing request parameters.
 * handClientPrintService then reads the returned print content and parses it on a pooled thread.
 */
package com.bellator.order.util.print;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.weipass.pos.sdk.LatticePrinter;

import com.bellator.order.data.BooleanConfig;
import com.bellator.order.util.ThreadPoolUtil;
import com.bellator.order.util.ToastUtil;
import com.bellator.order.util.print.xml.Parser;

import java.util.Map;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WposPrintUtil {

	/**
	 * Read by every addDevicePrint method and by handClientPrintService; it is private and never
	 * reassigned, so it stays true.
	 */
	private static boolean isOpenPrint = true;

	/**
	 * Lays out one goods row in columns of width 12, 6, 6 and 8. The name is wrapped or padded by
	 * createGoodsString, and the other three values are right-aligned by left padding. A value
	 * wider than its column gets no padding and pushes later columns right. Example: count "2" in
	 * a 6-wide column gets 5 spaces.
	 */
	public static String createGoodsLines(String goodsName, String goodsCount, String count, String price) {
		int lenth_one = 12;
		int lenth_two = 6;
		int lenth_three = 6;
		int lenth_four = 8;
		int nameLenth = calculateLength(goodsName);
		String goodsName1 = createGoodsString(goodsName, lenth_one, nameLenth);
		StringBuffer sb = new StringBuffer(goodsName1);
		int twoL = calculateLength(goodsCount);
		for (int i = 0; i < lenth_two - twoL; i++) {
			sb.append(" ");
		}
		sb.append(goodsCount);
		int threeL = calculateLength(count);
		for (int i = 0; i < lenth_three - threeL; i++) {
			sb.append(" ");
		}
		sb.append(count);
		int fourL = calculateLength(price);
		for (int i = 0; i < lenth_four - fourL; i++) {
			sb.append(" ");
		}
		sb.append(price);
		return sb.toString() + "\n";
	}

	/**
	 * Wraps a name wider than lineWidth into chunks cut by byteSub and joins them with newlines.
	 * The last line is padded to lineWidth so the next column lines up. Example: 15 ASCII chars at
	 * width 12 give lineCount 1, a 12-char first chunk, and the remaining 3 chars followed by 9
	 * spaces.
	 */
	private static String createGoodsString(String name, int lineWidth, int nameLenth) {
		String newName = name;
		StringBuffer sb = new StringBuffer();
		if (nameLenth > lineWidth) {
			int lineCount = nameLenth / lineWidth;// 整行数
			int lastLineLenth = nameLenth % lineWidth;// 余份
			if (lineCount > 0) {
				for (int i = 0; i < lineCount; i++) {
					int byteSub = byteSub(newName, lineWidth);
					if (byteSub == 0) {// 剩余部分一行放得下
						byteSub = newName.length();
					}
					String substring1 = newName.substring(0, byteSub);
					newName = newName.substring(byteSub);
					if (newName.length() > 0) {// 还有下一行
						sb.append(substring1 + "\n");
					} else {
						sb.append(substring1);
					}
				}
				// Recomputed because byteSub cuts before a two-column char that would cross the
				// edge, so a chunk can be narrower than lineWidth and the remainder can differ
				// from the modulo.
				lastLineLenth = calculateLength(newName);
				if (lastLineLenth > 0) {
					// Still wider than a line: it is printed whole on its own row, followed by a
					// full blank column so the next columns start on a fresh row.
					if (lastLineLenth > lineWidth) {// 余份还能截取
						sb.append(newName + "\n");
						for (int i = 0; i < lineWidth; i++) {
							sb.append(" ");
						}
					} else {
						sb.append(newName);
						for (int i = 0; i < lineWidth - lastLineLenth; i++) {
							sb.append(" ");
						}
					}
				}
			} else {// 一行放不下了
				sb.append(newName + "\n");
				for (int i = 0; i < lineWidth; i++) {
					sb.append(" ");
				}
			}
		} else {// 整行
			sb.append(newName);
			for (int i = 0; i < lineWidth - nameLenth; i++) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * Chars from 0x391 to 0xFFE5 count two columns and chars from 0x00 to 0xFF count one. Any
	 * other char, such as one from 0x100 to 0x390, counts zero. Example: "可乐x2" gives 2+2+1+1 = 6.
	 */
	public static int calculateLength(String str) {
		int m = 0;
		char[] arr = str.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			char c = arr[i];
			if ((c >= 0x391 && c <= 0xFFE5)) {
				m += 2;
			} else if ((c >= 0x0000 && c <= 0x00ff)) {
				m += 1;
			}
		}
		return m;
	}

	/**
	 * 左右两端对齐的一行，放不下时分两行
	 * 
	 */
	public static String createLine(String param1, String param2, int size) {
		// When both texts together reach size or more, they go on separate lines. Otherwise param2
		// is pushed to the right edge by padding. Example: "Total" and "12.00" at size 32 get 22
		// spaces between them.
		String result = "";
		int leftL = calculateLength(param1);
		int rightL = calculateLength(param2);
		StringBuffer sb = new StringBuffer(param1);
		if (leftL + rightL >= size) {
			result = param1 + "\n" + param2 + "\n";
		} else {
			for (int i = 0; i < size - leftL - rightL; i++) {
				sb.append(" ");
			}
			sb.append(param2);
			result = sb.toString() + "\n";
		}
		return result;
	}

	/**
	 * 创建下滑线
	 * 
	 */
	public static String createDivideLine(int size) {
		String mediumSpline = "";
		for (int i = 0; i < size; i++) {
			mediumSpline += "-";
		}
		return mediumSpline + "\n";
	}

	/**
	 * size * 2 is taken as the line width in columns for each printer font, and padding is half
	 * the leftover, rounded toward zero. Example: MEDIUM gives 32 columns, so a 10-column title
	 * gets 11 spaces. Any other font leaves size 0, which makes sizeTitle negative and adds no
	 * padding.
	 */
	public static String createCenterLine(String param, LatticePrinter.FontSize modol) {
		String titleStr = null;
		int size = 0;
		switch (modol) {
		case LARGE:
			size = 12;
			break;
		case MEDIUM:
			size = 16;
			break;
		case SMALL:
			size = 24;
			break;
		case EXTRALARGE:
			size = 8;
			break;
		default:
			break;
		}
		int sizeTitle = size * 2 - calculateLength(param);
		titleStr = getBlankBySize((int) (sizeTitle / 2.0)) + param + "\n";
		return titleStr;
	}

	public static String getBlankBySize(int size) {
		String resultStr = "";
		for (int i = 0; i < size; i++) {
			resultStr += " ";
		}
		return resultStr;
	}

	/**
	 * Description：以字节计算字符串的截取位置
	 * 
	 * @param sourceStr
	 *            String：原字符串
	 * @param targetSize
	 *            int：截取的目标字节大小
	 * @return int：截取位置
	 */
	public static int byteSub(String sourceStr, int targetSize) {
		// Returns i for the first char i that pushes the width past targetSize, and 0 when the
		// whole string fits. For example, 15 ASCII chars with a target of 12 give 12.
		int m = 0;
		char[] arr = sourceStr.toCharArray();

		int z = 0;
		for (int i = 0; i < arr.length; i++) {
			char c = arr[i];
			if ((c >= 0x391 && c <= 0xFFE5)) {
				m += 2;
			} else if ((c >= 0x0000 && c <= 0x00ff)) {
				m += 1;
			}
			// Checked after the char's width is added, so z is the index of the first overflowing
			// char and the substring before it fits.
			if (m > targetSize) {
				z = i;
				break;
			}
		}
		return z;
	}

	/**
	 * For either isWindows result, the flags go into the Bundle only on WPOS3 or WPOSNET5 devices.
	 */
	public static void addDevicePrintBudelParam(Context context, Bundle params) {
		if (isOpenPrint) {
			if (!BooleanConfig.isWindows(context)) {
				if (BooleanConfig.IS_WPOS3(context) || BooleanConfig.IS_WPOSNET5(context)) {
					params.putBoolean("notPrint", true);
					params.putBoolean("getPrintContent", true);
				}
			} else {
				if (BooleanConfig.IS_WPOS3(context) || BooleanConfig.IS_WPOSNET5(context)) {
					params.putBoolean("notPrint", true);
					params.putBoolean("getPrintContent", true);
				}
			}
		}
	}

	/**
	 * When isWindows is false, the flags are added on any device; when true, only on WPOS3 or
	 * WPOSNET5. A JSONException is caught and printed.
	 */
	public static void addDevicePrintJsonObjectParam(Context context, JSONObject paramJson) {
		if (isOpenPrint) {
			try {
				if (!BooleanConfig.isWindows(context)) {
					paramJson.put("notPrint", true);
					paramJson.put("getPrintContent", true);
				} else {
					if (BooleanConfig.IS_WPOS3(context) || BooleanConfig.IS_WPOSNET5(context)) {
						paramJson.put("notPrint", true);
						paramJson.put("getPrintContent", true);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same rule as the org.json variant, applied to a fastjson JSONObject.
	 */
	public static void addDevicePrintFastJsonObjectParam(Context context, com.alibaba.fastjson.JSONObject paramJson) {
		if (isOpenPrint) {
			try {
				if (!BooleanConfig.isWindows(context)) {
					paramJson.put("notPrint", true);
					paramJson.put("getPrintContent", true);
				} else {
					if (BooleanConfig.IS_WPOS3(context) || BooleanConfig.IS_WPOSNET5(context)) {
						paramJson.put("notPrint", true);
						paramJson.put("getPrintContent", true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same rule again, with each flag stored as the string "true" because the map holds strings.
	 */
	public static void addDevicePrintMapObjectParam(Context context, Map<String, String> paramsMap) {
		if (isOpenPrint) {
			try {
				if (!BooleanConfig.isWindows(context)) {
					paramsMap.put("notPrint", String.valueOf(true));
					paramsMap.put("getPrintContent", String.valueOf(true));
				} else {
					if (BooleanConfig.IS_WPOS3(context) || BooleanConfig.IS_WPOSNET5(context)) {
						paramsMap.put("notPrint", String.valueOf(true));
						paramsMap.put("getPrintContent", String.valueOf(true));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null response is ignored; otherwise its raw result string goes to the String overload.
	 */
	public static void handClientPrintService(final Context context, Response response) {
		if (response != null) {
			final String results = response.getResult();
			handClientPrintService(context, results);
		}
	}

	/**
	 * Acts only on a non-empty reply and only on WPOS3 or WPOSNET5 devices. The reply is parsed as
	 * JSON, and the string under Const.response_printContent is read from the object under
	 * Const.response_data. A non-empty value is parsed on a pooled thread, so the caller is not
	 * blocked.
	 */
	public static void handClientPrintService(final Context context, final String results) {
		if (isOpenPrint && !TextUtils.isEmpty(results)) {
			if (BooleanConfig.IS_WPOS3(context) || BooleanConfig.IS_WPOSNET5(context)) {
				try {
					JSONObject result = new JSONObject(results);
					// optJSONObject returns null when the key is absent or not an object. The
					// NullPointerException that follows, like a JSON syntax error, lands in the
					// catch below.
					JSONObject dataJson = result.optJSONObject(Const.response_data);
					final String printContent = dataJson.optString(Const.response_printContent);
					if (!TextUtils.isEmpty(printContent)) {
						ThreadPoolUtil.getExecutor().execute(new Runnable() {
							@Override
							public void run() {
								// isWindows picks the format: the XML parser when false, the text
								// parser when true.
								if (!BooleanConfig.isWindows(context)) {
									Parser parser = ParserFactory.creatParser(ParserFactory.ParserType.Parser_XML);
									parser.parse(printContent);
								} else {
									Parser parser = ParserFactory.creatParser(ParserFactory.ParserType.Parser_TEXT);
									parser.parse(printContent);
								}
							}
						});
					}

				} catch (Exception e) {
					// Only exceptions thrown before the task is queued reach this toast; errors
					// inside the pooled task do not.
					ToastUtil.showToast(context, "打印数据异常，请检查主机");

				}

			}
		}
	}

}
