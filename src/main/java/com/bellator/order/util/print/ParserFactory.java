/*
 * Maps a ParserType to a concrete Parser. XML gives XmlWposParser, TEXT gives TextParser, and the
 * default branch also falls back to TextParser.
 */
package com.bellator.order.util.print;

import com.bellator.order.util.print.text.TextParser;
import com.bellator.order.util.print.xml.Parser;
import com.bellator.order.util.print.xml.XmlWposParser;

public class ParserFactory {
	public enum ParserType {
		Parser_XML, Parser_TEXT
	}

	public static Parser creatParser(ParserType type) {
		Parser<String> parser;
		switch (type) {
		case Parser_XML:
			parser = new XmlWposParser();
			break;
		case Parser_TEXT:
			parser = new TextParser();
			break;
		default:
			parser = new TextParser();
			break;
		}
		return parser;
	}
}
