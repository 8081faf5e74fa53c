package com.huawei.fusionstage.middleware.dtm.rpc.api;

/**
 * ip and port are passed as strings. One overload also installs a heartbeat checker.
 */
public interface IRpcServer {
    void startServer(String ip, String port) throws Exception;

    void startServer(String ip, String port, IHeartBeatChecker heartbeatChecker) throws Exception;

    void stopServer();

    boolean isActive();
}
