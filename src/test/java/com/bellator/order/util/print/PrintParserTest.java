/*
 * Feeds print templates to XmlParser and JsonParser and compares the bytes of the EscCommand each
 * returns with NetPrCommand constants and GBK text joined in the order expected. The XML case
 * starts with ESC @ (27, 64) and ends with the cut; the JSON case has no init bytes, and a JSON
 * body without "data" gives no bytes at all.
 */
package com.bellator.order.util.print;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.bellator.order.util.print.command.NetPrCommand;
import com.bellator.order.util.print.xml.EscCommand;
import com.bellator.order.util.print.xml.JsonParser;
import com.bellator.order.util.print.xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** The server's print templates (XML and JSON) become ESC/POS printer commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrintParserTest {

    /**
     * Concatenates the arrays in order with nothing between them, so the expected array lists each
     * command exactly as it must be sent.
     */
    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * Text is compared as GBK bytes, the encoding the printer commands carry.
     */
    private static byte[] gbk(String text) {
        return text.getBytes(Charset.forName("gbk"));
    }

    @Test
    public void xmlTemplateGivesInitStyledTextAndCut() {
        // The second segment has font "normal" and size "standard", which add Density, unBold and
        // Font_Small instead of Bold and Font_Big.
        String xml = "<print><segment align=\"center\" font=\"Bold\" size=\"all\">桌号 8</segment>"
                + "<segment align=\"left\" font=\"normal\" size=\"standard\">合计 12.50</segment></print>";

        EscCommand command = new XmlParser().parse(xml);

        // 27, 64 is ESC @, the ESC/POS printer reset, expected only at the start of the XML
        // output.
        assertArrayEquals(join(new byte[]{27, 64},
                NetPrCommand.center, NetPrCommand.Bold, NetPrCommand.Font_Big, gbk("桌号 8"),
                NetPrCommand.left, NetPrCommand.Density, NetPrCommand.unBold, NetPrCommand.Font_Small, gbk("合计 12.50"),
                NetPrCommand.msg_cut), command.toBytes());
    }

    @Test
    public void jsonTemplatePrintsTextsAndCutsButLeavesOutTheCutWithoutData() {
        // Font "x" matches no style, so no bold or unbold bytes are expected, only alignment and
        // size.
        String json = "{\"data\":[{\"content\":\"a\",\"fontControl\":{\"align\":\"right\",\"font\":\"x\",\"size\":\"width\"}}]}";

        assertArrayEquals(join(NetPrCommand.right, NetPrCommand.Font_Width, gbk("a"), NetPrCommand.msg_cut),
                new JsonParser().parse(json).toBytes());
        // A body with no "data" array must give an empty array, without even the cut.
        assertArrayEquals(new byte[0], new JsonParser().parse("{\"result\":true}").toBytes());
    }
}
