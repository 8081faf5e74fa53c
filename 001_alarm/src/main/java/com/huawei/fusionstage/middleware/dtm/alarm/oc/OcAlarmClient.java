/*
 * Sends OC-mode alarms over HTTP; the client is tagged with a module condition on alarm-switch=on
 * and alarm-mode=oc. init builds one reusable token request from configured credentials.
 * getValidToken caches the token from refreshToken for up to 25 minutes, and sendAlm posts one
 * entity with that token. send pulls pending alarms from AlarmStore and passes each one through
 * sendAlmWithRetry and then afterSend. init must run before any send, because refreshToken
 * executes refreshPost.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.oc;

import com.huawei.fusionstage.middleware.dtm.alarm.AbstractAlarmClient;
import com.huawei.fusionstage.middleware.dtm.alarm.AlarmStore;
import com.huawei.fusionstage.middleware.dtm.alarm.common.AlarmConfig;
import com.huawei.fusionstage.middleware.dtm.alarm.model.AlarmEntityIntf;
import com.huawei.fusionstage.middleware.dtm.alarm.model.oc.OcAlarmEntity;
import com.huawei.fusionstage.middleware.dtm.alarm.model.oc.OcRefreshBodyResp;
import com.huawei.fusionstage.middleware.dtm.alarm.model.oc.OcSendBodyReq;
import com.huawei.fusionstage.middleware.dtm.alarm.util.JsonUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;
import com.huawei.fusionstage.middleware.dtm.common.module.security.ISecurity;
import com.huawei.fusionstage.middleware.dtm.common.util.JacksonUtils;

import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Consts;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;

@IModuleCondition(keyArr = { "alarm-switch", "alarm-mode" }, valueArr = { "on", "oc" })
public class OcAlarmClient extends AbstractAlarmClient {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static final String REFRESH_TOKEN_URL = "/oc/v2.3/tokens";
    private static final String ALARM_URL = "/oc/v2.3/alarm/thirdalarms";
    // 清除标志
    private static final String CLEAR_CATEGORY = "2";
    // Filled in this order, each JSON-escaped: user name, decrypted password, alarm host IP.
    private static final String REFRESH_BODY_FORMAT = "{\n" +
            "  \"user_id\": \"%s\",\n" +
            "  \"value\": \"%s\",\n" +
            "  \"host_ip\": \"%s\"\n" +
            "}";
    private HttpPost refreshPost;

    // 25 × 60 × 1000 = 1,500,000 ms; a cached token at least this old is refreshed.
    private static final long OC_TOKEN_VALID_TIME = 25 * 60 * 1000;
    // Cleared when a refresh fails or the alarm endpoint answers 401. That forces the next
    // getValidToken call to refresh, even inside the 25-minute window.
    private final AtomicBoolean isTokenValid = new AtomicBoolean(false);
    private long tokenTime;
    private String cacheToken;

    @Override
    public void init() {
        super.init();
        // Needs the oc-user-name and oc-user-pwd properties; the pwd value is passed through
        // ISecurity.decrypt before it goes into the body.
        String userName = PropertiesUtils.assertHasStringProperty("oc" + "-user-" + "name");
        String userPwd = DynamicModuleLoaderUtil.getDynamicModuleSingleton(ISecurity.class)
                .decrypt(PropertiesUtils.assertHasStringProperty("oc" + "-user-" + "pwd"));
        StringEntity refreshEntity = new StringEntity(String.format(REFRESH_BODY_FORMAT, JsonUtils.escape(userName),
                JsonUtils.escape(userPwd), JsonUtils.escape(AlarmConfig.alarmHostIp)), Consts.UTF_8);
        // Built once and reused by every refreshToken call; StringEntity is repeatable, so the
        // same body can be sent again each time.
        refreshPost = new HttpPost(AlarmConfig.almEndpoint + REFRESH_TOKEN_URL);
        refreshPost.setHeader("Content-Type", "application/json;charset=UTF-8");
        refreshPost.setEntity(refreshEntity);
    }

    @Override
    public String getValidToken() {
        long curTime = System.currentTimeMillis();
        // Reuses the cache only when all three conditions hold: the flag is set, the token is
        // non-empty, and its age is under the limit. Example: a token fetched at t=0 is returned
        // at t=1,499,999 ms, but at t=1,500,000 it is refreshed because the comparison is strict.
        if (isTokenValid.get() && StringUtils.isNotEmpty(cacheToken) && (tokenTime + OC_TOKEN_VALID_TIME) > curTime) {
            return cacheToken;
        } else {
            String token = refreshToken();
            if (StringUtils.isEmpty(token)) {
                isTokenValid.set(false);
                return null;
            }
            isTokenValid.set(true);
            // curTime was read before the refresh request, so the 25-minute window counts from
            // just before the token was asked for.
            tokenTime = curTime;
            cacheToken = token;
            return token;
        }
    }

    @Override
    public <T> boolean sendAlm(T alarmEntity) {
        String token = getValidToken();
        // Returns false without any alarm request when no token can be obtained.
        if (StringUtils.isEmpty(token)) {
            LOGGER.error("Failed to get valid alarm token");
            return false;
        }
        try {
            HttpPost alarmPost = new HttpPost(AlarmConfig.almEndpoint + ALARM_URL);
            // The cast means only OcAlarmEntity objects can be sent; any other type throws
            // ClassCastException, which the catch below turns into false.
            StringEntity alarmBodyEntity = new StringEntity(JacksonUtils.writeValueAsString(
                    new OcSendBodyReq().setData((OcAlarmEntity) alarmEntity)), Consts.UTF_8);
            alarmPost.setHeader("Content-Type", "application/json;charset=UTF-8");
            alarmPost.setHeader("X-Auth-Token", token);
            alarmPost.setEntity(alarmBodyEntity);
            CloseableHttpResponse alarmResp = httpClient.execute(alarmPost);
            if (alarmResp == null || alarmResp.getStatusLine() == null) {
                LOGGER.error("Failed to upload alarm, the resp or resp status is null");
                return false;
            }
            alarmResp.close();
            if (HttpStatus.SC_OK == alarmResp.getStatusLine().getStatusCode()) {
                return true;
            }
            // Only 401 invalidates the cached token; other non-200 codes keep it for the next
            // send.
            if (HttpStatus.SC_UNAUTHORIZED == alarmResp.getStatusLine().getStatusCode()) {
                isTokenValid.set(false);
            }
            LOGGER.error("upload alarm failed, the status code is {}", alarmResp.getStatusLine().getStatusCode());
            return false;
        } catch (Throwable e) {
            LOGGER.error("Failed to upload alarm ", e);
        }
        return false;
    }

    @Override
    public void send() {
        Collection<AlarmEntityIntf> alarms = AlarmStore.pullAlarm();
        // Nothing to do when the store returns null or an empty collection.
        if (CollectionUtils.isEmpty(alarms)) {
            return;
        }
        Iterator<AlarmEntityIntf> iterator = alarms.iterator();
        doSend(iterator);
    }

    // Sends the alarms in iterator order, one at a time. Each result goes to afterSend as a
    // one-element list, and a failure does not stop the remaining alarms.
    private void doSend(Iterator<AlarmEntityIntf> iterator) {
        while (iterator.hasNext()) {
            AlarmEntityIntf entity = iterator.next();
            boolean sendRet = sendAlmWithRetry(entity);
            afterSend(sendRet, Collections.singletonList(entity));
        }
    }

    /**
     * 向OC申请新的token，失败时返回null
     */
    private String refreshToken() {
        // try-with-resources closes the response on every path, including thrown exceptions.
        try (CloseableHttpResponse resp = httpClient.execute(refreshPost)) {
            if (resp == null || resp.getEntity() == null) {
                LOGGER.error("Failed to refresh oc token, the resp or resp entity is null");
                return null;
            }
            if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                LOGGER.error("Get oc token failed, the status code is {}", resp.getStatusLine().getStatusCode());
                resp.close();
                return null;
            }
            String body = EntityUtils.toString(resp.getEntity(), StandardCharsets.UTF_8);
            OcRefreshBodyResp respRet = JacksonUtils.parseObject(body, OcRefreshBodyResp.class);
            resp.close();
            // The "data" field of the JSON body is the token; an empty or missing value makes
            // getValidToken treat the refresh as failed.
            return respRet.getData();
        } catch (Throwable e) {
            LOGGER.error("Failed to get refresh token: ", e);
            return null;
        }
    }

    @Override
    protected Predicate<AlarmEntityIntf> isNotClearPred() {
        // Any entity whose tag is not "2" counts as not cleared, so an OcAlarmEntity with category
        // "1" passes and one with "2" does not. A null tag also passes, since "2".equals(null) is
        // false.
        return item -> !CLEAR_CATEGORY.equals(item.getCurModeTag());
    }
}
