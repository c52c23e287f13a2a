/*
 * Turns an XML string into a WposCommand by walking it with a pull parser. Each segment element
 * adds a text command styled by its first three attributes, and each imgUrl element adds a 300 by
 * 300 QR code built from its text. After the document ends, a feed of 4 and a submit are appended.
 * On a parse or read error the stack trace is printed and the commands gathered so far are
 * returned without the feed or submit.
 */
package com.bellator.order.util.print.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlWposParser implements Parser<String> {

    @Override
    public WposCommand parse(String string) {
        FontControl fontControl = new FontControl();
        WposCommand wposCommand = new WposCommand();
        XmlPullParser xmlPullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        String align;
        String font;
        String size;
        String name;
        int event;
        try 
        {
            xmlPullParser.setInput(new StringReader(string));
            event= xmlPullParser.getEventType();           //产生第一个事件
			while (event != XmlPullParser.END_DOCUMENT) 
			{
				name = xmlPullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("segment".equals(name)) {
						// Attributes are read by position, not by name, so the element must list
						// align, font and size in that order.
						align = xmlPullParser.getAttributeValue(0);
						font = xmlPullParser.getAttributeValue(1);
						size = xmlPullParser.getAttributeValue(2);
						fontControl.align = align;
						fontControl.font = font;
						fontControl.size = size;
						// nextText moves the parser onto the closing tag, so the next() call below
						// steps past this element.
						String text = xmlPullParser.nextText();
						wposCommand.addTextCommand(text, fontControl);
					}if("imgUrl".equals(name)){
						align = xmlPullParser.getAttributeValue(0);
						font = xmlPullParser.getAttributeValue(1);
						size = xmlPullParser.getAttributeValue(2);
						fontControl.align = align;
						fontControl.font = font;
						fontControl.size = size;
						String imageUrl = xmlPullParser.nextText();
						wposCommand.addQRCodeCommand(imageUrl,300,300);
					}
					break;
				}
				event = xmlPullParser.next(); // 进入下一个元素并触发相应事件
			}
			wposCommand.addCommandFeed(4);
			wposCommand.addCommandSubmit();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return wposCommand;
    }
}
