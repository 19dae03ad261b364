package com.sec.everglades.datastructure;

/**
 * Member variables of information object
 */
public class InformationDataInfo {
    /**
     * No defaults: resultCode starts at 0 and informationContent at null.
     */
    public int resultCode;
    public String informationContent;
}
