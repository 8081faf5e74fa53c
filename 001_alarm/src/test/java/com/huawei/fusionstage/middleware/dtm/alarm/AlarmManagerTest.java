/*
 * Tests the alarm module end to end against an AlarmReceiver stub that accepts alarm posts and
 * hands out tokens. Every test begins with start, which writes a properties file into the temp
 * dir, installs it, reloads the dynamic modules and empties AlarmStore before initialising the
 * manager. Alarms queued through IAlarmManager leave only when the IAlarmClient singleton's run is
 * called, and receiver.takeAlarms then returns what arrived. Some tests skip the network and drive
 * AlarmStore.pullAlarm and AbstractAlarmClient.afterSend directly to check queue merging and retry
 * ordering.
 */
package com.huawei.fusionstage.middleware.dtm.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.fusionstage.middleware.dtm.alarm.consumer.ConsumerAlarmClient;
import com.huawei.fusionstage.middleware.dtm.alarm.model.AlarmEntityIntf;
import com.huawei.fusionstage.middleware.dtm.alarm.model.consumer.ConsumerAlmEntity;
import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.BaseProperties;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.alarm.IAlarmManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.alarm.AlarmReceiver;
import stubs.alarm.AlarmReceiver.Alarm;
import stubs.iam.IamStub;

class AlarmManagerTest {
    /**
     * Parses the JSON lines that consumer mode writes to the log.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @TempDir
    Path dir;

    /**
     * A new receiver is made per test and closed in tearDown; tests that need TLS or another
     * password close it and assign a replacement, which tearDown then closes.
     */
    private AlarmReceiver receiver;

    @BeforeEach
    void setUp() throws Exception {
        receiver = new AlarmReceiver("dtm", "secret");
    }

    @AfterEach
    void tearDown() {
        receiver.close();
    }

    /**
     * extraProps are read as key/value pairs and applied after the defaults, so they override
     * them, e.g. alarm-alm-endpoint in the unreachable-endpoint test. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private IAlarmManager start(String alarmSwitch, String mode, String... extraProps) throws Exception {
        Map<String, String> props = new HashMap<>();
        props.put("alarm-switch", alarmSwitch);
        props.put("alarm-mode", mode);
        props.put("alarm-ssl-auth-peer", "off");
        props.put("alarm-alm-endpoint", receiver.endpoint());
        // Engine mode gets two IPs joined by '|', and the engine test expects that whole string
        // back as resourceid.
        props.put("alarm-host-ip", "engine".equals(mode) ? "127.0.0.1|127.0.0.2" : "127.0.0.1");
        // The receiver was built with the plain-text password, while both password properties hold
        // its Base64 form.
        String pwd = Base64.getEncoder().encodeToString("secret".getBytes());
        props.put("oc-user-name", "dtm");
        props.put("oc-user-pwd", pwd);
        props.put("engine-user", "dtm");
        props.put("engine-pwd", pwd);
        props.put("engine-domain", "domain1");
        props.put("engine-id", "engine1");
        props.put("engine-name", "dtm-engine");
        props.put("dtm-region", "region1");
        props.put("iam-addr", receiver.endpoint());
        for (int i = 0; i < extraProps.length; i += 2) {
            props.put(extraProps[i], extraProps[i + 1]);
        }
        Path file = dir.resolve("dtm.properties");
        Files.write(file, props.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toList());
        // Properties are installed before the module cache is cleared and reloaded, and the store
        // is emptied before initWithProp, so queued alarms or history from an earlier start cannot
        // reach this one.
        PropertiesUtils.setProperties(new BaseProperties(file.toString(), () -> { }));
        DynamicModuleLoaderUtil.clearCache();
        DynamicModuleLoaderUtil.updateAllDynamicModules();
        AlarmStore.clearCache();
        AlarmStore.clearHistory();
        IAlarmManager manager = DynamicModuleLoaderUtil.getDynamicModuleSingleton(IAlarmManager.class);
        manager.initWithProp();
        return manager;
    }

    /**
     * Saves a key store under the temp dir with password "pw", the same value passed as the
     * keystore and truststore passwords, and returns its path.
     */
    private String store(KeyStore keyStore, String name) throws Exception {
        Path file = dir.resolve(name);
        try (var out = Files.newOutputStream(file)) {
            keyStore.store(out, "pw".toCharArray());
        }
        return file.toString();
    }

    private static IAlarmClient client() {
        return DynamicModuleLoaderUtil.getDynamicModuleSingleton(IAlarmClient.class);
    }

    /**
     * Reduces each received alarm to "alarmid/category", e.g. "8015/1"; the assertions below use
     * category 1 for a raise and 2 for a clear.
     */
    private static List<String> idAndCategory(List<Alarm> alarms) {
        return alarms.stream().map(a -> a.data().path("alarmid").asText() + "/" + a.data().path("category").asText())
                .collect(Collectors.toList());
    }

    @Test
    void ocModeSendsRaisesAndClearWithFilledTemplate() throws Exception {
        IAlarmManager manager = start("on", "oc");
        client().run();
        // the start-up clears of every template id
        assertEquals(List.of("8000/2", "8001/2", "8015/2", "8016/2", "8040/2"),
                idAndCategory(receiver.takeAlarms()).stream().sorted().toList());

        manager.addAlarm(Constants.Alarm.DB_ERROR_ALARM, "db down");
        manager.addAlarm(Constants.Alarm.IO_ERROR_ALARM, "disk full");
        client().run();
        manager.clearAlarm(Constants.Alarm.IO_ERROR_ALARM);
        client().run();

        List<Alarm> got = receiver.takeAlarms();
        // The receiver keeps arrival order across runs: the two raises from one run come before
        // the IO clear sent by the next.
        assertEquals(List.of("8015/1", "8016/1", "8016/2"), idAndCategory(got));
        JsonNode raised = got.get(0).data();
        assertEquals(AlarmReceiver.OC_ALARM_PATH, got.get(0).path());
        assertEquals("127.0.0.1", raised.path("resourceid").asText());
        assertEquals("Database error", raised.path("alarmname").asText());
        assertEquals("db down", raised.path("cause").asText());
        assertEquals("1", raised.path("severity").asText());
        // A clear carries the same value in occurtime and cleartime.
        assertEquals(got.get(2).data().path("occurtime"), got.get(2).data().path("cleartime"));
    }

    @Test
    void peerAuthSendsOnlyToReceiverWhoseCaIsTrusted() throws Exception {
        receiver.close();
        receiver = new AlarmReceiver("dtm", "secret", IamStub.tlsContext());
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store; it is saved once empty, then given the CA entry
        // and saved again, giving two truststores from one object.
        trust.load(null, null);
        String keyStore = store(IamStub.tlsKeyStore("pw".toCharArray()), "key.p12");
        String emptyTrust = store(trust, "empty.p12");
        trust.setCertificateEntry("ca", IamStub.caCertificate());
        String caTrust = store(trust, "trust.p12");
        // With peer auth on, the five start-up clears arrive only when the truststore holds the
        // stub's CA; the empty truststore gets none through.
        for (String trustStore : List.of(caTrust, emptyTrust)) {
            start("on", "oc", "alarm-ssl-auth-peer", "on", "business-key", "bk", "alarm-keystore-path", keyStore,
                    "alarm-keystore-passwd", "pw", "alarm-truststore-path", trustStore, "alarm-truststore-passwd", "pw");
            client().run();
            assertEquals(trustStore.equals(caTrust) ? 5 : 0, receiver.takeAlarms().size());
        }
    }

    @Test
    void rejectedTokenIsRenewedAndAlarmSentAgain() throws Exception {
        IAlarmManager manager = start("on", "oc");
        client().run();
        receiver.takeAlarms();
        int tokens = receiver.tokensIssued();
        // After the receiver stops accepting its tokens, one run must fetch exactly one new token
        // and still deliver the 8001 raise once.
        receiver.expireTokens();

        manager.addAlarm(Constants.Alarm.UNEXPECT_RESTART);
        client().run();

        assertEquals(tokens + 1, receiver.tokensIssued());
        assertEquals(List.of("8001/1"), idAndCategory(receiver.takeAlarms()));
    }

    @Test
    void engineModeSendsWithIamToken() throws Exception {
        IAlarmManager manager = start("on", "engine");
        client().run();
        receiver.takeAlarms();

        manager.addAlarm(Constants.Alarm.SSL_INVALID_ALARM, "cert expired");
        client().run();

        List<Alarm> got = receiver.takeAlarms();
        assertEquals(List.of("8000/1"), idAndCategory(got));
        assertEquals(AlarmReceiver.ENGINE_ALARM_PATH, got.get(0).path());
        assertEquals("127.0.0.1|127.0.0.2", got.get(0).data().path("resourceid").asText());
        // Both runs are covered by a single token, so engine mode reuses it between sends.
        assertEquals(1, receiver.tokensIssued());
    }

    @Test
    void consumerModeLogsOneJsonLinePerAlarmWithMappedLevel() throws Exception {
        List<String> lines = new CopyOnWriteArrayList<>();
        Configurator.setLevel(ConsumerAlarmClient.class.getName(), Level.INFO);
        Logger logger = (Logger) LogManager.getLogger(ConsumerAlarmClient.class);
        // The appender captures each formatted message from the consumer client's logger; it is
        // removed in finally so later tests do not keep feeding this list.
        AbstractAppender appender = new AbstractAppender("consumer-lines", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                lines.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        logger.addAppender(appender);
        try {
            IAlarmManager manager = start("on", "consumer");
            client().run();
            // Drops the start-up lines so only the two alarms below are counted.
            lines.clear();

            manager.addAlarm(Constants.Alarm.DB_ERROR_ALARM, "db down");
            manager.addAlarm(Constants.Alarm.DTM_DIRTY_DATA);
            client().run();

            assertEquals(2, lines.size());
            JsonNode first = MAPPER.readTree(lines.get(0));
            JsonNode second = MAPPER.readTree(lines.get(1));
            // DB error maps to level critical, op_type firing and details from the cause; the
            // dirty-data alarm 8040 maps to minor.
            assertEquals(List.of("8015", "critical", "firing", "db down"), List.of(first.path("id").asText(),
                    first.path("level").asText(), first.path("op_type").asText(), first.path("details").asText()));
            assertEquals(List.of("8040", "minor"), List.of(second.path("id").asText(), second.path("level").asText()));
        } finally {
            logger.removeAppender(appender);
        }
    }

    @Test
    void switchedOffSendsNothing() throws Exception {
        IAlarmManager manager = start("off", "oc");
        manager.addAlarm(Constants.Alarm.DB_ERROR_ALARM, "db down");
        client().run();

        assertTrue(receiver.takeAlarms().isEmpty());
        // With the switch off, nothing is sent and no token is requested.
        assertEquals(0, receiver.tokensIssued());
    }

    @Test
    void queueDropsRepeatsUnknownIdsAndRaisesClearedBeforeSending() throws Exception {
        IAlarmManager manager = start("on", "consumer");
        // Drains the start-up clears so only the entries added below are pulled.
        AlarmStore.pullAlarm();

        manager.addAlarm(Constants.Alarm.DB_ERROR_ALARM);
        manager.addAlarm(Constants.Alarm.DB_ERROR_ALARM, "again");
        manager.addAlarm("9999");
        manager.clearAlarm("9999");
        manager.addAlarm(Constants.Alarm.IO_ERROR_ALARM);
        manager.clearAlarm(Constants.Alarm.IO_ERROR_ALARM);

        Collection<AlarmEntityIntf> queued = AlarmStore.pullAlarm();
        // The two DB raises merge into one entry, unknown id 9999 is dropped on both add and
        // clear, and the IO raise followed by its clear leaves only the resolved entry.
        assertEquals(List.of("8015/firing", "8016/resolved"), queued.stream()
                .map(a -> a.getCurModeAlmId() + "/" + a.getCurModeTag()).collect(Collectors.toList()));
    }

    @Test
    void quoteOrBackslashInPasswordStillGetsToken() throws Exception {
        receiver.close();
        // A password with a quote and a backslash must still yield tokens; each mode proves it by
        // delivering its five start-up clears.
        receiver = new AlarmReceiver("dtm", "se\"c\\ret");
        String pwd = Base64.getEncoder().encodeToString("se\"c\\ret".getBytes());
        for (String mode : List.of("oc", "engine")) {
            start("on", mode, "oc-user-pwd", pwd, "engine-pwd", pwd);
            client().run();
            assertEquals(5, receiver.takeAlarms().size(), mode);
        }
    }

    @Test
    void alarmsAddedWhileSenderPullsAreAllKept() throws Exception {
        start("on", "consumer");
        AlarmStore.pullAlarm();
        // The log level is raised to WARN for the 20000 puts and restored to INFO in finally.
        Configurator.setLevel(AlarmStore.class.getName(), Level.WARN);
        AlarmEntityIntf alarm = new ConsumerAlmEntity();
        Thread adder = new Thread(() -> {
            for (int i = 0; i < 20000; i++) {
                AlarmStore.putAlarm("k" + i, alarm);
            }
        });
        adder.start();
        int pulled = 0;
        try {
            while (adder.isAlive()) {
                pulled += AlarmStore.pullAlarm().size();
            }
        } finally {
            adder.join();
            Configurator.setLevel(AlarmStore.class.getName(), Level.INFO);
        }
        // Each put uses a distinct key, so the counts from every pull plus the final drain must
        // add up to exactly 20000; any put lost between pulls would make the sum smaller.
        assertEquals(20000, pulled + AlarmStore.pullAlarm().size());
    }

    @Test
    void clearComingWhileRaiseIsSentWinsAndAlarmCanRiseAgain() throws Exception {
        IAlarmManager manager = start("on", "consumer");
        AlarmStore.pullAlarm();
        AbstractAlarmClient sender = (AbstractAlarmClient) client();
        List<String> queued = new ArrayList<>();
        // The first pass reports the in-flight raise as failed, the second as sent. Either way the
        // clear queued during the send wins, so the next pull yields only "8015/resolved", and a
        // later raise is accepted again as "8015/firing".
        for (boolean sent : List.of(false, true)) {
            manager.addAlarm(Constants.Alarm.DB_ERROR_ALARM);
            Collection<AlarmEntityIntf> inFlight = AlarmStore.pullAlarm();
            manager.clearAlarm(Constants.Alarm.DB_ERROR_ALARM);
            sender.afterSend(sent, inFlight);
            Collection<AlarmEntityIntf> next = AlarmStore.pullAlarm();
            next.forEach(a -> queued.add(a.getCurModeAlmId() + "/" + a.getCurModeTag()));
            sender.afterSend(true, next);
        }
        manager.addAlarm(Constants.Alarm.DB_ERROR_ALARM);
        AlarmStore.pullAlarm().forEach(a -> queued.add(a.getCurModeAlmId() + "/" + a.getCurModeTag()));
        assertEquals(List.of("8015/resolved", "8015/resolved", "8015/firing"), queued);
    }

    @Test
    void raiseAfterFailedStartUpClearStaysQueuedBehindIt() throws Exception {
        // Port 1 on localhost refuses the connection, so the start-up clears fail and stay queued;
        // a later 8016 raise must queue behind the 8016 clear, as "8016/2" then "8016/1".
        IAlarmManager manager = start("on", "oc", "alarm-alm-endpoint", "http://127.0.0.1:1");
        client().run();
        manager.addAlarm(Constants.Alarm.IO_ERROR_ALARM, "disk nearly full");
        client().run();
        assertEquals(List.of("8016/2", "8016/1"), AlarmStore.pullAlarm().stream()
                .map(a -> a.getCurModeAlmId() + "/" + a.getCurModeTag()).filter(a -> a.startsWith("8016")).toList());
    }
}
