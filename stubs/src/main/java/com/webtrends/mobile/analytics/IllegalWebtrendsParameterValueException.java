// Stand-in for the Webtrends analytics SDK's parameter exception: thrown when an event is
// given a bad path or name.
package com.webtrends.mobile.analytics;

public class IllegalWebtrendsParameterValueException extends Exception {

    public IllegalWebtrendsParameterValueException(String message) {
        super(message);
    }
}
