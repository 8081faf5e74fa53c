package com.huawei.middleware.dtm.rpc.api;

/**
 * Server interface
 */
public interface IServer {

    /**
     * start to listen and accept request
     *
     * @param address address to listen on
     */
    void startServer(String address) throws Throwable;

    /**
     * stop server
     */
    void stopServer();
}
