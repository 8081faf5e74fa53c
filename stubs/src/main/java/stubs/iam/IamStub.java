/*
 * Serves an HTTPS imitation of the IAM token, access-key and certificate endpoints on a free
 * loopback port, with its TLS and signing certificates made at run time.
 */
package stubs.iam;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Stand-in for the IAM sign-in service (HTTPS), serving on loopback at a free port:
 * {@code POST /v3/auth/tokens} (password and access-key logins, project or domain scope),
 * {@code GET /v3-huawei/access/{ak}}, {@code GET /v3/OS-SIMPLE-CERT/ca} and {@code /certificates}.
 * Tokens are the token JSON signed as CMS with this instance's signing certificate (Base64, '/' as
 * '-'), sent in {@code X-Subject-Token}. The TLS certificate and the CA that issues it and the
 * signing certificates are made with bouncycastle once per JVM; {@link #trustInJvm()} makes the
 * JVM's default trust store trust them.
 */
public final class IamStub implements AutoCloseable {
    private static final ObjectMapper JSON = new ObjectMapper();

    private static final DateTimeFormatter TIME_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC);

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private static final KeyPair CA_KEYS = newKeyPair();

    private static final X509Certificate CA_CERT = certificate("CN=IAM stand-in CA", CA_KEYS, CA_KEYS, true);

    private static final KeyPair TLS_KEYS = newKeyPair();

    private static final X509Certificate TLS_CERT = certificate("CN=localhost", TLS_KEYS, CA_KEYS, false);

    private final KeyPair signKeys = newKeyPair();

    private final X509Certificate signCert = certificate("CN=IAM stand-in signing", signKeys, CA_KEYS, false);

    private final Map<String, User> users = new ConcurrentHashMap<>();

    private final Map<String, String[]> accessKeys = new ConcurrentHashMap<>();

    private final Map<String, Instant> issuedTokens = new ConcurrentHashMap<>();

    private final HttpsServer server;

    private IamStub() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a stand-in on a free loopback port.
     */
    public static IamStub start() throws Exception {
        return new IamStub();
    }

    /**
     * @return a PKCS12 key store holding the loopback TLS key (alias "tls", under the given password)
     * and its chain up to the stand-in CA
     */
    public static KeyStore tlsKeyStore(char[] password) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("tls", TLS_KEYS.getPrivate(), password, new X509Certificate[] {TLS_CERT, CA_CERT});
        return keyStore;
    }

    /**
     * @return a server TLS context presenting the loopback certificate (localhost, 127.0.0.1)
     */
    public static SSLContext tlsContext() throws GeneralSecurityException, IOException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(tlsKeyStore(new char[0]), new char[0]);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /**
     * @return the stand-in CA that issues the TLS and signing certificates
     */
    public static X509Certificate caCertificate() {
        return CA_CERT;
    }

    /**
     * Sets the JVM's default trust store (javax.net.ssl.trustStore) to one holding the stand-in CA.
     */
    public static void trustInJvm() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("iam-stand-in-ca", CA_CERT);
        Path file = Files.createTempFile("iam-stand-in-trust", ".p12");
        file.toFile().deleteOnExit();
        try (OutputStream out = Files.newOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * @return "host:port" of this stand-in
     */
    public String endpoint() {
        return LOOPBACK.getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void addUser(String domain, String name, String password, String projectId, String... roles) {
        users.put(name, new User(domain, name, password, projectId, List.of(roles)));
    }

    public void addAccessKey(String ak, String sk, String userName) {
        accessKeys.put(ak, new String[] {sk, userName});
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("POST".equals(method) && "/v3/auth/tokens".equals(path)) {
                login(exchange, JSON.readTree(exchange.getRequestBody()));
            } else if ("GET".equals(method) && path.startsWith("/v3-huawei/access/")) {
                secretKey(exchange, path.substring("/v3-huawei/access/".length()));
            } else if ("GET".equals(method) && "/v3/OS-SIMPLE-CERT/ca".equals(path)) {
                send(exchange, 200, pem(CA_CERT));
            } else if ("GET".equals(method) && "/v3/OS-SIMPLE-CERT/certificates".equals(path)) {
                send(exchange, 200, pem(signCert));
            } else {
                send(exchange, 404, "not found");
            }
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private void login(HttpExchange exchange, JsonNode body) throws Exception {
        JsonNode identity = body.path("auth").path("identity");
        String loginMethod = identity.path("methods").path(0).asText();
        User user = null;
        if ("password".equals(loginMethod)) {
            JsonNode u = identity.path("password").path("user");
            // Users are looked up by name alone, so adding the same name in two domains keeps only
            // the last one, whereas Keystone keeps user names unique only within a domain; the
            // domain is matched by name only, never by id.
            User found = users.get(u.path("name").asText());
            if (found != null && found.password.equals(u.path("password").asText())
                    && found.domain.equals(u.path("domain").path("name").asText())) {
                user = found;
            }
        } else if ("hw_access_key".equals(loginMethod) && validToken(exchange)) {
            String[] key = accessKeys.get(identity.path("hw_access_key").path("access").path("key").asText());
            user = key == null ? null : users.get(key[1]);
        }
        JsonNode scope = body.path("auth").path("scope");
        String projectId = scope.path("project").path("id").asText(null);
        // A login with no scope is not given an unscoped token as Keystone would give one; without
        // a project id, the domain name in the scope must equal the user's domain.
        boolean inScope = user != null && (projectId != null ? projectId.equals(user.projectId)
                : user.domain.equals(scope.path("domain").path("name").asText()));
        if (!inScope) {
            send(exchange, 401, "authentication failed");
            return;
        }
        String tokenJson = tokenJson(user, loginMethod, projectId);
        exchange.getResponseHeaders().add("X-Subject-Token", sign(tokenJson));
        send(exchange, 201, tokenJson);
    }

    private void secretKey(HttpExchange exchange, String ak) throws IOException {
        String[] key = accessKeys.get(ak);
        if (!validToken(exchange)) {
            send(exchange, 401, "invalid token");
        } else if (key == null) {
            send(exchange, 404, "access key not found");
        } else {
            ObjectNode body = JSON.createObjectNode().put("access", ak).put("secret", key[0])
                    .put("expires_at", TIME_FORMAT.format(Instant.now().plus(1, ChronoUnit.DAYS)));
            send(exchange, 200, body.toString());
        }
    }

    private boolean validToken(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
        Instant expires = token == null ? null : issuedTokens.get(token);
        return expires != null && expires.isAfter(Instant.now());
    }

    private String tokenJson(User user, String loginMethod, String projectId) {
        Instant now = Instant.now();
        ObjectNode token = JSON.createObjectNode();
        token.putArray("methods").add(loginMethod);
        token.put("issued_at", TIME_FORMAT.format(now)).put("expires_at", TIME_FORMAT.format(now.plus(1,
                ChronoUnit.HOURS)));
        ObjectNode userNode = token.putObject("user").put("id", "user-" + user.name).put("name", user.name);
        userNode.putObject("domain").put("id", "domain-" + user.domain).put("name", user.domain);
        if (projectId != null) {
            token.putObject("project").put("id", projectId);
        }
        ArrayNode roles = token.putArray("roles");
        user.roles.forEach(role -> roles.addObject().put("id", "role-" + role).put("name", role));
        return JSON.createObjectNode().set("token", token).toString();
    }

    private String sign(String tokenJson) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().build()).build(
                new JcaContentSignerBuilder("SHA256withRSA").build(signKeys.getPrivate()), signCert));
        byte[] cms = generator.generate(new CMSProcessableByteArray(tokenJson.getBytes(StandardCharsets.UTF_8)), true)
                .getEncoded();
        String token = Base64.getEncoder().encodeToString(cms).replace('/', '-');
        issuedTokens.put(token, Instant.now().plus(1, ChronoUnit.HOURS));
        return token;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String pem(X509Certificate cert) throws IOException {
        StringWriter out = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            writer.writeObject(cert);
        }
        return out.toString();
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509Certificate certificate(String subject, KeyPair keys, KeyPair issuerKeys, boolean isCa) {
        try {
            Instant now = Instant.now();
            X500Name issuer = isCa ? new X500Name(subject) : new X500Name("CN=IAM stand-in CA");
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer,
                    BigInteger.valueOf(now.toEpochMilli()).add(new BigInteger(32, new SecureRandom())),
                    Date.from(now.minus(1, ChronoUnit.HOURS)), Date.from(now.plus(1, ChronoUnit.DAYS)),
                    new X500Name(subject), keys.getPublic());
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
            if (!isCa) {
                builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
                    new GeneralName(GeneralName.dNSName, "localhost"),
                    new GeneralName(GeneralName.iPAddress, LOOPBACK.getHostAddress())}));
            }
            return new JcaX509CertificateConverter().getCertificate(builder.build(
                    new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException("certificate generation failed", e);
        }
    }

    private static final class User {
        private final String domain;

        private final String name;

        private final String password;

        private final String projectId;

        private final List<String> roles;

        private User(String domain, String name, String password, String projectId, List<String> roles) {
            this.domain = domain;
            this.name = name;
            this.password = password;
            this.projectId = projectId;
            this.roles = roles;
        }
    }
}
