/*
 * Client side of an in-app purchase flow backed by an HTTP purchase server. doPurchase queues a
 * PPYPayment whose delegate, once payment finishes, sends the receipt and transaction id through
 * verifyAndStoreReceipt and reports the outcome to a PurchaseResultEater. storeItemBasic records
 * an item grant with a checksum, and getPurchasedItems fills a map with the user's stored items.
 * Each server reply is read line by line and only counts after a "Version: 1" line. Requests block
 * their thread; with doActualSaveInOtherThread set, the store and verify calls start a new thread
 * and return true without waiting.
 */
package com.talmezo.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.purchase.PPYPaymentDelegate;
import com.jalvedex.social.PPYSession;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.social.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PapayaPurchaseHandler
{

	/**
	 * Shared by all instances; doPurchase pre-increments it, and the constructor resets it, so ids
	 * restart at 1 after each new handler.
	 */
	static int mId = 0;
	/**
	 * Starting value in the reply parsers, so a reply without a result counts as failure;
	 * onPaymentFailed also compares error codes against it.
	 */
	static final int ERROR_CODE = -1;

	public PapayaPurchaseHandler()
	{
		mId = 0;
	}

	private String checksum(int userid, int itemid, int amount)
	{
		// Values are joined as decimal text with the literal between them: userid 42, itemid 7,
		// amount 3 give "42", the literal, then "73".
		String input = Integer.toString(userid) + "CHECKSUM_SALT_PLACEHOLDER" + Integer.toString(itemid) + Integer.toString(amount);
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			System.out.println(e.getMessage());
		}
		md.update(input.getBytes());
		// BigInteger(1, ...) reads the digest as positive and toString(16) drops leading zeros, so
		// a first byte 0x0A gives 31 hex digits; the padding restores an even count, here 32.
		String output = new BigInteger(1, md.digest()).toString(16);
		if (output.length() % 2 != 0)
			output = "0" + output;
		return output;
	}

	private boolean storeItemBasicImpl(int itemId, int amount) {
	    try
	    {
			int returnValue = ERROR_CODE;
			int userid = PPYSession.getInstance().getUID();
			// The checksum is sent as the receipt parameter along with the same three values.
			String checkSum = checksum(userid, itemId, amount);
	        URL url = new URL("http://www.purchase-server.example/purchaseditems/airhockeyspeed/store.php?version=1&userid="+userid+"&itemid="+itemId+"&amount="+amount+"&receipt="+checkSum);

	        URLConnection connection = url.openConnection();
	        connection.setDoInput(true);
            InputStream inStream = connection.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inStream));

	        String line;
	        boolean ok = false;
	        // Only the line after each "Version: 1" is parsed: "Version: 1" then "1" gives true,
	        // "0" gives false, and a reply with no header leaves -1 and gives false.
	        while((line = in.readLine()) != null)
	        {
	        	if (ok)
	        	{
	        		// A non-numeric line throws NumberFormatException, which the IOException
	        		// handler does not catch.
	        		returnValue = Integer.parseInt(line);
	        		ok = false;
	        	}
	        	else if (line.equals("Version: 1"))
	        	{
	        		ok = true;
	        	}
	        }
	        in.close();

	        return returnValue==1;
	    }
	    catch (IOException e)
	    {
	        System.out.println("Unable to verify receipt: " + e.getMessage());
	        return false;
	    }
	}


	public boolean storeItemBasic(Activity activity, final int itemId, final int amount, boolean showErrorDialog, boolean doActualSaveInOtherThread) {

		// With no session no request is made; the toast appears only when showErrorDialog is true.
		if (!PPYSession.getInstance().isConnected())
		{
			showErrorIfNeeded(activity, showErrorDialog, activity.getString(R.string.papaya_err_no_connection));
			return false;
		}
		else if (doActualSaveInOtherThread)
		{
			// The thread's result is dropped; the caller gets true as soon as the thread starts.
			new Thread(
					new Runnable ()
					{
						public void run ()
						{
							storeItemBasicImpl(itemId, amount);
						}
					}
					).start();
			return true;
		}
		else
		{
			return storeItemBasicImpl(itemId, amount);
		}
	}


	/**
	 * Adds parsed items to purchasedItems on top of whatever it already holds.
	 */
	public boolean getPurchasedItemsImpl(Application application, HashMap<Integer, Integer> purchasedItems) {
		String line;
		int userid = PPYSession.getInstance().getUID();
		int returnValue = ERROR_CODE;
		String sessionSecret = PPYSession.getInstance().getSessionSecret();
		String sessionReceipt = PPYSession.getInstance().getSessionReceipt();

        try
        {
            URL url = new URL("http://www.purchase-server.example/purchaseditems/airhockeyspeed/purchased_items.php?version=1&userid=" + userid +
            		"&sessionsecret=" + sessionSecret +"&sessionreceipt=" + sessionReceipt);

            URLConnection connection = url.openConnection();
            connection.setDoInput(true);
            InputStream inStream = connection.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inStream));

            boolean ok = false;
            // Lines before "Version: 1" are skipped, then each "id;amount" line is stored until
            // "endofitems": "Version: 1", "5;2", "9;1", "endofitems" puts 5→2 and 9→1 and returns
            // true.
            while((line = in.readLine()) != null)
	        {
	        	if (!ok)
	        	{
	        		if (line.equals("Version: 1"))
	        		{
	        			ok = true;
	        		}
	        	}
	        	else
	        	{
	        		if (line.equals("endofitems"))
	        		{
	        			returnValue = 1;
	        			break;
	        		}
		        	else
		        	{
				        try
				        {
				        	// Lines with fewer than two fields or non-numeric values are skipped,
				        	// fields after the second are ignored, and a repeated id overwrites
				        	// the earlier amount.
				        	String[] items = line.split(";");
				        	if (items.length > 1)
				        	{
				        		int itemId = Integer.parseInt(items[0]);
				        		int amount = Integer.parseInt(items[1]);
				        		purchasedItems.put(itemId, amount);
				        	}
				        }
				        catch (NumberFormatException nfe)
				        {
				        }
		        	}
	        	}
	        }

            in.close();

            // Without "endofitems" the result is false even though some items may already be in
            // the map.
            return returnValue==1;
        }
        catch (IOException e)
        {
        }
        // An IOException also gives false; items read before it stay in the map.
        return false;
	}

	public void showErrorIfNeeded( Activity activity, boolean showErrorDialog, final CharSequence err)
	{
		if (showErrorDialog)
		{
			// The application context and runOnUiThread let this be called from the worker threads
			// above.
			final Context context = activity.getApplicationContext();
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(context, err, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public boolean getPurchasedItems(Activity activity, final HashMap<Integer,Integer> purchasedItems, boolean showErrorDialog, boolean doActualSaveInOtherThread) {

		if (!PPYSession.getInstance().isConnected())
		{
			showErrorIfNeeded(activity, showErrorDialog, activity.getString(R.string.papaya_err_no_connection));
			return false;
		}
		else
		{
			// Runs on the calling thread and blocks until the server replies.
			return getPurchasedItemsImpl( activity.getApplication(), purchasedItems);
		}
	}

	public boolean verifyAndStoreReceiptImpl(String receipt, String tid, int userid, int itemId) {
	    try
	    {
			String line;
			int returnValue = ERROR_CODE;
	        URL url = new URL("http://www.purchase-server.example/purchaseditems/airhockeyspeed/storeandverify.php?version=1&userid="+userid+"&tid="+tid+
	        		"&receipt="+receipt+"&itemid="+itemId);

	        URLConnection connection = url.openConnection();
	        connection.setDoInput(true);
            InputStream inStream = connection.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inStream));

            boolean ok = false;
	        // Same reply format as storeItemBasicImpl: the line after "Version: 1" must be 1 for
	        // success.
	        while((line = in.readLine()) != null)
	        {
	        	if (ok)
	        	{
	        		returnValue = Integer.parseInt(line);
	        		ok = false;
	        	}
	        	else if (line.equals("Version: 1"))
	        	{
	        		ok = true;
	        	}
	        }
	        in.close();
	        return returnValue==1;
	    }
	    catch (IOException e)
	    {
	        System.out.println("Unable to verify receipt: " + e.getMessage());
	        return false;
	    }
	}

	public boolean verifyAndStoreReceipt(final String receipt, final String tid, final int userid, final int itemId, boolean doActualSaveInOtherThread) {
		// In threaded mode the server's answer is not reported back to the caller.
		if (doActualSaveInOtherThread)
		{
			new Thread(
					new Runnable ()
					{
						public void run ()
						{
							verifyAndStoreReceiptImpl(receipt, tid, userid, itemId);
						}
					}
					).start();
			return true;
		}
		else
		{
			return verifyAndStoreReceiptImpl(receipt, tid, userid, itemId);
		}
	}


	public int doPurchase( final Activity activity, String name, String description, int price, final int itemId, final PurchaseResultEater resultEater  )
	{
		if (!PPYSession.getInstance().isConnected())
		{
			showErrorIfNeeded(activity, true, activity.getString(R.string.papaya_err_not_logged_in));
		}

	    final Application app = activity.getApplication();

        // The first purchase gets 1; the id is put in the metadata and passed to every resultEater
        // callback, so callers can match results to calls.
        final int thisPurchaseId = ++mId;
		final int uid = PPYSession.getInstance().getUID();

		try{


		JSONObject metaData = new JSONObject();
		// A JSONException is ignored, leaving the metadata without those keys.
		try
		{
			metaData.putOpt("item_num", thisPurchaseId);
			metaData.putOpt("item_id", itemId);
		}
		catch (JSONException e)
		{
		}

	    PPYPaymentDelegate paymentDelegate= new PPYPaymentDelegate()
	    {      //payment finished
	    	public void onPaymentFinished(PPYPayment payment){
	    		//get receipt and transaction id
	    		//let the server verify the receipt and store the item
	    		String receipt = payment.getReceipt();
	    		String tid = payment.getTransactionID();

				// Toasts here use the application context rather than the activity.
				final Context context = app.getApplicationContext();
	    		// The true argument runs verification and storing on a new thread.
	    		if (verifyAndStoreReceipt(receipt, tid, uid, itemId, true))
	    		{
					resultEater.onPaymentOk(itemId, thisPurchaseId);
					Toast.makeText(context, R.string.toast_payment_finished, Toast.LENGTH_LONG).show();
	    		}
	    		else
	    		{
		    		Toast.makeText(context, activity.getString(R.string.papaya_err_purchase_verification), Toast.LENGTH_LONG).show();
	    		}
	      }
	    //payment failed
	    public void onPaymentFailed(PPYPayment payment, int errorCode, String errorMsg){
		    resultEater.onPaymentFailed(itemId, thisPurchaseId, errorCode, errorMsg);
			final Context context = app.getApplicationContext();
			// An errorCode of -1 shows the recharge message; any other code shows the generic
			// failure message.
			int textId = (errorCode==ERROR_CODE) ? R.string.toast_payment_recharge : R.string.toast_payment_failed;
			Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
	    }
	    public void onPaymentClosed(PPYPayment payment){
		    resultEater.onPaymentCanceled(itemId, thisPurchaseId);
			final Context context = app.getApplicationContext();
			Toast.makeText(context, R.string.toast_payment_cancel, Toast.LENGTH_LONG).show();
	    }
	  };

	    //build payment
	    PPYPayment ppayment = new PPYPayment(name,description,price,metaData,paymentDelegate);
	    //add payment
	    PPYSocial.addPayment(app.getApplicationContext(), ppayment);
	    // The resultEater callbacks carry this same id.
	    return thisPurchaseId;
		}
		catch (Exception e)
	    {
			// Any exception while building or adding the payment shows a toast with its message
			// and returns -1.
			final Context context = app.getApplicationContext();
	    	Toast.makeText(context, activity.getString(R.string.papaya_err_payment_init_with_reason)+ " " + e.getMessage(), Toast.LENGTH_LONG).show();
	    	return -1;
	    }
	}

}
