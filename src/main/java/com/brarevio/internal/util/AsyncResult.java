/*
 * A one-shot Future whose value or error is set by a producer and read by blocking callers of get.
 * Once a result or error is set, later setResult, setError and cancel calls change nothing, and
 * each call that does change state wakes waiting threads with notifyAll on this object. An error
 * is reported through getError, not thrown from get, which then returns null; setError also marks
 * the result cancelled, so isCancelled reports true after an error.
 */
package com.brarevio.internal.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncResult<V, E> implements Future<V> {
    private V result;
    private E error;
    private boolean cancelled = false;
    private boolean done = false;

    public AsyncResult() {
    }

    public E getError() {
        return error;
    }

    public synchronized void setResult(V result) {
        if (isDone()) {
            return;
        }

        this.result = result;
        this.error = null;
        done = true;

        synchronized (this) {
            notifyAll();
        }
    }

    public synchronized void setError(E error) {
        if (isDone()) {
            return;
        }

        this.result = null;
        this.error = error;
        cancelled = true;
        done = true;

        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (done) {
            return false;
        }

        cancelled = true;
        notifyAll();
        return true;
    }

    @Override
    public synchronized V get() throws InterruptedException, ExecutionException {
        if (!isDone()) {
            synchronized (this) {
                wait();
            }
        }

        return result;
    }

    @Override
    public synchronized V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!isDone()) {
            synchronized (this) {
                wait(unit.toMillis(timeout));
            }
        }

        return result;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done || cancelled;
    }
}
