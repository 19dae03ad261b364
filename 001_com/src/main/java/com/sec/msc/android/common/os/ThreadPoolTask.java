/*
 * Runs doInBackground on a shared pool of at most five background threads and hands a non-null
 * result to onPostExecute through a Handler. execute stores the parameters in the worker and
 * submits the FutureTask. When no pool thread is free, the rejection policy parks the task in a
 * 50-slot queue. A thread that finishes a task drains that queue. A thrown exception or a null
 * result posts nothing, so onPostExecute runs only for non-null results.
 */
package com.sec.msc.android.common.os;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

abstract public class ThreadPoolTask<Params, Result> {

    private static final int MESSAGE_POST_RESULT = 0x1;
    /**
     * Holds tasks rejected by the pool. It has 50 slots, and a 51st parked task makes execute
     * throw RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> WORKQUEUE = new LinkedBlockingQueue<Runnable>(50);

    private static final ThreadFactory THREADFACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPoolTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Core size 0 with a SynchronousQueue means each task goes straight to an idle thread or to a
     * new one, up to five. A sixth concurrent task is rejected into WORKQUEUE. Idle threads end
     * after 10 seconds.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, 5, 10, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), THREADFACTORY, new TossToQueuePolicy()) {
        // WORKQUEUE is drained only here, by a thread whose task has finished, so parked tasks wait
        // until a running one ends.
        protected void afterExecute(Runnable r, Throwable t) {
            Runnable work;
            // Parked tasks run inline on this thread one after another, including tasks parked
            // while the loop runs. They do not pass through afterExecute themselves.
            while ((work = WORKQUEUE.poll()) != null) {
                work.run();
            }
            super.afterExecute(r, t);
        }
    };

    private static final InternalHandler HANDLER = new InternalHandler();

    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always the ThreadPoolTaskResult built in done(), which pairs the result
            // with the task that should receive it.
            ThreadPoolTaskResult result = (ThreadPoolTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.mTask.onPostExecute(result.mData);
                    break;
            }
        }
    }

    private static class TossToQueuePolicy implements RejectedExecutionHandler {
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

            // offer does not block; it returns false once 50 tasks are already waiting.
            boolean ok = WORKQUEUE.offer(r);
            if (!ok) {
                throw new RejectedExecutionException();
            }

        }
    }

    @SuppressWarnings("hiding")
    private final WorkerRunnable<Params, Result> mWorker = new WorkerRunnable<Params, Result>() {
        public Result call() throws Exception {
            // The priority stays on the pool thread, so later tasks run on it at background
            // priority too.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // mParams was set by execute before the future was submitted.
            return doInBackground(mParams);
        }
    };

    private final FutureTask<Result> mFuture = new FutureTask<Result>(mWorker) {
        @Override
        protected void done() {
            Result result = null;
            try {
                // done() runs on the pool thread after the task completes, so get() returns at
                // once. An exception from doInBackground leaves result null.
                result = get();
            } catch (InterruptedException e) {

            } catch (ExecutionException e) {

            }
            // A null result, whether returned or caused by an exception, posts nothing.
            if (result != null) {
                Message message = HANDLER.obtainMessage(MESSAGE_POST_RESULT, new ThreadPoolTaskResult<Result>(ThreadPoolTask.this, result));
                message.sendToTarget();
            }
        }
    };

    @SuppressWarnings("hiding")
    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

    private static class ThreadPoolTaskResult<Data> {
        final ThreadPoolTask<?, ?> mTask;
        final Data mData;

        ThreadPoolTaskResult(ThreadPoolTask<?, ?> task, Data data) {
            mTask = task;
            mData = data;
        }
    }

    /**
     * Each instance owns one FutureTask, and a FutureTask runs at most once, so calling execute
     * again on the same instance does not run doInBackground again.
     */
    public final ThreadPoolTask<Params, Result> execute(Params... params) {
        mWorker.mParams = params;
        // Throws RejectedExecutionException when all five threads are busy and 50 tasks are
        // parked.
        EXECUTOR.execute(mFuture);
        return this;
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the looper of the thread that initialized this class, because HANDLER is created
     * there.
     */
    protected void onPostExecute(Result result) {

    }

    /**
     * Drops parked tasks that have not started; their doInBackground and onPostExecute never run.
     */
    public static void clearQueue() {
        WORKQUEUE.clear();
    }
}
