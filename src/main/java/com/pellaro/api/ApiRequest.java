/*
 * Keeps a public, mutable table that maps server endpoint URLs to an HTTP method name, with
 * fifteen entries all set to post, and one helper that hands a request to HttpPoster.post.
 */
package com.pellaro.api;

import android.content.Context;

import com.pellaro.network.HttpPoster;
import com.pellaro.network.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
	/**
	 * Filled once by the static block when the class is initialized; sendRequest never consults
	 * it.
	 */
	public static Map<String, String> apiMethods = new HashMap<String, String>();
	
	static {
	    apiMethods.put("https://sdk-api.example/Api/Common/SdkInit","post");
	    apiMethods.put("https://sdk-api.example/Api/Common/SdkUpdate","post");
	    apiMethods.put("https://sdk-api.example/Api/Common/RequestSMS","post");
	    apiMethods.put("https://sdk-api.example/Api/Common/Register","post");
	    apiMethods.put("https://sdk-api.example/Api/Common/Login","post");
	    apiMethods.put("https://sdk-api.example/Api/Member/GetPay","post");
	    apiMethods.put("https://sdk-api.example/Api/Member/CenterToPay","post");
	    apiMethods.put("https://sdk-api.example/Api/Member/Loginout","post");
	    apiMethods.put("https://sdk-api.example/Api/Common/ResetPwd","post");
	    apiMethods.put("https://sdk-api.example/Api/Rolemember/Roleinfo","post");
	    apiMethods.put("https://sdk-api.example/Api/Member/Isshiming","post");
	    apiMethods.put("https://sdk-api.example/Api/Common/FusionLogin","post");
	    apiMethods.put("https://sdk-api.example/api/app/getLang","post");
	    apiMethods.put("https://sdk-api.example/api/PayBack/ValidateGoogleOrder","post");
	    apiMethods.put("https://sdk-api.example/Api/Member/pay_entry","post");

	}
	
	/**
	 * Passes api and params through unchanged, whatever api is, and hands callback to HttpPoster,
	 * so the table above has no effect here.
	 */
	public static void sendRequest(Context context, String api, ResponseCallback callback, Map<String, String> params)
	{
		HttpPoster.post(context, api, params, callback);
	}
}
