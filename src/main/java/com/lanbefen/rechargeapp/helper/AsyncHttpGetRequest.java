package com.lanbefen.rechargeapp.helper;

import android.os.AsyncTask;

import com.lanbefen.rechargeapp.jsondata.ServiceHandler;

/**
 * GETs the given URL off the main thread and returns the body, as ServiceHandler reads it.
 */
public class AsyncHttpGetRequest extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... urls) {
		return new ServiceHandler().makeServiceCall(urls[0], ServiceHandler.GET);
	}
}
