/*
 * Decodes the framed byte stream into MessageWrapper objects: a 2-byte magic, a sign byte, an
 * 8-byte id, a 4-byte body size, then the body. As a ReplayingDecoder it reads as if all bytes
 * were present. When they are not, Netty rewinds to the last checkpoint and calls decode again
 * once more data arrives, so each checkpoint marks a header part that is never reread. A single
 * header object is filled in step by step and reused for every frame on the channel, and heartbeat
 * frames are handled here without being passed on.
 */
package com.huawei.fusionstage.middleware.dtm.rpc.handler;

import com.huawei.fusionstage.middleware.dtm.common.exception.MessageInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.MessageHeader;
import com.huawei.fusionstage.middleware.dtm.rpc.api.IHeartBeatChecker;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ReplayingDecoder;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.slf4j.Logger;

public class MessageDecoderHandler extends ReplayingDecoder<MessageDecoderHandler.State> {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // a larger announced body is refused rather than buffered
    private static final int MAX_BODY_SIZE = 16 * 1024 * 1024;

    /**
     * Holds the fields of the frame being decoded. Because decode resumes after checkpoints,
     * values read in earlier passes must survive here, and the wrapper copies them out before the
     * next frame overwrites them.
     */
    private final MessageHeader header = new MessageHeader();

    /**
     * This is null when the no-argument constructor is used, and proxy-client heartbeats are then
     * not checked.
     */
    private IHeartBeatChecker heartbeatChecker;

    /**
     * Construct netty proxy decoder
     */
    public MessageDecoderHandler() {
        super(State.MAGIC);
    }

    /**
     * Construct netty proxy decoder with heartbeat checker
     *
     * @param heartbeatChecker heartbeat checker
     */
    public MessageDecoderHandler(IHeartBeatChecker heartbeatChecker) {
        super(State.MAGIC);
        this.heartbeatChecker = heartbeatChecker;
    }

    private static void checkMagic(short magic) throws MessageInvalidException {
        // check magic
        LOGGER.trace("magic: {}", magic);
        // A wrong magic throws, and exceptionCaught below then closes the channel, which ends
        // decoding for this connection.
        if (magic != MessageHeader.MAGIC) {
            throw new MessageInvalidException("invalid message: " + magic);
        }
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf input, List<Object> out) throws Exception {
        switch (state()) {
            case MAGIC:
                checkMagic(input.readShort());
                // A checkpoint after each field lets a replay resume here instead of reading the
                // magic again.
                checkpoint(State.SIGN);
                /* fall through */
            case SIGN:
                // The sign byte carries both the serializer code and the message code, which the
                // header later returns separately.
                header.sign(input.readByte());
                checkpoint(State.ID);
                /* fall through */
            case ID:
                // read message id
                header.setId(input.readLong());
                checkpoint(State.BODY_SIZE);
                /* fall through */
            case BODY_SIZE:
                int bodySize = input.readInt();
                // Example: a size of 20,000,000 exceeds the 16,777,216-byte limit and is rejected
                // before any body bytes are awaited; a negative size is rejected the same way.
                if (bodySize < 0 || bodySize > MAX_BODY_SIZE) {
                    throw new MessageInvalidException("invalid body size: " + bodySize);
                }
                header.setBodySize(bodySize);
                checkpoint(State.BODY);
                /* fall through */
            case BODY:
                // The message code taken from the sign byte decides how the body is consumed.
                switch (header.getMessageCode()) {
                    case MessageHeader.HEARTBEAT_PROXY_CLIENT:
                        if (heartbeatChecker != null) {
                            // Two longs are read as heartbeat content and checked against this
                            // channel.
                            heartbeatChecker.checkHeartBeatContent(ctx.channel(), input.readLong(), input.readLong());
                        }
                        break;
                    // eat the heart beat response
                    case MessageHeader.HEARTBEAT:
                        break;
                    default:
                        // wait until the whole body has arrived before copying it out
                        ByteBuf body = input.readSlice(header.getBodySize());
                        byte[] bytes = new byte[body.readableBytes()];
                        body.readBytes(bytes);
                        out.add(new MessageWrapper(header.getId(),
                                header.getMessageCode(), header.getSerializerCode(), bytes));
                }
                // Reset for the next frame; the header fields are overwritten as that frame is
                // read.
                checkpoint(State.MAGIC);
                break;
            default:
                break;
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOGGER.error("Client from {} run exception {}.", ctx.channel(), cause.getMessage());
        // Any decode error drops the connection rather than trying to find the next frame in the
        // stream.
        ctx.close();
    }

    enum State {
        MAGIC, SIGN, ID, BODY_SIZE, BODY
    }
}
