/*
 * Turns XML response strings from a server into Android Bundles, with one static method per
 * response type. Each method parses the whole string into a DOM, reads an error code and message
 * from errorInfo/errorString elements, and only when that code is "0" reads named value elements
 * inside list elements. Results go into the Bundle under fixed string keys, which callers read
 * back by the same names. No state is shared between calls, and XML parse errors and number format
 * errors reach the caller as exceptions.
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
     * Returns the error code, the error message and the country URL. The URL is read only when the
     * error code is "0".
     */
    public static Bundle responseAdminCountryServerParser(String response) throws Exception {

        Bundle data = new Bundle();
        String responseErrorCode = null;
        String responseErrorMessage = null;
        String responseCountryUrl = null;
        DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(response));
        Document doc = docBuild.parse(is);
        // Merges adjacent text nodes, so getFirstChild() on a value element later returns its
        // whole text and not just one fragment of it.
        doc.getDocumentElement().normalize();
        NodeList errorInfoList = doc.getElementsByTagName("errorInfo");

        // Keeps the code of the first errorInfo whose code is not "0", together with that
        // element's text. For example, codes "0" then "104" give "104" and the second element's
        // message. If every code is "0", the result is "0" with a null message. If there is no
        // errorInfo at all, the code stays null and the URL lookup below is skipped.
        for (int i = 0; i < errorInfoList.getLength(); i++) {

            Node errorInfo = errorInfoList.item(i);

            if (errorInfo.getNodeType() == Node.ELEMENT_NODE) {

                Element errorInfoElement = (Element) errorInfo;
                NodeList errorStringList = errorInfoElement.getElementsByTagName("errorString");
                Element errorStringElement = (Element) errorStringList.item(0);
                // getAttribute returns an empty string when errorCode is absent, and that counts
                // as an error because it is not "0". Each errorInfo is expected to hold an
                // errorString child, because item(0) is used without a check.
                responseErrorCode = errorStringElement.getAttribute("errorCode");

                if ("0".equals(responseErrorCode)) {
                    continue;
                }
                responseErrorMessage = errorStringElement.getTextContent();
                break;

            }
        }

        if ("0".equals(responseErrorCode)) {
            // get url
            NodeList valueListNodeList = doc.getElementsByTagName("list");

            for (int i = 0; i < valueListNodeList.getLength(); i++) {
                // Stops scanning lists once a URL is found, because the break in the inner loop
                // only leaves that inner loop.
                if (responseCountryUrl != null) {
                    break;
                }

                Node valueListNode = valueListNodeList.item(i);
                if (valueListNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element valueListElement = (Element) valueListNode;
                    NodeList valueNodeList = valueListElement.getElementsByTagName("value");

                    for (int j = 0; j < valueNodeList.getLength();j++) {
                        Element valueElement = (Element) valueNodeList.item(j);
                        if (valueElement.getAttribute("name").equals("countryURL")) {
                            // The value element must contain text, because getFirstChild() is
                            // dereferenced directly.
                            responseCountryUrl = valueElement.getFirstChild().getNodeValue();
                            break;
                        }
                    }
                }
            }
        }

        // Entries that were not found are stored as null, so readers must handle missing values.
        data.putString("samsungapps_errorcode", responseErrorCode);
        data.putString("samsungapps_errormessage", responseErrorMessage);
        data.putString("samsungapps_countryurl", responseCountryUrl);

        Log.v("Profile", "SamsungAppsHiddenParser SAMSUNGAPPS_ERROR_CODE :" + responseErrorCode);
        Log.v("Profile", "SamsungAppsHiddenParser SAMSUNGAPPS_ERROR_MESSAGE :" + responseErrorMessage);
        Log.v("Profile", "SamsungAppsHiddenParser SAMSUNGAPPS_COUNTRYURL :" + responseCountryUrl);
        Log.v("Profile", "SamsungAppsHiddenParser responseAdminCountryServerParser end");

        return data;
    }

    /**
     * Builds one InstalledPackageInfo_New per list element from its GUID, upgrade, version and
     * contentSize values. The error code and message are read the same way as in the country
     * parser.
     */
    public static Bundle responseAdminUpdateCheckParser(String response) throws Exception {
        Bundle data = new Bundle();
        String responseErrorCode = null;
        String responseErrorMessage = null;
        String responsePackageName = null;
        // Holds 0 for the first list only. After each list the reset below sets it to -1, so a
        // later list without an upgrade value records -1.
        int responseUpdatable = 0;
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

        for (int i = 0; i < errorInfoList.getLength();i++) {

            Node errorInfo = errorInfoList.item(i);
            if (errorInfo.getNodeType() == Node.ELEMENT_NODE) {
                Element errorInfoElement = (Element) errorInfo;
                NodeList errorStringList = errorInfoElement.getElementsByTagName("errorString");
                Element errorStringElement = (Element) errorStringList.item(0);
                responseErrorCode = errorStringElement.getAttribute("errorCode");

                if ("0".equals(responseErrorCode)) {
                    continue;
                }
                responseErrorMessage = errorStringElement.getTextContent();
                break;
            }
        }

        if ("0".equals(responseErrorCode)) {

            NodeList valueListNodeList = doc.getElementsByTagName("list");
            for (int i = 0; i < valueListNodeList.getLength();i++) {
                Node valueListNode = valueListNodeList.item(i);

                if (valueListNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element valueListElement = (Element) valueListNode;
                    NodeList valueNodeList = valueListElement.getElementsByTagName("value");
                    // The value names are compared exactly, and any value with another name is
                    // ignored. When a name repeats within one list, its last value wins.
                    for (int j = 0; j < valueNodeList.getLength(); j++) {

                        Element valueElement = (Element) valueNodeList.item(j);
                        if (valueElement.getAttribute("name").equals("GUID")) {
                            responsePackageName = valueElement.getFirstChild().getNodeValue();
                        } else if (valueElement.getAttribute("name").equals("upgrade")) {
                            // A non-numeric upgrade or contentSize value throws
                            // NumberFormatException, and no Bundle is returned.
                            responseUpdatable = Integer.parseInt(valueElement.getFirstChild().getNodeValue());
                        } else if (valueElement.getAttribute("name").equals("version")) {
                            responseUpdateVersionName = valueElement.getFirstChild().getNodeValue();
                        } else if (valueElement.getAttribute("name").equals("contentSize")) {
                            responseContentSize = Long.parseLong(valueElement.getFirstChild().getNodeValue());
                        }
                    }
                    // For example, a list with GUID "com.example.app", upgrade "1", version "2.0"
                    // and contentSize "1048576" becomes (1, "com.example.app", null, 1048576,
                    // "2.0"). No value here sets the download URL, so it is always passed as null.
                    InstalledPackageInfo_New installedPackageInfo = new InstalledPackageInfo_New(responseUpdatable,
                                    responsePackageName, responseDownloadUrl, responseContentSize, responseUpdateVersionName);
                    installedPackageInfoList.add(installedPackageInfo);
                }
                // Clears the per-list fields so that values from one list do not carry into the
                // next list that lacks them.
                responseUpdatable = -1;
                responsePackageName = null;
                responseUpdateVersionName = null;
                responseDownloadUrl = null;
                responseContentSize = -1;
            }
        }

        data.putString("samsungapps_errorcode", responseErrorCode);
        data.putString("samsungapps_errormessage", responseErrorMessage);
        // The list is empty when the error code is not "0" or when the response has no list
        // elements.
        data.putParcelableArrayList("samsungapps_update_information", installedPackageInfoList);

        Log.v("Profile", "SamsungAppsHiddenParser responseAdminUpdateCheckParser end");

        return data;
    }

    /**
     * Returns the error code, the error message and a download URI. Its defaults are empty
     * strings, so a missing entry comes back as "" and not null.
     */
    public static Bundle responseDownloadExParser(String response) throws Exception {

        Log.v("Profile", "SamsungAppsHiddenParser responseDownloadExParser st");

        Bundle data = new Bundle();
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
        for (int i = 0; i < errorInfoList.getLength();i++) {

            Node errorInfo = errorInfoList.item(i);

            if (errorInfo.getNodeType() == Node.ELEMENT_NODE) {
                Element errorInfoElement = (Element) errorInfo;
                NodeList errorStringList = errorInfoElement.getElementsByTagName("errorString");
                Element errorStringElement = (Element) errorStringList.item(0);
                responseErrorCode = errorStringElement.getAttribute("errorCode");
                if ("0".equals(responseErrorCode)) {
                    continue;
                }
                responseErrorMessage = errorStringElement.getTextContent();
                break;
            }
        }

        // As in the other parsers, the download URI is read only when the error code is "0". If
        // there is no errorInfo element, the code stays "" and this step is skipped.
        if ("0".equals(responseErrorCode)) {
            NodeList valueListNodeList = doc.getElementsByTagName("list");
            // Only the first list element is searched, unlike the country parser, which scans
            // every list.
            if ((valueListNodeList != null) && (valueListNodeList.getLength() > 0)) {
                Node valueListNode = valueListNodeList.item(0);
                if ((valueListNode != null) && (valueListNode.getNodeType() == Node.ELEMENT_NODE)) {
                    Element valueListElement = (Element) valueListNode;
                    NodeList valueNodeList = valueListElement.getElementsByTagName("value");
                    for (int j = 0; j < valueNodeList.getLength(); j++) {
                        Element valueElement = (Element) valueNodeList.item(j);
                        // The match is case-sensitive, so the value must be named exactly
                        // "downLoadURI". Only the first match is kept.
                        if (valueElement.getAttribute("name").equals("downLoadURI")) {
                            responseDownloadUrl = valueElement.getFirstChild().getNodeValue();
                            break;
                        }
                    }
                }
            }
        }

        // The download URL is put under its own key, while the error keys match those used by the
        // other two parsers.
        data.putString("samsungapps_errorcode", responseErrorCode);
        data.putString("samsungapps_errormessage", responseErrorMessage);
        data.putString("samsungapps_downloadurl", responseDownloadUrl);
        Log.v("Profile", "SamsungAppsHiddenParser SAMSUNGAPPS_DOWNLOADURL : " + responseDownloadUrl);
        Log.v("Profile", "SamsungAppsHiddenParser SAMSUNGAPPS_ERROR_MESSAGE :" + responseErrorMessage);
        Log.v("Profile", "SamsungAppsHiddenParser SAMSUNGAPPS_ERROR_CODE:" + responseErrorCode);
        Log.v("Profile", "SamsungAppsHiddenParser responseDownloadExParser end");

        return data;
    }

}
