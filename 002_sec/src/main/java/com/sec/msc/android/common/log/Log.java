/*
 * Wraps the platform's native logging call behind one static switch, V_ENABLED, that every write
 * consults. Static methods take a tag, which gets TAG_PREFIX added, and a message. With V_ENABLED
 * true they write at their named priority. With it false, the two-argument forms still write,
 * always at WARN, with the message replaced by the result of AES.EC inside "{[" and "]}", while
 * the other logging forms write nothing. getLog builds per-tag instances whose methods write only
 * when V_ENABLED is true, with the subclass chosen by a filter level. Helpers render stack traces,
 * pick stack frames, and record native heap figures and an hprof dump.
 */
package com.sec.msc.android.common.log;

import android.content.Context;
import android.os.Debug;

import com.sec.everglades.supportlibrary.AES;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Used in two ways: through the static level methods with an explicit tag, and through instances
 * from getLog that keep their tag in a field.
 */
@SuppressWarnings("unused")
public class Log {

    /**
     * Public and mutable, and read on every call by the write methods here. Changing it switches
     * every logger at once, including instances already created.
     */
    public static boolean V_ENABLED = false;

    public static final String LG_COM = "Log";
    public static final String LG_IMG = "Thumbnail_Thread";
    public static final String HTTP = "HTTP_LOG";
    public static final String PROF = "Profile";
    public static final String INTERACT = "INTERACTION_LOG";

    /**
     * Put in front of every tag before it reaches the platform. Static methods add it on each
     * call, while instances get it once through getTag.
     */
    private static final String TAG_PREFIX = "EG1.0.T.";


    /**
     * The values match the priority constants below; NONE has no priority and only steers
     * getLogImpl to LogEmpty.
     */
    public interface LogFilterLevel {
        int NONE = -1;
        int VERBOSE = 2;
        int DEBUG = 3;
        int INFO = 4;
        int WARN = 5;
        int ERROR = 6;
        int ASSERT = 7;
    }

    /**
     * LOG_ID_MAIN is the buffer id passed by every native write in this class.
     */
    public static final int LOG_ID_MAIN = 0;
    public static final int LOG_ID_RADIO = 1;
    public static final int LOG_ID_EVENTS = 2;
    public static final int LOG_ID_SYSTEM = 3;

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;


    /**
     * Writes at VERBOSE when V_ENABLED is true; otherwise writes at WARN in the wrapped form
     * below.
     */
    public static void v(String tag, String msg) {

        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, VERBOSE, TAG_PREFIX.concat(tag), msg);
        } else {
            // The disabled branch never writes msg as given. It writes the result of AES.EC(msg)
            // between "{[" and "]}", at WARN whatever the method's own level, so d, i and e lines
            // also appear as warnings.
            android.util.Log.println_native(LOG_ID_MAIN, WARN, TAG_PREFIX.concat(tag), "{["
                    + AES.EC(msg) + "]}");
        }
    }

    /**
     * Unlike the two-argument form, this writes nothing when V_ENABLED is false; otherwise it uses
     * the LG_COM tag.
     */
    public static void v(String msg) {

        if (V_ENABLED) {
            v(LG_COM, msg);
        }
    }

    /**
     * Silent when V_ENABLED is false. The trace comes from this class's getStackTraceString, so
     * when an UnknownHostException sits in the cause chain the line is just msg followed by a
     * newline.
     */
    public static void v(String tag, String msg, Throwable tr) {

        if (V_ENABLED) {

            android.util.Log.println_native(LOG_ID_MAIN, VERBOSE, TAG_PREFIX.concat(tag),
                    msg + '\n' + getStackTraceString(tr));
        }
    }

    /**
     * Same two branches as v, with DEBUG, INFO or ERROR in the corresponding methods below as the
     * enabled level.
     */
    public static void d(String tag, String msg) {

        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, DEBUG, TAG_PREFIX.concat(tag), msg);
        } else {
            android.util.Log.println_native(LOG_ID_MAIN, WARN, TAG_PREFIX.concat(tag), "{["
                    + AES.EC(msg) + "]}");
        }
    }

    public static void d(String msg) {

        if (V_ENABLED) {
            d(LG_COM, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {

        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, DEBUG, TAG_PREFIX.concat(tag),
                    msg + '\n' + getStackTraceString(tr));
        }
    }

    public static void i(String tag, String msg) {

        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, INFO, TAG_PREFIX.concat(tag), msg);
        } else {
            android.util.Log.println_native(LOG_ID_MAIN, WARN, TAG_PREFIX.concat(tag), "{["
                    + AES.EC(msg) + "]}");
        }
    }

    public static void i(String msg) {

        if (V_ENABLED) {
            i(LG_COM, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, INFO, TAG_PREFIX.concat(tag),
                    msg + '\n' + getStackTraceString(tr));
        }
    }

    /**
     * Both branches write at WARN; only the message form differs between enabled and disabled.
     */
    public static void w(String tag, String msg) {

        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, WARN, TAG_PREFIX.concat(tag), msg);
        } else {
            android.util.Log.println_native(LOG_ID_MAIN, WARN, TAG_PREFIX.concat(tag), "{["
                    + AES.EC(msg) + "]}");
        }
    }

    public static void w(String tag, String msg, Throwable tr) {

        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, WARN, TAG_PREFIX.concat(tag),
                    msg + '\n' + getStackTraceString(tr));
        }
    }

    /**
     * Writes only the trace text, which is empty for a null throwable or one with an
     * UnknownHostException in its chain.
     */
    public static void w(String tag, Throwable tr) {

        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, WARN, TAG_PREFIX.concat(tag),
                    getStackTraceString(tr));
        }
    }

    public static void e(String tag, String msg) {

        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, ERROR, TAG_PREFIX.concat(tag), msg);
        } else {
            android.util.Log.println_native(LOG_ID_MAIN, WARN, TAG_PREFIX.concat(tag), "{["
                    + AES.EC(msg) + "]}");
        }
    }

    public static void e(String msg) {

        if (V_ENABLED) {
            e(LG_COM, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {

        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, ERROR, TAG_PREFIX.concat(tag),
                    msg + '\n' + getStackTraceString(tr));
        }
    }

    /**
     * Has no disabled fallback: unlike the other two-argument methods, this writes nothing when
     * V_ENABLED is false.
     */
    public static void wtf(String tag, String msg) {

        if (V_ENABLED) {
            android.util.Log.wtf(TAG_PREFIX.concat(tag), msg, null);
        }
    }

    /**
     * The wt forms are shorthands that use the LG_COM tag and delegate to the matching wtf.
     */
    public static void wt(String msg) {

        if (V_ENABLED) {
            wtf(LG_COM, msg);
        }
    }

    public static void wt(String msg, Exception e) {

        if (V_ENABLED) {
            wtf(LG_COM, msg, e);
        }
    }

    /**
     * tr must be non-null when V_ENABLED is true, because its getMessage supplies the message.
     */
    public static void wtf(String tag, Throwable tr) {

        if (V_ENABLED) {
            android.util.Log.wtf(TAG_PREFIX.concat(tag), tr.getMessage(), tr);
        }
    }

    public static void wtf(String tag, String msg, Throwable tr) {

        if (V_ENABLED) {
            android.util.Log.wtf(TAG_PREFIX.concat(tag), msg, tr);
        }
    }

    /**
     * Returns an empty string for null, and also when any throwable in the cause chain is an
     * UnknownHostException, so such failures log no trace. Otherwise it returns the full
     * printStackTrace text.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr != null) {
            Throwable t = tr;
            while (t != null) {
                if (t instanceof UnknownHostException) {
                    return "";
                }
                t = t.getCause();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            return sw.toString();
        }
        return "";
    }

    public static String getPrevMethod() {
        return getPrevMethod(5);
    }

    /**
     * Returns the frame at index depth of the current thread's stack, or an empty string when
     * there is no such index; depth 5 needs at least six entries.
     */
    public static String getPrevMethod(int depth) {

        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();

        return stacks.length >= depth + 1 ? stacks[depth].toString() : "";
    }

    /**
     * Appends one ">>>" line per frame from index 3 up to index depth, stopping at the last frame,
     * then two newlines. A depth of 0 or less returns an empty string.
     */
    public static String getCallStack(int depth) {
        StringBuffer buf = new StringBuffer();
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        int printDepth = Math.min(depth, stacks.length);
        int stacksCount = printDepth;
        if (printDepth > 0) {
            for (StackTraceElement stack : stacks) {
                int prevMethDepth = 3;
                // printDepth starts equal to stacksCount and drops by one per frame, so this first
                // holds at index 3. With depth 6 and 20 frames, frames 3 to 6 are appended, and
                // the loop breaks once printDepth reaches -1.
                if (printDepth + prevMethDepth <= stacksCount) {
                    buf.append(">>>" + stack.toString() + "\n");
                }
                --printDepth;
                if (printDepth < 0) {
                    break;
                }
            }
            buf.append("\n\n");
            return buf.toString();
        }
        return "";
    }

    public static void createMemoryDump() {
        createMemoryDump("");
    }

    /**
     * Writes the three native heap figures through e(). Each figure therefore follows the
     * V_ENABLED rule of the two-argument e(). The heap file is written only when V_ENABLED is
     * true. The file name carries a timestamp down to milliseconds.
     */
    public static void createMemoryDump(String TAG) {
        try {
            Log.e(TAG, "NativeHeapAllocatedSize - " + Debug.getNativeHeapAllocatedSize());
            Log.e(TAG, "NativeHeapFreeSize - " + Debug.getNativeHeapFreeSize());
            Log.e(TAG, "NativeHeapSize - " + Debug.getNativeHeapSize());
            if (!V_ENABLED) {
                return;
            }

            String fileDumpLocation;

            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy_MM_dd__hh_mm_ss_SSS");
            Date currentTime = new Date();
            String currentTimeString = formatter.format(currentTime);
            fileDumpLocation = "/sdcard/memory_dump_com_samsung_ebook_reader_"
                    + currentTimeString + ".hprof";

            Log.e(TAG, "Starting dump memory dump to file - "
                    + fileDumpLocation);
            // An IOException from the dump is caught below, and the method then ends with no
            // further output.
            Debug.dumpHprofData(fileDumpLocation);
        } catch (IOException e) {
        }
    }

    /**
     * Returns 0 without writing when V_ENABLED is false; otherwise it returns the native call's
     * result. Unlike the level methods, the priority comes from the caller.
     */
    public static int println(int priority, String tag, String msg) {
        return V_ENABLED ? android.util.Log.println_native(LOG_ID_MAIN, priority, TAG_PREFIX.concat(tag),
                msg) : 0;
    }

    private static String getTag(Class<?> clazz) {
        return TAG_PREFIX + clazz.getSimpleName();
    }

    private static String getTag(String tag) {
        return TAG_PREFIX + tag;
    }

    /**
     * Maps a level to a Log or subclass instance. DEBUG (3) gives LogDebug, NONE (-1) gives
     * LogEmpty without the tag, and VERBOSE (2) or any unlisted value such as 9 gives a plain Log.
     */
    private static Log getLogImpl(String tag, int level) {
        Log logImpl = null;
        switch (level) {
            case LogFilterLevel.DEBUG: {
                logImpl = new LogDebug(tag);
                break;
            }
            case LogFilterLevel.INFO: {
                logImpl = new LogInfo(tag);
                break;
            }
            case LogFilterLevel.WARN: {
                logImpl = new LogWarn(tag);
                break;
            }
            case LogFilterLevel.ERROR: {
                logImpl = new LogError(tag);
                break;
            }
            case LogFilterLevel.ASSERT: {
                logImpl = new LogAssert(tag);
                break;
            }
            case LogFilterLevel.NONE: {
                logImpl = new LogEmpty();
                break;
            }
            default:
                logImpl = new Log(tag);
        }
        return logImpl;
    }

    /**
     * The forms without a level pass VERBOSE, so they return a plain Log.
     */
    public static Log getLog(String tag, int level) {
        return getLogImpl(getTag(tag), level);
    }

    public static Log getLog(Class<?> clazz, int level) {
        return getLogImpl(getTag(clazz), level);
    }

    public static Log getLog(String tag) {
        return getLogImpl(getTag(tag), LogFilterLevel.VERBOSE);
    }

    public static Log getLog(Class<?> clazz) {
        return getLogImpl(getTag(clazz), LogFilterLevel.VERBOSE);
    }


    /**
     * Already carries TAG_PREFIX, since getLog passes the tag through getTag; the instance methods
     * use it unchanged.
     */
    private final String tag;

    /**
     * Package-private, so code outside this package cannot call it directly and uses getLog
     * instead.
     */
    Log(String tag) {
        this.tag = tag;
    }

    /**
     * Each instance method writes only when V_ENABLED is true and has no wrapped fallback, so it
     * is silent otherwise.
     */
    public void verbose(String msg) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, VERBOSE, tag, msg);
        }
    }

    public void debug(String msg) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, DEBUG, tag, msg);
        }
    }

    public void info(String msg) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, INFO, tag, msg);
        }
    }

    public void warn(String msg) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, WARN, tag, msg);
        }
    }

    /**
     * Uses the platform's getStackTraceString rather than this class's version.
     */
    public void error(Throwable ex) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, ERROR, tag,
                    android.util.Log.getStackTraceString(ex));
        }
    }

    public void error(String msg) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, ERROR, tag, msg);
        }
    }

    public void error(String msg, Throwable ex) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, ERROR, tag,
                    msg + '\n' + android.util.Log.getStackTraceString(ex));
        }
    }

    /**
     * The failure methods write at ASSERT priority through the same native call.
     */
    public void failure(Throwable ex) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, ASSERT, tag,
                    android.util.Log.getStackTraceString(ex));
        }
    }

    public void failure(String msg) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, ASSERT, tag, msg);
        }
    }

    public void failure(String msg, Throwable ex) {
        if (V_ENABLED) {
            android.util.Log.println_native(LOG_ID_MAIN, ASSERT, tag,
                    msg + '\n' + android.util.Log.getStackTraceString(ex));
        }
    }

    public static void printAppInfo(Context context) {
        printAppInfo(context, null);
    }


    public static void printAppInfo(Context context, String text) {
    }
}
