/*
 * Gives named access to the Search arguments of a wrapped action message. ContainerID and
 * SearchCriteria choose what to search, StartingIndex and RequestedCount page the matches, and
 * Filter and SortCriteria shape the result. The handler writes Result, NumberReturned,
 * TotalMatches and UpdateID back through the setters.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.core.upnp.ActionMessage;

/**
 * 内容目录服务的查找请求
 */
public class SearchActionMessage extends ActionMessage
{
    /**
     * 容器ID
     */
    public static final String CONTAINER_ID = "ContainerID";
    
    /**
     * 查找标准
     */
    public static final String SEARCH_CRITERIA = "SearchCriteria";
    
    /**
     * 过滤器
     */
    public static final String FILTER = "Filter";
    
    /**
     * 开始索引
     */
    public static final String STARTING_INDEX = "StartingIndex";
    
    /**
     * 请求数量
     */
    public static final String REQUESTED_COUNT = "RequestedCount";
    
    /**
     * 排序标准
     */
    public static final String SORT_CRITERIA = "SortCriteria";
    
    /**
     * 结果
     */
    public static final String RESULT = "Result";
    
    /**
     * 返回数量
     */
    public static final String NUMBER_RETURNED = "NumberReturned";
    
    /**
     * 匹配总数
     */
    public static final String TOTAL_MATCHES = "TotalMatches";
    
    /**
     * 更新ID
     */
    public static final String UPDATE_ID = "UpdateID";
    
    /**
     * Wraps an existing action message; no argument is read or checked here.
     */
    public SearchActionMessage(ActionMessage request)
    {
        super(request);
    }
    
    /**
     * @return 返回 containerId
     */
    public String getContainerId()
    {
        return getArgumentValue(CONTAINER_ID);
    }
    
    /**
     * @param value 要设置的 numberReturned
     */
    public void setNumberReturned(int value)
    {
        setArgumentIntegerValue(NUMBER_RETURNED, value);
    }
    
    /**
     * @param value 要设置的 result
     */
    public void setResult(String value)
    {
        setArgumentValue(RESULT, value);
    }
    
    /**
     * @return 返回 searchCriteria
     */
    public String getSearchCriteria()
    {
        // The criteria text comes back unparsed.
        return getArgumentValue(SEARCH_CRITERIA);
    }
    
    /**
     * @param value 要设置的 totalMatches
     */
    public void setTotalMatches(int value)
    {
        // TotalMatches counts every match, while NumberReturned counts only those in this page: 45
        // matches with StartingIndex 40 and RequestedCount 10 give 45 and 5.
        setArgumentIntegerValue(TOTAL_MATCHES, value);
    }
    
    /**
     * @return 返回 startingIndex
     */
    public int getStartingIndex()
    {
        // Zero-based in ContentDirectory, and read as an int from the argument text.
        return getArgumentIntegerValue(STARTING_INDEX);
    }
    
    /**
     * @param value 要设置的 updateId
     */
    public void setUpdateId(int value)
    {
        setArgumentIntegerValue(UPDATE_ID, value);
    }
    
    /**
     * @return 返回 requestedCount
     */
    public int getRequestedCount()
    {
        // A value of 0 asks for all matches from StartingIndex on, as ContentDirectory defines it.
        return getArgumentIntegerValue(REQUESTED_COUNT);
    }
    
    /**
     * @return 返回 sortCriteria
     */
    public String getSortCriteria()
    {
        // SortCriteria is a comma-separated list of names, each prefixed with + or -, such as
        // "+dc:title,-dc:date". ContentDirectory.getSortCriterion takes only bare names, so the
        // signs must be stripped first.
        return getArgumentValue(SORT_CRITERIA);
    }
    
    /**
     * @return 返回 filter
     */
    public String getFilter()
    {
        return getArgumentValue(FILTER);
    }
    
}
