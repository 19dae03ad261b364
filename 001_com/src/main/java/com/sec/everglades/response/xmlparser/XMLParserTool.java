/*
 * Keeps a stack of open XML tags for the pull parsers, limited to the names in a fixed whitelist,
 * so the top of the stack is the innermost enclosing listed tag.
 */
package com.sec.everglades.response.xmlparser;

import java.util.HashSet;
import java.util.Stack;

public class XMLParserTool 
{
    private static String[] pushTags = {
        "appInfo", "appId",
        "resultCode", "resultMsg",
        "AuthorizeTokenResultVO",
        "authorizeCode",
        "authorizeDesc",
        "authenticateUserID",
        "common",
        "mcc",
        "mnc",
        "csc",
        "model",
        "testid",
        "server",
        "service",
        "name",
        "countryCode"
    };

    private static HashSet<String> pushTagsSet = null;

    /**
     * deep 0 means the top of the stack. With [common, server], deep 0 returns server and deep 2
     * returns null.
     */
    public static String getAncestorTag(Stack<String> tagStack, int deep)
    {
        int depth = tagStack.size();
        return (depth >= deep+1)? tagStack.get(depth-1-deep) : null;
    }

    public static void pushTagStack(Stack<String> tagStack, String tag)
    {
        if (pushTagsSet == null) {
            pushTagsSet = new HashSet<String>(pushTags.length);

            for (String _tag : pushTags) {
                pushTagsSet.add(_tag);
            }
        }

        if (pushTagsSet.contains(tag)) {
            tagStack.push(tag);
        }
    }

    public static void popTagStack(Stack<String> tagStack, String tag)
    {
        // pushTagStack must run first to build the set. The top is popped without checking that it
        // equals tag.
        if (pushTagsSet.contains(tag)) {
            tagStack.pop();
        }
    }
}
