/*
 * Builds a ContentDirectory Browse request whose arguments are stored by name in the base
 * ActionRequest, with a setter and getter for each. The name constants are public so other code
 * can use the same keys. The browse flag is a free string, and two helpers compare it with the
 * metadata and direct-children values.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.BrowseResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

public class BrowseRequest extends ActionRequest {

	/**
	 * Argument names, used as keys by the setters and getters below.
	 */
	public static final String OBJECT_ID = "ObjectID";
	
	public static final String BROWSE_FLAG = "BrowseFlag";
	
	public static final String FILTER = "Filter";
	
	public static final String STARTING_INDEX = "StartingIndex";
	
	public static final String REQUESTED_COUNT = "RequestedCount";
	
	public static final String SORT_CRITERIA = "SortCriteria";
	
	/**
	 * The two flag values the is-helpers test for; setBrowseFlag does not restrict the flag to
	 * them.
	 */
	public static final String BROWSE_METADATA = "BrowseMetadata";
	
	public static final String BROWSE_DIRECT_CHILDREN = "BrowseDirectChildren";
	
	public BrowseRequest(Device device) {
		super(device, "Browse");
	}

	public BrowseRequest(ActionMessage msg) {
		super(msg);
	}

	public BrowseRequest(String destAddr) {
		super(destAddr, "Browse");
	}

	@Override
	protected ActionResponse createResponse() {
		return new BrowseResponse();
	}
	
	public void setBrowseFlag(String browseFlag) {
		setStringArgument(BROWSE_FLAG, browseFlag);
	}
	
	/**
	 * Stored through setIntArgument, unlike the string arguments, and read back with
	 * getIntArgument.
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
	
	public String getBrowseFlag() {
		return getStringArgument(BROWSE_FLAG);
	}
	
	/**
	 * Calls equals on the constant, so an unset or null flag gives false instead of throwing; both
	 * helpers can be false at the same time.
	 */
	public boolean isBrowseMetadata() {
		return BROWSE_METADATA.equals(getBrowseFlag());
	}
	
	public boolean isBrowseDirectChildren() {
		return BROWSE_DIRECT_CHILDREN.equals(getBrowseFlag());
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
