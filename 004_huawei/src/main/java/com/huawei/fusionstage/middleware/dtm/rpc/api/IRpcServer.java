package com.huawei.fusionstage.middleware.dtm.rpc.api;

/**
 * The server name and its listen address ("host:port") are passed as strings. One overload also
 * installs a heartbeat checker.
 */
public interface IRpcServer {
    void startServer(String serverName, String serverAddress) throws Exception;

    void startServer(String serverName, String serverAddress, IHeartBeatChecker heartbeatChecker) throws Exception;

    void stopServer();

    boolean isActive();
}
