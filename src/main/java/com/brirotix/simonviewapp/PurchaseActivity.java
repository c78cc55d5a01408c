/*
 * Shows the subscription offer on a screen without a title bar, with the price on the purchase
 * button. Tapping the button finishes with monthlyResultCode, which ImageSelectorActivity answers
 * by starting the purchase. With an active subscription, the button is disabled and the second
 * title shows the subscribed text.
 */
package com.brirotix.simonviewapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class PurchaseActivity extends Activity {
	/**
	 * Result code that ImageSelectorActivity checks under request 10003 before it starts a monthly
	 * purchase.
	 */
	static int monthlyResultCode = 1;
	
	public void onClickPurchaseMonthly(View v)
	{
		Log.d("PurchaseActivity", "Purchase monthly!");
		setResult(monthlyResultCode);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.purchase_layout);

		String priceStr = LicenseManager.getInstance().getPrice();
		// A missing price shows as Unknown on the button.
		String buttonText = getString(R.string.purchase_button, priceStr != null ? priceStr : "Unknown");

		Button buttonPurchase = (Button)findViewById(R.id.buttonPurchase);
		buttonPurchase.setText(buttonText);

		if (LicenseManager.getInstance().hasSubscription())
		{
			buttonPurchase.setEnabled(false);
			buttonPurchase.setTextColor(0xFF000000);

			TextView textSubs = (TextView)findViewById(R.id.textViewTitle2);
			textSubs.setText(R.string.subscribed);
			textSubs.setTextColor(0xFFB2D235); 
			textSubs.setTextSize(textSubs.getTextSize() / 3);
			textSubs.setPadding(0, textSubs.getPaddingBottom(), 0, 0);
		}
	}
}
