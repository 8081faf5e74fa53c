/*
 * Builds a protobuf file descriptor when the class is initialized, from a serialized definition
 * embedded in the code. From it, the class derives seven top-level message descriptors and three
 * nested key/value entry descriptors, each paired with a reflection field-accessor table. The
 * static block runs in a fixed order: it parses the definition, an anonymous callback stores the
 * result in descriptor, and then every later assignment reads that result through getDescriptor().
 * The descriptor and table fields are package-private and static final, so each is written exactly
 * once during class initialization and can be read by other classes in this package.
 */
package com.huawei.middleware.dtm.common.protocol.message.event;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class Event {

    /**
     * The private constructor blocks instantiation, so the class serves only as a holder for
     * static descriptor state and its two helper methods.
     */
    private Event() {}

    /**
     * Leaves the registry unchanged because the body is empty, so the caller's registry comes back
     * exactly as it was passed in.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * ExtensionRegistry extends ExtensionRegistryLite, so this cast always succeeds and delegates
     * to the lite overload. Both entry points therefore share one body and end up as the same
     * no-op.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
    /**
     * Each message type gets a descriptor/accessor-table pair. Being static final, every pair must
     * be assigned exactly once in the static block below, or the class will not compile.
     */
    static final Descriptors.Descriptor
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_fieldAccessorTable;
    /**
     * Holds the nested type at index 0 of the register-event descriptor. Its accessor table
     * exposes only "Key" and "Value".
     */
    static final Descriptors.Descriptor
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_AuthDataEntry_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_AuthDataEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_fieldAccessorTable;
    static final Descriptors.Descriptor
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_OptionalDataEntry_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_OptionalDataEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalEndedEvent_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalEndedEvent_fieldAccessorTable;
    static final Descriptors.Descriptor
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_fieldAccessorTable;
    static final Descriptors.Descriptor
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_OptionalDataEntry_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_OptionalDataEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchEndedEvent_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchEndedEvent_fieldAccessorTable;
    static final Descriptors.Descriptor
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchCommitEvent_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchCommitEvent_fieldAccessorTable;
    static final Descriptors.Descriptor
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchRollBackEvent_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
    internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchRollBackEvent_fieldAccessorTable;
    /**
     * This field is not final because it is assigned inside the anonymous assigner callback rather
     * than directly in the initializer. It stays null until internalBuildGeneratedFileFrom invokes
     * that callback.
     */
    private static Descriptors.FileDescriptor descriptor;

    static {
        // Holds the serialized definition, split into concatenated literals only to keep each line
        // short, and it is parsed as a whole by the build call below. If that parse throws, the
        // exception escapes the static initializer, the JVM reports ExceptionInInitializerError,
        // and the class cannot be used afterwards.
        String[] descriptorData = {
                "\n\013Event.proto\0127com.huawei.middleware.dtm." +
                        "common.protocol.message.event\"\323\001\n\030Trans" +
                        "actionRegisterEvent\022\023\n\013identifiers\030\001 \003(" +
                        "\t\022q\n\010authData\030\002 \003(\0132_.com.huawei.middle" +
                        "ware.dtm.common.protocol.message.event.T" +
                        "ransactionRegisterEvent.AuthDataEntry\032/\n" +
                        "\rAuthDataEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001" +
                        "(\t:\0028\001\"\305\002\n\035TransactionGlobalStartedEvent" +
                        "\022\025\n\rglobalAppName\030\001 \001(\t\022\025\n\rcallbackAsyn" +
                        "c\030\002 \001(\010\022\034\n\024enableGlobalSyncType\030\003 \001(\010\022\017\n\007" +
                        "timeout\030\004 \001(\005\022~\n\014optionalData\030\005 \003(\0132h.co" +
                        "m.huawei.middleware.dtm.common.protocol." +
                        "message.event.TransactionGlobalStartedEve" +
                        "nt.OptionalDataEntry\022\022\n\ndtmAppName\030\006 \001(\t" +
                        "\0323\n\021OptionalDataEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005va" +
                        "lue\030\002 \001(\t:\0028\001\"U\n\033TransactionGlobalEndedE" +
                        "vent\022\033\n\023transactionGlobalId\030\001 \001(\003\022\031\n\021tra" +
                        "nsactionStatus\030\002 \001(\010\"\320\002\n\035TransactionBran" +
                        "chStartedEvent\022\030\n\020branchIdentifier\030\001 \001(\t" +
                        "\022\033\n\023transactionGlobalId\030\002 \001(\003\022\033\n\023transac" +
                        "tionParentId\030\003 \001(\003\022\017\n\007pattern\030\004 \001(\005\022\025\n\rc" +
                        "allbackAsync\030\005 \001(\010\022~\n\014optionalData\030\006 \003(\0132" +
                        "h.com.huawei.middleware.dtm.common.protoc" +
                        "ol.message.event.TransactionBranchStarted" +
                        "Event.OptionalDataEntry\0323\n\021OptionalDataEn" +
                        "try\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"\212\001\n" +
                        "\033TransactionBranchEndedEvent\022\033\n\023transact" +
                        "ionGlobalId\030\001 \001(\003\022\033\n\023transactionBranchId" +
                        "\030\002 \001(\003\022\031\n\021transactionStatus\030\003 \001(\010\022\026\n\016cust" +
                        "omizedData\030\004 \001(\t\"\212\001\n\034TransactionBranchC" +
                        "ommitEvent\022\033\n\023transactionGlobalId\030\001 \001(\003\022" +
                        "\033\n\023transactionBranchId\030\002 \001(\003\022\030\n\020branchId" +
                        "entifier\030\003 \001(\t\022\026\n\016customizedData\030\004 \001(\t\"\214" +
                        "\001\n\036TransactionBranchRollBackEvent\022\033\n\023tran" +
                        "sactionGlobalId\030\001 \001(\003\022\033\n\023transactionBran" +
                        "chId\030\002 \001(\003\022\030\n\020branchIdentifier\030\003 \001(\t\022\026\n\016" +
                        "customizedData\030\004 \001(\tB;\n7com.huawei.middl" +
                        "eware.dtm.common.protocol.message.eventP" +
                        "\001b\006proto3"
        };
        // The library calls this callback with the freshly built root, and it is the only place
        // descriptor gets its value. Returning null supplies no extension registry to the library.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // The dependency array is empty, so the definition is built against no other file
        // descriptors. When this call returns, the callback has already run, so the
        // getDescriptor() calls below see a non-null root.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[] {
                        }, assigner);
        // The indices 0 through 6 passed to getMessageTypes().get are positional. Each index must
        // match the order of message types in the serialized definition, or a name array would
        // bind to the wrong message. For example, index 0 here yields the register event, whose
        // table lists two field names.
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The name array is matched position by position against the descriptor's fields. The
        // library later turns each name into accessor method names, for example "Identifiers"
        // becomes getIdentifiers, so the array's order and spelling must follow the message's
        // fields.
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_descriptor,
                new String[] {"Identifiers", "AuthData", });
        // The register event has a single nested type, taken at nested index 0. That type backs
        // the AuthData field as a key/value entry.
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_AuthDataEntry_descriptor =
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_descriptor
                        .getNestedTypes().get(0);
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_AuthDataEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionRegisterEvent_AuthDataEntry_descriptor,
                new String[] {"Key", "Value", });
        // Index 1 is the global-started event. Its table lists six names, and "OptionalData" at
        // position five relies on the nested entry type set up next.
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_descriptor,
                new String[] {"GlobalAppName", "CallbackAsync", "EnableGlobalSyncType", "Timeout", "OptionalData", "DtmAppName", });
        // Like AuthDataEntry, this nested entry is read at index 0 of its parent's nested types.
        // It must be assigned after its parent descriptor, because it is read from that parent.
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_OptionalDataEntry_descriptor =
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_descriptor
                        .getNestedTypes().get(0);
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_OptionalDataEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalStartedEvent_OptionalDataEntry_descriptor,
                new String[] {"Key", "Value", });
        // Index 2 is the global-ended event, which has only two fields: the global id and a
        // status.
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalEndedEvent_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalEndedEvent_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionGlobalEndedEvent_descriptor,
                new String[] {"TransactionGlobalId", "TransactionStatus", });
        // Index 3 is the branch-started event. Its six names include "TransactionParentId" and
        // "Pattern", and "OptionalData" in sixth position is backed by the nested entry assigned
        // below.
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_descriptor,
                new String[] {"BranchIdentifier", "TransactionGlobalId", "TransactionParentId", "Pattern", "CallbackAsync", "OptionalData", });
        // This nested entry is distinct from the global-started event's OptionalDataEntry even
        // though the two names match. It hangs off a different parent descriptor, so it gets its
        // own descriptor and table.
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_OptionalDataEntry_descriptor =
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_descriptor
                        .getNestedTypes().get(0);
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_OptionalDataEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchStartedEvent_OptionalDataEntry_descriptor,
                new String[] {"Key", "Value", });
        // Index 4 is the branch-ended event, with four fields ending in "CustomizedData".
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchEndedEvent_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchEndedEvent_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchEndedEvent_descriptor,
                new String[] {"TransactionGlobalId", "TransactionBranchId", "TransactionStatus", "CustomizedData", });
        // Index 5 is the branch-commit event. Its name list is identical to the rollback event's
        // at index 6, but each has its own descriptor, so each needs its own accessor table.
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchCommitEvent_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchCommitEvent_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchCommitEvent_descriptor,
                new String[] {"TransactionGlobalId", "TransactionBranchId", "BranchIdentifier", "CustomizedData", });
        // Index 6 is the last message type. Any further type added to the definition would need
        // its own index and its own field pair here.
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchRollBackEvent_descriptor =
                getDescriptor().getMessageTypes().get(6);
        internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchRollBackEvent_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_huawei_middleware_dtm_common_protocol_message_event_TransactionBranchRollBackEvent_descriptor,
                new String[] {"TransactionGlobalId", "TransactionBranchId", "BranchIdentifier", "CustomizedData", });
    }

    /**
     * Calling this static method from outside first forces class initialization, so external
     * callers get the built root. Inside the static block it returns a usable value only after the
     * build call has run the assigner.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
}
