/*
 * Holds one immutable message with four fields, transactionGlobalId, dbUrl, lockData and timeout,
 * and converts it to and from the protobuf binary wire format. Bytes come in through PARSER, whose
 * parsePartialFrom runs the private stream constructor. Every static parseFrom overload and the
 * Builder's stream merge go through that parser. Values are set on the nested Builder, and
 * buildPartial copies its four fields into a new message; DEFAULT_INSTANCE is the all-default
 * message that newBuilder starts from. Each string field holds either a String or a ByteString and
 * is converted lazily the first time the other form is asked for, with the result cached back in
 * the field, while serialized size and hash code are memoized after their first computation.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.event;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.LockOperateEvent}
 */
public final class LockOperateEvent extends GeneratedMessageV3 implements LockOperateEventOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use LockOperateEvent.newBuilder() to construct.
    private LockOperateEvent(GeneratedMessageV3.Builder<?> builder) {
        // Used by buildPartial: the base constructor takes the state held by the builder, and
        // buildPartial assigns the four field values after this returns.
        super(builder);
    }

    /**
     * Starts both strings at the empty wire default; the two numeric fields keep Java's zero
     * default. Used for DEFAULT_INSTANCE and as the first step of stream parsing.
     */
    private LockOperateEvent() {
        dbUrl_ = "";
        lockData_ = "";
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        // Returns the unknown fields kept from parsing or from the builder; writeTo emits them
        // again, so fields this type does not know survive a round trip.
        return this.unknownFields;
    }

    /**
     * Reads tags until the end of the input and assigns each known field as it is met, so a field
     * that appears more than once keeps the last value read.
     */
    private LockOperateEvent(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        this();
        // A null registry is refused before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag is the field number shifted left three bits plus the wire type, so 8 is
                // field 1 as varint, 18 and 26 are fields 2 and 3 as length-delimited, and 32 is
                // field 4 as varint.
                int tag = input.readTag();
                switch (tag) {
                    // A tag of 0 means the input is exhausted.
                    case 0:
                        done = true;

                        continue;
                    case 8:
                        transactionGlobalId_ = input.readInt64();

                        continue;
                    case 18:
                        // Invalid UTF-8 in the payload makes this read throw
                        // InvalidProtocolBufferException instead of storing garbled text.
                        String s1 = input.readStringRequireUtf8();
                        dbUrl_ = s1;

                        continue;
                    case 26:
                        String s2 = input.readStringRequireUtf8();
                        lockData_ = s2;

                        continue;
                    case 32:
                        timeout_ = input.readInt32();

                        continue;
                    default:
                    {
                        // Any other tag, including a known field number with an unexpected wire
                        // type, is kept in unknownFields; when parseUnknownField returns false the
                        // loop ends.
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    }

                }

            }

        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so callers such as
            // Builder.mergeFrom can still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped, so every failure leaves as
            // InvalidProtocolBufferException carrying the partial message.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so the message handed out, even a partial one, has
            // its unknown fields set and frozen.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * The descriptor is held by Event; hashCode and reflection-based access both use it.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_LockOperateEvent_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the descriptor's fields to the accessors of this class and its Builder for
        // reflective access, initializing the table on first use.
        return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_LockOperateEvent_fieldAccessorTable
            .ensureFieldAccessorsInitialized(LockOperateEvent.class,
                LockOperateEvent.Builder.class);
    }

    public static final int TRANSACTIONGLOBALID_FIELD_NUMBER = 1;
    private long transactionGlobalId_;
    /**
     * <pre>
     * 事务全局ID
     * </pre>
     *
     * <code>int64 transactionGlobalId = 1;</code>
     * @return The transactionGlobalId.
     */
    @Override
    public long getTransactionGlobalId() {
        return transactionGlobalId_;
    }

    public static final int DBURL_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a UTF-8 ByteString. It is volatile so a conversion cached by one
     * thread becomes visible to others, and a race only recomputes an equal value.
     */
    @SuppressWarnings("serial")
    private volatile Object dbUrl_;
    /**
     * <pre>
     * 数据库url
     * </pre>
     *
     * <code>string dbUrl = 2;</code>
     * @return The dbUrl.
     */
    @Override
    public String getDbUrl() {
        // If the field still holds bytes, decodes them once and replaces the field with the
        // String, so later calls skip decoding.
        Object ref = dbUrl_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                (ByteString) ref;
            String s = bs.toStringUtf8();
            dbUrl_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 数据库url
     * </pre>
     *
     * <code>string dbUrl = 2;</code>
     * @return The bytes for dbUrl.
     */
    @Override
    public ByteString getDbUrlBytes() {
        // The reverse of getDbUrl: encodes a held String to UTF-8 once and caches the ByteString.
        // writeTo and getSerializedSize call this only to test for emptiness, which also primes
        // the cache.
        Object ref = dbUrl_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                (String) ref);
            dbUrl_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int LOCKDATA_FIELD_NUMBER = 3;
    /**
     * Same String-or-ByteString scheme as dbUrl_.
     */
    @SuppressWarnings("serial")
    private volatile Object lockData_;
    /**
     * <pre>
     * 锁定数据
     * </pre>
     *
     * <code>string lockData = 3;</code>
     * @return The lockData.
     */
    @Override
    public String getLockData() {
        // Decodes held bytes once and caches the resulting String in lockData_.
        Object ref = lockData_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                (ByteString) ref;
            String s = bs.toStringUtf8();
            lockData_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 锁定数据
     * </pre>
     *
     * <code>string lockData = 3;</code>
     * @return The bytes for lockData.
     */
    @Override
    public ByteString getLockDataBytes() {
        // Encodes a held String once and caches the ByteString in lockData_.
        Object ref = lockData_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8(
                (String) ref);
            lockData_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int TIMEOUT_FIELD_NUMBER = 4;
    private int timeout_;
    /**
     * <pre>
     * 锁定超时时间
     * </pre>
     *
     * <code>int32 timeout = 4;</code>
     * @return The timeout.
     */
    @Override
    public int getTimeout() {
        return timeout_;
    }

    /**
     * -1 means not yet checked, 1 true and 0 false; with no required fields the check always
     * settles at 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
        // Fields equal to their defaults, 0 or the empty string, are skipped, so an all-default
        // message writes nothing beyond its unknown fields.
        if (transactionGlobalId_ != 0L) {
            output.writeInt64(1, transactionGlobalId_);
        }
        if (!getDbUrlBytes().isEmpty()) {
            // writeString accepts either held form, String or ByteString, and writes it under tag
            // 18.
            GeneratedMessageV3.writeString(output, 2, dbUrl_);
        }
        if (!getLockDataBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, lockData_);
        }
        if (timeout_ != 0) {
            output.writeInt32(4, timeout_);
        }
        // Unknown fields kept from parsing are written after the known fields.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1. Once it is computed the size is reused, which stays correct
        // because the message cannot change.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Mirrors writeTo field by field. For example, a message with only timeout 5 set costs one
        // tag byte plus one varint byte, giving a size of 2.
        if (transactionGlobalId_ != 0L) {
            size += CodedOutputStream
                .computeInt64Size(1, transactionGlobalId_);
        }
        if (!getDbUrlBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, dbUrl_);
        }
        if (!getLockDataBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, lockData_);
        }
        if (timeout_ != 0) {
            size += CodedOutputStream
                .computeInt32Size(4, timeout_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Another message type falls back to the base comparison. For this type the four fields
        // are compared by value, and strings are compared after decoding, so the held form does
        // not matter.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LockOperateEvent)) {
            return super.equals(obj);
        }
        LockOperateEvent other = (LockOperateEvent) obj;

        if (getTransactionGlobalId()
            != other.getTransactionGlobalId()) {
            return false;
        }
        if (!getDbUrl()
            .equals(other.getDbUrl())) {
            return false;
        }
        if (!getLockData()
            .equals(other.getLockData())) {
            return false;
        }
        if (getTimeout()
            != other.getTimeout()) {
            return false;
        }
        // Unknown fields count too: equal known fields with different unknown fields make the
        // messages unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks the hash as not yet computed, so a hash that really comes out as 0 is recomputed
        // on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor's hash, then each field number and value with fixed multipliers, so
        // equal values under different field numbers hash differently. Default-valued fields are
        // mixed in as well, which matches equals.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TRANSACTIONGLOBALID_FIELD_NUMBER;
        // Internal.hashLong folds the 64-bit id into an int.
        hash = (53 * hash) + Internal.hashLong(
            getTransactionGlobalId());
        hash = (37 * hash) + DBURL_FIELD_NUMBER;
        hash = (53 * hash) + getDbUrl().hashCode();
        hash = (37 * hash) + LOCKDATA_FIELD_NUMBER;
        hash = (53 * hash) + getLockData().hashCode();
        hash = (37 * hash) + TIMEOUT_FIELD_NUMBER;
        hash = (53 * hash) + getTimeout();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each overload hands the input to PARSER; malformed bytes raise
     * InvalidProtocolBufferException.
     */
    public static LockOperateEvent parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LockOperateEvent parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LockOperateEvent parseFrom(ByteString data)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LockOperateEvent parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LockOperateEvent parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LockOperateEvent parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The InputStream overloads go through parseWithIOException, so real I/O errors reach the
     * caller as IOException instead of being wrapped.
     */
    public static LockOperateEvent parseFrom(InputStream input)
        throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
    }
    public static LockOperateEvent parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Delimited parsing first reads a varint length and then exactly that many bytes, so several
     * messages can be read one after another from the same stream.
     */
    public static LockOperateEvent parseDelimitedFrom(InputStream input)
        throws IOException {
        return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input);
    }
    public static LockOperateEvent parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static LockOperateEvent parseFrom(
        CodedInputStream input)
        throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
    }
    public static LockOperateEvent parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }
    public static Builder newBuilder() {
        // Starting from the default instance means every field begins at its default.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(LockOperateEvent prototype) {
        // Merging copies only the prototype's non-default fields; from an all-default start this
        // still reproduces the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance skips the merge, since merging it would change nothing.
        return this == DEFAULT_INSTANCE
            ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
        // A builder tied to a parent builder, which the base class notifies when this one changes.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.LockOperateEvent}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.LockOperateEvent)
        LockOperateEventOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_LockOperateEvent_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_LockOperateEvent_fieldAccessorTable
                .ensureFieldAccessorsInitialized(LockOperateEvent.class,
                    LockOperateEvent.Builder.class);
        }

        // Construct using com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.LockOperateEvent.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
            BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (LockOperateEvent
                    .alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Returns every field to its default, and super.clear resets the state kept by the
            // base builder, such as unknown fields.
            super.clear();
            transactionGlobalId_ = 0L;

            dbUrl_ = "";

            lockData_ = "";

            timeout_ = 0;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_LockOperateEvent_descriptor;
        }

        @Override
        public LockOperateEvent getDefaultInstanceForType() {
            return LockOperateEvent.getDefaultInstance();
        }

        @Override
        public LockOperateEvent build() {
            LockOperateEvent result = buildPartial();
            // isInitialized is always true for this type, so in practice build never throws and
            // acts as buildPartial.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public LockOperateEvent buildPartial() {
            // The four fields are copied by reference, so the builder and the message share the
            // same immutable String or ByteString objects.
            LockOperateEvent result = new LockOperateEvent(this);
            result.transactionGlobalId_ = transactionGlobalId_;
            result.dbUrl_ = dbUrl_;
            result.lockData_ = lockData_;
            result.timeout_ = timeout_;
            // onBuilt tells the base builder that a message was produced from it.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }
        @Override
        public Builder setField(
            Descriptors.FieldDescriptor field,
            Object value) {
            return super.setField(field, value);
        }
        @Override
        public Builder clearField(
            Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
            Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
            Descriptors.FieldDescriptor field,
            int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
            Descriptors.FieldDescriptor field,
            Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(Message other) {
            // Another instance of this type takes the field-by-field path below; any other message
            // goes through the base class's descriptor-driven merge.
            if (other instanceof LockOperateEvent) {
                return mergeFrom((LockOperateEvent)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(LockOperateEvent other) {
            // Merging the default instance changes nothing, so it returns at once.
            if (other == LockOperateEvent.getDefaultInstance()) {
                return this;
            }
            // Only non-default values overwrite, so a merge cannot reset a field. With this
            // builder at timeout 5 and other at timeout 0, timeout stays 5.
            if (other.getTransactionGlobalId() != 0L) {
                setTransactionGlobalId(other.getTransactionGlobalId());
            }
            if (!other.getDbUrl().isEmpty()) {
                // The held String or ByteString is taken as is without conversion, and onChanged
                // is called directly because no setter is involved.
                dbUrl_ = other.dbUrl_;
                onChanged();
            }
            if (!other.getLockData().isEmpty()) {
                lockData_ = other.lockData_;
                onChanged();
            }
            if (other.getTimeout() != 0) {
                setTimeout(other.getTimeout());
            }
            // Unknown fields from other are merged into this builder's own instead of replacing
            // them.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // There are no required fields, so the builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            LockOperateEvent parsedMessage = null;
            try {
                // Parses a whole message from the stream first and merges it afterwards.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse failure the fields read so far are taken from the exception and
                // merged in the finally block. The error is then rethrown, with an underlying
                // IOException unwrapped to its own type.
                parsedMessage = (LockOperateEvent) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // parsedMessage stays null when the exception carries no partial message; then
                // nothing is merged.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Builder copy of field 1, defaulting to 0, which buildPartial copies into the message.
         */
        private long transactionGlobalId_ ;
        /**
         * <pre>
         * 事务全局ID
         * </pre>
         *
         * <code>int64 transactionGlobalId = 1;</code>
         * @return The transactionGlobalId.
         */
        @Override
        public long getTransactionGlobalId() {
            return transactionGlobalId_;
        }
        /**
         * <pre>
         * 事务全局ID
         * </pre>
         *
         * <code>int64 transactionGlobalId = 1;</code>
         * @param value The transactionGlobalId to set.
         * @return This builder for chaining.
         */
        public Builder setTransactionGlobalId(long value) {

            transactionGlobalId_ = value;
            // Every setter and clearer calls onChanged so a parent builder learns of the change.
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 事务全局ID
         * </pre>
         *
         * <code>int64 transactionGlobalId = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearTransactionGlobalId() {

            transactionGlobalId_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Same String-or-ByteString scheme as the message field, here a plain field that starts at
         * the empty string.
         */
        private Object dbUrl_ = "";
        /**
         * <pre>
         * 数据库url
         * </pre>
         *
         * <code>string dbUrl = 2;</code>
         * @return The dbUrl.
         */
        @Override
        public String getDbUrl() {
            Object ref = dbUrl_;
            // Decodes held bytes once and caches the String, so later calls return it directly.
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                dbUrl_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 数据库url
         * </pre>
         *
         * <code>string dbUrl = 2;</code>
         * @return The bytes for dbUrl.
         */
        @Override
        public ByteString
        getDbUrlBytes() {
            // Encodes a held String once and caches the ByteString in dbUrl_.
            Object ref = dbUrl_;
            if (ref instanceof String) {
                ByteString b =
                    ByteString.copyFromUtf8(
                        (String) ref);
                dbUrl_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         * 数据库url
         * </pre>
         *
         * <code>string dbUrl = 2;</code>
         * @param value The dbUrl to set.
         * @return This builder for chaining.
         */
        public Builder setDbUrl(
            String value) {
            // Null is refused; clearDbUrl is the way back to the empty default.
            if (value == null) {
                throw new NullPointerException();
            }
            dbUrl_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 数据库url
         * </pre>
         *
         * <code>string dbUrl = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearDbUrl() {
            // Takes the value from the default instance, which is the empty string set by its
            // constructor.
            dbUrl_ = getDefaultInstance().getDbUrl();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 数据库url
         * </pre>
         *
         * <code>string dbUrl = 2;</code>
         * @param value The bytes for dbUrl to set.
         * @return This builder for chaining.
         */
        public Builder setDbUrlBytes(
            ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are refused here, so a later getDbUrl can decode them
            // without loss.
            checkByteStringIsUtf8(value);

            dbUrl_ = value;
            onChanged();
            return this;
        }

        /**
         * Same String-or-ByteString scheme as dbUrl_, starting at the empty string.
         */
        private Object lockData_ = "";
        /**
         * <pre>
         * 锁定数据
         * </pre>
         *
         * <code>string lockData = 3;</code>
         * @return The lockData.
         */
        @Override
        public String getLockData() {
            // Decodes held bytes once and caches the String in lockData_.
            Object ref = lockData_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                lockData_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 锁定数据
         * </pre>
         *
         * <code>string lockData = 3;</code>
         * @return The bytes for lockData.
         */
        @Override
        public ByteString
        getLockDataBytes() {
            Object ref = lockData_;
            if (ref instanceof String) {
                ByteString b =
                    ByteString.copyFromUtf8(
                        (String) ref);
                lockData_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         * 锁定数据
         * </pre>
         *
         * <code>string lockData = 3;</code>
         * @param value The lockData to set.
         * @return This builder for chaining.
         */
        public Builder setLockData(
            String value) {
            // Null is refused; clearLockData restores the empty default.
            if (value == null) {
                throw new NullPointerException();
            }
            lockData_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 锁定数据
         * </pre>
         *
         * <code>string lockData = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearLockData() {
            // Resets to the default instance's empty string.
            lockData_ = getDefaultInstance().getLockData();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 锁定数据
         * </pre>
         *
         * <code>string lockData = 3;</code>
         * @param value The bytes for lockData to set.
         * @return This builder for chaining.
         */
        public Builder setLockDataBytes(
            ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8 before storing them, keeping later decoding
            // lossless.
            checkByteStringIsUtf8(value);

            lockData_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 4, defaulting to 0.
         */
        private int timeout_ ;
        /**
         * <pre>
         * 锁定超时时间
         * </pre>
         *
         * <code>int32 timeout = 4;</code>
         * @return The timeout.
         */
        @Override
        public int getTimeout() {
            return timeout_;
        }
        /**
         * <pre>
         * 锁定超时时间
         * </pre>
         *
         * <code>int32 timeout = 4;</code>
         * @param value The timeout to set.
         * @return This builder for chaining.
         */
        public Builder setTimeout(int value) {

            // Any int is accepted, including negatives; a value of 0 equals the default and is
            // then left off the wire.
            timeout_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 锁定超时时间
         * </pre>
         *
         * <code>int32 timeout = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearTimeout() {

            timeout_ = 0;
            onChanged();
            return this;
        }
        @Override
        public final Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
            // Replaces the builder's unknown fields outright, unlike mergeUnknownFields.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
            // Merges the given unknown fields into the existing ones; mergeFrom(LockOperateEvent)
            // relies on this to keep both sides' unknown fields.
            return super.mergeUnknownFields(unknownFields);
        }

    }


    // @@protoc_insertion_point(class_scope:com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.LockOperateEvent)
    private static final LockOperateEvent DEFAULT_INSTANCE;
    static {
        // Built with the no-argument constructor, so every field holds its default. newBuilder,
        // toBuilder, getDefaultInstance and the merge short-cut all compare against or start from
        // this one object.
        DEFAULT_INSTANCE = new LockOperateEvent();
    }

    public static LockOperateEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<LockOperateEvent>
        PARSER = new AbstractParser<LockOperateEvent>() {
        @Override
        public LockOperateEvent parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            // Every parse entry point ends here, building the message through the stream
            // constructor.
            return new LockOperateEvent(input, extensionRegistry);
        }
    };

    public static Parser<LockOperateEvent> parser() {
        // Exposes the shared parser so callers can parse without going through the static methods.
        return PARSER;
    }

    @Override
    public Parser<LockOperateEvent> getParserForType() {
        return PARSER;
    }

    @Override
    public LockOperateEvent getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
