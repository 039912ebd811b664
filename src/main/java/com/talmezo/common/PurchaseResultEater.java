/*
 * Callback for a purchase outcome: paid, failed with an error text, or canceled.
 */
package com.talmezo.common;

public interface PurchaseResultEater {
	void onPaymentOk(int itemBought, int newScore);
	void onPaymentFailed(int page, int selectedItem, int price, String error);
	void onPaymentCanceled(int page, int selectedItem);
}
