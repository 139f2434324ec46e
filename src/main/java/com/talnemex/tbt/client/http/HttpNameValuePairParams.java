/*
 * Collects form fields as name/value pairs in insertion order, which httpUtils.postHttpTool
 * URL-encodes as UTF-8 into the POST body.
 */
package com.talnemex.tbt.client.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * HttpNameValuePairParams.java 功能描述: 添加网络框架Http请求所需要的参数的实体类
 *
 */
public class HttpNameValuePairParams  {
	
    public List<BasicNameValuePair> pairs = null;

    public HttpNameValuePairParams() {
        pairs = new ArrayList<BasicNameValuePair>();
    }

    public void add(String key, Object value) {
        // Every value is stored as its toString() text, so numbers become their decimal strings,
        // for example 5 becomes "5", and a null value throws NullPointerException.
        pairs.add(new BasicNameValuePair(key, value.toString()));
    }
}
