/*
 * Builds a printer job as an ordered list of byte chunks, and toBytes flattens them in order. Each
 * add method appends chunks and returns this for chaining. Text is preceded by the style commands
 * its FontControl maps to and is encoded as GBK. A QR code is drawn with ZXing into a Bitmap and
 * sent as a GS v 0 raster image. clear empties the list so the instance can be reused.
 */
package com.bellator.order.util.print.xml;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.bellator.order.util.print.command.NetPrCommand;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;

public class EscCommand {

	/**
	 * Chunks in send order; arrays from NetPrCommand are stored by reference.
	 */
	private ArrayList<byte[]> mBytes = new ArrayList<byte[]>();

	/**
	 * Adds the initialize sequence; XmlParser sends it at the start of the document.
	 */
	public EscCommand addInitCommand() {
		// 初始化
		mBytes.add(new byte[] { 27, 64 });
		return this;
	}

	/**
	 * Each switch adds at most its own chunks. An unmatched value adds nothing, so the printer
	 * keeps its earlier setting, while a null value makes the switch throw.
	 */
	private EscCommand addStyleCommand(FontControl fontControl) {

		switch (fontControl.align) {
		case "left":
			mBytes.add(NetPrCommand.left);
			break;
		case "center":
			mBytes.add(NetPrCommand.center);
			break;
		case "right":
			mBytes.add(NetPrCommand.right);
			break;
		default:
			break;
		}

		switch (fontControl.font) {
		// "normal" sends the Density array plus bold off; "underline" only turns bold off.
		case "normal":
			mBytes.add(NetPrCommand.Density);
			mBytes.add(NetPrCommand.unBold);
			break;

		case "Bold":
			mBytes.add(NetPrCommand.Bold);
			break;

		case "underline":
			mBytes.add(NetPrCommand.unBold);
			break;

		default:
			break;
		}

		switch (fontControl.size) {
		case "standard":
			mBytes.add(NetPrCommand.Font_Small);
			break;

		case "height":
			mBytes.add(NetPrCommand.Font_Height);
			break;

		case "all":
			mBytes.add(NetPrCommand.Font_Big);
			break;

		case "width":
			mBytes.add(NetPrCommand.Font_Width);
			break;

		default:
			break;
		}

		return this;
	}

	public EscCommand addCutCommand() {
		// 切纸
		mBytes.add(NetPrCommand.msg_cut);
		return this;
	}

	public EscCommand addTextCommand(String text, FontControl fontControl) {
		try {
			// Any exception, such as a null style field, is only printed, and the text chunk after
			// it is not added.
			addStyleCommand(fontControl);
			mBytes.add(text.getBytes(Charset.forName("gbk")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return this;
	}

	public EscCommand addQRCodeCommand(String url, int width, int height,
			FontControl fontControl) {

		if (url != null && url.length() != 0) {
			// createQRImage returns null on an encoding error, and addBitmapCommand then ignores
			// it.
			final Bitmap bitmap = createQRImage(url, width, height);
			addBitmapCommand(bitmap, fontControl);
		}
		return this;
	}

	public EscCommand addBitmapCommand(Bitmap bitmap, FontControl fontControl) {

		if (bitmap != null) {
			try {
				addStyleCommand(fontControl);
				addBitmapCommand(bitmap);
				// The bitmap is recycled once it is rasterized, so callers must not use it
				// afterwards.
				bitmap.recycle();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return this;
	}

	public EscCommand addBitmapCommand(Bitmap bitmap) {
		// A null bitmap returns null rather than this.
		if (bitmap == null)
			return null;

		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();
		int nMode = 48;

		// Width rounds up to whole bytes: 350 pixels give 44 bytes (352 dots). The two extra dots
		// come back as 0 from px2Byte and print blank.
		int nBytesPerLine = (nWidth + 7) / 8;
		byte[] data = new byte[8 + nBytesPerLine * nHeight];
		int k = 0;
		// GS v 0 m(s) xL xH yL yH d1...dk Print raster bit image
		data[k++] = 0x1D;
		data[k++] = 0x76;
		data[k++] = 0x30;
		data[k++] = (byte) nMode; // m: normal mode
		// xL xH yL yH, xL + xH * 256 = bytes per line (nWidth + 7) / 8, yL +
		// yH * 256 = nHeight
		data[k++] = (byte) (nBytesPerLine % 256); // xL
		data[k++] = (byte) (nBytesPerLine / 256); // xH
		// For 350 rows, yL is 94 and yH is 1, since 1 * 256 + 94 = 350.
		data[k++] = (byte) (nHeight % 256); // yL
		data[k++] = (byte) (nHeight / 256); // yH

		for (int y = 0; y < nHeight; ++y) {
			for (int x = 0; x < nBytesPerLine; ++x) {
				for (int i = 0; i < 8; ++i) {
					byte b = px2Byte(x * 8 + i, y, bitmap);

					// Doubling the byte and adding b shifts it left and appends one bit, so the
					// leftmost pixel ends in bit 7; pixels 1,0,1,1,0,0,0,0 give 0xB0.
					data[k] += data[k] + b;
				}
				++k;
			}
		}
		mBytes.add(data);
		return this;
	}

	/**
	 * Returns 1 (print a dot) for a pixel with gray below 128, and 0 for lighter or out-of-range
	 * pixels. Alpha is masked out, so transparency is ignored.
	 */
	public byte px2Byte(int x, int y, Bitmap bit) {
		if (x >= 0 && x < bit.getWidth() && y >= 0 && y < bit.getHeight()) {
			byte b;
			int pixel = bit.getPixel(x, y);
			int red = (pixel & 0x00ff0000) >> 16; // 取高两位
			int green = (pixel & 0x0000ff00) >> 8; // 取中两位
			int blue = pixel & 0x000000ff; // 取低两位
			int gray = RGB2Gray(red, green, blue);
			if (gray < 128) {
				b = 1;
			} else {
				b = 0;
			}
			return b;
		}
		return 0;
	}

	private int RGB2Gray(int r, int g, int b) {
		// Luma weights: pure red 255 gives 76, which is below 128, so red prints as black.
		int gray = (int) (0.29900 * r + 0.58700 * g + 0.11400 * b); // 灰度转化公式
		return gray;
	}

	private Bitmap createQRImage(String url, final int QR_WIDTH, final int QR_HEIGHT) {
		try {
			if (url == null || "".equals(url) || url.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint lets non-ASCII content encode. Set modules become opaque black and
			// the rest opaque white.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);

			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] byteMerger(byte[] byte1, byte[] byte2) {
		byte[] byte_3 = new byte[byte1.length + byte2.length];
		System.arraycopy(byte1, 0, byte_3, 0, byte1.length);
		System.arraycopy(byte2, 0, byte_3, byte1.length, byte2.length);
		return byte_3;
	}

	public byte[] toBytes() {
		return this.innerToBytes(mBytes);
	}

	/**
	 * Each merge copies all bytes gathered so far into a new array.
	 */
	private byte[] innerToBytes(ArrayList<byte[]> bytesList) {
		byte[] retBytes = new byte[] {};
		for (byte[] bytes : bytesList) {
			retBytes = byteMerger(retBytes, bytes);
		}
		return retBytes;
	}

	public void clear() {
		mBytes.clear();
	}

}
