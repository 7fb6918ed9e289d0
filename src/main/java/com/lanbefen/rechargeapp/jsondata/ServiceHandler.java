package com.lanbefen.rechargeapp.jsondata;

import android.content.ContentValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ServiceHandler {
    // constructor
    public ServiceHandler()
    {
    }

    static String response = null;
    public final static int GET = 1;
    public final static int POST = 2;

    /*
        Making service call
            @url - url to make request
            @method - http request method
            make call with null ContentValues
     */
    public String makeServiceCall(String url, int method)
    {
        return this.makeServiceCall(url, method, null);
    }

    /*
        Making service call
            @url - url to make request
            @method - http request method
            @params - http request params, currently not sent
     */
    public String makeServiceCall(String url, int method, ContentValues params)
    {
        StringBuffer buffer = new StringBuffer();
        try
        {
            URL url_ = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url_.openConnection();
            httpURLConnection.setRequestMethod((method == GET) ? "GET" : "POST");
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String data;
            while ((data=bufferedReader.readLine()) != null)
            {
                buffer.append(data);
            }
        }
        catch (MalformedURLException e)
        {
            buffer.append("{\"error_msg\":\"Invalid Url given\"}");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            buffer.append("{\"error_msg\":\"Not connected\"}");
        }

        return buffer.toString();
    }

}
