/*
 * Gson model of a print job whose inherited data list holds entries of type, content and
 * FontControl.
 */
package com.bellator.order.util.print.xml;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrintJsonData extends BaseBean<List<PrintJsonData.PrintData>> {

	static public class PrintData{
		@SerializedName("printType")
		public String printType="Text";
		@SerializedName("content")
		public String content;
		@SerializedName("fontControl")
		public FontControl fontControl;
	}
}
