/*
 * Endpoint URLs for the wallet service, each formed when the class loads by appending a path to
 * AppUrls.apiHostSlash, plus two request helpers. getConfig and login each build a RequestParams
 * holding only the action name and send it to the matching URL through HttpClient.request, which
 * reports back through the caller's HttpCallback. The other URLs are only declared here.
 */
package com.calnonia.socialconnect.equity;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

public abstract class WalletApi {
	public static final String useCameraUrl = AppUrls.apiHostSlash
			+ "wallet/useCamera";
	public static final String useRecordUrl = AppUrls.apiHostSlash
			+ "wallet/useRecord";
	public static final String setPublicKeyUrl = AppUrls.apiHostSlash
			+ "wallet/setPublicKey";
	public static final String addTradeIdUrl = AppUrls.apiHostSlash
			+ "wallet/addTradeId";
	public static final String nextIdUrl = AppUrls.apiHostSlash
			+ "wallet/getNextId";
	public static final String tradeIdsUrl = AppUrls.apiHostSlash
			+ "wallet/getTradeIds";
	public static final String loginUrl = AppUrls.apiHostSlash + "wallet/login";
	public static final String publicKeyUrl = AppUrls.apiHostSlash
			+ "wallet/getPublicKey";
	public static final String shareUrl = AppUrls.apiHostSlash + "wallet/share";
	public static final String deleteTradeIdUrl = AppUrls.apiHostSlash
			+ "wallet/deleteTradeId";
	public static final String addTradeIdsUrl = AppUrls.apiHostSlash
			+ "wallet/addTradeIds";
	public static final String configUrl = AppUrls.apiHostSlash
			+ "wallet/getConfig";

	public static void getConfig(HttpCallback callback) {
		RequestParams params = new RequestParams();
		// The action name matches the last path segment of configUrl.
		params.setAction("getConfig");
		HttpClient.request(configUrl, params, callback);
	}

	public static void login(HttpCallback callback){
		RequestParams params = new RequestParams();
		params.setAction("login");
		HttpClient.request(loginUrl, params, callback);

	}


}
