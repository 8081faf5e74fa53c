/*
 * Encodes each outgoing MessageWrapper into the frame layout that MessageDecoderHandler reads:
 * magic, a sign byte combining the serializer and message codes, the invoke id, the body length
 * and the body bytes. The output buffer is allocated from the header size plus the message size
 * before encoding starts.
 */
package com.huawei.fusionstage.middleware.dtm.rpc.handler;

import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.MessageHeader;
import com.huawei.fusionstage.middleware.dtm.common.util.StackTraceUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;

public class MessageEncoderHandler extends MessageToByteEncoder<MessageWrapper> {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * encode message byte buffer
     *
     * @param ctx channel handler context
     * @param msg message wrapper
     * @param out out byte buffer
     */
    @Override
    protected void encode(ChannelHandlerContext ctx, MessageWrapper msg, ByteBuf out) {
        // Packs the serializer code and the message code into one byte; the decoder's header.sign
        // splits them again.
        byte sign = MessageHeader.toSign(msg.getSerializerCode(), msg.getMessageCode());
        byte[] bytes = msg.getMessageBytes();
        LOGGER.trace("Magic: {} sign: {} dataLength: {} message: {}",
                MessageHeader.MAGIC, sign, bytes.length, msg);
        // Field order and widths must match the decoder's states exactly: 2, 1, 8 and 4 bytes,
        // then the body. Example: a 100-byte body yields a 115-byte frame.
        out.writeShort(MessageHeader.MAGIC)
                .writeByte(sign)
                .writeLong(msg.getInvokeId())
                .writeInt(bytes.length)
                .writeBytes(bytes);
    }

    @Override
    protected ByteBuf allocateBuffer(ChannelHandlerContext ctx, MessageWrapper msg, boolean isPreferDirect)
            throws Exception {
        // 15 header bytes: magic, sign, id and body size
        if (isPreferDirect) {
            // ioBuffer is used when the encoder prefers direct memory, and heapBuffer otherwise.
            return ctx.alloc()
                    .ioBuffer(MessageHeader.HEADER_SIZE + msg.size());
        } else {
            return ctx.alloc()
                    .heapBuffer(MessageHeader.HEADER_SIZE + msg.size());
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOGGER.error(StackTraceUtil.traceStackMessage(cause));
        // An encoding failure closes the channel after the stack trace is logged.
        ctx.close();
    }
}
