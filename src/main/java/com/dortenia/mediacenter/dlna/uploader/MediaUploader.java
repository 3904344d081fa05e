package com.dortenia.mediacenter.dlna.uploader;

import com.dortenia.mediacenter.core.dlna.ActionCallback;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.control.DelegatingDigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.io.File;

/**
 * 媒体上传器，提供多媒体上传功能.
 * 
 */
public abstract class MediaUploader extends DelegatingDigitalMediaPlayer {
    
    /**
     * 上传媒体资源mediaItem到指定媒体服务器device, 上传到根目录.
     * 
     * @param mediaItem 需要上传的媒体项.
     * @param device 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(MediaItem mediaItem,
            DeviceItem device,
            ActionCallback listener);

    /**
     * 上传媒体资源mediaItem到指定媒体服务器device,
     * 存放在container目录，container为null，则上传到根目录.
     * 
     * @param mediaItem 需要上传的媒体项.
     * @param targetContainer 容器，为null时，表示上传到根目录.
     * @param device 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(MediaItem mediaItem,
            ContainerItem targetContainer,
            DeviceItem device,
            ActionCallback listener);

    /**
     * 上传媒体资源mediaItem到指定媒体服务器device, 上传到根目录.
     * 
     * @param mediaItem 需要上传的媒体项.
     * @param node 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(MediaItem mediaItem,
            Device node,
            ActionCallback listener);

    /**
     * 上传媒体资源mediaItem到指定媒体服务器device,
     * 存放在container目录，container为null，则上传到根目录.
     * 
     * @param mediaItem 需要上传的媒体项.
     * @param targetContainer 容器，为null时，表示上传到根目录.
     * @param node 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(MediaItem mediaItem,
            ContainerItem targetContainer,
            Device node,
            ActionCallback listener);

    /**
     * 上传本地文件fileItem到指定媒体服务器device, 上传到根目录.
     * 
     * @param fileItem 需要上传的本地文件.
     * @param device 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(File fileItem,
            DeviceItem device,
            ActionCallback listener);

    /**
     * 上传本地文件fileItem到指定媒体服务器device,
     * 存放在container目录，container为null，则上传到根目录.
     * 
     * @param fileItem 需要上传的本地文件.
     * @param targetContainer 容器，为null时，表示上传到根目录.
     * @param device 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(File fileItem,
            ContainerItem targetContainer,
            DeviceItem device,
            ActionCallback listener);

    /**
     * 上传本地文件fileItem到指定媒体服务器device, 上传到根目录.
     * 
     * @param fileItem 需要上传的本地文件.
     * @param node 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(File fileItem,
            Device node,
            ActionCallback listener);

    /**
     * 上传本地文件fileItem到指定媒体服务器device,
     * 存放在container目录，container为null，则上传到根目录.
     * 
     * @param fileItem 需要上传的本地文件.
     * @param targetContainer 容器，为null时，表示上传到根目录.
     * @param node 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(File fileItem,
            ContainerItem targetContainer,
            Device node,
            ActionCallback listener);

    /**
     * 创建容器，在device的根目录创建容器，容器名称为title.
     * 
     * @param title 容器标题.
     * @param device 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(String title,
            DeviceItem device,
            ActionCallback listener);

    /**
     * 创建容器。在指定的container下添加容器，容器名称为title.
     * 
     * @param title 容器标题.
     * @param container 目标容器，为null时，在根目录创建.
     * @param device 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(String title,
            ContainerItem container,
            DeviceItem device,
            ActionCallback listener);

    /**
     * 创建容器，在node的根目录创建容器，容器名称为title.
     * 
     * @param title 容器标题.
     * @param node 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(String title,
            Device node,
            ActionCallback listener);

    /**
     * 创建容器。在指定的container下添加容器，容器名称为title.
     * 
     * @param title 容器标题.
     * @param container 目标容器，为null时，在根目录创建.
     * @param node 目标媒体服务器.
     * @param listener 任务执行回调监听器.
     */
    public abstract void upload(String title,
            ContainerItem container,
            Device node,
            ActionCallback listener);
    
    /**
     * 上传文件, 仅仅是加入上传队列，并非立即上传，添加到上传队列成功，则上传成功，
     * 否则上传失败.
     * 
     * @param fileItem 需要上传的文件.
     * @param node 目标媒体服务器.
     * @param result 上传设备返回的命令执行结果及传输地址.
     * @return 添加到上传队列的结果.
     */
    public abstract boolean enqueueUpload(File fileItem,
            Device node,
            CreateObjectResponse result);

    /**
     * 上传文件, 仅仅是加入上传队列，并非立即上传，添加到上传队列成功，则上传成功，
     * 否则上传失败.
     * 
     * @param fileItem 需要上传的文件.
     * @param device 目标媒体设备.
     * @param result 上传设备返回的命令执行结果及传输地址.
     * @return 添加到上传队列的结果.
     */
    public abstract boolean enqueueUpload(File fileItem,
            DeviceItem device,
            CreateObjectResponse result);

    /**
     * 上传文件. 先创建文件项，创建成功后，则上传到指定的资源下载地址.
     * 
     * @param fileItem 需要上传的文件.
     * @param device 目标媒体设备.
     * @param listener 任务执行回调监听器.
     */
    public abstract void uploadFile(File fileItem,
            DeviceItem device,
            ActionCallback listener);

    /**
     * 上传文件到指定的容器，container为null，将上传到根目录.
     * <p>
     * 先创建文件项，创建成功后，则上传到指定的资源下载地址.
     * <p>
     * 
     * @param fileItem 需要上传的文件.
     * @param container 容器，为null则上传到根目录.
     * @param device 目标媒体设备.
     * @param listener 任务执行回调监听器.
     */
    public abstract void uploadFile(File fileItem,
            ContainerItem container,
            DeviceItem device,
            ActionCallback listener);

    
    /**
     * 上传文件到指定的容器，container为null，将上传到根目录.
     * <p>
     * 先创建文件项，创建成功后，则上传到指定的资源下载地址.
     * <p>
     * 
     * @param fileItem 需要上传的文件.
     * @param container 容器，为null则上传到根目录.
     * @param node 目标媒体设备.
     * @param listener 任务执行回调监听器.
     */
    public abstract void uploadFile(File fileItem,
            ContainerItem container,
            Device node,
            ActionCallback listener);

    
    /**
     * 上传文件. 先创建文件项，创建成功后，则上传到指定的资源下载地址.
     * 
     * @param fileItem 需要上传的文件.
     * @param node 目标媒体设备.
     * @param listener 任务执行回调监听器.
     */
    public abstract void uploadFile(File fileItem,
            Device node,
            ActionCallback listener);
}
