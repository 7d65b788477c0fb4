/*
 * Shows a fullscreen splash screen, checks that Google Play services are available, and opens the
 * database on a background thread before moving on. When the background open finishes, the UI
 * thread closes the adapter, starts MainMenuActivity and finishes the splash, which removes it
 * from the back stack. If Play services are unavailable, the code only shows an error dialog;
 * loading continues either way.
 */
package pl.calsator.mobile.learning.espeng;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import pl.calsator.mobile.database.DBAdapter;

public class StartActivity extends Activity {

	/**
	 * Request code passed to the Play services error dialog.
	 */
	final int RQS_GooglePlayServices = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so window setup comes before
        // the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
        }
        setContentView(R.layout.splash_screen);

        int resultCode =  GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
        	try {
        		GooglePlayServicesUtil.getErrorDialog(
        				resultCode, this, RQS_GooglePlayServices).show();
        	} catch (Exception e) {
        		  Log.e("Error: GooglePlayServiceUtil: ", ""+e);
        	}
        }
        
        LoadDB task = new LoadDB(this);
        task.execute();
    }
    
    /**
     * Opens the database off the UI thread, then on the UI thread closes it and leaves the splash.
     * As a non-static inner class, it calls the outer activity's startActivity and finish
     * directly.
     */
    private class LoadDB extends AsyncTask<Void, Void, Void>{

    	private DBAdapter adapter;
		private Activity activity;
    	
    	public LoadDB(Activity activity)
    	{
    		this.activity = activity;
    	}
    	
		@Override
		protected void onPostExecute(Void result) {
			try {
				
				this.adapter.close();
				
				Intent intent = new Intent (activity, MainMenuActivity.class);
		    	startActivity(intent);
		    	finish();
			} catch(Exception e) {
				
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// adapter is written here and read in onPostExecute; AsyncTask makes the background
			// work visible to the UI thread.
			this.adapter = new DBAdapter(this.activity);
            adapter.open();
			return null;
		}
    	
    }
}
