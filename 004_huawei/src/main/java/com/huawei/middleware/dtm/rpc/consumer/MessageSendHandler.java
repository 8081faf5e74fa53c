package com.huawei.middleware.dtm.rpc.consumer;

import com.lmax.disruptor.EventHandler;

import io.netty.channel.Channel;

import java.util.HashSet;
import java.util.Set;

/**
 * writes messages and flushes the touched channels once at the end of each batch
 */
public class MessageSendHandler implements EventHandler<RpcMessageEntity> {

    private Set<Channel> channels = new HashSet<>();

    @Override
    public void onEvent(RpcMessageEntity event, long sequence, boolean endOfBatch) throws Exception {
        Channel channel = event.getChannel();
        channels.add(channel);
        channel.write(event.getMessageWrapper());

        if (endOfBatch) {
            channels.forEach(Channel::flush);
            channels.clear();
        }
    }
}
