/*
 * A caller thread waits for one RPC response that another thread delivers, and both sides race on
 * an atomic state that leaves INIT for exactly one of RESPONDED, TIMEOUT or INTERRUPT. The
 * three-argument constructor records the creating thread, so runPending must run on that thread
 * for runFinish's unpark to wake it. If the waiter loses the race after a timeout or interrupt, it
 * waits for the unpark flag and then returns the response.
 */
package com.huawei.fusionstage.middleware.dtm.rpc.invoker;

import com.huawei.fusionstage.middleware.dtm.common.exception.RPCException;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.util.NetAddressUtils;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

public class InvokerFuture<T> {
    /**
     * State codes for requestState; only the compareAndSet that moves it out of INIT decides the
     * outcome.
     */
    private static final int INIT = 0;

    private static final int RESPONDED = 1;

    private static final int TIMEOUT = 2;

    private static final int INTERRUPT = 3;

    private MessageWrapper requestMessage;

    private Channel targetChannel;

    private long rpcTimeout;

    private Thread currentThread;

    /**
     * Set only after unpark, so a waiter that sees it true knows its permit has already been
     * issued.
     */
    private volatile boolean hasUnParked = false;

    public InvokerFuture(MessageWrapper requestMessage, Channel targetChannel, long rpcTimeout) {
        this.requestMessage = requestMessage;
        this.targetChannel = targetChannel;
        this.rpcTimeout = rpcTimeout;
        this.currentThread = Thread.currentThread();
    }

    /**
     * Leaves rpcTimeout at 0 and currentThread null, so runPending finds its deadline already
     * passed on the first loop.
     */
    public InvokerFuture(MessageWrapper requestMessage, Channel targetChannel) {
        this.requestMessage = requestMessage;
        this.targetChannel = targetChannel;
    }


    @Deprecated
    public T runPendingDeprecate() throws RPCException {
        LockSupport.parkNanos(rpcTimeout);
        if (response != null) {
            return response;
        } else {
            boolean timeoutSet = requestState.compareAndSet(INIT, TIMEOUT);
            if (timeoutSet) {
                throw new RPCException("Run RPC with message id: " + requestMessage.getInvokeId() + " to " +
                        NetAddressUtils.toAddressString((InetSocketAddress) targetChannel.remoteAddress()) + " timeout.");
            }
            while (response == null) {
            }
            return response;
        }

    }

    // Waits until the responder has unparked this thread, then consumes the pending permit.
    private  void spinWait4ReleaseUnParkFlag(){
        while (!hasUnParked){}
        // Uses up the permit left by unpark so that a later park on this thread is not cut short.
        LockSupport.parkNanos(1);
    }

    public T runPending() throws RPCException {
        // Absolute deadline; with a 5000 ns timeout and 2000 ns already parked, the next park gets
        // the remaining 3000 ns.
        long nano = System.nanoTime() + rpcTimeout;

        for (; ; ) {
            rpcTimeout = nano - System.nanoTime();
            if (rpcTimeout <= 0) {
                boolean timeoutSet = requestState.compareAndSet(INIT, TIMEOUT);
                if (timeoutSet) {
                    throw new RPCException(
                            "Run RPC with message id: " + requestMessage.getInvokeId() + " to " + targetChannel.remoteAddress() + " timeout.");
                } else {
                    // The responder won, and it writes response before its compareAndSet, so the
                    // next check returns it.
                    spinWait4ReleaseUnParkFlag();
                }
            }
            if (response != null) {
                return response;
            }

            LockSupport.parkNanos(rpcTimeout);
            // Also clears the interrupt flag, so the exception path does not leave the thread
            // marked as interrupted.
            if (Thread.interrupted()) {
                boolean interruptSet = requestState.compareAndSet(INIT, INTERRUPT);
                if (interruptSet) {
                    throw new RPCException(
                            "Run RPC with message id: " + requestMessage.getInvokeId() + " to " + targetChannel.remoteAddress() + " Interrupted.");
                } else {
                    spinWait4ReleaseUnParkFlag();
                }
            }
        }
    }

    public void runFinish(T response) {
        // Written before the state change so a waiter that loses either compareAndSet can read it.
        this.response = response;

        boolean success = requestState.compareAndSet(INIT, RESPONDED);
        if (success) {
            LockSupport.unpark(currentThread);
            hasUnParked = true;
        }
    }

    private AtomicInteger requestState = new AtomicInteger(INIT);

    public AtomicInteger getRequestState() {
        return requestState;
    }

    private volatile T response = null;

    public T getResponse() {
        return response;
    }

    public MessageWrapper getRequestMessage() {
        return requestMessage;
    }

    public Channel getTargetChannel() {
        return targetChannel;
    }

    public long getRpcTimeout() {
        return rpcTimeout;
    }

    public Thread getCurrentThread() {
        return currentThread;
    }

    public boolean isHasUnParked() {
        return hasUnParked;
    }
}
