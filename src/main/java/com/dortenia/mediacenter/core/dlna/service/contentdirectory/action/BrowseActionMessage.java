/*
 * Reads the Browse arguments from a wrapped action message and writes the output arguments through
 * ActionMessage's getters and setters. isBrowseMetadata and isBrowseDirectChildren compare
 * BrowseFlag against its two allowed values, so a handler picks the mode from them. StartingIndex
 * and RequestedCount come back as ints for paging, and Result, NumberReturned, TotalMatches and
 * UpdateID are set on the same message.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.core.upnp.ActionMessage;

/**
 * 浏览内容目录请求
 */
public class BrowseActionMessage extends ActionMessage
{
    
    /** 对象ID */
    public static final String OBJECT_ID = "ObjectID";
    
    /** 浏览标志 */
    public static final String BROWSE_FLAG = "BrowseFlag";
    
    /** 过滤器 */
    public static final String FILTER = "Filter";
    
    /** 开始索引 */
    public static final String STARTING_INDEX = "StartingIndex";
    
    /** 请求数量 */
    public static final String REQUESTED_COUNT = "RequestedCount";
    
    /** 排序标准 */
    public static final String SORT_CRITERIA = "SortCriteria";
    
    /** 浏览条目元数据 */
    public static final String BROWSE_METADATA = "BrowseMetadata";
    
    /** 浏览直接子节点 */
    public static final String BROWSE_DIRECT_CHILDREN = "BrowseDirectChildren";
    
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
     * Wraps an existing action message, giving named access to its Browse arguments.
     */
    public BrowseActionMessage(ActionMessage request)
    {
        super(request);
    }
    
    /**
     * @return 返回 browseFlag
     */
    public String getBrowseFlag()
    {
        return getArgumentValue(BROWSE_FLAG);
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
     * @param value 要设置的 totalMatches
     */
    public void setTotalMatches(int value)
    {
        setArgumentIntegerValue(TOTAL_MATCHES, value);
    }
    
    /**
     * @return 是否浏览元数据
     */
    public boolean isBrowseMetadata()
    {
        // The match is exact and case-sensitive. A missing BrowseFlag gives false here and in
        // isBrowseDirectChildren, so neither mode is chosen.
        return (BROWSE_METADATA.equals(getBrowseFlag()));
    }
    
    /**
     * @param value 要设置的 updateId
     */
    public void setUpdateId(int value)
    {
        // In ContentDirectory, UpdateID tells the client which version of the container the result
        // reflects; here it is set as an integer argument.
        setArgumentIntegerValue(UPDATE_ID, value);
    }
    
    public boolean isBrowseDirectChildren()
    {
        return (BROWSE_DIRECT_CHILDREN.equals(getBrowseFlag()));
    }
    
    public void complete()
    {
        
    }
    
    /**
     * @return 返回 objectId
     */
    public String getObjectId()
    {
        return getArgumentValue(OBJECT_ID);
    }
    
    /**
     * @return 返回 startingIndex
     */
    public int getStartingIndex()
    {
        // StartingIndex is zero-based in ContentDirectory: StartingIndex 20 with RequestedCount 10
        // asks for the 21st through 30th match.
        return getArgumentIntegerValue(STARTING_INDEX);
    }
    
    /**
     * @return 返回 requestedCount
     */
    public int getRequestedCount()
    {
        // In ContentDirectory a RequestedCount of 0 asks for all remaining matches; this getter
        // passes the number on unchanged.
        return getArgumentIntegerValue(REQUESTED_COUNT);
    }
    
    /**
     * @return 返回 sortCriteria
     */
    public String getSortCriteria()
    {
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
