/*
 * Callback pair that GooglePlay uses to report a purchase's success, or its failure reason.
 */
package com.sylaRen;

public abstract class SMSListener  {
	
	public abstract void smsOK();
	public abstract void smsFail(String reason);
}
