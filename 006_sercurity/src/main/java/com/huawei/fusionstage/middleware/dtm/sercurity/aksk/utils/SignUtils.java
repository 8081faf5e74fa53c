/*
 * Counts authentication failures per access key in a shared concurrent map and locks a key once
 * the count reaches MAX_AUTH_FAIL_TIMES, for AUTH_FAIL_LOCK_TIME milliseconds. onFailed creates or
 * updates an entry, onSucceed resets it and drops it, and isAkLocked reads the lock state. A key
 * with no entry counts as unlocked.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils;

import static com.huawei.fusionstage.middleware.dtm.sercurity.aksk.ConstantsDef.AUTH_FAIL_LOCK_TIME;
import static com.huawei.fusionstage.middleware.dtm.sercurity.aksk.ConstantsDef.MAX_AUTH_FAIL_TIMES;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SignUtils {
    private static final Object OBJ_LOCK = new Object();

    private static Map<String, AkLockInfo> akLockInfoMap = new ConcurrentHashMap<>();

    /**
     * A fresh entry keeps lockTime at -1, so the elapsed time equals roughly the current epoch
     * milliseconds and the key stays unlocked below the failure limit.
     */
    public static boolean isAkLocked(String ak) {
        AkLockInfo akLockInfo = akLockInfoMap.get(ak);
        if (akLockInfo != null && akLockInfo.isLock()) {
            return true;
        }
        return false;
    }

    public static void onSucceed(String ak) {
        if (StringUtils.isEmpty(ak)) {
            return;
        }
        AkLockInfo akLockInfo = akLockInfoMap.get(ak);
        if (akLockInfo != null) {
            akLockInfo.succeed();
            akLockInfoMap.remove(ak);
        }
    }

    /**
     * The recheck under the lock makes the first concurrent failures for a key share one entry, so
     * none of their counts is lost.
     */
    public static void onFailed(String ak) {
        if (StringUtils.isEmpty(ak)) {
            return;
        }
        AkLockInfo akLockInfo = akLockInfoMap.get(ak);
        if (akLockInfo == null) {
            synchronized (OBJ_LOCK) {
                akLockInfo = akLockInfoMap.get(ak);
                if (akLockInfo == null) {
                    akLockInfo = new AkLockInfo();
                    akLockInfoMap.put(ak, akLockInfo);
                }
            }
        }
        akLockInfo.fail();
    }

    static class AkLockInfo {
        private volatile AtomicInteger failCount = new AtomicInteger(0);

        private volatile long lockTime = -1;

        public AtomicInteger getFailCount() {
            return failCount;
        }

        public void setFailCount(AtomicInteger failCount) {
            this.failCount = failCount;
        }

        public long getLockTime() {
            return lockTime;
        }

        public void setLockTime(long lockTime) {
            this.lockTime = lockTime;
        }

        public boolean isLock() {
            return System.currentTimeMillis() - lockTime < AUTH_FAIL_LOCK_TIME;
        }

        /**
         * The count is capped at the limit. With a limit of 5, the fifth failure locks the key,
         * and a sixth raises the count to 6, sets it back to 5 and restarts the lock. Because the
         * count stays at the limit after a lock expires, one more failure locks the key again at
         * once.
         */
        public void fail() {
            final int fc = failCount.incrementAndGet();
            if (fc >= MAX_AUTH_FAIL_TIMES) {
                failCount.set(MAX_AUTH_FAIL_TIMES);
                lockTime = System.currentTimeMillis();
            }
        }

        public void succeed() {
            failCount.set(0);
            lockTime = -1;
        }
    }
}
