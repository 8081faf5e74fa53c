/*
 * No-op implementation of the client proxy interface: each void method does nothing, and the
 * others return null, false or an empty array, so this proxy never connects, registers or sends.
 */
package com.huawei.fusionstage.middleware.dtm.common.proxy.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.huawei.fusionstage.middleware.dtm.common.delay.base.AsyncCallbackJob;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.exception.RPCException;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.response.Response;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;

/**
 * Implements IClientProxy as a raw type, so every context parameter is typed as Object.
 */
public class IClientProxyImplDefault implements IClientProxy {
    @Override
    public void setRemoteHost(String remoteHost) {

    }

    @Override
    public void shutdownClientConnect() {

    }

    @Override
    public String getRemoteAddress() {
        // Returns null rather than an address, so callers that use the result as a string get a
        // NullPointerException.
        return null;
    }

    @Override
    public void refreshAllData(Object ctx, String payload) throws ConfigException {

    }

    @Override
    public void sendHeartBeat(Object ctx) {

    }

    @Override
    public String executeCommand(String serverCmd) {
        // Overrides the interface default, which returns an empty string, and returns null
        // instead.
        return null;
    }

    @Override
    public byte[] buildRegisterData() throws PropertiesInvalidException {
        // Returns an empty array rather than null, so a length check on the result sees zero
        // bytes.
        return new byte[0];
    }

    @Override
    public Object registerToServer(String registerParam) {
        // No channel is created, so the result is always null.
        return null;
    }

    @Override
    public void startRegisterConnectorRunner(String registerParam) throws PropertiesInvalidException {

    }

    @Override
    public boolean isConnected() {
        // Always reports not connected, which matches registerToServer never producing a channel.
        return false;
    }

    @Override
    public void sendMessageToServer(MessageWrapper request) {

    }

    @Override
    public void sendMessageToServer(MessageWrapper request, AsyncCallbackJob asyncCallbackJob) {

    }

    @Override
    public Response syncSendMessageToServer(MessageWrapper request) throws RPCException, InvalidProtocolBufferException {
        // Declares RPC and protobuf exceptions but throws neither; it simply returns no response.
        return null;
    }

    @Override
    public void loadCacheConfig() throws ConfigException {

    }

    @Override
    public void handleRequest(Object ctx, MessageWrapper request) {

    }

    @Override
    public void handleResponse(MessageWrapper response) {

    }

    @Override
    public void handleChannelActive(Object ctx) {

    }

    @Override
    public void handleChannelInactive(Object ctx) {

    }
}
