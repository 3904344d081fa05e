/*
 * Holds the Result, NumberReturned, TotalMatches and UpdateID output arguments of a
 * content-directory Search action. Each one is read and written through the inherited string and
 * int argument helpers under a fixed name. Unlike BrowseResponse, it offers no parsed view of
 * Result, so callers get only the raw string from getResult.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

public class SearchResponse extends ActionResponse {
    /**
     * Each setter and its getter go through one shared constant, so a value set here is read back
     * only under this exact name.
     */
    public static final String RESULT = "Result";
    public static final String NUMBER_RETURNED = "NumberReturned";
    public static final String TOTAL_MATCHES = "TotalMatches";
    public static final String UPDATE_ID = "UpdateID";

    public SearchResponse() {
    }

    public SearchResponse(ActionRequest actionRequest) {
        super(actionRequest);
    }

    public String getResult() {
        return getStringArgument(RESULT);
    }

    public void setNumberReturned(int numberReturned) {
        setIntArgument(NUMBER_RETURNED, numberReturned);
    }

    public void setResult(String result) {
        setStringArgument(RESULT, result);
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
