/*
 * Checked exception for payment parameter errors, with an optional message. The three constants
 * are ready-made messages for checkout, credit card and gift card parameter failures.
 */
package com.belvolio.billingup.client.util;

public class UnifiedPaymentException extends Exception{
	
	private static final long serialVersionUID = -8590250156940872358L;
	public static final String CHECKOUT_EXCEPTION = "UnifiedPayment checkout parameter exception";
	public static final String CREDITCARD_EXCEPTION = "UnifiedPayment creditcard parameter exception";
	public static final String GIFTCARD_EXCEPTION = "UnifiedPayment giftcard parameter exception";
	
	public UnifiedPaymentException(){}
	
	public UnifiedPaymentException(String message){
		super(message);
	}
	
}
