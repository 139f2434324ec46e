/*
 * Builds the multipart body for an upload: text fields and files are added as named parts of one
 * MultipartEntity, which httpUtils.postHttpMiltipartTool sends as the POST entity.
 */
package com.talnemex.tbt.client.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpMultipartEntity {

    public MultipartEntity pairs = null;

    public HttpMultipartEntity() {
        pairs = new MultipartEntity();
    }

    public void add(String key, Object value) {
        try {
            // The value is turned into a UTF-8 text part through toString(), so a null value
            // throws; an encoding exception is only printed, and that part is left out.
            pairs.addPart(key, new StringBody(value.toString(), Charset.forName("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void addFile (String key, String file) {
        // The path is wrapped as a File part as given; the file's contents go out when the entity
        // is written.
        pairs.addPart(key, new FileBody(new File(file)));
    }
}
