package com.huawei.middleware.dtm.common.protocol.message;

import com.huawei.middleware.dtm.common.protocol.message.common.MessageHeader;

/**
 * The Class MessageWrapper.
 */
public class MessageWrapper {

    /** The serializer code. */
    /* 序列化类型, 占用3位 */
    private byte serializerCode;

    /** The message type. */
    /* 消息类型, 占用5位 */
    private byte messageCode;

    /** The invoke id. */
    private long invokeId;

    /** The message bytes. */
    private byte[] messageBytes;

    public byte getSerializerCode() {
        return serializerCode;
    }

    /**
     * Only the low 3 bits survive MessageHeader.toSign, so values 0 to 7 are the usable range.
     */
    public void setSerializerCode(byte serializerCode) {
        this.serializerCode = serializerCode;
    }

    public byte getMessageCode() {
        return messageCode;
    }

    /**
     * Only the low 5 bits survive MessageHeader.toSign, so a code above 0x1F loses its top bits
     * when packed.
     */
    public void setMessageCode(byte messageCode) {
        this.messageCode = messageCode;
    }

    /**
     * Gets the invoke id.
     *
     * @return the invoke id
     */
    public long getInvokeId() {
        return invokeId;
    }

    /**
     * Sets the invoke id.
     *
     * @param invokeId the new invoke id
     */
    public void setInvokeId(long invokeId) {
        this.invokeId = invokeId;
    }

    /**
     * Gets the message bytes.
     *
     * @return the message bytes
     */
    public byte[] getMessageBytes() {
        // This returns the stored array itself, so changes the caller makes show up in this
        // wrapper.
        return messageBytes;
    }

    /**
     * Sets the message bytes.
     *
     * @param messageBytes the new message bytes
     */
    public void setMessageBytes(byte[] messageBytes) {
        this.messageBytes = messageBytes;
    }

    /**
     * Bytes.
     *
     * @param serializerCode the serializer code
     * @param bytes the bytes
     */
    public void bytes(byte serializerCode, byte[] bytes) {
        // This sets the serializer code and body together, so the code matches the bytes just
        // stored.
        this.serializerCode = serializerCode;
        this.messageBytes = bytes;
    }

    /**
     * Size.
     *
     * @return the int
     */
    public int size() {
        // A wrapper without a body reports size 0 instead of throwing.
        return messageBytes == null ? 0 : messageBytes.length;
    }

    /**
     * Instantiates a new message wrapper.
     *
     * @param invokeId the invoke id
     * @param messageCode the message code
     * @param serializerCode the serializer code
     * @param messageBytes the message bytes
     */
    public MessageWrapper(long invokeId, byte messageCode, byte serializerCode, byte[] messageBytes) {
        // The argument order is invokeId, messageCode, serializerCode. Both codes are bytes, so
        // swapping them still compiles.
        super();

        this.invokeId = invokeId;
        this.messageCode = messageCode;
        this.messageBytes = messageBytes;
        this.serializerCode = serializerCode;
    }

    /**
     * New builder.
     *
     * @param invokeId the invoke id
     * @param messageCode the message code
     * @param messageBytes the message bytes
     * @return the message wrapper
     */
    public static MessageWrapper newBuilder(long invokeId, byte messageCode, byte[] messageBytes) {
        // Every wrapper built here is tagged PROTOCOL_BUFFER. Only the constructor or bytes() sets
        // another serializer code.
        return new MessageWrapper(invokeId, messageCode, MessageHeader.PROTOCOL_BUFFER, messageBytes);
    }

}
