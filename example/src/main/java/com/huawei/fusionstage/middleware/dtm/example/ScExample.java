/*
 * Starts a service centre at the address taken from example.properties, then drives it through the
 * loaded IScProxyOperator: it connects ExampleClient, reports SERVER_ONLINE and sends a reload
 * command. ServiceCentre records one line for each known request and replies 200 with the
 * request's invoke id. The register reply carries log-level=info, which ExampleClient prints as
 * its config. The server has to be started before initScProxy, because the client connects to that
 * same address.
 */
package com.huawei.fusionstage.middleware.dtm.example;

import com.google.protobuf.InvalidProtocolBufferException;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.GeneralCommand;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.config.IScProxyOperator;
import com.huawei.fusionstage.middleware.dtm.common.protocol.MessageBuilder;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.CommonCommandEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.ConfigurationUpdateEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.response.Response;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.sc.ScStateEnum;
import com.huawei.fusionstage.middleware.dtm.rpc.InvokerProxy;
import com.huawei.fusionstage.middleware.dtm.rpc.NettyServer;
import com.huawei.fusionstage.middleware.dtm.rpc.api.proxy.impl.AbstractClientProxyBase;
import com.huawei.fusionstage.middleware.dtm.rpc.api.proxy.impl.AbstractServerProxyBase;

import io.netty.channel.Channel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Example: a service centre on loopback, and a client proxy that registers with it, reports a
 * status and sends a command through the chosen {@link IScProxyOperator}.
 */
public class ScExample {
    /**
     * The service centre (the caller's peer): answers register (2), status (4) and command (6).
     */
    static class ServiceCentre extends AbstractServerProxyBase {
        /**
         * Handler threads add to this list while main iterates over it at the end, so a
         * copy-on-write list is used.
         */
        final List<String> received = new CopyOnWriteArrayList<>();

        @Override
        public void handleRequest(Channel channel, MessageWrapper request) {
            // The reply stays ok for status and command requests; only register replaces it.
            String reply = "ok";
            try {
                byte[] body = request.getMessageBytes();
                switch (request.getMessageCode()) {
                    case 2:
                        received.add("register: " + new String(body));
                        reply = "log-level=info";
                        break;
                    case 4:
                        received.add("status: " + ConfigurationUpdateEvent.parseFrom(body).getConfigData());
                        break;
                    case 6:
                        received.add("command: " + CommonCommandEvent.parseFrom(body).getCommandData());
                        break;
                    default:
                        // Unlike break, return skips the reply, so unknown codes are neither
                        // recorded nor answered.
                        return;
                }
            } catch (InvalidProtocolBufferException e) {
                // A malformed body gets no reply; the parse error is rethrown unchecked.
                throw new IllegalArgumentException(e);
            }
            // The status code is always 200 here, so the status and command calls in main do not
            // fail.
            Response response = Response.newBuilder().setStatusCode(200).setMessage(reply).build();
            InvokerProxy.getSingleInstance().asyncCall(MessageBuilder.responseMsgWrapperBuild(
                request.getInvokeId(), (byte) 1, response.toByteArray()), channel);
        }
    }

    /**
     * The caller's client proxy: registers by name and keeps the config it is given.
     */
    static class ExampleClient extends AbstractClientProxyBase {
        @Override
        public byte[] buildRegisterData() {
            // Bytes in the platform charset; the centre decodes them with new String(body).
            return "example-client".getBytes();
        }

        @Override
        public void refreshAllData(Channel channel, String payload) {
            System.out.println("client got config: " + payload);
        }
    }

    public static void main(String[] args) throws Exception {
        PropertiesUtils.initPropertiesFile("example.properties", () -> { });
        // A single value serves as both the server's bind address and the client's target.
        String address = PropertiesUtils.assertHasStringProperty("sc-server-address");

        ServiceCentre serviceCentre = new ServiceCentre();
        new NettyServer(serviceCentre).startServer("service-centre", address);

        IScProxyOperator scProxy = DynamicModuleLoaderUtil.getDynamicModuleSingleton(IScProxyOperator.class);
        // The client registers with the server started just above, which sends back log-level=info
        // as its config.
        scProxy.initScProxy(new ExampleClient(), address);
        scProxy.reportServerStatus(ScStateEnum.SERVER_ONLINE);
        scProxy.sendGeneralCommand(new GeneralCommand("reload", "all"));

        // Each handler records its line before replying, so every call that has already returned
        // has its entry in the list.
        serviceCentre.received.forEach(line -> System.out.println("service centre received " + line));
        // ends the server with the client's reconnect and RPC sender threads, which keep running otherwise
        System.exit(0);
    }
}
