/*
 * Entry screen that shows a consent dialog, then hands off to StartActivity and finishes. If the
 * first-run key is absent and NOTICE_FIRST_RUN is true or missing, the dialog is shown. Agree
 * stores the consent, clears the notice flag and proceeds. Disagree keeps the flag true and
 * closes, so the dialog returns on the next launch. Otherwise the activity proceeds straight away.
 */
package sk.jalrelix.geocompass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class MainActivity extends Activity{
	
	 /**
    * Important Notice Dialogs and Prefernces
    */
   private SharedPreferences mPreferences;
   public static final String COLLECT_AGREE = "CollectAgree";
   public static final String NOTICE_FIRST_RUN = "NoticeFirstRun";
   public static final String PREF_BOOL_FIRST_RUN = "PrefBoolFirstRun";
   public static final String TERMS_OF_USE = "This app sends general information about the device such as device model and O.S version to Fenronor servers. This is done once a day to analyze the apps performance across different devices." +
  		 												  
   							  					  										"\n\nThis information is used to improve the app stability across all devices.";

   public Intent startIntent;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 /**
	    * Important Notice Dialogs and Prefernces
	    */
	   mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	   // Check for first usage
	   // PREF_BOOL_FIRST_RUN is only read in this class, so this branch runs whenever that key is
	   // absent.
	   if (!mPreferences.contains(PREF_BOOL_FIRST_RUN)) {
	     // A missing key defaults to true, so a fresh install shows the dialog.
	     if (mPreferences.getBoolean(NOTICE_FIRST_RUN, true)) {

	    	 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		   		 alertDialog.setTitle("Important Notice!");
		   		 alertDialog.setMessage(TERMS_OF_USE);
		   		 alertDialog.setButton("Agree", new DialogInterface.OnClickListener() {
		   				public void onClick(DialogInterface dialog, int which) {
		   					// Each edit is committed on its own, synchronously, before proceed
		   					// starts the next screen.
		   					mPreferences.edit().putBoolean(COLLECT_AGREE, true).commit();
		   					mPreferences.edit().putBoolean(NOTICE_FIRST_RUN, false).commit();
		   					proceed();

		   				}
		   		 });
		   		 alertDialog.setButton2("Do not agree", new DialogInterface.OnClickListener() {
		   			 
			   			public void onClick(DialogInterface dialog, int which) {
			   			  mPreferences.edit().putBoolean(NOTICE_FIRST_RUN, true).commit();
			   			  finish();
			   			}
		   		 });
		   		 // show does not block; onCreate returns and the activity waits for a button
		   		 // press.
		   		 alertDialog.show();
	     } 
	     else {
	    	 proceed();
	     }
	   }
	   else {
	     	// Not first run.
	    	proceed();
	   }
	   
	}

   /**
    * Starts the main screen and closes this activity.
    */
   
   private void proceed() {	   
   			startIntent = new Intent(MainActivity.this, StartActivity.class);
   			// Brings an already running StartActivity to the front instead of creating another
   			// instance.
   			startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
   			startActivity(startIntent);
   			// Removes this activity from the back stack so Back does not return to the notice.
   			finish();

   }

}
