/*
 * Runs a single GET request off the main thread and shows the reply to the user on the given view.
 * doInBackground reads the body of the URL passed as the first parameter and joins its lines into
 * one string. onPostExecute then picks a dialog for long text or a Snackbar for short text.
 */
package com.lanbefen.rechargeapp.jsondata;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.lanbefen.rechargeapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ServiceHandlerAsync extends AsyncTask<String, Void, String>
{
    private View view;
    /**
     * Holds the body read so far; an error text is appended after any lines already read, not in
     * place of them.
     */
    private StringBuffer string = new StringBuffer();

    public ServiceHandlerAsync(View view)
    {
        this.view = view;
    }

    @Override
    protected String doInBackground(String... prams)
    {

        String url = prams[0];

        try {
            URL url_ = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url_.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String data;
            // Lines are appended without their line breaks, so a multi-line body becomes one
            // continuous string.
            while ((data=bufferedReader.readLine()) != null)
            {
                string.append(data);
            }
        }
        catch (MalformedURLException e)
        {
            string.append("Invalid Url given");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            string.append("Not connected...");
        }

        return string.toString();
    }

    @Override
    protected void onPostExecute(String result)
    {
        // With no view nothing is shown, and the result is only handed on to the superclass.
        if(this.view != null)
        {
            // Replies longer than 40 characters go to a dismissable dialog; shorter ones, such as
            // "Not connected..." at 16 characters, go to a long Snackbar.
            if(result.length() > 40 )
            {
                AlertDialog dialog = new AlertDialog.Builder(view.getContext()).create();
                dialog.setMessage(result);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setIcon(R.drawable.message_alert_small);
                dialog.setTitle("Notification");
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", (Message)null);
                dialog.show();
            }
            else
            {
                Snackbar.make(view, result, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

        super.onPostExecute(result);
    }
}
