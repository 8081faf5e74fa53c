/*
 * Executes one remote general command and sends its result back to the peer. The runner parses the
 * command from the received message bytes and lets the client proxy execute it. It then wraps the
 * outcome in a Response that carries a status code and sends it on the same channel under the
 * request's invoke id, so the peer can match the reply to its call.
 */
package com.huawei.fusionstage.middleware.dtm.rpc.handler;

import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.protocol.MessageBuilder;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.MessageHeader;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.StatusCode;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.CommonCommandEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.response.Response;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;
import com.huawei.fusionstage.middleware.dtm.common.util.StackTraceUtil;
import com.huawei.fusionstage.middleware.dtm.rpc.InvokerProxy;
import com.huawei.fusionstage.middleware.dtm.rpc.api.IInvoker;

import io.netty.channel.Channel;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;

public class GeneralCommandRunner implements Runnable {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Shared invoker that queues the reply for sending.
     */
    private static final IInvoker INVOKER_PROXY = InvokerProxy.getSingleInstance();

    private IClientProxy clientProxy;

    private Channel channel;

    private MessageWrapper message;

    public GeneralCommandRunner(IClientProxy clientProxy, Channel channel, MessageWrapper message) {
        this.clientProxy = clientProxy;
        this.channel = channel;
        this.message = message;
    }

    @Override
    public void run() {
        int statusCode = StatusCode.SUCCESS;
        String result;
        // Parsing and execution share one catch, so a malformed payload and a failing command both
        // produce a failure reply instead of no reply at all.
        try {
            result = clientProxy.executeCommand(
                    CommonCommandEvent.parseFrom(message.getMessageBytes()).getCommandData());
        } catch (Throwable e) {
            LOGGER.error("Run general command with {} failed,please check: {}", message,
                    StackTraceUtil.traceStackMessage(e));
            statusCode = StatusCode.RUN_COMMAND_FAILED;
            // The error text goes back to the caller inside the response message.
            result = "Run general command failed,error message: " + e.getMessage();
        }

        Response response = Response.newBuilder()
                .setStatusCode(statusCode)
                .setMessage(result).build();

        // Reusing the request's invoke id together with the response code lets the receiving
        // handler route this message to handleResponse rather than handleRequest.
        MessageWrapper messageWrapper = MessageBuilder.responseMsgWrapperBuild(message.getInvokeId(),
                MessageHeader.RESPONSE, response.toByteArray());
        // The reply goes out on the channel the request arrived on.
        INVOKER_PROXY.asyncCall(messageWrapper, channel);
    }
}
