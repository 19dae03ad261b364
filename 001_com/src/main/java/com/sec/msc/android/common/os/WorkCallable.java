package com.sec.msc.android.common.os;

import android.os.Handler;
import android.os.Message;

import com.sec.msc.android.common.log.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A chainable unit of background work. call waits for an optional earlier Future, passes its value
 * to work, and reports the outcome through a Handler to a done or cancel listener. All instances
 * share a static pool of up to five threads with a 10-slot queue, built on first use and rebuilt
 * after the previous pool terminates. A CancelWorkException thrown by work goes to the cancel
 * listener. When an earlier link fails, its exception arrives wrapped in ExecutionException and is
 * rethrown without notifying this link's listeners. Both listeners are skipped once the pool is
 * shut down.
 */
public abstract class WorkCallable<PREWORK, RESULT> implements Callable<RESULT> {

    private static final String TAG = "WorkCallable";

    public static interface IWorkCancelLinster {
        public void onCanceled(CancelWorkException exception);
    }

    public static interface IWorkDoneLinster<Result> {
        public void onWorkDone(Result result);
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_CANCEL = 0x2;

    /**
     * Receives the earlier Future's value, or null when no earlier work was given.
     */
    public abstract RESULT work(PREWORK preResult)  throws CancelWorkException, Exception;

    /**
     * call blocks on get() of this Future before running work. Passing the Future returned by
     * another WorkCallable's execute chains the two.
     */
    private Future<PREWORK> preWork;
    private IWorkDoneLinster<RESULT> doneListner;
    private IWorkCancelLinster cancelListner;
    /**
     * Shared by all instances. A non-null executorFuture means a pool exists that has not yet
     * terminated.
     */
    private static ThreadPoolExecutor EXECUTOR;
    private static Future<ThreadPoolExecutor> executorFuture;

    public WorkCallable() {
    }

    public WorkCallable(Future<PREWORK> work) {
        preWork = work;
    }

    /**
     * executorFuture is reset only in terminated(), so after shutdown() a new pool is built only
     * once the old one has fully terminated. Until then submit reaches the shut-down pool,
     * DiscardPolicy drops the task without error, and the returned Future is cancelled.
     */
    public Future<RESULT> execute() {

        if (executorFuture == null) {
            // Cleared first so that a failed build leaves null and reaches the RuntimeException
            // below.
            EXECUTOR = null;
            EXECUTOR = newExecutor();
        }

        if (EXECUTOR == null) {
            throw new RuntimeException("New executor is failed.");
        }

        // submit wraps this callable in a FutureTask; the returned Future can be the earlier work
        // for the next WorkCallable.
        return EXECUTOR.submit(this);
    }

    /**
     * Lets running and queued tasks finish but refuses new ones. Afterwards isShutDown is true and
     * no listener is called.
     */
    public static void shutdown() {
        if (EXECUTOR != null && !EXECUTOR.isShutdown() && !EXECUTOR.isTerminating() && !EXECUTOR.isTerminated()) {
            EXECUTOR.shutdown();
        }
    }

    public static boolean isShutDown() {
        // Requires execute to have run once, since EXECUTOR is null until then.
        return EXECUTOR.isShutdown() || EXECUTOR.isTerminating() || EXECUTOR.isTerminated();
    }

    /**
     * 비동기 큐를 동적으로 생성하기위한 Callable 하지만 백그라운드 태스크 큐는 생성하지 않는다.
     */
    private static Callable<ThreadPoolExecutor> newExecutor = new Callable<ThreadPoolExecutor>() {
        @Override
        public ThreadPoolExecutor call() {

            // Core size 0 with a bounded queue of 10: one thread starts and more are added only
            // when the queue is full, up to 5. Beyond 10 queued tasks and 5 threads a task is
            // discarded and its Future is cancelled.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 5, 10, TimeUnit.SECONDS, WORKQUEUE, THREADFACTORY, new DiscardPolicy()) {
                @Override
                protected void terminated() {
                    super.terminated();
                    // Lets the next execute build a fresh pool.
                    executorFuture = null;
                }
            };
            return pool;
        }
    };

    /**
     * @return 새롭게 생성된 ThreadPoolExecutor 객체를 리턴한다.<br>
     *         혹은 현재 쓸 수 있는 객체가 있으면 그 객체를 넘겨준다.
     */
    private static ThreadPoolExecutor newExecutor() {
        if (executorFuture == null) {
            // The FutureTask runs synchronously on the calling thread, so the get() below returns
            // at once with the built pool.
            FutureTask<ThreadPoolExecutor> ft = new FutureTask<ThreadPoolExecutor>(newExecutor);
            executorFuture = ft;
            ft.run();
        }

        try {
            return executorFuture.get();
        } catch (InterruptedException e) {
            Log.e(TAG, "New Thread Pool Failed", e);
        } catch (ExecutionException e) {
            Log.e(TAG, "New Thread Pool Failed", e);
        }

        // Reached only when building failed; execute turns this null into a RuntimeException.
        return null;
    }

    public RESULT call() throws Exception {
        RESULT result = null;
        if (preWork != null) {
            try {
                // Blocks this pool thread until the earlier work completes.
                PREWORK preResult = preWork.get();
                result = work(preResult);
            } catch (CancelWorkException e) {
                // The cancel listener is notified before rethrowing. The rethrow fails this
                // Future, so a later link sees the CancelWorkException as the cause of its
                // ExecutionException.
                HANDLER.obtainMessage(MESSAGE_POST_CANCEL, new WorkCallableResult<RESULT>(this, null, e)).sendToTarget();
                throw e;
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException", e);
                // Restores the interrupt flag that get() cleared before rethrowing.
                Thread.currentThread().interrupt();
                throw e;
            } catch (ExecutionException e) {
                // Logs only the first link that sees a plain failure. For example, A throws
                // IOException, so B gets ExecutionException(IOException) and logs it. B rethrows,
                // so C gets ExecutionException(ExecutionException) and stays quiet. Cancellations
                // are not logged.
                if (!(e.getCause() instanceof CancelWorkException) && !(e.getCause() instanceof ExecutionException)) {
                    Log.e(TAG, "ExecutionException", e);
                    e.printStackTrace();
                }
                throw e;
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
                e.printStackTrace();
                throw e;
            }
        } else {
            try {
                result = work(null);
            } catch (CancelWorkException e) {
                HANDLER.obtainMessage(MESSAGE_POST_CANCEL, new WorkCallableResult<RESULT>(this, null, e)).sendToTarget();
                throw e;
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
                throw e;
            }
        }
        // Posted only when work returned normally; the result may be null.
        HANDLER.obtainMessage(MESSAGE_POST_RESULT, new WorkCallableResult<RESULT>(this, result, null)).sendToTarget();
        return result;
    }

    /**
     * Runs on the Handler's thread.
     */
    private void invokeListner(RESULT result) {
        if (doneListner != null && !isShutDown()) {
            doneListner.onWorkDone(result);
        }
    }

    /**
     * Each cancelChainedWorks overload always throws; calling it from work ends this link and
     * triggers the cancel listener.
     */
    protected void cancelChainedWorks() throws CancelWorkException {
        throw new CancelWorkException();
    }

    protected void cancelChainedWorks(String msg) throws CancelWorkException {
        throw new CancelWorkException(msg);
    }

    protected void cancelChainedWorks(int errorCode) throws CancelWorkException {
        throw new CancelWorkException(errorCode);
    }

    protected void cancelChainedWorks(int errorCode, Object obj) throws CancelWorkException {
        throw new CancelWorkException(errorCode, obj);
    }

    protected void cancelChainedWorks(Throwable throwable) throws CancelWorkException {
        Log.d(TAG, "cancelChainedWorks", throwable);
        throw new CancelWorkException(throwable);
    }

    protected void cancelChainedWorks(String msg, Throwable e) throws CancelWorkException {
        Log.d(TAG, "cancelChainedWorks", e);
        throw new CancelWorkException(msg, e);
    }

    /**
     * Despite the name, nothing is thrown; it only hands the exception to the cancel listener.
     */
    private void throwException(CancelWorkException e) {
        if (cancelListner != null && !isShutDown()) {
            cancelListner.onCanceled(e);
        }
    }

    /**
     * 넣어질 비동기 큐
     */
    private static final BlockingQueue<Runnable> WORKQUEUE = new LinkedBlockingQueue<Runnable>(10);

    /**
     * 백그라운드 쓰레드 팩토리 비동기 큐이름이랑 같이 적혀서 쓰레드로 생성됨
     */
    private static final ThreadFactory THREADFACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "WorkCallable #" + mCount.getAndIncrement());
        }
    };

    /**
     * 거부된 태스크는 예외 없이 버리고, 그 Future는 취소한다.
     */
    private static class DiscardPolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Submitted tasks are FutureTasks, so the rejected task's Future is cancelled. Its
            // call never runs, so no listener fires, and a later link waiting on it gets
            // CancellationException.
            if (r instanceof Future) {
                ((Future<?>) r).cancel(false);
            }
        }
    }

    /**
     * @param doneListner 작업 완료시 모든 작업이 끝난 후 주어진 태스크를 실행한다.
     */
    public void setDoneListner(IWorkDoneLinster<RESULT> doneListner) {
        this.doneListner = doneListner;
    }

    /**
     * @param cancelListner 작업이 cancel될때 모든 작업이 끝난 후 주어진 태스크를 실행한다.
     */
    public void setCancelListner(IWorkCancelLinster cancelListner) {
        this.cancelListner = cancelListner;
    }

    private static class WorkCallableResult<Data> {
        final WorkCallable mTask;
        final Data mData;
        final CancelWorkException mErr;

        WorkCallableResult(WorkCallable task, Data data, CancelWorkException e) {
            mTask = task;
            mData = data;
            mErr = e;
        }
    }

    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            WorkCallableResult result = (WorkCallableResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // The done listener is called with the result of the work that posted the
                    // message.
                    result.mTask.invokeListner(result.mData);
                    break;
                case MESSAGE_POST_CANCEL:
                    result.mTask.throwException(result.mErr);
                    break;
            }
        }
    }

    /**
     * Created during class initialization, so messages are handled on the looper of the thread
     * that first loaded this class.
     */
    private static final InternalHandler HANDLER = new InternalHandler();
}
