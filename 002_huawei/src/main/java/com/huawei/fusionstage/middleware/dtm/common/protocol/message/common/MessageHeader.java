/*
 * Defines the fixed header layout and the message code tables of the protocol, and an instance
 * holds one decoded header. toSign packs a serializer code (0 to 7) into the top three bits of a
 * byte and a message code (0 to 31) into the low five bits. sign reverses that on an instance,
 * which also carries the message id and body size through plain accessors. Message codes are
 * grouped per service, and the groups reuse the same numbers, so a code has meaning only together
 * with the service that reads it.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.common;

import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class MessageHeader {
    /**
     * 15 bytes, matching a two-byte short magic, one sign byte, an eight-byte long id and a
     * four-byte int body size.
     */
    public static final int HEADER_SIZE = 2 + 1 + 8 + 4;
    /**
     * 0xbabe exceeds Short.MAX_VALUE, so the cast keeps the 16-bit pattern and the stored value is
     * -17730.
     */
    public static final short MAGIC = (short) 0xbabe;
    public static final byte RESPONSE = 1;
    public static final byte REGISTER_EVENT = 2;

    // DTM Event类型
    public static final byte TX_GLOBAL_START_EVENT = 3;
    public static final byte TX_GLOBAL_END_EVENT = 4;
    public static final byte TX_BRANCH_START_EVENT = 5;
    public static final byte TX_BRANCH_END_EVENT = 6;
    public static final byte TX_BRANCH_COMMIT_EVENT = 7;
    public static final byte TX_BRANCH_ROLLBACK_EVENT = 8;
    public static final byte TX_TIMEOUT_CHECK_EVENT = 9;
    public static final byte TX_GLOBAL_START_SYNC_EVENT = 10;
    public static final byte TX_GLOBAL_END_SYNC_EVENT = 11;
    public static final byte TX_GLOBAL_REMOVE_SYNC_EVENT = 12;
    public static final byte TX_BRANCH_START_SYNC_EVENT = 13;
    public static final byte TX_BRANCH_END_SYNC_EVENT = 14;
    public static final byte TX_BATCH_SYNC_EVENT = 15;
    public static final byte TX_LOCK_QUERY_EVENT = 16;

    // Config Service Event类型
    public static final byte CONFIG_UPDATE_EVENT = 3;
    public static final byte STATUS_UPDATE_EVENT = 4;
    public static final byte LOCK_ARBITRATE_EVENT = 5;
    public static final byte GENERAL_COMMAND_EVENT = 6;

    // Lock Service Event类型
    public static final byte LOCK_ACQUIRE_EVENT = 4;
    public static final byte LOCK_RELEASE_EVENT = 5;
    public static final byte LOCK_RELEASE_MULTI_EVENT = 6;
    public static final byte LOCK_QUERY_EVENT = 7;
    public static final byte LOCK_SERVICE_HEARTBEAT_EVENT = 8;
    public static final byte LOCK_SERVICE_HEARTBEAT_RESPONSE_EVENT = 9;
    public static final byte LOCK_SERVICE_VOTE_REQUEST_EVENT = 16;
    public static final byte LOCK_SERVICE_VOTE_RESPONSE_EVENT = 17;
    public static final byte LOCK_SERVICE_REPLICATE_REQUEST_EVENT = 18;
    public static final byte LOCK_SERVICE_REPLICATE_RESPONSE_EVENT = 19;

    // 代理心跳
    public static final byte HEARTBEAT_PROXY_CLIENT = 29;
    public static final byte HEARTBEAT_PROXY = 30;
    // 心跳
    public static final byte HEARTBEAT = 31;

    /**
     * Keys are Byte objects, so a lookup needs a byte or a Byte; an int key such as 3 finds
     * nothing. Only the common codes and some DTM codes are listed, so a config or lock code that
     * shares a number gets the DTM name, as LOCK_ACQUIRE_EVENT 4 gets "global-end-event".
     */
    public static final Map<Byte, String> MSG_EVENT_TYPE_NAME_MAP = new HashMap<Byte, String>() {
        // Declared because the anonymous HashMap subclass created by the double-brace initializer
        // is Serializable.
        private static final long serialVersionUID = -9007996253376088921L;

        {
            put(MessageHeader.REGISTER_EVENT, "dtm-register-event");
            put(MessageHeader.RESPONSE, "dtm-respond");
            put(MessageHeader.TX_GLOBAL_START_EVENT, "global-start-event");
            put(MessageHeader.TX_GLOBAL_END_EVENT, "global-end-event");
            put(MessageHeader.TX_BRANCH_START_EVENT, "branch-start-event");
            put(MessageHeader.TX_BRANCH_END_EVENT, "branch-end-event");
            put(MessageHeader.TX_BRANCH_COMMIT_EVENT, "branch-commit-event");
            put(MessageHeader.TX_BRANCH_ROLLBACK_EVENT, "branch-rollback-event");
            put(MessageHeader.TX_GLOBAL_START_SYNC_EVENT, "global-start-sync-event");
            put(MessageHeader.TX_GLOBAL_END_SYNC_EVENT, "global-end-sync-event");
            put(MessageHeader.TX_GLOBAL_REMOVE_SYNC_EVENT, "global-remove-sync-event");
            put(MessageHeader.TX_BRANCH_START_SYNC_EVENT, "branch-start-sysn-event");
            put(MessageHeader.TX_BRANCH_END_SYNC_EVENT, "branch-end-sync-event");
            put(MessageHeader.TX_BATCH_SYNC_EVENT, "batch-sync-event");
        }
    };
    public static final byte PROTOCOL_BUFFER = 1;

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private byte messageCode;
    private byte serializerCode;
    private long id;
    private int bodySize;

    /**
     * 将 SerializeCode 左移 5 位,使用 messageCode & 0x1F，SerializeCode取值范围[0-7]，messageCode取值范围[0-31]
     *
     * @param serializerCode serializerCode
     * @param messageCode messageCode
     */
    public static byte toSign(byte serializerCode, byte messageCode) {
        // HEARTBEAT, 31, is the largest message code accepted, which is the most five bits hold,
        // and 7 is the most three bits hold for the serializer.
        if (Byte.compare(messageCode, HEARTBEAT) > 0 || Byte.compare(serializerCode, (byte)7) > 0) {
            throw new IllegalArgumentException("not supported message or serializer code.");
        }

        // For example, serializerCode 1 and messageCode 3 give (1 << 5) | 3 = 35, while 7 and 31
        // give 255, stored as the byte -1.
        return (byte)((serializerCode << 5) | (messageCode & 0x1F));
    }


    public void sign(byte sign) {
        LOGGER.trace("sign: {}", sign);
        this.messageCode = (byte)(sign & 0x1f);
        // Masking with 0xff before the shift drops the sign extension: for sign -1 it yields 255
        // >> 5 = 7, whereas -1 >> 5 would stay -1; the low five bits give 31.
        this.serializerCode = (byte)((sign & 0xff) >> 5);
    }

    public byte getMessageCode() {
        return messageCode;
    }

    public byte getSerializerCode() {
        return serializerCode;
    }

    public long getId() {
        return id;
    }

    public int getBodySize() {
        return bodySize;
    }

    public void setMessageCode(byte messageCode) {
        this.messageCode = messageCode;
    }

    public void setSerializerCode(byte serializerCode) {
        this.serializerCode = serializerCode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBodySize(int bodySize) {
        this.bodySize = bodySize;
    }
}
