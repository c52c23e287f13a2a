/*
 * JsonBean holding two independent strings, message_code and log_no, whose setters store null or
 * empty values unchanged.
 */
package com.bellator.order.activity.home.clearsys.data;

import com.bellator.order.data.JsonBean;

public class PerBindValid extends JsonBean
{

	private String message_code; //短信验证码
	private String log_no;		 //短信log_no

	public String getLog_no()
	{
		return log_no;
	}

	public void setLog_no(String log_no)
	{
		this.log_no = log_no;
	}

	public String getMessage_code()
	{
		return message_code;
	}

	public void setMessage_code(String message_code)
	{
		this.message_code = message_code;
	}
}
