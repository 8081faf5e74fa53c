package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * HttpResponse接口封装类.
 */
public class PaasHttpResponse {
    private HttpResponse response;

    /**
     * 构造函数.
     *
     * @param response 响应对象
     */
    public PaasHttpResponse(HttpResponse response) {
        this.response = response;
    }

    /**
     * 获取HTTP响应状态码.
     *
     * @return HTTP响应状态码
     */
    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    /**
     * 获取HTTP响应状态原文.
     *
     * @return HTTP响应状态原文
     */
    public String getStatusMsg() {
        return response.getStatusLine().getReasonPhrase();
    }

    /**
     * 获取HTTP响应体.
     *
     * @return HTTP响应体
     * @throws IOException IOException
     */
    public String getResponseBody() throws IOException {
        // EntityUtils.toString reads the entity stream to its end.
        return EntityUtils.toString(response.getEntity());
    }

    /**
     * 获取HTTP响应头部字段.
     *
     * @param headerName 头部字段名称
     * @return 头部字段值
     */
    public String getHeader(String headerName) {
        // Only the first header with that name is returned. When none is present, getHeaders gives
        // an empty array and this throws ArrayIndexOutOfBoundsException.
        return response.getHeaders(headerName)[0].getValue();
    }

    /**
     * 释放HTTP连接资源.
     *
     * @throws IOException IOException
     */
    public void consumeEntity() throws IOException {
        // Reads the rest of the entity so the connection is released. The error paths call it
        // before throwing.
        EntityUtils.consume(response.getEntity());
    }

    /**
     * 获取HTTP响应流.
     *
     * @return HTTP响应流
     * @throws IOException IOException
     */
    public InputStream getContentStream() throws IOException {
        return response.getEntity().getContent();
    }
}
