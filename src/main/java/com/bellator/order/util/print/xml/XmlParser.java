/*
 * Builds an EscCommand from XML with Android's pull parser. The start-document event adds the init
 * command, each segment element becomes styled text, and each imgUrl element becomes a 350 by 350
 * QR code of its text. A cut follows the last event. On a parse or read error the trace is printed
 * and the command is returned without the cut.
 */
package com.bellator.order.util.print.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser implements Parser<String> {

	public XmlParser() {
	}

	@Override
	public EscCommand parse(String source) {
		
		FontControl fontControl = new FontControl();
		EscCommand escCommand = new EscCommand();
		
		XmlPullParser xmlPullParser = Xml.newPullParser();

		try {

			xmlPullParser.setInput(new StringReader(source));
			int event = xmlPullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("segment".equals(nodeName)) {

						// Attributes are read by position: first align, second font, third size.
						// Their order in the XML therefore matters, and each element needs at
						// least three.
						fontControl.align = xmlPullParser.getAttributeValue(0);
						fontControl.font = xmlPullParser.getAttributeValue(1);
						fontControl.size = xmlPullParser.getAttributeValue(2);
						// nextText leaves the parser on the end tag, so the next() below moves
						// past it.
						String text = xmlPullParser.nextText();
						escCommand.addTextCommand( text, fontControl);
					} else {
						if ("imgUrl".equals(nodeName)) {
							fontControl.align = xmlPullParser.getAttributeValue(0);
							fontControl.font = xmlPullParser.getAttributeValue(1);
							fontControl.size = xmlPullParser.getAttributeValue(2);
							String imageUrl = xmlPullParser.nextText();
							escCommand.addQRCodeCommand( imageUrl, 350, 350, fontControl);
						}
					}
					break;

				case XmlPullParser.START_DOCUMENT:
					escCommand.addInitCommand();
					break;

				default:
					break;
				}

				event = xmlPullParser.next();
			}
			
			escCommand.addCutCommand();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return escCommand;
	}
}
