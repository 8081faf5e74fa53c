/*
 * Runs the loaded IScProxyOperator against ScServerProxy on a free loopback port, with
 * TestClientProxy as the client. The checks run in a fixed order: registration delivers the
 * server's config to the client and the client's register data to the server, then a status report
 * and a general command arrive as codes 4 and 6. After the server is switched to 500, both calls
 * throw ConfigException. Each poll waits up to five seconds and returns null on timeout, which
 * fails the assertion that follows.
 */
package com.huawei.fusionstage.middleware.dtm.sc.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.GeneralCommand;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.config.IScProxyOperator;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.sc.ScStateEnum;
import com.huawei.fusionstage.middleware.dtm.rpc.NettyServer;
import com.huawei.fusionstage.middleware.dtm.rpc.ScServerProxy;
import com.huawei.fusionstage.middleware.dtm.rpc.TestClientProxy;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DtmScClientProxyTest {
    @Test
    void scProxyRegistersReportsStatusAndSendsCommands() throws Exception {
        IScProxyOperator operator = DynamicModuleLoaderUtil.getDynamicModuleSingleton(IScProxyOperator.class);
        // Confirms that the module loader picks DtmScClientProxy for this interface.
        assertInstanceOf(DtmScClientProxy.class, operator);

        ScServerProxy sc = new ScServerProxy("sc-config");
        NettyServer server = new NettyServer(sc);
        TestClientProxy client = new TestClientProxy();
        try {
            operator.initScProxy(client, sc.start(server));
            assertEquals("sc-config", client.configs.poll(5, TimeUnit.SECONDS));
            assertEquals("2:client-1", sc.received.poll(5, TimeUnit.SECONDS));

            operator.reportServerStatus(ScStateEnum.SERVER_ONLINE);
            String status = sc.received.poll(5, TimeUnit.SECONDS);
            // Passing status as the assertion message shows the text that actually arrived when
            // the check fails.
            assertTrue(status.startsWith("4:") && status.contains("SERVER_ONLINE"), status);

            operator.sendGeneralCommand(new GeneralCommand("reload", "all"));
            String command = sc.received.poll(5, TimeUnit.SECONDS);
            assertTrue(command.startsWith("6:") && command.contains("reload"), command);

            // The handler reads statusCode per request, so only the calls below get 500 replies.
            sc.statusCode = 500;
            assertThrows(ConfigException.class, () -> operator.reportServerStatus(ScStateEnum.SERVER_OFFLINE));
            assertThrows(ConfigException.class, () -> operator.sendGeneralCommand(new GeneralCommand("reload")));
        } finally {
            // Closing the client first stops its reconnect task before the server goes away.
            client.close();
            server.stopServer();
        }
    }
}
