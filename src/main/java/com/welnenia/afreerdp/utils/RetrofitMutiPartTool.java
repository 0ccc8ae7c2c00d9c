/*
 * Wraps a file as an OkHttp body of type application/octet-stream, read from disk when sent.
 */
package com.welnenia.afreerdp.utils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;

/**
 * 把文件做成 multipart 上传用的 RequestBody。
 */
public class RetrofitMutiPartTool {

    public static RequestBody toRequestBody(File file) {
        return RequestBody.create(MediaType.parse("application/octet-stream"), file);
    }
}
