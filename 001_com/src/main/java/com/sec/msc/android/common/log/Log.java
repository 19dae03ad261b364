package com.sec.msc.android.common.log;

import android.content.Context;
import android.os.Debug;

import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logging Wrapper to use Log api
 *
 */
public class Log {
	public static final int LOG_ID_MAIN = 0;
	public static final int LOG_ID_RADIO = 1;
	public static final int LOG_ID_EVENTS = 2;
	public static final int LOG_ID_SYSTEM = 3;


	/**
	 * These match the android.util.Log priority values, so they go straight to println_native.
	 */
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;

	public static final String PROF = "Profile";
	public static final String LG_COM = "Log";
	public static final String LG_IMG = "Thumbnail_Thread";
	public static final String HTTP = "HTTP_LOG";
	public static final String INTERACT = "INTERACTION_LOG";
	public static final String TRACKING_UPDATE = "TRACKING_UPDATE";

	/**
	 * Master switch for all output. When false, the two-argument v, d, i and e and en still write,
	 * but at WARN, with the text passed through AES.EC inside "{[" and "]}". Every other method
	 * writes nothing.
	 */
	public static boolean V_ENABLED = false;

	/**
	 * Chunk size for en. A 7000-character message goes out as chunks of 3000, 3000 and 1000
	 * characters.
	 */
	private static final int LIMIT = 3000;

	// Logs a long message in chunks of LIMIT characters; when verbose logging is off,
	// each chunk is written encrypted at warn level.
	public static void en( String tag, String msg ) {
		// An empty message writes nothing. A null message throws before any output.
		for ( int i = 0; i < msg.length(); i += LIMIT ) {
			int end;
			if ( i + LIMIT > msg.length() ) {
				end = msg.length();
			} else {
				end = i + LIMIT;
			}
			final String split = msg.substring( i, end );
			if ( V_ENABLED ) {
				android.util.Log.println_native( LOG_ID_MAIN, VERBOSE, TAG_PREFIX.concat( tag ), split );
			} else {
				android.util.Log.println_native( LOG_ID_MAIN, WARN, TAG_PREFIX.concat( tag ), "{[" + AES.EC( split ) + "]}" );
			}

		}
	}


	/**
	 * A null tag throws from String.concat before anything is written. The same holds for every
	 * static method that adds the prefix.
	 */
	public static void v( String tag, String msg ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, VERBOSE, TAG_PREFIX.concat( tag ), msg );
		else
			android.util.Log.println_native( LOG_ID_MAIN, WARN, TAG_PREFIX.concat( tag ), "{[" + AES.EC( msg ) + "]}" );
	}

	/**
	 * Like the other one-argument forms, this returns early when disabled, so the WARN fallback of
	 * the tagged form is never reached from here.
	 */
	public static void v( String msg ) {
		if ( V_ENABLED )
			v( LG_COM, msg );
	}

	public static void v( String tag, String msg, Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, VERBOSE, TAG_PREFIX.concat( tag ), msg + '\n' + getStackTraceString( tr ) );
	}

	public static void d( String tag, String msg ) {

		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, DEBUG, TAG_PREFIX.concat( tag ), msg );
		else
			android.util.Log.println_native( LOG_ID_MAIN, WARN, TAG_PREFIX.concat( tag ), "{[" + AES.EC( msg ) + "]}" );

	}

	public static void d( String msg ) {
		if ( V_ENABLED )
			d( LG_COM, msg );
	}

	public static void d( String tag, String msg, Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, DEBUG, TAG_PREFIX.concat( tag ), msg + '\n' + getStackTraceString( tr ) );
	}

	public static void i( String tag, String msg ) {


		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, INFO, TAG_PREFIX.concat( tag ), msg );
		else
			android.util.Log.println_native( LOG_ID_MAIN, WARN, TAG_PREFIX.concat( tag ), "{[" + AES.EC( msg ) + "]}" );

	}

	public static void i( String msg ) {
		if ( V_ENABLED )
			i( LG_COM, msg );
	}

	public static void i( String tag, String msg, Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, INFO, TAG_PREFIX.concat( tag ), msg + '\n' + getStackTraceString( tr ) );
	}

	/**
	 * Unlike d, i and e, w has no fallback when disabled.
	 */
	public static void w( String tag, String msg ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, WARN, TAG_PREFIX.concat( tag ), msg );
	}

	public static void w( String tag, String msg, Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, WARN, TAG_PREFIX.concat( tag ), msg + '\n' + getStackTraceString( tr ) );
	}

	public static void w( String tag, Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, WARN, TAG_PREFIX.concat( tag ), getStackTraceString( tr ) );
	}

	public static void e( String tag, String msg ) {

		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, ERROR, TAG_PREFIX.concat( tag ), msg );
		else
			android.util.Log.println_native( LOG_ID_MAIN, WARN, TAG_PREFIX.concat( tag ), "{[" + AES.EC( msg ) + "]}" );

	}


	public static void e( String msg ) {
		if ( V_ENABLED )
			e( LG_COM, msg );
	}

	public static void e( String tag, String msg, Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, ERROR, TAG_PREFIX.concat( tag ), msg + '\n' + getStackTraceString( tr ) );
	}

	public static void wtf( String tag, String msg ) {
		if ( V_ENABLED )
			android.util.Log.wtf( TAG_PREFIX.concat( tag ), msg, null );
	}

	public static void wt( String msg ) {
		if ( V_ENABLED )
			wtf( LG_COM, msg );
	}

	public static void wt( String msg, Exception e ) {
		if ( V_ENABLED )
			wtf( LG_COM, msg, e );
	}

	/**
	 * tr must not be null, because its message is read before the call.
	 */
	public static void wtf( String tag, Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.wtf( TAG_PREFIX.concat( tag ), tr.getMessage(), tr );
	}

	public static void wtf( String tag, String msg, Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.wtf( TAG_PREFIX.concat( tag ), msg, tr );
	}

	/**
	 * Handy function to get a loggable stack trace from a Throwable
	 * @param tr An exception to log
	 */
	public static String getStackTraceString( Throwable tr ) {
		// Returns "" for a null Throwable, so callers can always append the result after a
		// newline.
		if ( tr == null ) {
			return "";
		} else {
			// Traces caused by an UnknownHostException are not logged.
			Throwable t = tr;
			// Walks the whole cause chain, not just the top Throwable.
			while ( t != null ) {
				if ( t instanceof UnknownHostException ) {
					return "";
				}
				t = t.getCause();
			}

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter( sw );
			tr.printStackTrace( pw );
			return sw.toString();
		}
	}

	public static void createMemoryDump() {
		createMemoryDump( "" );
	}

	/**
	 * 
	 * Create hprof file on the device
	 */
	public static void createMemoryDump( String TAG ) {
		try {
			// These go through Log.e, so with V_ENABLED false they still appear at WARN, passed
			// through AES.EC.
			Log.e( TAG, "NativeHeapAllocatedSize - " + Debug.getNativeHeapAllocatedSize() );
			Log.e( TAG, "NativeHeapFreeSize - " + Debug.getNativeHeapFreeSize() );
			Log.e( TAG, "NativeHeapSize - " + Debug.getNativeHeapSize() );
			// The heap file is written only while logging is enabled.
			if ( !V_ENABLED ) {
				return;
			}

			// The stamp goes down to milliseconds so that dumps taken in quick succession get
			// distinct names. hh is the 12-hour field.
			SimpleDateFormat formatter = new SimpleDateFormat( "yyyy_MM_dd__hh_mm_ss_SSS" );
			Date currentTime = new Date();
			String currentTimeString = formatter.format( currentTime );

			String filePath = "/sdcard/memory_dump_com_example_ebook_reader_" + currentTimeString + ".hprof";

			Log.e( TAG, "Starting dump memory dump to file - " + filePath );

			// An IOException here is caught, and the method returns with no further output.
			Debug.dumpHprofData( filePath );

		} catch ( IOException e ) {
		}

	}

	public static String getPrevMethod() {
		return getPrevMethod( 5 );
	}


	public static String getPrevMethod( int n ) {
		// n indexes this array as returned, which also holds the frames of this call itself. A
		// stack with fewer than n+1 frames yields "", and a negative n throws.
		StackTraceElement[] arr = Thread.currentThread().getStackTrace();
		String ret = "";
		if ( arr.length >= ( n + 1 ) ) {
			ret = arr[n].toString();
		}
		return ret;
	}

	/**
	 * Returns frames 3 through min(depth, stack length - 1), each prefixed ">>>", followed by a
	 * blank line. For example, depth 10 on a 20-frame stack gives frames 3 to 10, eight lines.
	 * Depth 1 or 2 gives only "\n\n", and depth 0 or less gives "".
	 */
	public static String getCallStack( final int depth ) {
		final StringBuffer buf = new StringBuffer();
		final StackTraceElement[] elems = Thread.currentThread().getStackTrace();
		int i = Math.min( depth, elems.length );
		final int loop = i;
		if ( i > 0 ) {
			for ( final StackTraceElement e : elems ) {
				// i counts down from loop, so this holds only from the fourth element on.
				if ( i + 3 <= loop )
					buf.append( ">>>" + e.toString() + "\n" );
				i--;
				if ( i < 0 )
					break;
			}
			buf.append( "\n\n" );
			return buf.toString();
		}
		return "";

	}

	/**
	 * Send a log message with the given priority.
	 *
	 * @param priority
	 *            The priority of the message.
	 * @param tag
	 *            Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int println( int priority, String tag, String msg ) {
		// Returns 0 without writing when disabled; otherwise it returns the platform call's
		// result.
		return V_ENABLED ? android.util.Log.println_native( LOG_ID_MAIN, priority, TAG_PREFIX.concat( tag ), msg ) : 0;
	}

	/*
	//////////////////////////////////////////////////////////////////////
	///////////////////////// NEW LOG API ///////////////////////////////
	////////////////////////////////////////////////////////////////////
	 */

	public interface LogFilterLevel {
		/**
		 * Priority constant for the println method; use Log.d.
		 */
		int	DEBUG		= Log.DEBUG;
		/**
		 * Priority constant for the println method; use Log.e.
		 */
		int	ERROR		= Log.ERROR;
		/**
		 * Priority constant for the println method. use Log.i.
		 */
		int	INFO		= Log.INFO;
		/**
		 * Priority constant for the println method; use Log.v.
		 */
		int	VERBOSE	= Log.VERBOSE;
		/**
		 * Priority constant for the println method; use Log.w.
		 */
		int	WARN		= Log.WARN;
		/**
		 * Priority constant for the println method; use Log.wtf.
		 */
		int	ASSERT	= Log.ASSERT;
		/**
		 * Log nothing.
		 */
		int	NONE		= -1;
	}

	/**
	 * Already includes TAG_PREFIX, and the instance methods pass it on unchanged.
	 */
	private final String tag;

	/**
	 * Every tag, static or instance, starts with this prefix.
	 */
	private static final String TAG_PREFIX = "EG1.0.D.";

	private static String makeTag( Class<? extends Object> newClass ) {
		// getSimpleName is empty for anonymous classes, which leaves only the prefix.
		return TAG_PREFIX + newClass.getSimpleName();
	}

	private static String makeTag( final String tag ) {
		return TAG_PREFIX + tag;
	}

	private static Log getLogImpl( final String fullTag, final int filterLevel ) {
		final Log log;
		// Only ASSERT and NONE map to subclasses that drop calls. VERBOSE and any unlisted value
		// fall through to plain Log.
		switch ( filterLevel ) {
		case LogFilterLevel.ASSERT: {
			log = new LogAssert( fullTag );
			break;
		}
		case LogFilterLevel.ERROR: {
			log = new LogError( fullTag );
			break;
		}
		case LogFilterLevel.WARN:{
			log = new LogWarn( fullTag );
			break;
		}
		case LogFilterLevel.INFO: {
			log = new LogInfo( fullTag );
			break;
		}
		case LogFilterLevel.DEBUG: {
			log = new LogDebug( fullTag );
			break;
		}
		case LogFilterLevel.NONE: {
			log = new LogEmpty();
			break;
		}
		default: {
			log = new Log( fullTag );
			break;
		}
		}
		return log;
	}

	/**
	 * Gets the Log object with the given tag and filter level
	 *
	 * @param tag
	 *            The tag.
	 * @param filterLevel
	 *            The filter level to get.
	 * @return The Log object
	 */
	public static Log getLog( final String tag, int filterLevel ) {
		return getLogImpl( makeTag( tag ), filterLevel );
	}

	/**
	 * Gets the Log object with the given class and filter level
	 *
	 * @param clz
	 *            The class.
	 * @param filterLevel
	 *            The filter level to get.
	 * @return The Log object
	 */
	public static Log getLog( final Class<? extends Object> clz, int filterLevel ) {
		return getLogImpl( makeTag( clz ), filterLevel );
	}

	/**
	 * Gets the Log object with the given tag and LogFilterLevel.VERBOSE
	 *
	 * @param tag
	 *            The tag
	 * @return The Log object
	 */
	public static Log getLog( final String tag ) {
		return getLogImpl( makeTag( tag ), Log.VERBOSE );
	}

	/**
	 * Gets the Log object with the given class and LogFilterLevel.VERBOSE
	 *
	 * @param clz
	 *            The class
	 * @return The Log object
	 */
	public static Log getLog( final Class<? extends Object> clz ) {
		return getLogImpl( makeTag( clz ), Log.VERBOSE );
	}

	/**
	 * Package-private, so instances come only from getLog or the subclasses in this package.
	 */
	Log( final String tag ) {
		this.tag = tag;
	}

	/**
	 * Instance methods have no disabled fallback: with V_ENABLED false they write nothing.
	 */
	public void verbose( final String message ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, VERBOSE, tag, message );
	}

	public void debug( final String message ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, DEBUG, tag, message );
	}

	public void info( final String message ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, INFO, tag, message );
	}

	public void warn( final String message ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, WARN, tag, message );
	}

	/**
	 * Uses the platform stack-trace helper, not this class's getStackTraceString.
	 */
	public void error( final Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, ERROR, tag, android.util.Log.getStackTraceString( tr ) );
	}

	public void error( final String message ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, ERROR, tag, message );
	}

	public void error( final String message, final Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, ERROR, tag, message + '\n' + android.util.Log.getStackTraceString( tr ) );
	}

	public void failure( final Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, ASSERT, tag, android.util.Log.getStackTraceString( tr ) );
	}

	public void failure( final String message ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, ASSERT, tag, message );
	}

	public void failure( final String message, final Throwable tr ) {
		if ( V_ENABLED )
			android.util.Log.println_native( LOG_ID_MAIN, ASSERT, tag, message + '\n' + android.util.Log.getStackTraceString( tr ) );
	}



	public static void printAppInfo( final Context context ) {
		printAppInfo( context, null );
	}


	public static void printAppInfo( final Context context, final String title ) {
		final MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		mobileCodeManager.debugFileInfo();
	}
}
