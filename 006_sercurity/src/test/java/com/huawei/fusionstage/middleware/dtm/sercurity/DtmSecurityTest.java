/*
 * Each test writes a fresh properties file through useProperties and reloads the dynamic modules,
 * so the configured keys decide the ISecurity implementation: with no keys it is
 * ISecurityImplDefault, with bsp-cipher-path it is BspDtmSecurity, and with wcc-path it is
 * WccDtmSecurity. setUp writes both key files once and starts a single IAM server for the class,
 * so IAM state such as a locked access key persists across tests. The IAM tests store the admin
 * password encrypted with those same key files through bspEncrypt, which lets the module decrypt
 * it.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.BaseProperties;
import com.huawei.fusionstage.middleware.dtm.common.exception.AuthenticateException;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.security.ISecurity;
import com.huawei.fusionstage.middleware.dtm.common.module.security.ISecurityImplDefault;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam.IamAccount;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam.IamAuthcator;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.HttpUtil;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.TcpSignUtils;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.TimeUtils;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.TokenUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.crypt.KeyFileCipher;
import stubs.iam.IamStub;

/**
 * Module choice and ciphers (default, BSP, WCC) and the IAM checks, against the stand-ins.
 */
class DtmSecurityTest {
    /**
     * Must match the project-id property and the tenant user's project, because both feed the
     * signature and the app-name check.
     */
    private static final String PROJECT = "proj-1";

    private static final String APP = "app-1";

    /**
     * Static, so the key files written in setUp stay in place for every test in the class.
     */
    @TempDir
    static Path dir;

    private static IamStub iam;

    private static File rootKey;

    private static File sharedKey;

    @BeforeAll
    static void setUp() throws Exception {
        rootKey = Files.write(dir.resolve("root.key"), "root key material".getBytes(StandardCharsets.UTF_8)).toFile();
        // The file name matches the business-key property and the key name given to IamAccount in
        // licenseTokenDecodesToItsJson.
        sharedKey = Files.write(dir.resolve("common_shared.key"), "shared key".getBytes(StandardCharsets.UTF_8))
                .toFile();
        IamStub.trustInJvm();
        iam = IamStub.start();
        // The admin user has no project; the tenant user is scoped to PROJECT.
        iam.addUser("op_service", "dtm_admin", "Admin@123", null, "op_service");
        iam.addUser("tenant", "tenant_user", "Tenant@123", PROJECT, "te_admin");
        iam.addAccessKey("AK1", "SK1", "tenant_user");
        // A separate key for the lockout test, so locking it leaves AK1 usable by the other tests.
        iam.addAccessKey("AK-LOCK", "SK-LOCK", "tenant_user");
    }

    @AfterAll
    static void tearDown() {
        iam.close();
    }

    private static ISecurity useProperties(Map<String, String> values) throws Exception {
        StringBuilder text = new StringBuilder();
        // Writes plain key=value lines with no escaping, so values must not contain line breaks.
        values.forEach((key, value) -> text.append(key).append('=').append(value).append('\n'));
        Path file = Files.writeString(Files.createTempFile(dir, "dtm", ".properties"), text);
        PropertiesUtils.setProperties(new BaseProperties(file.toString(), () -> { }));
        // Clearing the cache before updating the modules makes the singleton below reflect the
        // file just written, not a module left over from an earlier test.
        DynamicModuleLoaderUtil.clearCache();
        DynamicModuleLoaderUtil.updateAllDynamicModules();
        return DynamicModuleLoaderUtil.getDynamicModuleSingleton(ISecurity.class);
    }

    private static String bspEncrypt(String plainText) throws Exception {
        // Uses the same root and shared key files as the module configured with bsp-cipher-path,
        // so the module can decrypt the result.
        return new String(CipherManager.getInstance().encrypt(plainText.toCharArray(), rootKey, sharedKey));
    }

    private static ISecurity useIamProperties() throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put("bsp-cipher-path", dir.toString());
        values.put("iam-authenticate", "on");
        values.put("global-iam-endpoint", iam.endpoint());
        values.put("iam-admin-user", "dtm_admin");
        values.put("iam-admin-user-passwd", bspEncrypt("Admin@123"));
        values.put("business-key", "common_shared.key");
        // The client credentials, registered in IAM under the tenant user in setUp.
        values.put("ak", "AK1");
        values.put("sk", "SK1");
        values.put("project-id", PROJECT);
        values.put("dtm-app-name", APP);
        return useProperties(values);
    }

    private static Map<String, String> tokenAuthInfo(String token) {
        Map<String, String> info = new HashMap<>();
        info.put("iam-authenticate", "on");
        info.put("global-iam-endpoint", iam.endpoint());
        // Pem file names depend on the token's hash, so different tokens use separate cached
        // files; a negative hash gives names such as signing--42.pem.
        info.put("iam-sign-pem-file", dir.resolve("signing-" + token.hashCode() + ".pem").toString());
        info.put("iam-ca-pem-file", dir.resolve("ca-" + token.hashCode() + ".pem").toString());
        info.put("token", token);
        info.put("dtm-app-name", APP);
        // APP is listed second after app-0, which is the order the ordered app name check sees.
        info.put("order-dtm-app-name", "app-0," + APP);
        info.put("project-id", PROJECT);
        return info;
    }

    @Test
    void defaultModuleRoundTripsWithoutCipherPath() throws Exception {
        ISecurity security = useProperties(Map.of());
        assertInstanceOf(ISecurityImplDefault.class, security);
        // The default module's decrypt must undo its own encrypt.
        assertEquals("db-pass", security.decrypt(security.encrypt("db-pass")));
    }

    @Test
    void bspModuleDecryptsWhatBspCipherEncrypted() throws Exception {
        ISecurity security = useProperties(Map.of("bsp-cipher-path", dir.toString()));
        assertInstanceOf(BspDtmSecurity.class, security);
        String cipherText = bspEncrypt("db-pass");
        // Confirms the value really changed before the decryption is checked.
        assertNotEquals("db-pass", cipherText);
        assertEquals("db-pass", security.decrypt(cipherText));
        // text that is no cipher text of these key files comes back unchanged
        assertEquals("not-encrypted", security.decrypt("not-encrypted"));
    }

    @Test
    void wccModuleChosenAndIamAccountDecryptsThroughWcc() throws Exception {
        ISecurity security = useProperties(Map.of("wcc-path", dir.toString()));
        assertInstanceOf(WccDtmSecurity.class, security);
        // The business key is encrypted with the root key file's bytes, and the password with the
        // business key text, so decryption has to go through both layers.
        String businessKey = KeyFileCipher.encrypt("business key", Files.readAllBytes(rootKey.toPath()));
        String password = KeyFileCipher.encrypt("Iam@pass", "business key".getBytes(StandardCharsets.UTF_8));
        IamAccount account = new IamAccount("dtm_admin", password, businessKey, "op_service");
        assertArrayEquals("Iam@pass".toCharArray(), account.getPasswd());
    }

    @Test
    void clientAuthInfoIsSignedWithSk() throws Exception {
        Map<String, String> info = useIamProperties().getClientAuthInfo();
        assertEquals("AK1", info.get("ak"));
        // Recomputing the signature from the returned time stamp shows that ak-sk-sign depends on
        // the ak, the sk, the time stamp, the project and the app name.
        assertEquals(TcpSignUtils.signRequest("AK1", "SK1", info.get("time-stamp"), PROJECT, APP),
                info.get("ak-sk-sign"));
    }

    @Test
    void checkAuthInfoPassesIamAndStopsAtOrderedAppName() throws Exception {
        ISecurity security = useIamProperties();
        AuthenticateException e = assertThrows(AuthenticateException.class,
                () -> security.checkAuthInfo(security.getClientAuthInfo()));
        // With these constants the message is "project:proj-1 not contain dtmappname:app-1".
        assertEquals("project:" + PROJECT + " not contain dtmappname:" + APP, e.getMessage());
    }

    @Test
    void wrongSignatureRejectedAndFiveFailuresLockAk() throws Exception {
        ISecurity security = useIamProperties();
        // Copied into a HashMap so that entries can be replaced below.
        Map<String, String> info = new HashMap<>(security.getClientAuthInfo());
        info.put("ak", "AK-LOCK");
        info.put("ak-sk-sign", "wrong");
        // Each of the five wrong signatures fails the signature check itself.
        for (int i = 0; i < 5; i++) {
            assertEquals("verify ak/sk sign info failed",
                    assertThrows(AuthenticateException.class, () -> security.checkAuthInfo(info)).getMessage());
        }
        // After those failures, even a correct signature for AK-LOCK is refused because the key is
        // locked.
        info.put("ak-sk-sign", TcpSignUtils.signRequest("AK-LOCK", "SK-LOCK", info.get("time-stamp"), PROJECT, APP));
        assertEquals("the user ak: AK-LOCK is locked.",
                assertThrows(AuthenticateException.class, () -> security.checkAuthInfo(info)).getMessage());
    }

    @Test
    void authInfoSignedAMinuteAgoRejected() throws Exception {
        ISecurity security = useIamProperties();
        Map<String, String> info = new HashMap<>(security.getClientAuthInfo());
        // 60000 ms is one minute; the signature is recomputed for that time, so only the age of
        // the stamp can cause the rejection.
        String minuteAgo = String.valueOf(System.currentTimeMillis() - 60000);
        info.put("time-stamp", minuteAgo);
        info.put("ak-sk-sign", TcpSignUtils.signRequest("AK1", "SK1", minuteAgo, PROJECT, APP));
        assertEquals("auth info time stamp out of date",
                assertThrows(AuthenticateException.class, () -> security.checkAuthInfo(info)).getMessage());
    }

    @Test
    void iamRequestGivesUpConnectingAfterConnectTimeout() throws Exception {
        // A backlog of 1 with no accept call means only a few connections are ever queued.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket first = new Socket(); Socket second = new Socket(); Socket third = new Socket()) {
            // once the accept queue of a server that accepts nothing is full, connections get no answer
            first.connect(server.getLocalSocketAddress());
            second.connect(server.getLocalSocketAddress());
            // The 500 ms timeout on the third socket confirms that new connections now go
            // unanswered before HttpUtil is tried.
            assertThrows(SocketTimeoutException.class, () -> third.connect(server.getLocalSocketAddress(), 500));
            // The endpoint is host:port with no scheme.
            String endpoint = server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
            // The preemptive 20-second limit makes the test fail if HttpUtil keeps waiting instead
            // of throwing ConnectTimeoutException itself.
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertThrows(ConnectTimeoutException.class,
                    () -> HttpUtil.get(endpoint, "/", new HashMap<>())));
        }
    }

    @Test
    void utcTimesReadFractionAsPartOfSecond() throws Exception {
        // 0.999999 s becomes 999 ms: the fraction is read as part of a second and the digits past
        // milliseconds are dropped.
        assertEquals(999L, TimeUtils.getUTCTime("1970-01-01T00:00:00.999999Z"));
        assertEquals(123L, TimeUtils.getUTCTime("1970-01-01T00:00:00.123Z"));
        // Truncating to whole seconds and then adding .999999 keeps the time in the past, so the
        // token must count as expired.
        String fiveMinutesAgo = Instant.now().minus(5, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS)
                .toString().replace("Z", ".999999Z");
        assertTrue(TokenUtils.isExpired(new JSONObject().put("token", new JSONObject().put("expires_at",
                fiveMinutesAgo))));
    }

    @Test
    void validateTokenBlockingDownloadsPemAndChecksSigner() throws Exception {
        ISecurity security = useIamProperties();
        // A tenant token from the same IAM server whose endpoint is passed in tokenAuthInfo.
        String token = new IamAuthcator(iam.endpoint())
                .authByPasswd(PROJECT, "tenant_user", "tenant", "Tenant@123".toCharArray()).getToken();
        Map<String, String> info = tokenAuthInfo(token);
        security.validateTokenBlocking(info);
        assertTrue(new File(info.get("iam-sign-pem-file")).isFile());

        // A second server signs its tokens differently, so its token fails against the signing
        // file cached from the first.
        try (IamStub other = IamStub.start()) {
            other.addUser("tenant", "tenant_user", "Tenant@123", PROJECT, "te_admin");
            info.put("token", new IamAuthcator(other.endpoint())
                    .authByPasswd(PROJECT, "tenant_user", "tenant", "Tenant@123".toCharArray()).getToken());
            assertThrows(AuthenticateException.class, () -> security.validateTokenBlocking(info));
            // a new signing certificate is downloaded and read in place of the cached one
            info.put("global-iam-endpoint", other.endpoint());
            security.validateTokenBlocking(info);
        }
    }

    @Test
    void licenseTokenDecodesToItsJson() throws Exception {
        ISecurity security = useIamProperties();
        IamAccount admin = new IamAccount("dtm_admin", bspEncrypt("Admin@123"), "common_shared.key", "op_service");
        // The admin account is built from the encrypted password and the business key file name,
        // like the properties in useIamProperties.
        String token = AbstractDtmSecurity.getLicenseToken(new IamAuthcator(iam.endpoint()), admin);
        Map<String, String> info = tokenAuthInfo(token);
        JSONObject json = security.decodeToken(token, iam.endpoint(), info.get("iam-ca-pem-file"),
                info.get("iam-sign-pem-file"));
        // The decoded JSON names the admin as the token's user.
        assertEquals("dtm_admin", json.getJSONObject("token").getJSONObject("user").getString("name"));
    }
}
