/*
 * Shared string constants for print formatting: an element tag name, an image URL key, font
 * styles, size modes and alignment values.
 */
package com.bellator.order.util.print;

public interface PrintorConfig {

	public static final String element_tag = "segment";
	public static final String element_imgUrl = "imgUrl";
	public static final String font_normal = "normal";
	public static final String font_bold = "Bold";
	public static final String font_underline = "underline";
	public static final String size_small = "small";
	public static final String size_standard = "standard";
	public static final String size_height = "height";
	public static final String size_width = "width";
	public static final String size_all = "all";
	public static final String align_left = "left";
	public static final String align_center = "center";
	public static final String align_right = "right";

	/**
	 * Attribute key names, matching by prefix the font_, size_ and align_ value groups above.
	 */
	public static final String text_font_key = "font";
	public static final String text_size_key = "size";
	public static final String text_align_key = "align";

}
