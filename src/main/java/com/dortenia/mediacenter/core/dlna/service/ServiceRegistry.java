/*
 * Looks up DLNA services by id and lists all registered ones.
 */
package com.dortenia.mediacenter.core.dlna.service;

import java.util.List;

public interface ServiceRegistry {

    /**
     * 根据名字获取Service
     */
    public DlnaService getService(String name);

    public List getServices();

}
