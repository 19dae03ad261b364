/*
 * Parses three kinds of XML responses from an app store server into Bundles, using a DOM built
 * from the whole string. Each method first scans the errorInfo elements for an errorCode. Only
 * when that code is "0" does it read the value elements inside list elements, matching them by
 * their name attribute. The Bundle always gets the error code and message, plus a country URL, a
 * download URL or a list of InstalledPackageInfo_New entries depending on the method. Parse errors
 * and malformed numbers propagate as exceptions.
 */
package com.sec.everglades.response.xmlparser;

import android.os.Bundle;

import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.msc.android.common.log.Log;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SamsungAppsHiddenParser {

    /**
     * Response parser for SamsunAppsHidden Server Country URL acquisition.
     * 
     * @param response
     *            the response
     * @return error code, error message & country url
     */
    public static Bundle responseAdminCountryServerParser(String response) throws Exception {
        Bundle data = new Bundle();

        // These stay null unless found. The Bundle can therefore hold null for the error code when
        // no errorInfo element exists, for the message when the code is 0, and for the URL when
        // none is found.
        String responseErrorCode = null;
        String responseErrorMessage = null;
        String responseCountryUrl = null;

        DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();

        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(response));
        Document doc = docBuild.parse(is);
        // normalize merges adjacent text nodes, so getFirstChild below returns the whole text of a
        // value element as one node.
        doc.getDocumentElement().normalize();

        NodeList errorInfoList = doc.getElementsByTagName("errorInfo");
        // Each errorInfo must contain an errorString, or item(0) is null and getAttribute throws
        // NullPointerException. The loop overwrites the code each time and stops at the first code
        // other than "0". Codes 0 then 5 yield 5 with its message, while all-zero codes yield 0.
        for (int i = 0; i < errorInfoList.getLength(); i++) {
            Node errorInfo = errorInfoList.item(i);
            if (errorInfo.getNodeType() == Node.ELEMENT_NODE) {
                Element errorInfoElement = (Element) errorInfo;
                NodeList errorStringList = errorInfoElement.getElementsByTagName("errorString");
                Element errorStringElement = (Element) errorStringList.item(0);
                responseErrorCode = errorStringElement.getAttribute("errorCode");
                // A missing errorCode attribute reads as an empty string, which is not "0". It
                // therefore counts as an error, with the element's text as the message.
                if (!"0".equals(responseErrorCode)) {
                    responseErrorMessage = errorStringElement.getTextContent();

                    break;
                }
            }
        }

        if ("0".equals(responseErrorCode)) {
            NodeList valueListNodeList = doc.getElementsByTagName("list");

            for (int i = 0; i < valueListNodeList.getLength(); i++) {
                // Only the first countryURL across all list elements is kept; this check ends the
                // outer loop once the inner loop has found one.
                if (responseCountryUrl != null) {
                    break;
                }

                Node valueListNode = valueListNodeList.item(i);

                if (valueListNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element valueListElement = (Element) valueListNode;
                    NodeList valueNodeList = valueListElement.getElementsByTagName("value");

                    for (int j = 0; j < valueNodeList.getLength(); j++) {
                        Element valueElement = (Element) valueNodeList.item(j);

                        if (valueElement.getAttribute("name").equals("countryURL")) {
                            // An empty value element has no child, so getFirstChild returns null
                            // and this line throws.
                            responseCountryUrl = valueElement.getFirstChild().getNodeValue();

                            break;
                        }
                    }
                }
            }
        }

        // Add response parameters to bundle
        data.putString("samsungapps_errorcode", responseErrorCode);
        data.putString("samsungapps_errormessage", responseErrorMessage);
        data.putString("samsungapps_countryurl", responseCountryUrl);
        Log.v("Profile", "SamsungAppsHiddenParser responseAdminCountryServerParser end");
        return data;
    }

    /**
     * Response parser for SamsunAppsHidden Server Update Check.
     * 
     * @param response
     *            the response
     * @return error code, error message & update check result
     */
    public static Bundle responseAdminUpdateCheckParser(String response) throws Exception {
        Log.v("HTTP_LOG", "responseAdminUpdateCheckParser response :" + response);
        Bundle data = new Bundle();

        String responseErrorCode = null;
        String responseErrorMessage = null;

        // An entry gets upgrade 0 when its list has no upgrade value, and size -1 when it has no
        // contentSize value.
        int responseUpdatable = 0;
        String responsePackageName = null;
        String responseUpdateVersionName = null;
        String responseDownloadUrl = null;
        long responseContentSize = -1;

        ArrayList<InstalledPackageInfo_New> installedPackageInfoList = new ArrayList<InstalledPackageInfo_New>();

        DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();

        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(response));
        Document doc = docBuild.parse(is);
        doc.getDocumentElement().normalize();

        NodeList errorInfoList = doc.getElementsByTagName("errorInfo");
        for (int i = 0; i < errorInfoList.getLength(); i++) {
            Node errorInfo = errorInfoList.item(i);
            if (errorInfo.getNodeType() == Node.ELEMENT_NODE) {
                Element errorInfoElement = (Element) errorInfo;
                NodeList errorStringList = errorInfoElement.getElementsByTagName("errorString");
                Element errorStringElement = (Element) errorStringList.item(0);
                responseErrorCode = errorStringElement.getAttribute("errorCode");
                if (!"0".equals(responseErrorCode)) {
                    responseErrorMessage = errorStringElement.getTextContent();

                    break;
                }
            }
        }

        // Parse list - if errorCode value is zero, all item that are processed in "list" elements and add to data bundle
        // else only errorCode and errorMessage are added to data bundle.

        if ("0".equals(responseErrorCode)) {
            // getElementsByTagName searches all descendants, so every list element in the document
            // becomes one package entry, in document order.
            NodeList valueListNodeList = doc.getElementsByTagName("list");

            for (int i = 0; i < valueListNodeList .getLength(); i++) {

                Node valueListNode = valueListNodeList .item(i);

                if (valueListNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element valueListElement = (Element) valueListNode;

                    NodeList valueNodeList = valueListElement.getElementsByTagName("value");

                    // If a name appears twice in one list, the later value wins.
                    for (int j = 0; j < valueNodeList.getLength(); j++) {

                        Element valueElement = (Element) valueNodeList.item(j);

                        if (valueElement.getAttribute("name").equals("GUID")) {

                            responsePackageName = valueElement.getFirstChild().getNodeValue();

                        }
                        else if (valueElement.getAttribute("name").equals("upgrade")) {
                            // Integer.parseInt throws NumberFormatException for non-numeric text.
                            // The exception leaves the method, and no Bundle is returned.
                            responseUpdatable = Integer.parseInt(valueElement
                                    .getFirstChild().getNodeValue());
                        }
                        else if (valueElement.getAttribute("name").equals("version")) {
                            responseUpdateVersionName = valueElement.getFirstChild().getNodeValue();

                        }
                        else if (valueElement.getAttribute("name").equals("contentSize")) {
                            responseContentSize = Long.parseLong(valueElement.getFirstChild().getNodeValue());

                        }
                    }
                    // One entry is built per list element even when no name matched, giving (0,
                    // null, null, -1, null). Upgrade 1, GUID a, version 2.0 and contentSize 1024
                    // give new InstalledPackageInfo_New(1, "a", null, 1024, "2.0").
                    InstalledPackageInfo_New installedPackageInfo = new InstalledPackageInfo_New(responseUpdatable, responsePackageName, responseDownloadUrl, responseContentSize,
                            responseUpdateVersionName);
                    installedPackageInfoList.add(installedPackageInfo);

                }

                // Reset after each list so one package's values never carry over into the next.
                // The upgrade flag starts from 0 again, as for the first list.
                responseUpdatable = 0;
                responsePackageName = null;
                responseUpdateVersionName = null;
                responseDownloadUrl = null;
                responseContentSize = -1;
            }
        }

        // Add response parameters to bundle
        data.putString("samsungapps_errorcode", responseErrorCode);
        data.putString("samsungapps_errormessage", responseErrorMessage);

        // The list is stored even when empty, as it is whenever the error code was not "0".
        data.putParcelableArrayList("samsungapps_update_information", installedPackageInfoList);
        Log.v("Profile", "SamsungAppsHiddenParser responseAdminUpdateCheckParser end");
        return data;
    }

    /**
     * Response parser for SamsungAppsHidden Server Download Ex.
     * 
     * @param response
     *            the response
     * @return error code, error message & download url
     */
    public static Bundle responseDownloadExParser(String response) throws Exception {
        Log.v("Profile", "SamsungAppsHiddenParser responseDownloadExParser st");
        Bundle data = new Bundle();

        // Unlike in the other two methods, these start as empty strings, so a missing errorInfo or
        // downLoadURI yields "" in the Bundle rather than null. A missing errorInfo also fails the
        // "0" check below, so the list is skipped.
        String responseErrorCode = "";
        String responseErrorMessage = "";
        String responseDownloadUrl = "";

        DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();

        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(response));
        Document doc = docBuild.parse(is);
        doc.getDocumentElement().normalize();

        NodeList errorInfoList = doc.getElementsByTagName("errorInfo");
        for (int i = 0; i < errorInfoList.getLength(); i++) {
            Node errorInfo = errorInfoList.item(i);
            if (errorInfo.getNodeType() == Node.ELEMENT_NODE) {
                Element errorInfoElement = (Element) errorInfo;
                NodeList errorStringList = errorInfoElement.getElementsByTagName("errorString");
                Element errorStringElement = (Element) errorStringList.item(0);
                responseErrorCode = errorStringElement.getAttribute("errorCode");
                if (!"0".equals(responseErrorCode)) {
                    responseErrorMessage = errorStringElement.getTextContent();

                    break;
                }
            }
        }

        if ("0".equals(responseErrorCode)) {
            NodeList valueListNodeList = doc.getElementsByTagName("list");

            // Only the first list element in the document is read, and the first downLoadURI value
            // in it wins.
            if (valueListNodeList != null && valueListNodeList.getLength() > 0) {
                Node valueListNode = valueListNodeList.item(0);

                if (valueListNode != null && valueListNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element valueListElement = (Element) valueListNode;
                    NodeList valueNodeList = valueListElement.getElementsByTagName("value");

                    // getElementsByTagName searches descendants, so value elements nested deeper
                    // inside the list are matched too.
                    for (int j = 0; j < valueNodeList.getLength(); j++) {
                        Element valueElement = (Element) valueNodeList.item(j);

                        if (valueElement.getAttribute("name").equals("downLoadURI")) {
                            responseDownloadUrl = valueElement.getFirstChild().getNodeValue();

                            break;
                        }
                    }
                }

            }
        }

        // Add response parameters to bundle
        data.putString("samsungapps_errorcode", responseErrorCode);
        data.putString("samsungapps_errormessage", responseErrorMessage);
        data.putString("samsungapps_downloadurl", responseDownloadUrl);
        Log.v("Profile", "SamsungAppsHiddenParser responseDownloadExParser end");
        return data;
    }
}
