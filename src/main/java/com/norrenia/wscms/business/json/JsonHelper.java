/*
 * Sends HTTP requests to the JSON service and turns response bodies into JSONObject values. The
 * POST, PUT, DELETE and retrying GET helpers build a new client for each attempt. They add the
 * CSRF token and session cookie from App.getInstance().getUser_2() when that account exists,
 * require status 200 and return the raw body stream. requestJson and jsonParse read that stream
 * into text, and jsonParseString wraps a top-level array under the key "result". httpGetJson takes
 * a separate single-attempt path through HttpURLConnection that returns null instead of throwing.
 */
package com.norrenia.wscms.business.json;

import android.content.Context;
import android.util.Log;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {

	/**
	 * Attempt count for the retrying helpers: up to five requests with a one-second pause between
	 * them, so at most four pauses before the last failure is rethrown.
	 */
	private final static int RETRY_TIME = 5;
	/**
	 * Connect timeout in milliseconds for every Apache client attempt; httpGetJson repeats the
	 * same 5000 as literals.
	 */
	private static final int CONNECTION_TIMEOUT = 5000;
	private static final int SO_TIMEOUT = 5000;// 设置等待数据超时时间5秒钟
	
	/**
	 * Builds a JSON object from alternating key/value strings and POSTs it, retrying only on
	 * IOException. A non-200 status throws a plain Exception, which the IOException catch does not
	 * take, so the call ends at once without a retry.
	 */
	public static InputStream httpPost(Context context, String urlString, String[] nameValuePairs) throws Exception {
		InputStream inputStream = null;
		int time = 0;
		do{
			JSONObject postParams = new JSONObject();
			// Null pairs send an empty object "{}". With an odd count the last element is dropped:
			// for length 5 the loop runs for i=0 and i=2 and ignores index 4.
			if (nameValuePairs!=null) {
				for (int i=0; i<nameValuePairs.length-1; i+=2) {
					postParams.put(nameValuePairs[i], nameValuePairs[i+1]);
				}
			}
			try {
				HttpParams httpParameters = new BasicHttpParams();  
		        // 设置连接超时和 Socket 超时  
		        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);  
		        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);  
				HttpClient httpClient = null;
				// A fresh client per attempt, so a retry does not go through the client of the
				// failed attempt.
				httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPostMethod = new HttpPost(urlString);
				httpPostMethod.setHeader("Content-Type","application/json");
				// With no account the request goes out without session headers; with one, a
				// session name "S" and id "x" give the cookie "S=x".
				Account user = App.getInstance().getUser_2();
				if (user != null) {
					httpPostMethod.setHeader("X-CSRF-Token", user.token);
					httpPostMethod.setHeader("Cookie", user.sessionName+"="+user.sessionId);
				}
				StringEntity entity = new StringEntity(postParams.toString(), "UTF-8");
				httpPostMethod.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPostMethod);
				if (response.getStatusLine().getStatusCode()!= HttpStatus.SC_OK) {
					throw new Exception(context.getString(R.string.exception_http_response)+" "+String.valueOf(response.getStatusLine().getStatusCode()));
				}
				// The body is returned unread; callers such as requestJson decode it through
				// jsonParse.
				inputStream = response.getEntity().getContent();
				break;// 退出循环
			} catch (IOException e) {
				// time counts failed attempts: failures 1 to 4 pause and loop again, and the fifth
				// makes time 5 and rethrows that IOException.
				if (++time >= RETRY_TIME) {
					throw e;
				}
				// 间隔1秒
				try {
					// An interrupt during the pause is swallowed and the next attempt starts
					// anyway.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {

				}
			}
		} while (time < RETRY_TIME);
		// Reached only through the break with a stream, since the fifth failure throws before the
		// loop condition is checked again.
		return inputStream;
	}
	
	/**
	 * Same five-attempt IOException retry and 200-only check as the POST helpers, but sends the
	 * given JSON object as a PUT body.
	 */
	public static InputStream httpPut(Context context, String urlString, JSONObject postParams) throws Exception {
		InputStream inputStream = null;
		int time = 0;
		do{
			try {
				HttpParams httpParameters = new BasicHttpParams();  
		        // 设置连接超时和 Socket 超时  
		        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);  
		        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);  
				HttpClient httpClient = null;
				httpClient = new DefaultHttpClient(httpParameters);
				HttpPut httpPutMethod = new HttpPut(urlString);
				httpPutMethod.setHeader("Content-Type","application/json");
				Account user = App.getInstance().getUser_2();
				if (user != null) {
					httpPutMethod.setHeader("X-CSRF-Token", user.token);
					httpPutMethod.setHeader("Cookie", user.sessionName+"="+user.sessionId);
				}
				StringEntity entity = new StringEntity(postParams.toString(), "UTF-8");

				httpPutMethod.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPutMethod);
				if (response.getStatusLine().getStatusCode()!= HttpStatus.SC_OK) {
					throw new Exception(context.getString(R.string.exception_http_response)+" "+String.valueOf(response.getStatusLine().getStatusCode()));
				}
				inputStream = response.getEntity().getContent();
				break;// 退出循环
			} catch (IOException e) {
				if (++time >= RETRY_TIME) {
					throw e;
				}
				// 间隔1秒
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {

				}
			}
		} while (time < RETRY_TIME);
		return inputStream;
	}
	
	/**
	 * Overload taking a ready JSONObject; it behaves like the pair-based POST minus the body
	 * construction.
	 */
	public static InputStream httpPost(Context context, String urlString, JSONObject postParams) throws Exception {
		InputStream inputStream = null;
		int time = 0;
		do{
			try {
				HttpParams httpParameters = new BasicHttpParams();  
		        // 设置连接超时和 Socket 超时  
		        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);  
		        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);  
				HttpClient httpClient = null;
				httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPostMethod = new HttpPost(urlString);
				httpPostMethod.setHeader("Content-Type","application/json");
				Account user = App.getInstance().getUser_2();
				if (user != null) {
					httpPostMethod.setHeader("X-CSRF-Token", user.token);
					httpPostMethod.setHeader("Cookie", user.sessionName+"="+user.sessionId);
				}
				StringEntity entity = new StringEntity(postParams.toString(), "UTF-8");

				httpPostMethod.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPostMethod);
				if (response.getStatusLine().getStatusCode()!= HttpStatus.SC_OK) {
					throw new Exception(context.getString(R.string.exception_http_response)+" "+String.valueOf(response.getStatusLine().getStatusCode()));
				}
				inputStream = response.getEntity().getContent();
				break;// 退出循环
			} catch (IOException e) {
				if (++time >= RETRY_TIME) {
					throw e;
				}
				// 间隔1秒
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {

				}
			}
		} while (time < RETRY_TIME);
		return inputStream;
	}
	
	/**
	 * DELETE without a body; the Content-Type header is still set, and the same retry and status
	 * rules apply.
	 */
	public static InputStream httpDel(Context context, String urlString) throws Exception {
		InputStream inputStream = null;
		int time = 0;
		do{
			try {
				 HttpParams httpParameters = new BasicHttpParams();  
			     // 设置连接超时和 Socket 超时  
			     HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);  
			     HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT); 
				 HttpClient httpClient = null;
				 httpClient = new DefaultHttpClient(httpParameters);
				 HttpDelete httpPostMethod = new HttpDelete(urlString);
				 httpPostMethod.setHeader("Content-Type","application/json");

				 Account user = App.getInstance().getUser_2();
				 if (user != null) {
					httpPostMethod.setHeader("X-CSRF-Token", user.token);
					httpPostMethod.setHeader("Cookie", user.sessionName+"="+user.sessionId);
				 }


				 HttpResponse response = httpClient.execute(httpPostMethod);
				 if (response.getStatusLine().getStatusCode()!= HttpStatus.SC_OK) {
					throw new Exception(context.getString(R.string.exception_http_response)+" "+String.valueOf(response.getStatusLine().getStatusCode()));
				 }
				 inputStream = response.getEntity().getContent();
				 break;// 退出循环
			} catch (IOException e) {
				if (++time >= RETRY_TIME) {
					throw e;
				}
				// 间隔1秒
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {

				}
			 }
		} while (time < RETRY_TIME);
		return inputStream;
	}


	/**
	 * POSTs alternating key/value strings, then reads the whole body into a JSONObject; an array
	 * body comes back as {"result": [...]}.
	 */
	public static JSONObject requestJson(Context context, String urlString, String... nameValuePairs) throws Exception
	{
		InputStream inputStream = httpPost(context, urlString, nameValuePairs);
		JSONObject json = JsonHelper.jsonParse(inputStream);
		return json;
	}
	
	/**
	 * Delegates to httpGetJson: one attempt, no retry, and a failure yields null rather than a
	 * thrown exception.
	 */
	public static JSONObject requestJson(String urlString) throws Exception
	{
		JSONObject json = JsonHelper.httpGetJson(urlString);
		return json;
	}
	
	/**
	 * Single-attempt GET returning the parsed body, or null when the request, read or parse fails
	 * or the status is neither 200 nor 500; every exception is caught and printed here.
	 */
	public static JSONObject httpGetJson(String urlString)
	{
		JSONObject jsonObj = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
			conn.setRequestProperty("Accept", "*/*");
			Account user = App.getInstance().getUser_2();
			
			if (user != null) {
				conn.setRequestProperty("X-CSRF-Token", user.token);
				conn.setRequestProperty("Cookie", user.sessionName+"="+user.sessionId);
			}

			int code = conn.getResponseCode(); 
			
			InputStreamReader in = null; 
			// For non-200 codes the body comes from the error stream, so the server's error text
			// can be logged or, for 500, parsed.
			if(code == HttpStatus.SC_OK)
			{
				in = new InputStreamReader(conn.getInputStream());
			}
			else
			{  
			    in = new InputStreamReader(conn.getErrorStream());  
			}
			BufferedReader buffer = new BufferedReader(in);       
			String inputLine = null;
			
			StringBuffer sbuff = new StringBuffer();  
			// Line breaks are dropped while joining; JSON allows raw line breaks only as
			// whitespace between tokens, so parsing is unaffected.
			while ((inputLine = buffer.readLine()) != null)
			{
				sbuff.append(inputLine);
			}  
			
			in.close();
			// A 500 body is parsed as JSON too, so the caller may receive the server's error
			// object instead of null.
			if(code == HttpStatus.SC_OK || code == 500)
			{
				jsonObj = JsonHelper.jsonParseString(sbuff.toString());
			}
			else
			{
				Log.e("JSONGET", code+":"+urlString);
				Log.e("JSONGET", sbuff.toString());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the connection after the body is read.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return jsonObj;
	}
	
	/**
	 * GET that retries on any Exception, including the ApiException thrown for a non-200 status,
	 * so a 404 is requested five times before failing. The final error is converted through
	 * ApiException.exception.
	 */
	public static InputStream httpGet(String urlString) throws ApiException
	{
		InputStream inputStream = null;
		int time = 0;
		do{
			try {
				 HttpParams httpParameters = new BasicHttpParams();  
			     // 设置连接超时和 Socket 超时  
			     HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);  
			     HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT); 
				 HttpClient httpClient = null;
				 httpClient = new DefaultHttpClient(httpParameters);
				 HttpGet httpGetMethod = new HttpGet(urlString);
				 // Asks for text/html, unlike the JSON POST helpers; the stream is returned raw
				 // for the caller to decode.
				 httpGetMethod.setHeader("Accept", "text/html");   
				 Account user = App.getInstance().getUser_2();
				 if (user != null) {
					 httpGetMethod.setHeader("X-CSRF-Token", user.token);
					 httpGetMethod.setHeader("Cookie", user.sessionName+"="+user.sessionId);
				 }
				 HttpResponse response = httpClient.execute(httpGetMethod);
				 if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new ApiException(App.getInstance().getApplicationContext().getString(R.string.exception_http_response)+String.valueOf(response.getStatusLine().getStatusCode()));
				 }
				 inputStream = response.getEntity().getContent();
				 break;// 退出循环
			} catch (Exception e) {
				if (++time >= RETRY_TIME) {
					throw ApiException.exception(e);
				}	
				// 间隔1秒
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {

				}
			}
		} while (time < RETRY_TIME);
		return inputStream;
	}

	/**
	 * Drains the stream as UTF-8 in 4096-char chunks into one string, then parses it; read and
	 * decoding errors are wrapped in ApiException.
	 */
	public static JSONObject jsonParse(InputStream inputStream) throws ApiException {
		StringBuffer jsonString = new StringBuffer();
		try {
			InputStreamReader jsonReader = new InputStreamReader(inputStream,
					"utf-8");
			char[] buffer = new char[4096];
			int readCount = 0;
			// read returns -1 only at end of stream; a count of 0 appends nothing and loops again.
			while ((readCount = jsonReader.read(buffer)) >= 0) {
				jsonString.append(buffer, 0, readCount);
			}
		} catch (Exception e) {
			throw ApiException.exception(e);
		}
		return jsonParseString(jsonString.toString());
	}
	
	/**
	 * Trims, then wraps a top-level array under "result" so callers always get an object: "[1,2]"
	 * becomes {"result":[1,2]}, while an object text parses as is. Any error, including null or
	 * non-JSON text, surfaces as ApiException.
	 */
	public static JSONObject jsonParseString(String jsonText) throws ApiException
	{
		try
		{
			jsonText = jsonText.trim();
			JSONObject json = null;
			if(jsonText.startsWith("[")){
				json = new JSONObject();
				JSONArray array = new JSONArray(jsonText);
				json.put("result", array);
			} else {
				json = new JSONObject(jsonText);
			}
			return json;
		}
		catch (Exception e)
		{
			throw ApiException.exception(e);
		}
	}
}
