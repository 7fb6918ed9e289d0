/*
 * A timer task that polls a status URL and writes each reply into a TextView until its tries run
 * out. The constructor fills the login placeholders in the URL from the default company's stored
 * login. Each timer tick hops onto the Handler's thread, counts the try, and either fetches or
 * gives up and cancels the shared Timer.
 */
package com.lanbefen.rechargeapp.loadder;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.TextView;

import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.helper.AsyncHttpGetRequest;
import com.lanbefen.rechargeapp.helper.LoginHelper;
import com.lanbefen.rechargeapp.helper.MyRechargeDatabase;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class AssyncFetchResult extends TimerTask{

    /**
     * nCounter and nRetryCount are static, so the constructor resets them for every instance
     * built.
     */
    private static int nCounter;
    private static int nRetryCount;
    private String strUrl;
    private String strTemp;
    private TextView txtResp;
    private Handler mHandler = new Handler();
    private String user_name, user_pin;
    private Timer pTimer;

    public AssyncFetchResult(Context mContext, Timer mTimer, TextView txtString, String Url, int retry_count){
        pTimer = mTimer;
        txtResp = txtString;
        strUrl = Url;
        nCounter = 0;
        // A retry count of zero or less is raised to 1, so at least one fetch happens.
        if(retry_count > 0)
            nRetryCount = retry_count;
        else
            nRetryCount = 1;

        MyRechargeDatabase database = new MyRechargeDatabase(mContext);
        List<LoginHelper> listLogin = database.getLogin(database.getDefaultComp());
        // If several logins come back, the last one's name and PIN are used.
        for (LoginHelper l : listLogin)
        {
            user_name = l.getUser_name();
            user_pin = l.getPin();
        }
        database.close();
        // %L% and %I% are replaced with URI-encoded name and PIN; spaces left elsewhere in the URL
        // then become %20.
        strUrl = strUrl.replace("%L%", Uri.encode(user_name)).replace("%I%", Uri.encode(user_pin));
        strUrl = strUrl.replace(" ", "%20");
    }

    public void run() {
        new Thread(new Runnable(){

            public void run() {
                // mHandler belongs to the looper of the thread that built this task, so the count
                // check and the TextView updates run there.
                mHandler.post(new Runnable() {
                    public void run() {
                        nCounter += 1;
                        // With a retry count of 1, the first tick fetches and the second sets
                        // nCounter to 2, which shows the timeout text and cancels the Timer.
                        if(nCounter > nRetryCount)
                        {
                            strTemp = "Unable to fetch response within allowed time, see transactions for details " + nCounter;
                            txtResp.setText(strTemp);
                            pTimer.cancel();
                            return;
                        }
                        AssyncFetchResult.this.call();
                    }

                });
            }
        }).start();
    }

    private void call() {
        AsyncHttpGetRequest asyncHttpGetRequest = new AsyncHttpGetRequest();
        try {
            // get() waits for the request's result before the text is set.
            String responce = asyncHttpGetRequest.execute(strUrl).get();
            txtResp.setText(responce);
        } catch (ExecutionException e) {
            txtResp.setText(R.string.server_connection_error);
        } catch (InterruptedException e) {
            txtResp.setText(R.string.connection_interrupted);
        }

    }
}
