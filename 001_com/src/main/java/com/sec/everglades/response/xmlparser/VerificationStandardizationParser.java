/*
 * Reads a configuration XML response into a Bundle with a pull parser. Six fields are taken from
 * whitelisted children of a common element and written when common closes. Inside service elements
 * the name is tracked. For the service named samsunghub, ignoring case, its server and countrycode
 * are written when that service closes. XMLParserTool's tag stack identifies the enclosing
 * element, so a server tag is read as the common server or the service server depending on its
 * parent.
 */
package com.sec.everglades.response.xmlparser;

import android.os.Bundle;

import com.sec.msc.android.common.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VerificationStandardizationParser {

    private static final String LOG_TAG = VerificationStandardizationParser.class.getSimpleName();

    public static Bundle responseSamsungAccountValidationParser(String response) throws IOException, XmlPullParserException,
            Exception {

        Stack<String> tagStack = new Stack<String>();

        // There is no null check here; a null response throws NullPointerException at getBytes.
        InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));

        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser;
        parser = parserCreator.newPullParser();
        parser.setInput(is, null);
        int parserEvent = parser.getEventType();

        Bundle data = new Bundle();
        // These start as empty strings, so a block missing one field still stores "" for it.
        String mcc = ""; // mcc
        String mnc = ""; // mnc
        String csc = ""; // csc
        String model = ""; // model
        String testId = ""; // test id
        String server = ""; // common server
        String countryCode = ""; // country code

        String name = ""; // service name
        String serviceServer = "";

        while (parserEvent != XmlPullParser.END_DOCUMENT) {
            switch (parserEvent) {
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName();
                    // This is the top of the stack before the tag is pushed, that is, the
                    // innermost enclosing whitelisted tag. It is the real parent only while no
                    // non-whitelisted element sits in between.
                    String parent = XMLParserTool.getAncestorTag(tagStack, 0);
                    XMLParserTool.pushTagStack(tagStack, startTag);

                    if ("mcc".equalsIgnoreCase(startTag)) {
                        if ("common".equalsIgnoreCase(parent)) {
                            parser.next();
                            mcc = parser.getText();
                        }
                    }
                    if ("mnc".equalsIgnoreCase(startTag)) {
                        if ("common".equalsIgnoreCase(parent)) {
                            parser.next();
                            mnc = parser.getText();
                        }
                    }
                    if ("csc".equalsIgnoreCase(startTag)) {
                        if ("common".equalsIgnoreCase(parent)) {
                            parser.next();
                            csc = parser.getText();
                        }
                    }
                    if ("model".equalsIgnoreCase(startTag)) {
                        if ("common".equalsIgnoreCase(parent)) {
                            parser.next();
                            model = parser.getText();
                        }
                    }
                    if ("testid".equalsIgnoreCase(startTag)) {
                        if ("common".equalsIgnoreCase(parent)) {
                            parser.next();
                            testId = parser.getText();
                        }
                    }
                    if ("server".equalsIgnoreCase(startTag)) {
                        if ("common".equalsIgnoreCase(parent)) {
                            parser.next();
                            server = parser.getText();
                        }
                    }

                    // get service name
                    if ("name".equalsIgnoreCase(startTag)) {
                        if ("service".equalsIgnoreCase(parent)) {
                            parser.next();
                            name = parser.getText();
                        }
                    }
                    // name keeps its value after its service closes and changes only when another
                    // service's name is read. The name element must therefore come before server
                    // and countrycode in a service for them to be picked up.
                    if ("samsunghub".equalsIgnoreCase(name)) {
                        // get service server
                        if ("server".equalsIgnoreCase(startTag)) {
                            if ("service".equals(parent)) {
                                parser.next();
                                serviceServer = parser.getText();
                            }
                        }

                        // get country code
                        if ("countrycode".equalsIgnoreCase(startTag)) {
                            if ("service".equals(parent)) {
                                parser.next();
                                countryCode = parser.getText();
                            }
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();

                    // Each closing common overwrites the six keys, so with two common elements the
                    // later one wins. The values are cleared so they do not leak into a later
                    // block.
                    if ("common".equals(endTag)) {
                        data.putString("mcc", mcc);
                        data.putString("mnc", mnc);
                        data.putString("csc", csc);
                        data.putString("modelName", model);
                        data.putString("testId", testId);
                        data.putString("commonServer", server);

                        mcc = "";
                        mnc = "";
                        csc = "";
                        model = "";
                        testId = "";
                        server = "";
                    } else if ("samsunghub".equalsIgnoreCase(name)) {
                        if ("service".equalsIgnoreCase(endTag)) {
                            data.putString("serviceServer", serviceServer);
                            data.putString("countryCode", countryCode);
                            serviceServer = "";
                            countryCode = "";
                        }
                    }

                    XMLParserTool.popTagStack(tagStack, endTag);
                    break;
            }

            parserEvent = parser.next();
        }

        if (is != null) {
            is.close();
        }

        Log.v("Profile", LOG_TAG + " responseSamsungAccountValidationParser end");
        // Keys for a block that never closed or never appeared are absent, so getString on them
        // returns null.
        return data;
    }
}
