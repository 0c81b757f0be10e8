package com.gi.adslibrary.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UrlPlusAds {
	public static final String ENCODING_UTF8 = "UTF-8";
	/**
	 * Timeout in milliseconds, used for both connecting and reading.
	 */
	private static int TIME_OUT_CONNECTION = 4500;
	
	/**
	 * Sabemos que el contenido de la url será en formato Json
	 * @param adressUrl
	 * @return
	 * @throws Exception
	 */
	public static Object readUrlInJson(final String adressUrl,final String encoding) throws Exception{
		return readUrlInJson(adressUrl, encoding, true);
	}
	
	/**
	 * Sabemos que el contenido de la url será en formato Json
	 * @param adressUrl
	 * @return
	 * @throws Exception
	 */
	public static Object readUrlInJson(final String adressUrl,final String encoding, final boolean isCompressGzip) throws Exception{
		// The body must be a JSON object; any other top-level value makes the cast throw
		// ClassCastException.
		final String contentUrl = readContentUrl(adressUrl,encoding, isCompressGzip);
		
		// Parsear el contenido a json
		return (JSONObject) new JSONTokener(contentUrl).nextValue();
	}

    /**
	 * Sabemos que el contenido de la url será en formato Json
	 * @param adressUrl
	 * @return
	 * @throws Exception
	 */
	public static Object readUrlInJsonRequest(final String adressUrl,final String encoding, final boolean isCompressGzip) throws Exception{
		final String contentUrl = readContentUrlRequest(adressUrl,encoding, isCompressGzip);
		
		// Parsear el contenido a json
		return (JSONObject) new JSONTokener(contentUrl).nextValue();
	}
	
	/**
	 * Comprobamos si se puede establecer la conexión con una url dada
	 * @param url
	 * @return
	 */
	public static boolean existsUrl(final URL url) {
		try {
			final URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(TIME_OUT_CONNECTION);

			// Success only means the input stream opened within the connect timeout; no read
			// timeout is set and the stream is not read.
			final InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
			inputStreamReader.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Cargamos el contenido de la url por defecto en utf-8
	 * @param adressUrl
	 * @return
	 * @throws Exception
	 */
	public static String readContentUrl(final String adressUrl) throws Exception{
		return readContentUrl(adressUrl, ENCODING_UTF8, false);
	}
	
	/**
	 * Cargamos el contenido de la url
	 * @param adressUrl la url de la que obtendremos el contenido
	 * @param encoding si el contenido está en ENCODING_UTF8 o no
	 * @return
	 * @throws Exception
	 */
	private static String readContentUrl(final String adressUrl,final String encoding, final boolean isCompressGzip) throws Exception{
	    String contentUrl = "";

	    try{
			final URL url = new URL(adressUrl);
		    final URLConnection connection = url.openConnection();

		    connection.setReadTimeout(TIME_OUT_CONNECTION);
		    connection.setConnectTimeout(TIME_OUT_CONNECTION);
		    
		    InputStream inputStream = connection.getInputStream();
		    // Buffers and marks the start of the stream so a failed gzip header read can be rewound.
		    if (!(inputStream instanceof GZIPInputStream)){
			    inputStream = new BufferedInputStream(inputStream);
		    }
		    inputStream.mark(Integer.MAX_VALUE);
		    
		    BufferedReader input;
		    if (isCompressGzip){
			    // A stream that is already gzip-decoded is read with the platform default charset,
			    // not the given encoding.
			    if (inputStream instanceof GZIPInputStream){
				    input = new BufferedReader(new InputStreamReader(inputStream));
			    }else{
				    try{
					    final GZIPInputStream gZIPInputStream = new GZIPInputStream(inputStream);
					    input = new BufferedReader(new InputStreamReader(gZIPInputStream));
				    }catch(Exception eG){
					    inputStream.reset();
					    input = new BufferedReader(new InputStreamReader(inputStream, encoding));
				    }
			    }
		    }else{
		    	input = new BufferedReader(new InputStreamReader(inputStream, encoding));
		    }
		    
		    String line;
		    while((line = input.readLine()) != null){
		    	// Line breaks are dropped and so is the literal two-character text backslash-r; an
		    	// empty body returns "".
		    	contentUrl += line.replace("\\r", "");
			}
		    input.close();
	    }catch(MalformedURLException e){
	    	e.printStackTrace();
	    	throw e;
	    }catch(UnsupportedEncodingException e){
	    	e.printStackTrace();
	    	throw e;
	    }catch(IOException e){
	    	e.printStackTrace();
	    	throw e;
	    }

	    return contentUrl;
	}



    /**
	 * Cargamos el contenido de la url
	 * @param adressUrl la url de la que obtendremos el contenido
	 * @return
	 * @throws Exception
	 */
	private static String readContentUrlRequest(final String adressUrl,final String encoding, final boolean isCompressGzip) throws Exception{
	    // Unlike readContentUrl, this always decodes as UTF-8 and ignores encoding and
	    // isCompressGzip.
	    StringBuilder contentUrl = null;

	    final URL url = new URL(adressUrl);
		final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		
		try {
		    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
		    Reader r = null;
		    
		    contentUrl = new StringBuilder();
		    int ch;

		    try {
		        r = new BufferedReader(new InputStreamReader(in, "UTF-8"));

		        while ((ch = r.read()) != -1) {
		             contentUrl.append((char)ch);
		        }
		    } finally {
		        urlConnection.disconnect();
		    }
		} catch(Exception e){
		    e.printStackTrace();
		    throw e;
		} finally {
		    urlConnection.disconnect();
		}
		
	    // Line breaks are kept because the body is copied character by character.
	    return contentUrl.toString();
	}
}
