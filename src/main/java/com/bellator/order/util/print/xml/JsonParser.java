/*
 * Builds an EscCommand from JSON that Gson maps onto PrintJsonData. Entries typed Image become 350
 * by 350 QR codes of their content, all other entries become styled text, and a paper cut ends the
 * job.
 */
package com.bellator.order.util.print.xml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonParser implements Parser<String> {

	public JsonParser() {
	}

	@Override
	public EscCommand parse(String source) {
		Gson gson = new Gson();
		EscCommand escCommand = new EscCommand();
		try {
			PrintJsonData printJsonData = gson.fromJson(source, new TypeToken<PrintJsonData>() {
			        }.getType());
			// A missing data list or a null printType throws. The catch then returns an empty command.
			List<PrintJsonData.PrintData> printDataList=printJsonData.data;
			for(PrintJsonData.PrintData printData:printDataList){
				// The match is case-sensitive; an entry with no printType key keeps the default
				// "Text".
				if(printData.printType.equals("Image")) {
					escCommand.addQRCodeCommand( printData.content, 350, 350, printData.fontControl);
				} else {
					escCommand.addTextCommand(printData.content, printData.fontControl);
				}
			}
			escCommand.addCutCommand();
		} catch (Exception e) {
			e.printStackTrace();
			// A fresh empty command drops anything already built.
			return new EscCommand();
		}

		

		return escCommand;
	}
}
