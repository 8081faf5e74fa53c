/*
 * Delivers engine-mode alarms to the alarm receiver over HTTP POST, authenticated with an IAM
 * token. init builds one reusable token request from properties, using a decrypted password.
 * getValidToken returns the cached token while it is under six hours old and valid, and otherwise
 * fetches a new one through refreshToken. send pulls pending alarms from AlarmStore and sends them
 * one at a time through the base class's sendAlmWithRetry, which calls sendAlm. A 401 reply marks
 * the cached token invalid, so the next send requests a new one.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.engine;

import com.huawei.fusionstage.middleware.dtm.alarm.AbstractAlarmClient;
import com.huawei.fusionstage.middleware.dtm.alarm.AlarmStore;
import com.huawei.fusionstage.middleware.dtm.alarm.common.AlarmConfig;
import com.huawei.fusionstage.middleware.dtm.alarm.model.AlarmEntityIntf;
import com.huawei.fusionstage.middleware.dtm.alarm.model.oc.OcAlarmEntity;
import com.huawei.fusionstage.middleware.dtm.alarm.model.oc.OcSendBodyReq;
import com.huawei.fusionstage.middleware.dtm.alarm.util.JsonUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;
import com.huawei.fusionstage.middleware.dtm.common.module.security.ISecurity;
import com.huawei.fusionstage.middleware.dtm.common.util.JacksonUtils;

import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;

/**
 * EngineAlarmClient
 */
@IModuleCondition(keyArr = {"alarm-switch", "alarm-mode"}, valueArr = {"on", "engine"})
public class EngineAlarmClient extends AbstractAlarmClient {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private static final String REFRESH_TOKEN_URL = "/v3/auth/tokens";

    private static final String ALARM_URL = "/v2/default/enginemgr/oc/v2.3/alarm/thirdalarms";

    // Matches the category "2" that EngineAlarmMgr.preClearAlmEntity writes on clears.
    private static final String CLEAR_CATEGORY = "2";

    // The refresh response returns the token in this header, not in its body.
    private static final String IAM_HEADER = "X-Subject-Token";

    // The placeholders are, in order: user name, password, domain name and project name. init
    // passes the region as the project name. Values are JSON-escaped before they are inserted.
    private static final String REFRESH_BODY_FORMAT =
            "{\n" +
            "    \"auth\": {\n" +
            "        \"identity\": {\n" +
            "            \"methods\": [\n" +
            "                \"password\"\n" +
            "            ],\n" +
            "            \"password\": {\n" +
            "                \"user\": {\n" +
            "                    \"name\": \"%s\",\n" +
            "                    \"password\": \"%s\",\n" +
            "                    \"domain\": {\n" +
            "                        \"name\": \"%s\"\n" +
            "                    }\n" +
            "                }\n" +
            "            }\n" +
            "        },\n" +
            "        \"scope\": {\n" +
            "            \"project\": {\n" +
            "                \"name\": \"%s\"\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "}";

    /**
     * HttpPost
     */
    private HttpPost refreshPost;

    // 6 * 60 * 60 * 1000 = 21,600,000 ms, which fits in int arithmetic before widening.
    private static final long IAM_TOKEN_VALID_TIME = 6 * 60 * 60 * 1000;

    // Set to false when a refresh fails or the receiver answers 401, which forces a refresh even
    // inside the six-hour window.
    private final AtomicBoolean isTokenValid = new AtomicBoolean(false);

    private long tokenTime;

    private String cacheToken;

    @Override
    public void init() {
        super.init();
        String domain = PropertiesUtils.assertHasStringProperty("engine-domain");
        String userName = PropertiesUtils.assertHasStringProperty("engine-user");
        // Only the encrypted password is kept in properties; the ISecurity module singleton
        // decrypts it.
        String userPwd = DynamicModuleLoaderUtil.getDynamicModuleSingleton(ISecurity.class)
                .decrypt(PropertiesUtils.assertHasStringProperty("engine-pwd"));
        String region = PropertiesUtils.assertHasStringProperty("dtm-region");
        String iamEndpoint = PropertiesUtils.assertHasStringProperty("iam-addr");
        // Each value is JSON-escaped, so quotes or backslashes in the credentials cannot break the
        // request body.
        StringEntity refreshEntity = new StringEntity(String.format(REFRESH_BODY_FORMAT, JsonUtils.escape(userName),
                JsonUtils.escape(userPwd), JsonUtils.escape(domain), JsonUtils.escape(region)), Consts.UTF_8);
        refreshPost = new HttpPost(iamEndpoint + REFRESH_TOKEN_URL);
        refreshPost.setHeader("Content-Type", "application/json;charset=UTF-8");
        refreshPost.setEntity(refreshEntity);
    }

    @Override
    public String getValidToken() {
        long curTime = System.currentTimeMillis();
        // Example: a token fetched at time 0 is reused while the current time is below 21,600,000
        // ms. At or after that time, or after the flag is cleared, a new token is requested.
        if (isTokenValid.get() && StringUtils.isNotEmpty(cacheToken) && tokenTime + IAM_TOKEN_VALID_TIME > curTime) {
            return cacheToken;
        }
        String token = refreshToken();
        if (StringUtils.isEmpty(token)) {
            isTokenValid.set(false);
            return null;
        }
        isTokenValid.set(true);
        // Age is measured from the time taken before the refresh request was made.
        tokenTime = curTime;
        cacheToken = token;
        return token;
    }

    @Override
    public <T> boolean sendAlm(T alarmEntity) {
        String token = getValidToken();
        if (StringUtils.isEmpty(token)) {
            LOGGER.error("Failed to get valid alarm token");
            return false;
        }

        try {
            HttpPost alarmPost = new HttpPost(AlarmConfig.almEndpoint + ALARM_URL);

            // The entity must be an OcAlarmEntity, the class EngineAlarmMgr declares. Any other
            // type fails the cast, and the catch below turns that into false.
            StringEntity alarmBodyEntity = new StringEntity(
                    JacksonUtils.writeValueAsString(new OcSendBodyReq().setData((OcAlarmEntity) alarmEntity)),
                    Consts.UTF_8);
            alarmPost.setHeader("Content-Type", "application/json;charset=UTF-8");
            alarmPost.setHeader("X-Auth-Token", token);
            alarmPost.setEntity(alarmBodyEntity);

            CloseableHttpResponse alarmResp = httpClient.execute(alarmPost);

            if (alarmResp == null || alarmResp.getStatusLine() == null) {
                LOGGER.error("Failed to upload alarm, the resp or resp status is null");
                return false;
            }
            // The status line is read from the response object after it has been closed.
            alarmResp.close();
            if (alarmResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return true;
            } else if (HttpStatus.SC_UNAUTHORIZED == alarmResp.getStatusLine().getStatusCode()) {
                // A 401 invalidates the token, so the retry or the next alarm fetches a new one.
                isTokenValid.set(false);
            }

            LOGGER.error("upload alarm failed, the status code is {}", alarmResp.getStatusLine().getStatusCode());
            return false;
        } catch (Throwable ex) {
            LOGGER.error("Failed to upload alarm ", ex);
            return false;
        }
    }

    @Override
    public void send() {
        Collection<AlarmEntityIntf> alarms = AlarmStore.pullAlarm();
        if (CollectionUtils.isEmpty(alarms)) {
            return;
        }
        Iterator<AlarmEntityIntf> iterator = alarms.iterator();
        doSend(iterator);
    }

    // Sends one alarm at a time. Each result goes to afterSend alone, so one failure does not mark
    // the others.
    private void doSend(Iterator<AlarmEntityIntf> iterator) {
        while (iterator.hasNext()) {
            // 逐条串行发送
            AlarmEntityIntf entity = iterator.next();
            boolean sendRet = sendAlmWithRetry(entity);

            // Each alarm is reported on its own as a singleton list, so one failure does not mark
            // the other alarms.
            afterSend(sendRet, Collections.singletonList(entity));
        }
    }

    private String refreshToken() {
        // The response is closed by try-with-resources as well as by the explicit close below.
        try (CloseableHttpResponse resp = httpClient.execute(refreshPost)) {
            if (resp == null || resp.getEntity() == null) {
                LOGGER.error("Failed to refresh engine token, the resp or resp entity is null");
                return null;
            }

            // Only codes above 300 count as failures, so 200, 201 and 300 all reach the header
            // read.
            if (resp.getStatusLine().getStatusCode() > 300) {
                LOGGER.error("Get engine token failed, the status code is {}", resp.getStatusLine().getStatusCode());
                return null;
            }
            // If the header is missing, getValue throws and the catch returns null, which
            // getValidToken treats as a failed refresh.
            Header header = resp.getFirstHeader(IAM_HEADER);
            resp.close();

            return header.getValue();
        } catch (Throwable ex) {
            LOGGER.error("Failed to get refresh engine token: ", ex);
            return null;
        }
    }

    @Override
    protected Predicate<AlarmEntityIntf> isNotClearPred() {
        // An alarm counts as a clear when its category tag is "2".
        return item -> !CLEAR_CATEGORY.equals(item.getCurModeTag());
    }
}
