/*
 * Carries the rollback event for one transaction branch as a proto3 message with two int64 IDs and
 * two UTF-8 strings, and converts it to and from the protobuf wire format. Reading goes through
 * the static PARSER, whose partial parse runs the stream constructor; every parseFrom overload and
 * the Builder's stream merge end there. Writing goes through writeTo and getSerializedSize, which
 * skip zero and empty fields. The message exposes no setters; changes are made on a Builder from
 * newBuilder or toBuilder and fixed with build, which copies its four fields into a new message.
 * Each string field holds either a String or a ByteString and swaps to the other form lazily, on
 * first access of that form.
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
 * 子事务回滚时发送的事件内容
 * Protobuf type {@code com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchRollBackEvent}
 */
public  final class TransactionBranchRollBackEvent extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchRollBackEvent)
        TransactionBranchRollBackEventOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use TransactionBranchRollBackEvent.newBuilder() to construct.
    private TransactionBranchRollBackEvent(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Called by the stream constructor and to build DEFAULT_INSTANCE; the two strings must start
     * empty rather than null because writeTo, equals and hashCode dereference them.
     */
    private TransactionBranchRollBackEvent() {
        branchIdentifier_ = "";
        customizedData_ = "";
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    private TransactionBranchRollBackEvent(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Decodes one message tag by tag until the input ends; fields absent from the stream keep
        // the zero or empty values set by this().
        this();
        // A null registry is rejected before any bytes are consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which is how case 0 stops the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tags this message does not know are kept in unknownFields so writeTo can
                    // write them back out; parseUnknownField returns false on an end-group tag,
                    // which also ends the loop.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Each tag is the field number shifted left three bits plus the wire type: 8
                    // is field 1 as a varint (1<<3|0), and 16 is field 2 as a varint (2<<3|0).
                    case 8: {

                        transactionGlobalId_ = input.readInt64();
                        break;
                    }
                    case 16: {

                        transactionBranchId_ = input.readInt64();
                        break;
                    }
                    // 26 is field 3 length-delimited (3<<3|2) and 34 is field 4 (4<<3|2);
                    // readStringRequireUtf8 rejects bytes that are not valid UTF-8, so one
                    // malformed string fails the whole parse.
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        branchIdentifier_ = s;
                        break;
                    }
                    case 34: {
                        String s = input.readStringRequireUtf8();

                        customizedData_ = s;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so callers such as
            // Builder.mergeFrom can still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped, so read errors leave this constructor as
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even an unfinished message has its unknown
            // fields in place.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    /**
     * The descriptor and accessor table are held by the Event class; they back reflection-style
     * access such as setField on the Builder.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchRollBackEvent_descriptor;
    }

    /**
     * ensureFieldAccessorsInitialized binds the accessor table to this class and its Builder the
     * first time it is needed.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchRollBackEvent_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TransactionBranchRollBackEvent.class, Builder.class);
    }
    /**
     * These numbers must match the tags read in the stream constructor and written in writeTo;
     * changing one makes data already serialized unreadable as this field.
     */
    public static final int TRANSACTIONGLOBALID_FIELD_NUMBER = 1;
    private long transactionGlobalId_;
    /**
     * <pre>
     * 全局事务ID
     * </pre>
     */
    @Override
    public long getTransactionGlobalId() {
        return transactionGlobalId_;
    }

    public static final int TRANSACTIONBRANCHID_FIELD_NUMBER = 2;
    private long transactionBranchId_;
    /**
     * <pre>
     *子事务ID
     * </pre>
     */
    @Override
    public long getTransactionBranchId() {
        return transactionBranchId_;
    }

    public static final int BRANCHIDENTIFIER_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a ByteString; volatile so a representation swapped in by one getter
     * is seen by other threads reading the same message.
     */
    private volatile Object branchIdentifier_;
    @Override
    public String getBranchIdentifier() {
        // Reads the field once into a local so the type check and cast act on the same object. A
        // ByteString from parsing is decoded once and the String is cached in its place.
        Object ref = branchIdentifier_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();

            branchIdentifier_ = s;
            return s;
        }
    }
    @Override
    public ByteString
    getBranchIdentifierBytes() {
        // The reverse of getBranchIdentifier: a String is encoded to UTF-8 once and the ByteString
        // cached, which writeTo and getSerializedSize rely on to test emptiness without encoding
        // again on each call.
        Object ref = branchIdentifier_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            branchIdentifier_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int CUSTOMIZEDDATA_FIELD_NUMBER = 4;
    /**
     * Same dual String or ByteString storage and lazy caching as branchIdentifier_.
     */
    private volatile Object customizedData_;
    @Override
    public String getCustomizedData() {
        Object ref = customizedData_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();

            customizedData_ = s;
            return s;
        }
    }
    @Override
    public ByteString
    getCustomizedDataBytes() {
        Object ref = customizedData_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            customizedData_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    /**
     * -1 means not yet computed, 1 true and 0 false; with no required fields the check always
     * settles on true.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Proto3 leaves out fields equal to their default, so a zero ID or empty string costs no
        // bytes and reads back as the same default.
        if (transactionGlobalId_ != 0L) {
            output.writeInt64(1, transactionGlobalId_);
        }
        if (transactionBranchId_ != 0L) {
            output.writeInt64(2, transactionBranchId_);
        }
        // Emptiness is tested on the byte form, which also leaves the encoded bytes in the field
        // for writeString to use.
        if (!getBranchIdentifierBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, branchIdentifier_);
        }
        if (!getCustomizedDataBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 4, customizedData_);
        }
        // Unknown fields kept from parsing are written last, after the known fields.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1 and caches the total after the first call; field contents do
        // not change after construction, so the cache stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Example: a global ID of 1 adds 2 bytes, one tag byte and one varint byte, while a
        // negative int64 is sign-extended to ten varint bytes plus the tag, 11 in all.
        if (transactionGlobalId_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(1, transactionGlobalId_);
        }
        if (transactionBranchId_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(2, transactionBranchId_);
        }
        if (!getBranchIdentifierBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, branchIdentifier_);
        }
        if (!getCustomizedDataBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(4, customizedData_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of another type are handed to the base class comparison rather than answered
        // false here.
        if (!(obj instanceof TransactionBranchRollBackEvent)) {
            return super.equals(obj);
        }
        TransactionBranchRollBackEvent other = (TransactionBranchRollBackEvent) obj;

        if (getTransactionGlobalId()
                != other.getTransactionGlobalId()) return false;
        if (getTransactionBranchId()
                != other.getTransactionBranchId()) return false;
        // Strings compare in their String form, so one side holding a ByteString and the other a
        // String still compare equal.
        if (!getBranchIdentifier()
                .equals(other.getBranchIdentifier())) return false;
        if (!getCustomizedData()
                .equals(other.getCustomizedData())) return false;
        // Unknown fields take part too, so two events with equal known fields but different extra
        // tags are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks a hash not yet computed; the result is cached because the message content does
        // not change.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The descriptor hash goes in first, tying the result to this message type; then each
        // field mixes in its number (multiplier 37) and its value (multiplier 53) in field-number
        // order, with Internal.hashLong folding the 64-bit IDs to int.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TRANSACTIONGLOBALID_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getTransactionGlobalId());
        hash = (37 * hash) + TRANSACTIONBRANCHID_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getTransactionBranchId());
        hash = (37 * hash) + BRANCHIDENTIFIER_FIELD_NUMBER;
        hash = (53 * hash) + getBranchIdentifier().hashCode();
        hash = (37 * hash) + CUSTOMIZEDDATA_FIELD_NUMBER;
        hash = (53 * hash) + getCustomizedData().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload delegates to PARSER; the in-memory variants throw
     * InvalidProtocolBufferException on malformed data.
     */
    public static TransactionBranchRollBackEvent parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static TransactionBranchRollBackEvent parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static TransactionBranchRollBackEvent parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static TransactionBranchRollBackEvent parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static TransactionBranchRollBackEvent parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static TransactionBranchRollBackEvent parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream variants go through parseWithIOException, which lets an IOException from the stream
     * propagate as itself instead of wrapped.
     */
    public static TransactionBranchRollBackEvent parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static TransactionBranchRollBackEvent parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Expects a varint length prefix before the message bytes, so several messages can be read one
     * after another from one stream.
     */
    public static TransactionBranchRollBackEvent parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static TransactionBranchRollBackEvent parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static TransactionBranchRollBackEvent parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static TransactionBranchRollBackEvent parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * New builders start from the default instance, so every field begins at zero or empty.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(TransactionBranchRollBackEvent prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * The default instance has nothing to copy, so it skips the merge.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * A builder made with a parent reports its changes to that parent through onChanged.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     *子事务回滚事件的发布内容
     * </pre>
     *
     * Protobuf type {@code com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchRollBackEvent}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchRollBackEvent)
            TransactionBranchRollBackEventOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchRollBackEvent_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchRollBackEvent_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            TransactionBranchRollBackEvent.class, Builder.class);
        }

        // Construct using com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchRollBackEvent.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        /**
         * Has nothing to force, since no field of this message holds a nested message.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }
        /**
         * After the base class clears the unknown fields, all four fields go back to their
         * defaults.
         */
        @Override
        public Builder clear() {
            super.clear();
            transactionGlobalId_ = 0L;

            transactionBranchId_ = 0L;

            branchIdentifier_ = "";

            customizedData_ = "";

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchRollBackEvent_descriptor;
        }

        @Override
        public TransactionBranchRollBackEvent getDefaultInstanceForType() {
            return TransactionBranchRollBackEvent.getDefaultInstance();
        }

        /**
         * isInitialized on this message always ends true, so build never throws and returns the
         * same as buildPartial.
         */
        @Override
        public TransactionBranchRollBackEvent build() {
            TransactionBranchRollBackEvent result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies the current field objects, String or ByteString as they stand, into a new
         * message; later setter calls replace the builder's fields and do not reach the built
         * message.
         */
        @Override
        public TransactionBranchRollBackEvent buildPartial() {
            TransactionBranchRollBackEvent result = new TransactionBranchRollBackEvent(this);
            result.transactionGlobalId_ = transactionGlobalId_;
            result.transactionBranchId_ = transactionBranchId_;
            result.branchIdentifier_ = branchIdentifier_;
            result.customizedData_ = customizedData_;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return (Builder) super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return (Builder) super.setField(field, value);
        }
        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }
        /**
         * A message of this exact type takes the field-by-field merge below; any other Message
         * falls back to the descriptor-based merge of the base class.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof TransactionBranchRollBackEvent) {
                return mergeFrom((TransactionBranchRollBackEvent)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Only non-default values in other overwrite this builder, so a zero or empty field in
         * other never clears a value already set. Example: a builder with global ID 5 merged with
         * other's global ID 0 keeps 5; other's global ID 7 replaces it with 7.
         */
        public Builder mergeFrom(TransactionBranchRollBackEvent other) {
            // Merging the default instance changes nothing, unknown fields included, so it returns
            // early.
            if (other == TransactionBranchRollBackEvent.getDefaultInstance()) return this;
            if (other.getTransactionGlobalId() != 0L) {
                setTransactionGlobalId(other.getTransactionGlobalId());
            }
            if (other.getTransactionBranchId() != 0L) {
                setTransactionBranchId(other.getTransactionBranchId());
            }
            if (!other.getBranchIdentifier().isEmpty()) {
                // The other message's stored object is taken as it is, with no further conversion.
                branchIdentifier_ = other.branchIdentifier_;
                onChanged();
            }
            if (!other.getCustomizedData().isEmpty()) {
                customizedData_ = other.customizedData_;
                onChanged();
            }
            // Unknown fields from other are added to the builder's own rather than replacing them.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        /**
         * No field is required, so a builder is always complete.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message from the stream and merges it field by field, so values already
         * set survive wherever the stream holds defaults.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            TransactionBranchRollBackEvent parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the fields read before the failure are recovered from the
                // exception, and unwrapIOException rethrows a plain IOException when that was the
                // cause.
                parsedMessage = (TransactionBranchRollBackEvent) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // Merges whatever was parsed even when an exception is on its way out, so a
                // failing stream still leaves its partial fields in the builder.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private long transactionGlobalId_ ;
        /**
         * <pre>
         * 全局事务ID
         * </pre>
         */
        @Override
        public long getTransactionGlobalId() {
            return transactionGlobalId_;
        }
        /**
         * <pre>
         * 全局事务ID
         * </pre>
         */
        public Builder setTransactionGlobalId(long value) {

            transactionGlobalId_ = value;
            // onChanged reports the edit to a parent builder, if there is one.
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 全局事务ID
         * </pre>
         */
        public Builder clearTransactionGlobalId() {

            transactionGlobalId_ = 0L;
            onChanged();
            return this;
        }

        private long transactionBranchId_ ;
        /**
         * <pre>
         *子事务ID
         * </pre>
         */
        @Override
        public long getTransactionBranchId() {
            return transactionBranchId_;
        }
        /**
         * <pre>
         *子事务ID
         * </pre>
         */
        public Builder setTransactionBranchId(long value) {

            transactionBranchId_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *子事务ID
         * </pre>
         */
        public Builder clearTransactionBranchId() {

            transactionBranchId_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Starts empty and holds a String or ByteString, converted lazily by the two getters
         * below.
         */
        private Object branchIdentifier_ = "";
        @Override
        public String getBranchIdentifier() {
            // Checks for the byte form first and decodes it once, caching the String so later
            // calls skip the decode.
            Object ref = branchIdentifier_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();

                branchIdentifier_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        @Override
        public ByteString
        getBranchIdentifierBytes() {
            Object ref = branchIdentifier_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                branchIdentifier_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * Null is rejected; an empty string is accepted and is then left out when the message is
         * written.
         */
        public Builder setBranchIdentifier(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            branchIdentifier_ = value;
            onChanged();
            return this;
        }
        public Builder clearBranchIdentifier() {

            // Resets to the default instance's value, which is the empty string.
            branchIdentifier_ = getDefaultInstance().getBranchIdentifier();
            onChanged();
            return this;
        }
        public Builder setBranchIdentifierBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are rejected here, so the byte setter cannot store a
            // string that the parser's readStringRequireUtf8 would refuse.
            checkByteStringIsUtf8(value);

            branchIdentifier_ = value;
            onChanged();
            return this;
        }

        /**
         * Same storage, lazy conversion and setter checks as branchIdentifier_, for the customized
         * data string.
         */
        private Object customizedData_ = "";
        @Override
        public String getCustomizedData() {
            Object ref = customizedData_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();

                customizedData_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        @Override
        public ByteString
        getCustomizedDataBytes() {
            Object ref = customizedData_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                customizedData_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        public Builder setCustomizedData(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            customizedData_ = value;
            onChanged();
            return this;
        }
        public Builder clearCustomizedData() {

            customizedData_ = getDefaultInstance().getCustomizedData();
            onChanged();
            return this;
        }
        public Builder setCustomizedDataBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            customizedData_ = value;
            onChanged();
            return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // This override and the next only narrow the return type to this Builder.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchRollBackEvent)
    }

    // @@protoc_insertion_point(class_scope:com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchRollBackEvent)
    private static final TransactionBranchRollBackEvent DEFAULT_INSTANCE;
    static {
        // Built with the private no-arg constructor, so it holds zero IDs and empty strings;
        // newBuilder starts from it and mergeFrom's early return compares against this one object.
        DEFAULT_INSTANCE = new TransactionBranchRollBackEvent();
    }

    public static TransactionBranchRollBackEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Its only job is to run the stream constructor; the AbstractParser base supplies the byte
     * array, ByteString, ByteBuffer and stream entry points on top of it.
     */
    private static final Parser<TransactionBranchRollBackEvent>
            PARSER = new AbstractParser<TransactionBranchRollBackEvent>() {
        @Override
        public TransactionBranchRollBackEvent parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new TransactionBranchRollBackEvent(input, extensionRegistry);
        }
    };

    /**
     * parser() and getParserForType return the same single PARSER instance.
     */
    public static Parser<TransactionBranchRollBackEvent> parser() {
        return PARSER;
    }

    @Override
    public Parser<TransactionBranchRollBackEvent> getParserForType() {
        return PARSER;
    }

    @Override
    public TransactionBranchRollBackEvent getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
