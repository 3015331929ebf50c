/*
 * Performs blocking HTTP requests over HttpURLConnection and returns the response body as one
 * string, or an empty string when the status is not 200 or an exception is thrown. The two GET
 * methods first call disableConnectionReuseIfNecessary, then differ only in proxy use and read
 * timeout. doPost sends a raw body with fixed headers, and postStreamToServer sends a
 * gzip-compressed UTF-8 body. runBackground hands a task to the pool from
 * ThreadFactory.getThreadPool(), where such blocking calls can run.
 */
package com.mivatec.common.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

public class NetworkUtilities {
	public static void runBackground(Runnable runnable)
	{
		ThreadFactory.getThreadPool().execute(runnable); 
	}
	/**
     * 通过代理访问Http链接
	 * @param strHttp 访问链接
	 * @param proxy 代理HOST代理端口
	 * @param nCon  连接超时时间
     * @return 响应内容，失败时为空字符串
     */
    public static String getDatabyHttpWithProxy(String strHttp, Proxy proxy, int nCon)
    {
    	String result = "";
    	HttpURLConnection httpConn = null;
    	try
    	{
        	disableConnectionReuseIfNecessary();
            // A null proxy falls back to the default route; nCon is the connect timeout in
            // milliseconds, while reading is capped at a fixed 8000 ms.
            if(proxy != null)
            {
            	httpConn = (HttpURLConnection) new URL(strHttp.trim()).openConnection(proxy);
            }
            else
            {
            	httpConn = (HttpURLConnection) new URL(strHttp.trim()).openConnection();
            }
            
        	httpConn.setConnectTimeout(nCon);
        	httpConn.setReadTimeout(8000);
        	httpConn.setRequestMethod("GET");
        	httpConn.connect();
        	
        	int nResponseCode=httpConn.getResponseCode();
        	if(nResponseCode==200)
            {
        		InputStream is= httpConn.getInputStream();
        		BufferedReader reader =new BufferedReader(new InputStreamReader(is));
        		StringBuffer buffer = new StringBuffer();
        		char[] bytes = new char[1024];
        		int len = 0;
        		// read returns -1 only at end of stream, so the loop continues through short reads
        		// and appends only the chars actually read; decoding uses the platform default
        		// charset because the reader is given none.
        		do {
        			len = reader.read(bytes, 0, 1024);
        			if (len > 0) {
        				buffer.append(new String(bytes, 0, len));
        			}
        		} while (len != -1);
        		result=buffer.toString();
            	if(is!=null)
            	{
                    is.close();
            	}
            }
            else
            {
                httpConn.disconnect();
            }
    	}
    	catch(Exception e)
    	{
    		// Any failure, such as a null or malformed URL, a timeout or a read error, is logged
    		// and yields an empty string.
    		LogUtil.e("WXCS", "getDatabyHttp1", e);
    		result="";
    		if(httpConn!=null)
    		{
    			httpConn.disconnect();
    		}
    	}
    	
    	return result;
    }

    public static String getDatabyHttpWithTimeOut(String strHttp,int nCon)
    {
    	String result = "";
    	HttpURLConnection httpConn = null;
    	try
    	{
        	disableConnectionReuseIfNecessary();
        	// Same flow as getDatabyHttpWithProxy but without a proxy and with a 20000 ms read
        	// timeout; failures are not logged and an error while disconnecting is swallowed.
        	httpConn = (HttpURLConnection) new URL(strHttp.trim()).openConnection();
        	httpConn.setConnectTimeout(nCon);
            
        	httpConn.setReadTimeout(20000);
        	httpConn.setRequestMethod("GET");
        	httpConn.connect();
        	
        	int nResponseCode=httpConn.getResponseCode();
        	if(nResponseCode==200)
            {
        		InputStream is= httpConn.getInputStream();
        		BufferedReader reader =new BufferedReader(new InputStreamReader(is));
        		StringBuffer buffer = new StringBuffer();
        		char[] bytes = new char[1024];
        		int len = 0;
        		do {
        			len = reader.read(bytes, 0, 1024);
        			if (len > 0) {
        				buffer.append(new String(bytes, 0, len));
        			}
        		} while (len != -1);
        		result=buffer.toString();
            	if(is!=null)
            	{
                    is.close();
            	}
            }
            else
            {
                httpConn.disconnect();
            }
    	}
    	catch(Exception e)
    	{
    		result="";
    		try
			{
    			if(httpConn!=null)
    			{
    				httpConn.disconnect();
    			}
			} 
			catch (Exception e2) 
			{
				
			}
    		
    	}
    	
    	return result;
    }

    public static String doPost(String url, String content) {
		HttpURLConnection urlConnection = null;
		String result = "";
		try {
			// Content-Length below is the byte count of this encoded body, not the character count
			// of content. Only the 8000 ms connect timeout is set here; no read timeout is set.
			byte[] data = content.getBytes();
			URL murl=new URL(url);
			urlConnection = (HttpURLConnection) murl.openConnection();
			int nCon = 8000;
			urlConnection.setConnectTimeout(nCon);
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			urlConnection.setRequestProperty("Content-Length", "" + data.length);
			urlConnection
					.setRequestProperty(
							"Accept-Language",
							"zh-Hans, en, fr, de, ja, nl, it, es, pt, pt-PT, da, fi, nb, sv, ko, zh-Hant, ru, pl, tr, uk, ar, hr, cs, el, he, ro, sk, th, id, ms, en-GB, ca, hu, vi, en-us");
			urlConnection.setRequestProperty("User-Agent",
					"CTPocketV4/224 CFNetwork/609 Darwin/13.0.0");

			// The whole body is written and its stream closed before getResponseCode, which then
			// waits for the status.
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);

			DataOutputStream dos = new DataOutputStream(
					urlConnection.getOutputStream());
			dos.write(data);
			dos.flush();
			dos.close();

			int nResponseCode = urlConnection.getResponseCode();
			if (nResponseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				char[] bytes = new char[1024];
				int len = 0;
				do {
					len = reader.read(bytes, 0, 1024);
					if (len > 0) {
						buffer.append(new String(bytes, 0, len));
					}
				} while (len != -1);
				result = buffer.toString();
				if (is != null) {
					is.close();
				}
			} 
			else
            {
				urlConnection.disconnect();
            }
		} 
		catch (Exception e) 
		{
			// result is assigned only after the whole body is read, so after an early exception an
			// empty string is returned.
			LogUtil.i("ZZZ","doPost="+result);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return result;
	}
    
    /**
     * post  gzip压缩发送，省流量
     * @param url				去哪发	
     * @param content			post内容
     * @return 					结果
     */
    public static String postStreamToServer(final String url, final String content)
	{
		StringBuffer result = new StringBuffer();

		URL connectStrUrl = null;
		HttpURLConnection conn = null;
		OutputStreamWriter writer = null;
		BufferedReader reader = null;
		OutputStream out = null;
		InputStreamReader inReader = null;
		InputStream input = null;

		try {

			connectStrUrl = new URL(url);
			conn = (HttpURLConnection) connectStrUrl.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			out = conn.getOutputStream();
			writer = new OutputStreamWriter(out);
			// gzip wraps the connection's output stream directly; finish writes the gzip trailer
			// and close closes that stream, so the body is complete before getResponseCode.
			GZIPOutputStream gzip = new GZIPOutputStream(conn.getOutputStream());
			gzip.write(content.getBytes(Charset.forName("UTF-8")));
			gzip.finish();
			gzip.close();
			int nResponseCode = conn.getResponseCode();
			if (nResponseCode == HttpURLConnection.HTTP_OK) {
				input = conn.getInputStream();
				inReader = new InputStreamReader(input);
				reader = new BufferedReader(inReader);
				String tempLine = null;
				// readLine strips line terminators, so a multi-line response is joined without
				// separators, e.g. "a\nb" becomes "ab"; a status other than 200 leaves result
				// empty.
				while ((tempLine = reader.readLine()) != null) {
					result.append(tempLine);
				}
			} 

		} catch (Exception e) {
			LogUtil.e("WXCS", "postStreamToServer", e);
			// Discards any partly read response so a failure returns an empty string.
			result.setLength(0);
		} 
		finally {
			// All closes share one try, so an exception from one close skips the ones after it;
			// such errors are ignored.
			try {
				if (writer != null)
					writer.close();
				if (out != null)
					out.close();
				if (reader != null)
					reader.close();
				if (inReader != null)
					inReader.close();
				if (input != null)
					input.close();

			} catch (Exception e) {
			}
		}

		return result.toString();
	}
    
    /**
     * SDK 8 以下关闭 HTTP keep-alive
     */
	
    public static void disableConnectionReuseIfNecessary() {
        // The property is process-wide, so below FROYO it turns off keep-alive for every later
        // connection; on FROYO and above nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }
}
