/*
 * Pairs an outbound message with the channel it should be written to, as one entry for the sending
 * consumers.
 */
package com.huawei.middleware.dtm.rpc.consumer;

import com.huawei.middleware.dtm.common.protocol.message.MessageWrapper;
import com.lmax.disruptor.EventFactory;

import io.netty.channel.Channel;

public class RpcMessageEntity {

    private MessageWrapper messageWrapper;
    private Channel channel;

    MessageWrapper getMessageWrapper() {
        return messageWrapper;
    }

    public Channel getChannel() {
        return channel;
    }

    public RpcMessageEntity(Channel remote, MessageWrapper message) {
        this.channel = remote;
        this.messageWrapper = message;
    }

    public void setMessageWrapper(MessageWrapper messageWrapper) {
        this.messageWrapper = messageWrapper;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    private RpcMessageEntity(){

    }

    public final static EventFactory<RpcMessageEntity> EVENT_FACTORY
            = RpcMessageEntity::new;
}
