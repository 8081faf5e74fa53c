package com.huawei.middleware.dtm.common.protocol.message.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class MessageHeader.
 */
public class MessageHeader {

    /** The Constant MAGIC. */
    public static final short MAGIC = -17730;

    /** The header size. */
    public static final int HEADER_SIZE = 15;

    /**
     * 应答消息标识.
     */
    public static final byte RESPONSE = 0x01;

    // dtm 事件消息
    /**
     * DTM 注册事件
     */
    public static final byte TX_REGISTER_EVENT = 0x02;
    /**
     * DTM 全局事务开始事件
     */
    public static final byte TX_GLOBAL_START_EVENT = 0x03;
    /**
     * DTM 全局事务结束事件
     */
    public static final byte TX_GLOBAL_END_EVENT = 0x04;
    /**
     * DTM 分支事务开始事件
     */
    public static final byte TX_BRANCH_START_EVENT = 0x05;
    /**
     * DTM 分支事务结束事件
     */
    public static final byte TX_BRANCH_END_EVENT = 0x06;
    /**
     * DTM 分支事务提交事件
     */
    public static final byte TX_BRANCH_COMMIT_EVENT = 0x07;
    /**
     * DTM 分支事务回滚事件
     */
    public static final byte TX_BRANCH_ROLLBACK_EVENT = 0x08;
    /**
     * DTM 心跳消息
     */
    public static final byte HEARTBEAT = 0x1F;

    /**
     * This names message codes for display. HEARTBEAT has no entry, so looking it up returns null.
     * This is a mutable anonymous HashMap subclass shared by every caller.
     */
    public static final Map<Byte, String> msgEventTypeNameMap = new HashMap<Byte, String>() {
        {
            put(MessageHeader.TX_REGISTER_EVENT, "dtm-register-event");
            put(MessageHeader.RESPONSE, "dtm-respond");
            put(MessageHeader.TX_GLOBAL_START_EVENT, "global-start-event");
            put(MessageHeader.TX_GLOBAL_END_EVENT, "global-end-event");
            put(MessageHeader.TX_BRANCH_START_EVENT, "branch-start-event");
            put(MessageHeader.TX_BRANCH_END_EVENT, "branch-end-event");
            put(MessageHeader.TX_BRANCH_COMMIT_EVENT, "branch-commit-event");
            put(MessageHeader.TX_BRANCH_ROLLBACK_EVENT, "branch-rollback-event");
        }
    };

    // dtm 序列化方式
    /** The Constant PROTOCOL_BUFFER. */
    public static final byte PROTOCOL_BUFFER = 0X01;

    /**
     * To sign.
     *
     * @param serializerCode the serialize code
     * @param messageCode the message code
     * @return the byte
     */
    public static byte toSign(byte serializerCode, byte messageCode) {
        // The serializer code takes the top 3 bits and the message code the low 5. For example,
        // toSign(PROTOCOL_BUFFER, TX_REGISTER_EVENT) is 0x20 | 0x02 = 0x22, and toSign(1,
        // HEARTBEAT) is 0x3F. Serializer bits above 3 are lost in the byte cast.
        return (byte)(serializerCode << 5 | messageCode & 0x1F);
    }

    /**
     * Sign.
     *
     * @param sign the sign
     */
    public void sign(byte sign) {
        messageCode = (byte)(sign & 0x1F);
        // Masking with 0xFF before the shift stops sign extension. For sign 0xE2, which is
        // negative as a byte, this yields 7 rather than -1. sign(0x22) gives message code 2 and
        // serializer code 1.
        serializerCode = (byte)((sign & 0xFF) >> 5);
    }

    /**
     * The message type.
     */
    /* 消息类型, 占用5位 */
    private byte messageCode;

    /**
     * Message type.
     *
     * @return the byte
     */
    public byte messageCode() {
        return messageCode;
    }

    /**
     * The serialize type.
     */
    /* 序列化类型, 占用3位 */
    private byte serializerCode;

    /**
     * Serialize code.
     *
     * @return the byte
     */
    public byte serializerCode() {
        return serializerCode;
    }

    /** The id. */
    private long id;

    /**
     * Id.
     *
     * @return the long
     */
    public long id() {
        return id;
    }

    /**
     * Id.
     *
     * @param id the new id
     */
    public void id(long id) {
        this.id = id;
    }

    /** The body size. */
    private int bodySize;

    /**
     * Body size.
     *
     * @return the int
     */
    public int bodySize() {
        return bodySize;
    }

    /**
     * Body size.
     *
     * @param bodyLength the body length
     */
    public void bodySize(int bodyLength) {
        this.bodySize = bodyLength;
    }

}
