/*
 * Registers client proxies with a service-center address, then sends server status updates and
 * general commands to them. Proxies arrive through three initScProxy overloads: the
 * single-argument form keeps one proxy in clientProxy and takes its address from configuration,
 * while the address forms append to clientProxyList. Each newly accepted proxy has its connector
 * runner started. reportServerStatus and sendGeneralCommand walk clientProxyList only, send each
 * proxy one synchronous event, and throw ConfigException at the first proxy whose reply is missing
 * or not SUCCESS.
 */
package com.huawei.fusionstage.middleware.dtm.sc.proxy;

import com.google.protobuf.InvalidProtocolBufferException;
import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.GeneralCommand;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.exception.RPCException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModulePriority;
import com.huawei.fusionstage.middleware.dtm.common.module.config.IScProxyOperator;
import com.huawei.fusionstage.middleware.dtm.common.protocol.MessageBuilder;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.MessageHeader;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.StatusCode;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.CommonCommandEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.ConfigurationUpdateEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.response.Response;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.sc.ScStateEnum;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.sc.StatusUpdateMessage;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;
import com.huawei.fusionstage.middleware.dtm.common.util.JacksonUtils;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;

@IModulePriority(priority = 1)
public class DtmScClientProxy implements IScProxyOperator {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Set only by the single-argument initScProxy; volatile so the unlocked null check in
     * double-checked locking sees a fully published value.
     */
    private volatile IClientProxy clientProxy;

    /**
     * Copy-on-write so the send loops can iterate without locking while registrations add entries;
     * duplicates are kept out by the contains check under the class lock.
     */
    private volatile List<IClientProxy> clientProxyList = new CopyOnWriteArrayList<>();

    @Override
    public void initScProxy(final IClientProxy configProxyBase) throws ConfigException {
        // Double-checked locking: the outer check skips the lock once a proxy is set, and the
        // inner one stops a caller that waited on the lock from replacing it. Later calls with a
        // different proxy are ignored.
        if (Objects.isNull(clientProxy)) {
            synchronized (DtmScClientProxy.class) {
                if (Objects.isNull(clientProxy)) {
                    this.clientProxy = configProxyBase;
                    clientProxy.startRegisterConnectorRunner(PropertiesUtils.assertHasStringProperty(
                            "sc-server-address"));
                }
            }
        }
    }

    @Override
    public void initScProxy(final IClientProxy configProxyBase, String scAddress) throws ConfigException {
        // Locking on the class object, not the instance, serializes registrations across every
        // instance; the check and the add must both sit inside it so two callers with the same
        // proxy cannot both start its connector.
        synchronized (DtmScClientProxy.class) {
            // Membership is decided by equals, so registering an already listed proxy with another
            // address does nothing and the new address is not applied.
            if (!this.clientProxyList.contains(configProxyBase)) {
                this.clientProxyList.add(configProxyBase);
                configProxyBase.startRegisterConnectorRunner(scAddress);
            }
        }
    }

    @Override
    public void initScProxy(final IClientProxy configProxyBase, List<String> scAddressList) throws ConfigException {
        synchronized (DtmScClientProxy.class) {
            if (!this.clientProxyList.contains(configProxyBase)) {
                this.clientProxyList.add(configProxyBase);
                configProxyBase.startRegisterConnectorRunner(scAddressList);
            }
        }
    }

    @Override
    public void reportServerStatus(final ScStateEnum state) throws ConfigException {
        // Proxies are contacted one after another; a failure on one throws out of the loop, so
        // later proxies in the list get no update. With an empty list the method returns without
        // sending anything.
        for (IClientProxy iClientProxy : this.clientProxyList) {
            try {
                // message type 4: status update event, carried in a ConfigurationUpdateEvent
                Response response = iClientProxy.syncSendMessageToServer(MessageBuilder.eventMsgWrapperBuild(
                        MessageHeader.STATUS_UPDATE_EVENT, ConfigurationUpdateEvent
                                .newBuilder()
                                .setConfigData(JacksonUtils
                                        .writeValueAsString(StatusUpdateMessage.buildServerStatusUpdateMessage(state)))
                                .build().toByteArray()));
                // A null response counts as failure, the same as any status code other than
                // SUCCESS.
                if (Objects.nonNull(response) && response.getStatusCode() == StatusCode.SUCCESS) {
                    LOGGER.info("set server:{} {} success.",
                            DTMServerConfiguration.getSingleInstance().getServerHost(),
                            state);
                } else {
                    throw new ConfigException("set server " + state + " failed.");
                }
            } catch (RPCException | InvalidProtocolBufferException e) {
                // Transport and protobuf errors are wrapped so callers handle only
                // ConfigException, with the original cause kept.
                throw new ConfigException("set server " + state + "  failed.", e);
            }

        }
    }

    @Override
    public String getOrderDtmAppName(String projectId) {
        return "";
    }

    @Override
    public void sendGeneralCommand(final GeneralCommand command) throws ConfigException {
        // The command is serialized once and the same string is reused for every proxy.
        String cmdStr = JacksonUtils.writeValueAsString(command);
        for (IClientProxy iClientProxy : this.clientProxyList) {
            try {
                CommonCommandEvent commandEvent = CommonCommandEvent.newBuilder().setCommandData(cmdStr).build();

                // message type 6: common command event
                Response response = iClientProxy.syncSendMessageToServer(MessageBuilder.eventMsgWrapperBuild(
                        MessageHeader.GENERAL_COMMAND_EVENT, commandEvent.toByteArray()));

                // Same success rule as reportServerStatus: a null reply or a non-SUCCESS status
                // throws and ends the loop over the remaining proxies.
                if (Objects.nonNull(response) && response.getStatusCode() == StatusCode.SUCCESS) {
                    LOGGER.info("send server command: {} {} success.",
                            DTMServerConfiguration.getSingleInstance().getServerHost(), cmdStr);
                } else {
                    throw new ConfigException("send server command " + cmdStr + " failed.");
                }
            } catch (RPCException | InvalidProtocolBufferException e) {
                throw new ConfigException("send server command " + cmdStr + "  failed.", e);
            }
        }
    }
}
