/*
 * Holds a read-only protocol-buffers message with seven fields and converts it to and from the
 * wire format. The fields are a branch identifier string, two 64-bit ids, an int pattern, an
 * async-callback flag, a string-to-string optional-data map and a lock-data string. Incoming bytes
 * pass through the static parseFrom methods or PARSER, and each of these ends in the private
 * stream constructor's tag loop. Outgoing data comes from writeTo and getSerializedSize, which
 * skip any field that holds its default value. The nested Builder gathers values through setters
 * and merges; buildPartial copies them into a new message and freezes the map the two then share,
 * so later builder edits copy that map first. Serialized size and hash code are cached on first
 * use.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.event;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;

/**
 * 协议buf消息。
 */
public final class TransactionBranchStartedEvent extends
    GeneratedMessageV3 implements
    TransactionBranchStartedEventOrBuilder {
private static final long serialVersionUID = 0L;
  // Use TransactionBranchStartedEvent.newBuilder() to construct.
  private TransactionBranchStartedEvent(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets both string fields to the empty string because Java would leave these Object fields null
   * while the getters cast them. The numeric and boolean fields keep Java's 0 and false, which
   * equal the protocol defaults. The static default instance and the parsing constructor both
   * start from this state.
   */
  private TransactionBranchStartedEvent() {
    branchIdentifier_ = "";
    lockData_ = "";
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Decodes one message from the stream by reading tags until the end of input or an end-group
   * tag. A field that appears more than once keeps its last value, except map entries, which
   * accumulate.
   */
  private TransactionBranchStartedEvent(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // The registry is passed on to nested map-entry parsing and unknown-field handling, so a null
    // registry is rejected here, before any bytes are consumed.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x20 records that this parse has already allocated the optionalData map field. The map
    // is therefore created on the first map entry only and reused for the entries that follow it.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input, which the case below uses to stop. Any other tag is
        // the field number shifted left by three plus the wire type; for example 10 is 1<<3 | 2, a
        // length-delimited field 1.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes that are not
          // valid UTF-8, so a stored identifier is always a decoded String.
          case 10: {
            String s = input.readStringRequireUtf8();

            branchIdentifier_ = s;
            break;
          }
          // 16 is 2<<3 | 0, field 2 encoded as a varint. A second occurrence of the tag overwrites
          // the first.
          case 16: {

            transactionGlobalId_ = input.readInt64();
            break;
          }
          case 24: {

            transactionParentId_ = input.readInt64();
            break;
          }
          // 32 is 4<<3 | 0, the int32 pattern read as a varint.
          case 32: {

            pattern_ = input.readInt32();
            break;
          }
          case 40: {

            callbackAsync_ = input.readBool();
            break;
          }
          // 50 is 6<<3 | 2. Each map pair arrives as its own nested key/value message, parsed with
          // the holder's default entry. If a key repeats, the later put replaces the earlier
          // value.
          case 50: {
            if (((mutable_bitField0_ & 0x00000020) == 0)) {
              optionalData_ = MapField.newMapField(
                  OptionalDataDefaultEntryHolder.defaultEntry);
              mutable_bitField0_ |= 0x00000020;
            }
            MapEntry<String, String>
            optionalData__ = input.readMessage(
                OptionalDataDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
            optionalData_.getMutableMap().put(
                optionalData__.getKey(), optionalData__.getValue());
            break;
          }
          // 58 is 7<<3 | 2, the lock-data string, subject to the same UTF-8 check as field 1.
          case 58: {
            String s = input.readStringRequireUtf8();

            lockData_ = s;
            break;
          }
          // Tags with no matching case are kept in unknownFields so that writeTo can emit them
          // again. parseUnknownField returns false on an end-group tag, which ends the loop.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching this half-filled object lets callers such as Builder.mergeFrom recover the
      // fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Any other I/O failure is wrapped so that callers see one exception type carrying the
      // partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the partial message attached to an exception also
      // holds the unknown fields gathered up to that point.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_descriptor;
  }

  /**
   * Reflective map access goes through this switch, and 6 is the only map field number it accepts;
   * any other number throws.
   */
  @SuppressWarnings({"rawtypes"})
  @Override
  protected MapField internalGetMapField(
      int number) {
    switch (number) {
      case 6:
        return internalGetOptionalData();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  /**
   * The shared accessor table is initialized lazily on first use and binds the descriptor's fields
   * to this class and its Builder for reflective get and set.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TransactionBranchStartedEvent.class, TransactionBranchStartedEvent.Builder.class);
  }

  private int bitField0_;
  public static final int BRANCHIDENTIFIER_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString. Each getter converts to the form it returns and caches
   * that form here; volatile makes the swapped reference visible across threads.
   */
  private volatile Object branchIdentifier_;
  @Override
  public String getBranchIdentifier() {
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

  public static final int TRANSACTIONGLOBALID_FIELD_NUMBER = 2;
  private long transactionGlobalId_;
  @Override
  public long getTransactionGlobalId() {
    return transactionGlobalId_;
  }

  public static final int TRANSACTIONPARENTID_FIELD_NUMBER = 3;
  private long transactionParentId_;
  /**
   * 全局事务的父事务Id
   *
   */
  @Override
  public long getTransactionParentId() {
    return transactionParentId_;
  }

  public static final int PATTERN_FIELD_NUMBER = 4;
  private int pattern_;
  @Override
  public int getPattern() {
    return pattern_;
  }

  public static final int CALLBACKASYNC_FIELD_NUMBER = 5;
  private boolean callbackAsync_;
  /**
   * <pre>
   *是否异步回调
   * </pre>
   *
   * <code>bool callbackAsync = 5;</code>
   */
  @Override
  public boolean getCallbackAsync() {
    return callbackAsync_;
  }

  public static final int OPTIONALDATA_FIELD_NUMBER = 6;
  /**
   * Builds the prototype map entry lazily, with string keys and string values both defaulting to
   * "". Parsing, sizing and writing of field 6 all use it as their template.
   */
  private static final class OptionalDataDefaultEntryHolder {
    static final MapEntry<
        String, String> defaultEntry =
            MapEntry
            .<String, String>newDefaultInstance(
                Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_OptionalDataEntry_descriptor,
                WireFormat.FieldType.STRING,
                "",
                WireFormat.FieldType.STRING,
                "");
  }
  private MapField<
      String, String> optionalData_;
  /**
   * An unset map is reported as a shared empty map field instead of null, so counts, lookups and
   * equality work without null checks.
   */
  private MapField<String, String>
      internalGetOptionalData() {
    if (optionalData_ == null) {
      return MapField.emptyMapField(
          OptionalDataDefaultEntryHolder.defaultEntry);
    }
    return optionalData_;
  }

  @Override
  public int getOptionalDataCount() {
    return internalGetOptionalData().getMap().size();
  }
  /**
   * <pre>
   *可选数据信息
   * </pre>
   *
   * <code>map&lt;string, string&gt; optionalData = 6;</code>
   */

  @Override
  public boolean containsOptionalData(
      String key) {
    // Null keys are rejected before lookup because protocol-buffer maps cannot hold them.
    if (key == null) { throw new NullPointerException(); }
    return internalGetOptionalData().getMap().containsKey(key);
  }
  /**
   * Use {@link #getOptionalDataMap()} instead.
   */
  @Override
  @Deprecated
  public java.util.Map<String, String> getOptionalData() {
    return getOptionalDataMap();
  }
  /**
   * <pre>
   *可选数据信息
   * </pre>
   *
   * <code>map&lt;string, string&gt; optionalData = 6;</code>
   */
  @Override

  public java.util.Map<String, String> getOptionalDataMap() {
    return internalGetOptionalData().getMap();
  }
  /**
   * <pre>
   *可选数据信息
   * </pre>
   *
   * <code>map&lt;string, string&gt; optionalData = 6;</code>
   */
  @Override

  public String getOptionalDataOrDefault(
      String key,
      String defaultValue) {
    if (key == null) { throw new NullPointerException(); }
    Map<String, String> map =
        internalGetOptionalData().getMap();
    // Falls back only when the key is absent. For example, with {"a":"1"}, the key "a" gives "1"
    // and the key "b" with default "x" gives "x".
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <pre>
   *可选数据信息
   * </pre>
   *
   * <code>map&lt;string, string&gt; optionalData = 6;</code>
   */
  @Override

  public String getOptionalDataOrThrow(
      String key) {
    if (key == null) { throw new NullPointerException(); }
    Map<String, String> map =
        internalGetOptionalData().getMap();
    // A missing key throws IllegalArgumentException rather than returning null.
    if (!map.containsKey(key)) {
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int LOCKDATA_FIELD_NUMBER = 7;
  /**
   * Uses the same String-or-ByteString caching scheme as branchIdentifier_.
   */
  private volatile Object lockData_;
  /**
   * <pre>
   *锁信息
   * </pre>
   *
   * <code>string lockData = 7;</code>
   */
  @Override
  public String getLockData() {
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
   *锁信息
   * </pre>
   *
   * <code>string lockData = 7;</code>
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
   * Cache values: -1 means not yet checked, 1 means initialized and 0 means not initialized. With
   * no required fields, the first check stores 1 and returns true.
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

  /**
   * Writes fields in field-number order and skips any field at its default value. A message whose
   * only set field is transactionGlobalId = 7 writes tag byte 16 followed by varint 7, two bytes
   * in all.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // The test goes through the bytes getter, which caches the encoded ByteString so that
    // writeString can reuse it instead of encoding again.
    if (!getBranchIdentifierBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, branchIdentifier_);
    }
    if (transactionGlobalId_ != 0L) {
      output.writeInt64(2, transactionGlobalId_);
    }
    if (transactionParentId_ != 0L) {
      output.writeInt64(3, transactionParentId_);
    }
    if (pattern_ != 0) {
      output.writeInt32(4, pattern_);
    }
    if (callbackAsync_ != false) {
      output.writeBool(5, callbackAsync_);
    }
    // Each map pair is written as a separate key/value message under field 6, and an empty map
    // writes nothing.
    GeneratedMessageV3
      .serializeStringMapTo(
        output,
        internalGetOptionalData(),
        OptionalDataDefaultEntryHolder.defaultEntry,
        6);
    if (!getLockDataBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 7, lockData_);
    }
    // Unknown fields are appended after all known fields, so bytes the parser did not recognise
    // are sent on unchanged.
    unknownFields.writeTo(output);
  }

  /**
   * This must count exactly what writeTo emits. The result is cached in memoizedSize, where -1
   * means not yet computed; the two-byte example in writeTo yields 2 here.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (!getBranchIdentifierBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, branchIdentifier_);
    }
    if (transactionGlobalId_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(2, transactionGlobalId_);
    }
    if (transactionParentId_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(3, transactionParentId_);
    }
    if (pattern_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(4, pattern_);
    }
    if (callbackAsync_ != false) {
      size += CodedOutputStream
        .computeBoolSize(5, callbackAsync_);
    }
    // A temporary entry message is built for each pair only to measure it, mirroring how
    // serializeStringMapTo frames the pairs.
    for (Map.Entry<String, String> entry
         : internalGetOptionalData().getMap().entrySet()) {
      MapEntry<String, String>
      optionalData__ = OptionalDataDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += CodedOutputStream
          .computeMessageSize(6, optionalData__);
    }
    if (!getLockDataBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(7, lockData_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares the fields by their decoded values, so a message caching a String and one caching the
   * equal ByteString still compare equal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Objects of another type are handed to the superclass comparison rather than rejected
    // outright.
    if (!(obj instanceof TransactionBranchStartedEvent)) {
      return super.equals(obj);
    }
    TransactionBranchStartedEvent other = (TransactionBranchStartedEvent) obj;

    if (!getBranchIdentifier()
        .equals(other.getBranchIdentifier())) {
      return false;
    }
    if (getTransactionGlobalId()
        != other.getTransactionGlobalId()) {
      return false;
    }
    if (getTransactionParentId()
        != other.getTransactionParentId()) {
      return false;
    }
    if (getPattern()
        != other.getPattern()) {
      return false;
    }
    if (getCallbackAsync()
        != other.getCallbackAsync()) {
      return false;
    }
    // Both sides go through internalGetOptionalData, so an unset map equals an empty one.
    if (!internalGetOptionalData().equals(
        other.internalGetOptionalData())) {
      return false;
    }
    if (!getLockData()
        .equals(other.getLockData())) {
      return false;
    }
    // Unknown fields take part in equality, so two messages that differ only in unrecognised bytes
    // are unequal.
    if (!unknownFields.equals(other.unknownFields)) {
      return false;
    }
    return true;
  }

  /**
   * The hash mixes each field number with its value using the multipliers 37 and 53, after seeding
   * with the descriptor. It is cached in memoizedHashCode, where 0 means not yet computed, so a
   * hash that works out to 0 is recomputed on each call.
   */
  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + BRANCHIDENTIFIER_FIELD_NUMBER;
    hash = (53 * hash) + getBranchIdentifier().hashCode();
    hash = (37 * hash) + TRANSACTIONGLOBALID_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getTransactionGlobalId());
    hash = (37 * hash) + TRANSACTIONPARENTID_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getTransactionParentId());
    hash = (37 * hash) + PATTERN_FIELD_NUMBER;
    hash = (53 * hash) + getPattern();
    hash = (37 * hash) + CALLBACKASYNC_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getCallbackAsync());
    // The map contributes only when it is non-empty, which keeps the hash of an unset map equal to
    // that of an empty one, in line with equals.
    if (!internalGetOptionalData().getMap().isEmpty()) {
      hash = (37 * hash) + OPTIONALDATA_FIELD_NUMBER;
      hash = (53 * hash) + internalGetOptionalData().hashCode();
    }
    hash = (37 * hash) + LOCKDATA_FIELD_NUMBER;
    hash = (53 * hash) + getLockData().hashCode();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload hands off to PARSER, so all of them decode through the private stream
   * constructor.
   */
  public static TransactionBranchStartedEvent parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TransactionBranchStartedEvent parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TransactionBranchStartedEvent parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TransactionBranchStartedEvent parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TransactionBranchStartedEvent parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TransactionBranchStartedEvent parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The InputStream and CodedInputStream variants go through parseWithIOException, which surfaces
   * stream failures as IOException rather than only InvalidProtocolBufferException.
   */
  public static TransactionBranchStartedEvent parseFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TransactionBranchStartedEvent parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and decodes just that many bytes, so several messages can
   * be read back to back from a single stream.
   */
  public static TransactionBranchStartedEvent parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static TransactionBranchStartedEvent parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static TransactionBranchStartedEvent parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TransactionBranchStartedEvent parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from the default instance yields an empty Builder, because toBuilder skips merging
    // when it is called on DEFAULT_INSTANCE.
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies the prototype's non-default fields, its map entries and its unknown fields into a fresh
   * builder.
   */
  public static Builder newBuilder(TransactionBranchStartedEvent prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it gets a bare Builder; any other message is
    // merged in through mergeFrom.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Used when this message is nested inside a parent builder, so that the parent can be notified
   * through onChanged.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent
      ) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * 协议buf消息。
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      TransactionBranchStartedEventOrBuilder {
    /**
     * The Builder keeps its own copies of every field and exposes the same read accessors as the
     * message. It reports the same descriptor as the message type.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_descriptor;
    }
    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
        int number) {
      switch (number) {
        case 6:
          return internalGetOptionalData();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }

    /**
     * Reflective setters reach the map through this method. It returns the writable form, copying
     * a frozen map first.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMutableMapField(
        int number) {
      switch (number) {
        case 6:
          return internalGetMutableOptionalData();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              TransactionBranchStartedEvent.class, Builder.class);
    }

    // Construct using TransactionBranchStartedEvent.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * The conditional has an empty body, so both constructors do no field setup beyond what the
     * superclass performs.
     */
    private void maybeForceBuilderInitialization() {
      if (TransactionBranchStartedEvent.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Every field returns to its protocol default. The map is cleared through the mutable
      // accessor, which copies a frozen map first, so a message already built from this builder
      // keeps its entries.
      super.clear();
      branchIdentifier_ = "";

      transactionGlobalId_ = 0L;

      transactionParentId_ = 0L;

      pattern_ = 0;

      callbackAsync_ = false;

      internalGetMutableOptionalData().clear();
      lockData_ = "";

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return Event.internal_static_com_huawei_fusionstage_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_descriptor;
    }

    @Override
    public TransactionBranchStartedEvent getDefaultInstanceForType() {
      return TransactionBranchStartedEvent.getDefaultInstance();
    }

    @Override
    public TransactionBranchStartedEvent build() {
      // With no required fields, isInitialized returns true here, so the exception branch is not
      // taken for this message type.
      TransactionBranchStartedEvent result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public TransactionBranchStartedEvent buildPartial() {
      // The new message receives this builder's field references directly, and any cached String
      // or ByteString is shared rather than converted.
      TransactionBranchStartedEvent result = new TransactionBranchStartedEvent(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      result.branchIdentifier_ = branchIdentifier_;
      result.transactionGlobalId_ = transactionGlobalId_;
      result.transactionParentId_ = transactionParentId_;
      result.pattern_ = pattern_;
      result.callbackAsync_ = callbackAsync_;
      // The message and the builder now share one map field, which makeImmutable freezes. The next
      // builder change to the map goes through internalGetMutableOptionalData, and that
      // copy-on-write keeps the built message unchanged.
      result.optionalData_ = internalGetOptionalData();
      result.optionalData_.makeImmutable();
      result.lockData_ = lockData_;
      result.bitField0_ = to_bitField0_;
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
    @Override
    public Builder mergeFrom(Message other) {
      // A message of this exact type takes the field-by-field path below, while other messages
      // fall back to the generic descriptor-driven merge.
      if (other instanceof TransactionBranchStartedEvent) {
        return mergeFrom((TransactionBranchStartedEvent)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(TransactionBranchStartedEvent other) {
      // Merging the default instance would change nothing, so it returns early and also skips the
      // onChanged call.
      if (other == TransactionBranchStartedEvent.getDefaultInstance()) {
        return this;
      }
      // Only values that differ from the default overwrite this builder. For example, if this
      // builder has transactionGlobalId 5 and other has 0, the builder keeps 5; if other has 9, it
      // becomes 9.
      if (!other.getBranchIdentifier().isEmpty()) {
        // The raw cached reference is copied, String or ByteString, without decoding.
        branchIdentifier_ = other.branchIdentifier_;
        onChanged();
      }
      if (other.getTransactionGlobalId() != 0L) {
        setTransactionGlobalId(other.getTransactionGlobalId());
      }
      if (other.getTransactionParentId() != 0L) {
        setTransactionParentId(other.getTransactionParentId());
      }
      if (other.getPattern() != 0) {
        setPattern(other.getPattern());
      }
      if (other.getCallbackAsync() != false) {
        setCallbackAsync(other.getCallbackAsync());
      }
      // The other message's pairs are added to this map, and on a shared key other's value wins.
      internalGetMutableOptionalData().mergeFrom(
          other.internalGetOptionalData());
      if (!other.getLockData().isEmpty()) {
        lockData_ = other.lockData_;
        onChanged();
      }
      // Unknown fields accumulate from both sides instead of being replaced.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Parses into a separate message, then merges it into this builder, so repeated fields in the
     * stream follow the same last-wins rules as mergeFrom(message).
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      TransactionBranchStartedEvent parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // Even on failure, the fields decoded before the error are merged by the finally block
        // before the exception continues upward.
        parsedMessage = (TransactionBranchStartedEvent) e.getUnfinishedMessage();
        // When the parse failed because of an underlying IOException, that original exception is
        // rethrown instead of the wrapper.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    private int bitField0_;

    /**
     * Like the message's field, this holds a String or a ByteString and is converted lazily by the
     * two getters below.
     */
    private Object branchIdentifier_ = "";
    @Override
    public String getBranchIdentifier() {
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
    public Builder setBranchIdentifier(
        String value) {
      // Null is rejected, so the field holds either a String or a ByteString at all times.
      if (value == null) {
    throw new NullPointerException();
  }
  
      branchIdentifier_ = value;
      onChanged();
      return this;
    }
    public Builder clearBranchIdentifier() {
      
      // Resets to the default instance's value, which is the empty string, so writeTo will then
      // skip field 1.
      branchIdentifier_ = getDefaultInstance().getBranchIdentifier();
      onChanged();
      return this;
    }
    public Builder setBranchIdentifierBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 at set time, so the String getter can decode them later
  // without error.
  checkByteStringIsUtf8(value);
      
      branchIdentifier_ = value;
      onChanged();
      return this;
    }

    private long transactionGlobalId_ ;
    @Override
    public long getTransactionGlobalId() {
      return transactionGlobalId_;
    }
    public Builder setTransactionGlobalId(long value) {
      
      // Each setter stores the value and then calls onChanged, so that a parent builder, if there
      // is one, learns its nested state has changed.
      transactionGlobalId_ = value;
      onChanged();
      return this;
    }
    public Builder clearTransactionGlobalId() {
      
      transactionGlobalId_ = 0L;
      onChanged();
      return this;
    }

    private long transactionParentId_ ;
    /**
     * 全局事务的父事务Id
     *
     */
    @Override
    public long getTransactionParentId() {
      return transactionParentId_;
    }
    /**
     * 全局事务的父事务Id
     *
     */
    public Builder setTransactionParentId(long value) {
      
      transactionParentId_ = value;
      onChanged();
      return this;
    }
    /**
     * 全局事务的父事务Id
     *
     */
    public Builder clearTransactionParentId() {
      
      transactionParentId_ = 0L;
      onChanged();
      return this;
    }

    private int pattern_ ;
    @Override
    public int getPattern() {
      return pattern_;
    }
    public Builder setPattern(int value) {
      
      pattern_ = value;
      onChanged();
      return this;
    }
    public Builder clearPattern() {
      
      pattern_ = 0;
      onChanged();
      return this;
    }

    private boolean callbackAsync_ ;
    /**
     * <pre>
     *是否异步回调
     * </pre>
     *
     * <code>bool callbackAsync = 5;</code>
     */
    @Override
    public boolean getCallbackAsync() {
      return callbackAsync_;
    }
    /**
     * <pre>
     *是否异步回调
     * </pre>
     *
     * <code>bool callbackAsync = 5;</code>
     */
    public Builder setCallbackAsync(boolean value) {
      
      callbackAsync_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *是否异步回调
     * </pre>
     *
     * <code>bool callbackAsync = 5;</code>
     */
    public Builder clearCallbackAsync() {
      
      callbackAsync_ = false;
      onChanged();
      return this;
    }

    private MapField<
        String, String> optionalData_;
    private MapField<String, String>
        internalGetOptionalData() {
      if (optionalData_ == null) {
        return MapField.emptyMapField(
            OptionalDataDefaultEntryHolder.defaultEntry);
      }
      return optionalData_;
    }
    /**
     * Returns a map that is safe to write. It allocates one on first use and copies a map that
     * buildPartial has frozen. For example, after build(), a putOptionalData call copies the
     * shared map, and the earlier message keeps its entries.
     */
    private MapField<String, String>
        internalGetMutableOptionalData() {
      // onChanged runs before the map is touched, so a parent builder is notified even if the
      // caller only reads the returned map.
      onChanged();;
      if (optionalData_ == null) {
        optionalData_ = MapField.newMapField(
            OptionalDataDefaultEntryHolder.defaultEntry);
      }
      if (!optionalData_.isMutable()) {
        optionalData_ = optionalData_.copy();
      }
      return optionalData_;
    }

    @Override
    public int getOptionalDataCount() {
      return internalGetOptionalData().getMap().size();
    }
    /**
     * <pre>
     *可选数据信息
     * </pre>
     *
     * <code>map&lt;string, string&gt; optionalData = 6;</code>
     */

    @Override
    public boolean containsOptionalData(
        String key) {
      if (key == null) { throw new NullPointerException(); }
      return internalGetOptionalData().getMap().containsKey(key);
    }
    /**
     * Use {@link #getOptionalDataMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<String, String> getOptionalData() {
      return getOptionalDataMap();
    }
    /**
     * <pre>
     *可选数据信息
     * </pre>
     *
     * <code>map&lt;string, string&gt; optionalData = 6;</code>
     */
    @Override

    public java.util.Map<String, String> getOptionalDataMap() {
      return internalGetOptionalData().getMap();
    }
    /**
     * <pre>
     *可选数据信息
     * </pre>
     *
     * <code>map&lt;string, string&gt; optionalData = 6;</code>
     */
    @Override

    public String getOptionalDataOrDefault(
        String key,
        String defaultValue) {
      if (key == null) { throw new NullPointerException(); }
      Map<String, String> map =
          internalGetOptionalData().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     *可选数据信息
     * </pre>
     *
     * <code>map&lt;string, string&gt; optionalData = 6;</code>
     */
    @Override

    public String getOptionalDataOrThrow(
        String key) {
      if (key == null) { throw new NullPointerException(); }
      Map<String, String> map =
          internalGetOptionalData().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    public Builder clearOptionalData() {
      // Clearing goes through the mutable accessor, so a map shared with a built message is copied
      // and left intact.
      internalGetMutableOptionalData().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <pre>
     *可选数据信息
     * </pre>
     *
     * <code>map&lt;string, string&gt; optionalData = 6;</code>
     */

    public Builder removeOptionalData(
        String key) {
      if (key == null) { throw new NullPointerException(); }
      // Removing a key that is absent leaves the map unchanged.
      internalGetMutableOptionalData().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public java.util.Map<String, String>
        getMutableOptionalData() {
      // The returned map is the builder's live backing map, and writes to it bypass the null
      // checks that putOptionalData applies.
      return internalGetMutableOptionalData().getMutableMap();
    }
    /**
     * <pre>
     *可选数据信息
     * </pre>
     *
     * <code>map&lt;string, string&gt; optionalData = 6;</code>
     */
    public Builder putOptionalData(
        String key,
        String value) {
      // Null keys and null values are both rejected, because protocol-buffer maps cannot hold
      // either.
      if (key == null) { throw new NullPointerException(); }
      if (value == null) { throw new NullPointerException(); }
      
      internalGetMutableOptionalData().getMutableMap()
          .put(key, value);
      return this;
    }
    /**
     * <pre>
     *可选数据信息
     * </pre>
     *
     * <code>map&lt;string, string&gt; optionalData = 6;</code>
     */

    public Builder putAllOptionalData(
        java.util.Map<String, String> values) {
      // Adds every pair from values, and keys already present are overwritten.
      internalGetMutableOptionalData().getMutableMap()
          .putAll(values);
      return this;
    }

    /**
     * Holds a String or a ByteString, converted lazily, just as branchIdentifier_ is.
     */
    private Object lockData_ = "";
    /**
     * <pre>
     *锁信息
     * </pre>
     *
     * <code>string lockData = 7;</code>
     */
    @Override
    public String getLockData() {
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
     *锁信息
     * </pre>
     *
     * <code>string lockData = 7;</code>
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
     *锁信息
     * </pre>
     *
     * <code>string lockData = 7;</code>
     */
    public Builder setLockData(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      lockData_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *锁信息
     * </pre>
     *
     * <code>string lockData = 7;</code>
     */
    public Builder clearLockData() {
      
      // Resets to the default instance's lock data, the empty string, which writeTo then omits.
      lockData_ = getDefaultInstance().getLockData();
      onChanged();
      return this;
    }
    /**
     * <pre>
     *锁信息
     * </pre>
     *
     * <code>string lockData = 7;</code>
     */
    public Builder setLockDataBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are refused here, so that getLockData can decode them later.
  checkByteStringIsUtf8(value);
      
      lockData_ = value;
      onChanged();
      return this;
    }
    /**
     * These overrides only narrow the return type to Builder so that calls can be chained.
     */
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * A single shared empty message, created once when the class is initialized. It is returned by
   * getDefaultInstance and used as the starting point for newBuilder.
   */
  private static final TransactionBranchStartedEvent DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new TransactionBranchStartedEvent();
  }

  public static TransactionBranchStartedEvent getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The only parser for this type, and parsePartialFrom builds the message straight from the
   * stream.
   */
  private static final Parser<TransactionBranchStartedEvent>
      PARSER = new com.google.protobuf.AbstractParser<TransactionBranchStartedEvent>() {
    @Override
    public TransactionBranchStartedEvent parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        // parsePartialFrom does not check isInitialized. A failed parse throws
        // InvalidProtocolBufferException carrying the partial message.
        return new TransactionBranchStartedEvent(input, extensionRegistry);
    }
  };

  public static Parser<TransactionBranchStartedEvent> parser() {
    return PARSER;
  }

  @Override
  public Parser<TransactionBranchStartedEvent> getParserForType() {
    return PARSER;
  }

  @Override
  public TransactionBranchStartedEvent getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
