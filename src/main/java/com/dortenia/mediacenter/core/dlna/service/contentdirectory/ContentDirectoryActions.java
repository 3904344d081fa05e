/*
 * Answers ContentDirectory control actions for the given directory: processAction picks a handler
 * by action name, Browse splits into a metadata lookup or a direct-children listing, and Search
 * walks the tree below a container. Browse-children and Search share one pipeline: gather nodes,
 * reorder them with sortNodes, cut a page by StartingIndex and RequestedCount, and write each node
 * into a DidlParser whose text becomes the Result. Before an item is written, its "res" property
 * is set to a URL built from the session's local address and port, so the node objects themselves
 * change per request. The only state kept is the directory reference.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.action.BrowseActionMessage;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.action.SearchActionMessage;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.node.folder.MediaFolder;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNodeList;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DidlParser;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.SearchCapList;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.SearchCriteria;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.SearchCriteriaList;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.SortCriterion;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.SortCriterionList;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.ItemObject;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.common.util.StringUtils;

import java.util.StringTokenizer;

/**
 * ContentDirectory Actions的实现者
 */
public class ContentDirectoryActions {

	/**
	 * ContentDirectory Service
	 */
	private ContentDirectory directory;
	
	/**
	 * 构造函数
	 * @param directory  ContentDirectory Service
	 */
	public ContentDirectoryActions(ContentDirectory directory) {
		// Every lookup, the sort and search capabilities, the resource URLs and the SystemUpdateID
		// come from this directory.
		this.directory = directory;
	}
	
	/**
	 * 检查objNode及其所有子节点，找到满足查询标准的节点，添加到matches中，并返回其数量
	 * @param objNode 要检查的节点
	 * @param criteriaList 查询标准列表
	 * @param caps 可搜索的属性集合
	 * @param matches 找到的满足查询标准的所有节点集合
	 * @return 已搜索到的节点总数
	 */
	private int collectMatches(ContentObject objNode, SearchCriteriaList criteriaList, SearchCapList caps, ContentNodeList matches) {
		// Each node is tested before its subtree is walked, so matches come out in depth-first
		// pre-order. For a folder, the node added is the one passed in, even though its children
		// are then read from the looked-up copy.
		if (criteriaList.matches(objNode, caps)) {
			matches.add(objNode);
		}
		
		// A MediaStore folder below the searched one holds only its child count: its items are
		// made when it is looked up by id.
		ContentObject folder = objNode instanceof MediaFolder ? directory.findContentNodeById(objNode.getId()) : null;
		if (folder != null) {
			objNode = folder;
		}
		final int childCount = objNode.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ContentObject child = objNode.getChild(i);
			collectMatches(child, criteriaList, caps, matches);
		}
		// Returns the running size of the shared list, not the count found in this subtree; the
		// callers here ignore it.
		return matches.size();
	}
	
	/**
	 * 支持对给定的节点进行排序
	 * @param nodes 要进行排序的节点
	 * @param sortCriteriaStr 排序标准
	 * @return 排序后的结果列表
	 */
	private ContentNodeList sortNodes(ContentNodeList nodes, String sortCriteriaStr) {
		// A null or empty SortCriteria returns the same list unchanged; otherwise a new list is
		// built in sorted order.
		if (sortCriteriaStr != null && sortCriteriaStr.length() > 0) {
			final int nodesCount = nodes.size();
			ContentObject[] objNodeArray = new ContentObject[nodesCount];
			for (int i = 0; i < nodesCount; i++) {
				objNodeArray[i] = nodes.getContentNode(i);
			}
			
			// For "+dc:title,-dc:date" the list is ["+dc:title", "-dc:date"], so the loop below
			// sorts by date descending first and then by title ascending, leaving titles in order
			// with equal titles newest first.
			SortCriterionList sortCriteriaList = parseSortCriteria(sortCriteriaStr);
			int count = sortCriteriaList.size();
			// The criteria sort the whole array from the last to the first, each sort keeping the
			// order of equal nodes, so the first criterion decides and the later ones break its
			// ties. Property names the directory has no SortCriterion for are skipped.
			for (int i = count - 1; i >= 0; i--) {
				String sc = sortCriteriaList.getSortCriterion(i);
				// Tokenizer tokens are never empty, so charAt(0) always exists. A leading '-'
				// means descending, and '+' or no sign means ascending. The sign is stripped
				// before the name lookup.
				boolean ascending = sc.charAt(0) != '-';
				String propertyName = (sc.charAt(0) != '+' && sc.charAt(0) != '-') ? sc : sc.substring(1);
				SortCriterion sortCriterion = directory.getSortCriterion(propertyName);
				if (sortCriterion != null) {
					sortByCriterion(objNodeArray, sortCriterion, ascending);
				}
			}
			// The sorted array is copied into a fresh list, so the caller's list keeps its old
			// order.
			nodes = new ContentNodeList();
			for (int i = 0; i < nodesCount; i++) {
				nodes.add(objNodeArray[i]);
			}
		}
		return nodes;
	}
	
	/**
	 * 生成SortCriterionList对象
	 * @param sortCriteriaStr 排序标准字符串
	 * @return SortCriterionList对象
	 */
	private SortCriterionList parseSortCriteria(String sortCriteriaStr) {
		SortCriterionList sortCriterions = new SortCriterionList();
		
		// Comma and space are both delimiters and runs of them collapse, so "+dc:title, -dc:date"
		// and "+dc:title,-dc:date" give the same two tokens.
		StringTokenizer st = new StringTokenizer(sortCriteriaStr, ", ");
		while(st.hasMoreTokens()) {
			sortCriterions.add(st.nextToken());
		}
		return sortCriterions;
	}
	
	/**
	 * 按排序标准对ContentObject 对象数组进行排序
	 * @param objNodes ContentObject 对象数组
	 * @param sortCriterion 排序标准
	 * @param ascending 是否升序
	 */
	private void sortByCriterion(ContentObject[] objNodes, SortCriterion sortCriterion, boolean ascending) {
		// Stable selection sort. Each pass finds the first smallest remaining node (largest when
		// descending) and moves it into slot i, shifting the nodes before it up by one, which takes
		// about n²/2 comparisons.
		int count = objNodes.length;
		for (int i = 0; i < count - 1; i++) {
			int minIdx = i;
			for (int j = i + 1; j < count; j++) {
				int diff = sortCriterion.compare(objNodes[minIdx], objNodes[j]);
				// Only a strictly smaller (or, descending, strictly larger) node moves minIdx, so
				// among equal nodes the earliest stays chosen, which keeps the sort stable.
				if (ascending && diff > 0) {
					minIdx = j;
				}
				
				if (!ascending && diff < 0) {
					minIdx = j;
				}
			}
			ContentObject min = objNodes[minIdx];
			// Example: i = 1 and minIdx = 3 copy slots 1..2 to 2..3, then the chosen node goes to
			// slot 1, keeping the others' relative order; when minIdx equals i nothing moves.
			System.arraycopy(objNodes, i, objNodes, i + 1, minIdx - i);
			objNodes[i] = min;
		}
	}
	
	/**
	 * 处理Browse Action请求
	 * @param session 相关事件定义的对象数据
	 * @param browseReq Browse Action请求
	 * @return true 处理成功，false
	 */
	private boolean dispatchBrowse(ControlSession session, BrowseActionMessage browseReq) {
		boolean status = false;
		// A request that is neither BrowseMetadata nor BrowseDirectChildren leaves status false.
		if (browseReq.isBrowseMetadata()) {
			status = handleBrowseMetadata(session, browseReq);
		} else if (browseReq.isBrowseDirectChildren()) {
			status = handleBrowseDirectChildren(session, browseReq);
		}
		return status;
	}
	
	/**
	 * 处理Search Action请求
	 * @param session 相关事件定义的对象数据
	 * @param searchReq Search Action请求
	 * @return true 搜索成功，false
	 */
	private boolean handleSearch(ControlSession session, SearchActionMessage searchReq) {
		boolean status = false;
		String containerId = searchReq.getContainerId();
		
		// An unknown container id returns false without setting any output argument.
		ContentObject node = directory.findContentNodeById(containerId);
		if (node != null) {
			SearchCriteriaList sc = parseSearchCriteria(searchReq.getSearchCriteria());
			
			SearchCapList caps = directory.getSearchCapList();
			ContentNodeList matches = new ContentNodeList();
			// Only the container's descendants are searched; the container itself is never tested.
			final int childCount = node.getChildCount();
			for (int i = 0; i < childCount; i++) {
				ContentObject child = node.getChild(i);
				collectMatches(child, sc, caps, matches);
			}
			
			// TotalMatches is taken before paging, so it counts every match, not just the page
			// returned.
			int totalMatches = matches.size();
			matches = sortNodes(matches, searchReq.getSortCriteria());
			
			int startingIdx = searchReq.getStartingIndex();
			if (startingIdx <= 0) {
				startingIdx = 0;
			}
			
			int reqCount = searchReq.getRequestedCount();
			// A zero, negative or larger-than-available RequestedCount means all matches.
			if (reqCount <= 0 || reqCount > totalMatches) {
				reqCount = totalMatches;
			}
			
			DidlParser didlParser = new DidlParser();
			
			String host = session.getLocalAddress();
			int port = session.getLocalPort();
			int count = 0;
			int idx = startingIdx;
			// Example: 25 matches, StartingIndex 20 and RequestedCount 10 give reqCount 10, but
			// the loop stops at index 25, so NumberReturned is 5 and TotalMatches 25. A
			// StartingIndex of 25 or more returns an empty Result.
			while (idx < totalMatches && count < reqCount) {
				ContentObject match = matches.getContentNode(idx);
				if (match.isItem()) {
					ItemObject item = (ItemObject)match;
					String itemId = item.getId();
					// The URL is built from this session's local address and port, and it is
					// written onto the item node itself.
					item.setPropertyValue("res", directory.buildResourceUrl(host, port, itemId));
				}
				didlParser.addObject(match);
				idx++;
				count++;
			}
			
			searchReq.setResult(didlParser.toString());
			searchReq.setNumberReturned(count);
			searchReq.setTotalMatches(totalMatches);
			searchReq.setUpdateId(directory.getSystemUpdateId());
			status = true;
		}
		return status;
	}
	
	/**
	 * 根据查询标准字符串生成 SearchCriteriaList 对象
	 * @param searchCriteriaStr 查询标准字符串
	 * @return SearchCriteriaList 对象
	 */	
	private SearchCriteriaList parseSearchCriteria(String searchCriteriaStr) {
		SearchCriteriaList searchCriterias = new SearchCriteriaList();

		// A null or "*" criteria string yields an empty list; how an empty list matches is decided
		// by SearchCriteriaList.matches.
		if ((searchCriteriaStr == null) || (searchCriteriaStr.compareTo("*") == 0)) {
			return searchCriterias;
		}
		
		// Tokens are read in groups of property, qualifier, value and joining operator, split on
		// whitespace only, so a quoted value has to be a single token. Example: dc:title contains
		// "Beach" and upnp:class = "object.item" gives two criteria, the first with operator "and"
		// and the second with an empty one.
		StringTokenizer st = new StringTokenizer(searchCriteriaStr, " \t\n\f\r");
		
		while (st.hasMoreTokens()) {
			String propertyName = st.nextToken();
			// A trailing group with fewer than three tokens is dropped. The fourth token of a
			// group is always taken as its operator, so criteria must be joined by one, or the
			// next property name becomes the operator and the rest shift.
			if (!st.hasMoreTokens()) {
				break;
			}
			String qualifier = st.nextToken();
			if (!st.hasMoreTokens()) {
				break;
			}
			String value = StringUtils.trim(st.nextToken(),"\"");
			String operator = "";
			if (st.hasMoreTokens()) {
				operator = st.nextToken();
			}

			SearchCriteria sc = new SearchCriteria();
			sc.setPropertyName(propertyName);
			sc.setQualifier(qualifier);
			sc.setValue(value);
			sc.setOperator(operator);

			searchCriterias.add(sc);
		}
		return searchCriterias;
	}
	
	/**
	 * 处理Browse 类型为:BROWSE_METADATA的Action请求
	 * @param session 相关事件定义的对象数据
	 * @param browseReq Browse Action请求
	 * @return true:处理成功，false:未找到节点
	 */
	private boolean handleBrowseMetadata(ControlSession session, BrowseActionMessage browseReq) {
		// Status starts true, so only an unknown object id makes this fail.
		boolean status = true;
		String objectId = browseReq.getObjectId();

		ContentObject node = directory.findContentNodeById(objectId);
		if (node == null) {
			status = false;
		} else {
			// set the item uri
			if (node.isItem()) {
				ItemObject item = (ItemObject)node;
				String itemId = item.getId();
				item.setPropertyValue("res", directory.buildResourceUrl(session.getLocalAddress(), session.getLocalPort(), itemId));
			}
			DidlParser didlParser = new DidlParser();
			didlParser.addObject(node);
			browseReq.setArgumentValue("Result", didlParser.toString());
			// A metadata browse always reports exactly one returned and one total match.
			browseReq.setArgumentIntegerValue("NumberReturned", 1);
			browseReq.setArgumentIntegerValue("TotalMatches", 1);
			browseReq.setArgumentIntegerValue("UpdateID", directory.getSystemUpdateId());
		}
		return status;
	}
	
	/**
	 * 处理Browse Action类型为:BROWSE_DIRECT_CHILDREN的Action请求
	 * @param session 相关事件定义的对象数据
	 * @param browseReq Browse Action请求 
	 * @return true:处理成功，false:处理失败
	 */
	private boolean handleBrowseDirectChildren(ControlSession session, BrowseActionMessage browseReq) {
		boolean status = false;
		String objectId = browseReq.getObjectId();

		ContentObject node = directory.findContentNodeById(objectId);
		if (node != null) {
			ContentNodeList children = new ContentNodeList();

			final int childCount = node.getChildCount();
			for (int i = 0; i < childCount; i++) {
				children.add(node.getChild(i));
			}
			
			ContentNodeList sortedChildren = sortNodes(children, browseReq.getSortCriteria());
			
			// index of 1st item to return. Default is 0
			int index = browseReq.getStartingIndex();
			if (index <= 0) {
				index = 0;
			}
			
			// number to return. Default is all
			int count = browseReq.getRequestedCount();
			// A zero, negative or larger-than-available RequestedCount means all children.
			if ((count <= 0) || (count > childCount)) {
				count = childCount;
			}

			DidlParser didlParser = new DidlParser();
			String host = session.getLocalAddress();
			int port = session.getLocalPort();
			int returned = 0;
			// Example: 12 children, StartingIndex 10 and RequestedCount 0 give count 12, and the
			// loop returns indices 10 and 11, so NumberReturned is 2 and TotalMatches 12.
			while (index < childCount && returned < count) {
				ContentObject child = sortedChildren.getContentNode(index);
				if (child.isItem()) {
					ItemObject item = (ItemObject)child;
					String itemId = item.getId();
					
					item.setPropertyValue("res", directory.buildResourceUrl(host, port, itemId));
				}
				didlParser.addObject(child);
				index++;
				returned++;
			}

			browseReq.setResult(didlParser.toString());
			browseReq.setNumberReturned(returned);
			browseReq.setTotalMatches(childCount);
			browseReq.setUpdateId(directory.getSystemUpdateId());
			status = true;
		}
		return status;
	}
	
	/**
	 * 处理ContentDirectory Service的Action请求
	 * @param session 相关事件定义的对象数据
	 * @param actionMsg Action请求对象
	 * @return true:处理成功，false:处理失败
	 */
	public boolean processAction(ControlSession session, ActionMessage actionMsg) {
		// Status starts true, so the capability, update-id, feature-list and reset-token queries
		// always report success; only Browse, Search or an unknown action name can give false.
		boolean status = true;
		String actionName = actionMsg.getActionName();

		if (actionName.equals("Browse")) {
			BrowseActionMessage browseReq = new BrowseActionMessage(actionMsg);
			status = dispatchBrowse(session, browseReq);
			
		} else if (actionName.equals("Search")) {
			SearchActionMessage searchReq = new SearchActionMessage(actionMsg);
			status = handleSearch(session, searchReq);
			
		} else if (actionName.equals("GetSearchCapabilities")) {
			actionMsg.getArgument("SearchCaps").setValue(directory.getSearchCapabilities());
			actionMsg.prepareArgument("SearchCaps");
		
		} else if (actionName.equals("GetSortCapabilities")) {
			actionMsg.getArgument("SortCaps").setValue(directory.getSortCapabilities());
			actionMsg.prepareArgument("SortCaps");
		
		} else if (actionName.equals("GetSystemUpdateID")) {
			actionMsg.getArgument("Id").setIntegerValue(directory.getSystemUpdateId());
		
		} else if (actionName.equals("GetFeatureList")) {
			// FeatureList and ResetToken are answered by clearing their argument, not by filling
			// it.
			actionMsg.clearArgument("FeatureList");
		
		} else if (actionName.equals("GetServiceResetToken")) {
			actionMsg.clearArgument("ResetToken");
		
		} else {
			status = false;
		}
		return status;
	}
}
