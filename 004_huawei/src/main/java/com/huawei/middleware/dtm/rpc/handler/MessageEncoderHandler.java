/*
 * Writes each outgoing MessageWrapper as one frame in the layout the decoder reads back: magic,
 * sign, invoke id, body length and body.
 */
package com.huawei.middleware.dtm.rpc.handler;

import com.huawei.middleware.dtm.common.exception.StackTraceUtil;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.middleware.dtm.common.protocol.message.common.MessageHeader;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;

/**
 * Message encoder
 */
public class MessageEncoderHandler extends MessageToByteEncoder<MessageWrapper> {

    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Override
    protected void encode(ChannelHandlerContext ctx, MessageWrapper msg, ByteBuf out) {
        // One byte carries both the serializer code and the message code.
        byte sign = MessageHeader.toSign(msg.getSerializerCode(), msg.getMessageCode());
        byte[] data = msg.getMessageBytes();

        // The header fields take 2 + 1 + 8 + 4 = 15 bytes, so a 100-byte body becomes a 115-byte
        // frame.
        out
                .writeShort(MessageHeader.MAGIC) // magic
                .writeByte(sign)                 // serialization & type
                .writeLong(msg.getInvokeId())    // invoke id
                .writeInt(data.length)           // data length
                .writeBytes(data);               // data
    }

    /**
     * Presizes the buffer to HEADER_SIZE plus msg.size(), taking an I/O buffer when the encoder
     * prefers direct memory and a heap buffer otherwise.
     */
    @Override
    protected ByteBuf allocateBuffer(ChannelHandlerContext ctx, MessageWrapper msg, boolean preferDirect) throws Exception {
        if (preferDirect) {
            return ctx.alloc().ioBuffer(MessageHeader.HEADER_SIZE + msg.size());
        }
        return ctx.alloc().heapBuffer(MessageHeader.HEADER_SIZE + msg.size());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        logger.error(StackTraceUtil.stackTrace(cause));
        ctx.close();
    }
}
