/*
 * Decides whether an account token check succeeded by streaming the XML response through a pull
 * parser. A stack of whitelisted open tags from XMLParserTool tells which element encloses each
 * start tag. The text of authorizeDesc inside AuthorizeTokenResultVO is kept, and when that
 * element closes the response is marked valid if the text was exactly SUCCESS.
 */
package com.sec.everglades.response.xmlparser;

import com.sec.msc.android.common.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SamsungAccountValidationParser {

    private static final String LOG_TAG = "SamsungAccountValidationParser";

    public static boolean responseSamsungAccountValidationParser(String response) throws IOException, XmlPullParserException,
            Exception {
        boolean isValid = false;
        // A null response counts as invalid instead of being parsed.
        if (response == null) {
            return false;
        }

        Stack<String> tagStack = new Stack<String>();

        InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));

        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser;
        parser = parserCreator.newPullParser();
        // A null encoding lets the parser work out the encoding from the bytes themselves.
        parser.setInput(is, null);
        int parserEvent = parser.getEventType();

        String authorizeDesc = "";

        while (parserEvent != XmlPullParser.END_DOCUMENT) {
            switch (parserEvent) {
                case XmlPullParser.START_TAG:

                    String startTag = parser.getName();
                    // This is read before the current tag is pushed, so it is the innermost
                    // enclosing whitelisted tag, not the current one.
                    String parent = XMLParserTool.getAncestorTag(tagStack, 0);
                    XMLParserTool.pushTagStack(tagStack, startTag);

                    if ("authorizeCode".compareTo(startTag) == 0) {
                        if ("AuthorizeTokenResultVO".equals(parent)) {
                            // Advancing one event here moves past the element's text without
                            // storing it; the loop's own next call then follows.
                            parser.next();
                        }
                    }
                    if ("authorizeDesc".compareTo(startTag) == 0) {
                        if ("AuthorizeTokenResultVO".equals(parent)) {
                            parser.next();
                            authorizeDesc = parser.getText();
                        }
                    }
                    if ("authenticateUserID".compareTo(startTag) == 0) {
                        if ("AuthorizeTokenResultVO".equals(parent)) {
                            parser.next();
                        }
                    }

                    break;

                case XmlPullParser.END_TAG:

                    String endTag = parser.getName();
                    if ("AuthorizeTokenResultVO".equals(endTag)) {
                        // Once any result element carries SUCCESS, the flag stays true. Clearing
                        // the text for each element keeps one element's description from counting
                        // for the next.
                        if ("SUCCESS".equals(authorizeDesc)) {
                            isValid = true;
                        }
                        authorizeDesc = "";
                    }
                    XMLParserTool.popTagStack(tagStack, endTag);

                    break;
            }
            parserEvent = parser.next();
        }

        if (is != null) {
            is.close();
        }
        Log.v("Profile", "SamsungAccountValidationParser responseSamsungAccountValidationParser end");
        return isValid;
    }
}
