/*
 * Checked exception thrown from a WorkCallable's work to stop a chain of work. Besides a message
 * or cause it can carry an int error code and any object; constructors that don't take them leave
 * the code at 0 and the object null.
 */
package com.sec.msc.android.common.os;

public class CancelWorkException extends Exception {

    private static final long serialVersionUID = 1755778509598422974L;

    private int errorCode;
    private Object obj;
    public CancelWorkException() {
        super();
    }
    public CancelWorkException(String detailMessage) {
        super(detailMessage);
    }
    public CancelWorkException(int errorCode) {
        this.errorCode = errorCode;
    }
    public CancelWorkException(int errorCode, Object obj) {
        this.errorCode = errorCode;
        this.obj = obj;
    }
    public CancelWorkException(Throwable throwable) {
        super(throwable);
    }
    public CancelWorkException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
    public int getErrorCode() {
        return this.errorCode;
    }
    public Object getObj() {
        return this.obj;
    }
}
