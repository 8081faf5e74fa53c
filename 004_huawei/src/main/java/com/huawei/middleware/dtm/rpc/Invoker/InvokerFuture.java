/*
 * Blocks a caller until the response to one RPC message arrives or a timeout passes. A private AQS
 * subclass holds one state that moves once from PENDING (0) to DONE (1). runFinish stores the
 * response and then releases that state, while runPending, get(timeout, unit) and getAsyncResponse
 * wait for the release. Only the timed waits are supported; get(), cancel and isCancelled throw
 * UnsupportedOperationException.
 */
package com.huawei.middleware.dtm.rpc.Invoker;

import com.huawei.middleware.dtm.common.exception.RPCException;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.middleware.dtm.rpc.InvokerProxy;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;

import org.slf4j.Logger;

public class InvokerFuture<T> implements Future {

    private Sync sync;
    /**
     * Stays null until runFinish is called, so getResponse returns null before completion or after
     * a wait has timed out.
     */
    private T response = null;
    private String address;
    private long messageRequestId;
    /**
     * Timeout in milliseconds, used by runPending and getAsyncResponse.
     */
    private long rpcTimeout;
    private static final Logger logger = DTMLoggerFactory.getLogger(
            MethodHandles.lookup().lookupClass());

    public long getMessageRequestId() {
        return messageRequestId;
    }

    public T getResponse() {
        return response;
    }

    public InvokerFuture(String target, long messageId, long timeout) {
        this.sync = new Sync();
        this.address = target;
        this.messageRequestId = messageId;
        this.rpcTimeout = timeout;
    }

    /**
     * Waits up to rpcTimeout ms for runFinish and turns both a timeout and an interrupt into
     * RPCException; it leaves PENDING_RPC alone, so callers remove the entry themselves.
     */
    public void runPending() throws RPCException {
        try {
            boolean success = sync.runPending(rpcTimeout, TimeUnit.MILLISECONDS);
            if (!success) {
                throw new RPCException(
                        "Run RPC with message id: " + this.messageRequestId
                                + " to " + this.address + " timeout.");
            }
        } catch (InterruptedException e) {
            // tryAcquireNanos clears the interrupt flag before throwing, and only the message of
            // the InterruptedException is carried into the RPCException.
            throw new RPCException(
                    "Run RPC with message id : " + this.messageRequestId + " to "
                            + this.address + "Interrupted. Error message: "
                            + e.getMessage());
        }
    }

    /**
     * The response is set before the release, so a thread woken by the release reads it. A later
     * call overwrites response, but the state stays DONE.
     */
    public void runFinish(T response) {
        this.response = response;
        sync.runFinish();
    }

    public boolean isDone() {
        return sync.isDone();
    }

    public Object get() {
        throw new UnsupportedOperationException();
    }

    public Object getAsyncResponse() throws InterruptedException, TimeoutException {
        return get(this.rpcTimeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Unlike runPending, a timeout here removes this future's own entry from
     * InvokerProxy.PENDING_RPC.
     */
    public Object get(long timeout, TimeUnit unit)
            throws InterruptedException, TimeoutException {
        try {
            boolean success = sync.runPending(timeout, unit);
            if (!success) {
                InvokerProxy.PENDING_RPC.remove(this.messageRequestId);
                throw new TimeoutException(
                        "Run RPC with message: " + this.messageRequestId + " to "
                                + this.address + " timeout.");
            }
        } catch (InterruptedException e) {
            throw new InterruptedException(
                    "Run RPC  with message: " + this.messageRequestId + " to "
                            + this.address + "Interrupted. Error message: "
                            + e.getMessage());
        }
        // Reached only once the state is DONE, so this is the value last passed to runFinish.
        return this.response;
    }

    public boolean isCancelled() {
        throw new UnsupportedOperationException();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        throw new UnsupportedOperationException();
    }

    /**
     * AQS state starts at zero, so a new Sync is PENDING. It becomes DONE only through runFinish
     * and never goes back, so once it is done every later wait returns at once.
     */
    private final static class Sync extends AbstractQueuedSynchronizer {

        private static final int DONE = 1;

        private static final int PENDING = 0;

        private boolean runPending(long timeout, TimeUnit unit)
                throws InterruptedException {

            // tryAcquire ignores the arg and succeeds only when the state is DONE; this returns
            // false when the nanos run out. Example: 3000 MILLISECONDS waits at most 3,000,000,000
            // ns.
            return super.tryAcquireNanos(PENDING, unit.toNanos(timeout));

        }

        private boolean isDone() {
            return getState() == DONE;
        }

        private void runFinish() {
            super.release(DONE);
        }

        protected boolean tryAcquire(int arg) {
            return getState() == DONE;
        }

        protected boolean tryRelease(int arg) {
            // already finished counts as released
            if (getState() != PENDING) {
                return true;
            }
            // Only the caller whose CAS moves PENDING to DONE gets true; a racing caller that
            // loses the CAS gets false, and its release wakes no one.
            return compareAndSetState(PENDING, DONE);
        }
    }
}
