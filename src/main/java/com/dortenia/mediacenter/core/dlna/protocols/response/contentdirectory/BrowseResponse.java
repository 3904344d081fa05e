/*
 * Wraps the output arguments of a content-directory Browse action, storing each one under a fixed
 * argument name through the inherited typed argument helpers. Setters fill the response and
 * getters read it back. getContentItems turns the Result string into a ContentItemList by handing
 * it to the DIDL-Lite parser.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.metadata.DidlParser;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItemList;

public class BrowseResponse extends ActionResponse {
    /**
     * Each getter and setter pair reads and writes through the same constant, so a value is found
     * only under this exact name. The same four names appear in SearchResponse.
     */
    public static final String RESULT = "Result";
    public static final String NUMBER_RETURNED = "NumberReturned";
    public static final String TOTAL_MATCHES = "TotalMatches";
    public static final String UPDATE_ID = "UpdateID";

    public BrowseResponse() {
    }

    public BrowseResponse(ActionRequest actionRequest) {
        super(actionRequest);
    }

    public String getResult() {
        return getStringArgument(RESULT);
    }

    public void setNumberReturned(int numberReturned) {
        setIntArgument( NUMBER_RETURNED, numberReturned);
    }

    public void setResult(String result) {
        setStringArgument(RESULT, result);
    }

    /**
     * Get ContentItemList
     * 
     * @return ContentItemList
     */
    public ContentItemList getContentItems() {
        // Parses the stored Result on every call, so nothing is cached and the list follows the
        // latest setResult.
        return DidlParser.parseDidlLite(getResult());
    }

    public void setTotalMatches(int totalMatches) {
        setIntArgument(TOTAL_MATCHES, totalMatches);
    }

    public int getNumberReturned() {
        return getIntArgument(NUMBER_RETURNED);
    }

    public void setUpdateId(int updateID) {
        setIntArgument(UPDATE_ID, updateID);
    }

    public int getTotalMatches() {
        return getIntArgument(TOTAL_MATCHES);
    }

    public int getUpdateId() {
        return getIntArgument(UPDATE_ID);
    }
}
