/*
 * Holds the Search arguments by name in the base ActionRequest, with a setter and getter for each,
 * and reads replies as a SearchResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.SearchResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Request for the Search action. Its argument constants are declared here on their own; the
 * object searched is sent as ContainerID.
 */
public class SearchRequest extends ActionRequest {

	/**
	 * The constant is named OBJECT_ID but its value is ContainerID, so setObjectId and getObjectId
	 * read and write the ContainerID argument; BrowseRequest.OBJECT_ID is a different key.
	 */
	public static final String OBJECT_ID = "ContainerID";
	
	/**
	 * Passed through as given; no criteria syntax is built or checked here.
	 */
	public static final String SEARCH_CRITERIA = "SearchCriteria";
	
	public static final String FILTER = "Filter";
	
	public static final String STARTING_INDEX = "StartingIndex";
	
	public static final String REQUESTED_COUNT = "RequestedCount";
	
	public static final String SORT_CRITERIA = "SortCriteria";
	
	/**
	 * Each constructor passes the action name Search and differs only in how the target is given:
	 * by device, by received message or by destination address.
	 */
	public SearchRequest(Device device) {
		super(device, "Search");
	}

	public SearchRequest(ActionMessage msg) {
		super(msg);
	}

	public SearchRequest(String destAddr) {
		super(destAddr, "Search");
	}

	@Override
	protected ActionResponse createResponse() {
		return new SearchResponse();
	}

	public void setSearchCriteria(String searchCriteria) {
		setStringArgument(SEARCH_CRITERIA, searchCriteria);
	}
	
	/**
	 * StartingIndex and RequestedCount go through the int argument methods, and the other
	 * arguments go through the string ones.
	 */
	public void setStartingIndex(int startingIndex) {
		setIntArgument(STARTING_INDEX, startingIndex);
	}
	
	public void setObjectId(String objectId) {
		setStringArgument(OBJECT_ID, objectId);
	}
	
	public void setRequestedCount(int requestedCount) {
		setIntArgument(REQUESTED_COUNT, requestedCount);
	}
	
	public void setFilter(String filter) {
		setStringArgument(FILTER, filter);
	}
	
	public void setSortCriteria(String sortCriteria) {
		setStringArgument(SORT_CRITERIA, sortCriteria);
	}
	
	public String getSearchCriteria() {
		return getStringArgument(SEARCH_CRITERIA);
	}
	
	public String getObjectId() {
		return getStringArgument(OBJECT_ID);
	}
	
	public int getStartingIndex() {
		return getIntArgument(STARTING_INDEX);
	}
	
	public int getRequestedCount() {
		return getIntArgument(REQUESTED_COUNT);
	}
	
	public String getSortCriteria() {
		return getStringArgument(SORT_CRITERIA);
	}
	
	public String getFilter() {
		return getStringArgument(FILTER);
	}
	
}
