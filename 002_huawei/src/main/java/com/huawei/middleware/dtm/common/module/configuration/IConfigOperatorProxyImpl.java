/*
 * Builds an IConfigOperator that reads settings only from the properties file through
 * PropertiesUtils. For role "server" it requires dtm-server-id and passes its integer to
 * ServerIdUtils. For "client" it parses dtm-server-list into ActiveServerAddress entries in
 * DTMClientCenterConfig.ALL_SERVER_ADDRESS, keyed by position. Any other role fails with
 * ConfigException. init just calls loadConfig, the other methods do nothing or return fixed
 * values.
 */
package com.huawei.middleware.dtm.common.module.configuration;

import com.huawei.middleware.dtm.common.NetAddressUtils;
import com.huawei.middleware.dtm.common.ServerIdUtils;
import com.huawei.middleware.dtm.common.configuration.DTMClientCenterConfig;
import com.huawei.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.middleware.dtm.common.entity.ActiveServerAddress;
import com.huawei.middleware.dtm.common.exception.ConfigException;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;

/**
 * IConfigOperatorProxy的简单实现，只从配置文件读取配置
 */
public class IConfigOperatorProxyImpl implements IConfigOperatorProxy {
    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Override
    public IConfigOperator get(String role) throws Throwable {
        // A new anonymous operator is built on each call and captures role; the role is checked
        // only when loadConfig runs, so get itself never rejects it.
        return new IConfigOperator() {
            @Override
            public void loadConfig() throws ConfigException {
                // A null role fails here with NullPointerException, not ConfigException.
                if (role.equals("server")) {
                    String serverId = PropertiesUtils.getProperty("dtm-server-id");
                    if (serverId == null || serverId.isEmpty()) {
                        throw new ConfigException(
                                "dtm-server-id in configure file "
                                        + PropertiesUtils.dtmConfigFile
                                        + " is empty.");
                    }
                    // A non-numeric id makes Integer.valueOf throw NumberFormatException rather
                    // than ConfigException.
                    ServerIdUtils.parseServerGroupIdAndServerLocalId(Integer.valueOf(serverId));
                } else if (role.equals("client")) {
                    String serverAddress = PropertiesUtils.getProperty("dtm-server-list");
                    if (serverAddress == null || serverAddress.isEmpty()) {
                        throw new ConfigException(
                                "dtm-server-list in configure file "
                                        + PropertiesUtils.dtmConfigFile
                                        + " is empty.");
                    }

                    // 格式为 ip,ip-ip,ip
                    String[] servers = serverAddress.split("-");
                    for (int i = 0; i < servers.length; i ++) {
                        String activeServerIp = servers[i];
                        String[] serverIp = activeServerIp.split(",");

                        String masterIp = serverIp[0];
                        // An eip is taken only when the group has exactly two parts; with three or
                        // more parts it stays empty and the extra parts are ignored.
                        String eip = serverIp.length == 2 ? serverIp[1] : "";
                        if (!NetAddressUtils.isValidIp(masterIp) || (!eip.isEmpty() && !NetAddressUtils.isValidIp(eip))) {
                            logger.error("server ip:{} is not available.", activeServerIp);
                            // A rejected group is logged and skipped, so its key is absent and
                            // later groups keep their own positions.
                            continue;
                        }
                        DTMClientCenterConfig.ALL_SERVER_ADDRESS.put(i, new ActiveServerAddress(masterIp, eip));
                    }
                } else {
                    throw new ConfigException("Wrong dtm role: " + role);
                }
                // Reached only after a successful load; any exception above skips the log level
                // change.
                DTMLoggerFactory.setLogLevel("info");
            }

            @Override
            public String getOrderDtmAppName(String projectId) throws ConfigException {
                return "";
            }

            @Override
            public void setServerAvailable() throws ConfigException {
                // 无需实现
            }

            @Override
            public void setServerUnavailable() throws ConfigException {
                // 无需实现
            }

            @Override
            public void watchConfigChange() throws ConfigException {
                // 无需实现
            }

            @Override
            public boolean isConnected() {
                return true;
            }

            @Override
            public void init() throws ConfigException {
                loadConfig();
            }
        };
    }
}
