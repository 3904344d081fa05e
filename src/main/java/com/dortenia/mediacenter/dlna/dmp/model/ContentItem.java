/*
 * Serializable base bean for content directory entries, holding identity, parent, title, class,
 * creator, description, size and restriction data. Write status and the attachment are transient,
 * so a serialized copy keeps neither. MediaItem and ContainerItem extend it, and the type checks
 * below tell them apart.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

import com.dortenia.mediacenter.core.dlna.enumeration.WriteStatus;

import java.io.Serializable;

/**
 * 内容条目基类
 * 
 */
public class ContentItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 标识符
     */
    private ObjectIdentity id;

    /**
     * 父容器标识符
     */
    private ObjectIdentity parentId;

    /**
     * 内容标题
     */
    private String title;

    /**
     * 是否受到限制
     */
    private boolean restricted;

    /**
     * 对象类型
     */
    private String objectClass;

    /**
     * 创建者
     */
    private String creator;

    /**
     * 描述
     */
    private String description;

    /**
     * 媒体大小
     */
    private long size;

    /**
     * 写状态
     */
    private transient WriteStatus writeStatus;

    /**
     * 附加的对象
     */
    private transient Object attachment;

    /**
     * 获取媒体大小
     */
    public long getSize() {
        // Defaults to 0 when never set; MediaItem.toDidlItem copies it as is.
        return size;
    }

    /**
     * 获取附加对象
     */
    public Object getAttachment() {
        return attachment;
    }

    /**
     * 设置媒体大小
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 设置写状态
     */
    public void setWriteStatus(WriteStatus writeStatus) {
        // The field is transient, so after deserialization it is null; MediaItem.toDidlItem leaves
        // the write status off when it is null.
        this.writeStatus = writeStatus;
    }

    /**
     * 设置标识符
     */
    public void setId(ObjectIdentity id) {
        this.id = id;
    }

    /**
     * 设置附加对象
     */
    public void setAttachment(Object attachment) {
        // Any object can be attached here, but it is transient and is dropped when the item is
        // serialized.
        this.attachment = attachment;
    }

    /**
     * 设置是否可限制
     */
    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    /**
     * 设置父标识符
     */
    public void setParentId(ObjectIdentity parentId) {
        this.parentId = parentId;
    }

    /**
     * 设置标题(名字)
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置对象类型
     */
    public void setObjectClass(String objectClass) {
        this.objectClass = objectClass;
    }

    /**
     * 设置创建者
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * 设置描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 判断是否为MediaItem
     */
    public boolean isMediaItem() {
        // True for MediaItem and its subclasses; a plain ContentItem returns false here and in
        // isContainerItem.
        return this instanceof MediaItem;
    }

    /**
     * 判断是否为ContainerItem
     */
    public boolean isContainerItem() {
        // Has no exclusivity check of its own, but since MediaItem and ContainerItem are separate
        // subclasses, one object cannot pass both checks.
        return this instanceof ContainerItem;
    }

    /**
     * 获取标识符
     */
    public ObjectIdentity getId() {
        return id;
    }

    /**
     * 获取父标识符
     */
    public ObjectIdentity getParentId() {
        return parentId;
    }

    /**
     * 获取标题(名字)
     */
    public String getTitle() {
        return title;
    }

    /**
     * 是否可限制
     */
    public boolean isRestricted() {
        return restricted;
    }

    /**
     * 获取对象类型
     */
    public String getObjectClass() {
        return objectClass;
    }

    /**
     * 获取创建者
     */
    public String getCreator() {
        return creator;
    }

    /**
     * 获取描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取写状态
     */
    public WriteStatus getWriteStatus() {
        return writeStatus;
    }

}
