/*
 * Launches an Intent from an AsyncTask while an indeterminate loading dialog is on screen:
 * onPreExecute shows the dialog, doInBackground starts the activity, and onPostExecute dismisses
 * it. By default the intent goes through the Context's startActivity. Calling forResults before
 * execute sends it through the given Fragment's startActivityForResult with REQUEST_CODE instead,
 * so that fragment's onActivityResult receives the answer.
 */
package pl.calsator.mobile.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import pl.calsator.mobile.espeng.R;

public class LoadIntent extends AsyncTask<Void, Void, Void> {
    public static final int REQUEST_CODE = 1;

    private Context context;
    private Intent intent;
    private Fragment fragment;

    private ProgressDialog dialog;

    private boolean forResults = false;

    public LoadIntent(Context context, Intent intent) {
        super();

        this.context = context;
        this.intent = intent;
    }

    public LoadIntent forResults(Fragment fragment) {
        forResults = true;
        this.fragment = fragment;

        return this;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(context.getString(R.string.loading));
        dialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        // Any exception from dismissing is only logged, so a failed dismiss does not propagate out
        // of onPostExecute.
        try { dialog.dismiss(); } catch (Exception e) { Log.d("LOADINTENT", e.toString()); }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(forResults) {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }

        return null;
    }
}
