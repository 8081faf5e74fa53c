/*
 * Turns the inbound byte stream into MessageWrapper objects, one per frame of magic short, sign
 * byte, invoke id long, body length int and body. Decoding is a state machine on ReplayingDecoder:
 * when bytes run out mid-frame, the call is replayed from the last checkpoint, so fields already
 * stored in the header are not read again. The cases fall through on purpose, so a fully buffered
 * frame decodes in a single call.
 */
package com.huawei.middleware.dtm.rpc.handler;

import com.huawei.middleware.dtm.common.exception.MessageInvalidException;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.middleware.dtm.common.protocol.message.common.MessageHeader;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ReplayingDecoder;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.slf4j.Logger;

/**
 * decode bytes to MessageWrapper
 */
public class MessageDecoderHandler extends ReplayingDecoder<MessageDecoderHandler.State> {

    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // a larger announced body is refused rather than buffered
    private static final int MAX_BODY_SIZE = 16 * 1024 * 1024;

    public MessageDecoderHandler() {
        super(State.MAGIC);
    }

    /**
     * Holds the fields of the frame in progress across replays, so one handler instance serves a
     * single channel.
     */
    private final MessageHeader header = new MessageHeader();

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf input, List<Object> out) throws Exception {
        switch (state()) {
            case MAGIC:
                checkMagic(input.readShort());
                checkpoint(State.SIGN);
            case SIGN:
                header.sign(input.readByte());
                checkpoint(State.ID);
            case ID:
                header.id(input.readLong());
                checkpoint(State.BODY_SIZE);
            case BODY_SIZE:
                // A negative length is rejected here as well, so readSlice never receives one.
                header.bodySize(checkBodySize(input.readInt()));
                checkpoint(State.BODY);
            case BODY:
                switch (header.messageCode()) {
                    // message code 31 is dropped without reading a body
                    case MessageHeader.HEARTBEAT:
                        break;
                    default:
                        // A zero length yields an empty byte array, and the message is still
                        // emitted.
                        ByteBuf body = input.readSlice(header.bodySize());
                        byte[] bytes = new byte[body.readableBytes()];
                        body.readBytes(bytes);
                        out.add(new MessageWrapper(header.id(), header.messageCode(), header.serializerCode(), bytes));
                        break;
                }
                // Resets to MAGIC so the next frame starts from its first field.
                checkpoint(State.MAGIC);
        }
    }

    /**
     * Decode failures such as a bad magic or an out-of-range length arrive here and close the
     * connection.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        logger.error("Client from {} run exception {}.", ctx.channel(), cause.getMessage());
        ctx.close();
    }

    enum State {
        MAGIC,
        SIGN,
        ID,
        BODY_SIZE,
        BODY
    }

    private static void checkMagic(short magic) throws MessageInvalidException {
        if (magic != MessageHeader.MAGIC) {
            throw new MessageInvalidException("invalid message ");
        }
    }

    private static int checkBodySize(int bodySize) throws MessageInvalidException {
        if (bodySize < 0 || bodySize > MAX_BODY_SIZE) {
            throw new MessageInvalidException("invalid message ");
        }
        return bodySize;
    }
}
