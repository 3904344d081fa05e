/*
 * Handles a CreateObject request: it resolves the target container, parses exactly one DIDL object
 * from the request's elements, and then either prepares a file item under the container's save
 * path or creates a real directory with a FolderContainer for it. Both branches pick the save path
 * the same way: the directory's save path for the upload container, otherwise the path of a
 * FileContentObject container, and they return false when neither gives one. The object id is
 * regenerated from the resulting file system path, and the parser, with the new object appended,
 * is serialized as the response result. The item branch writes no bytes; it only sets the File and
 * an import URI on the item.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.metadata.MimeTypeRegistry;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.CreateObjectRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.FileContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.local.folder.FolderContainer;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DidlParser;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ResourceParser;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.util.FileUtils;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.io.File;

/**
 * 创建内容节点动作
 */
public class CreateObjectAction extends CreateObjectRequest
{
    /** Logger */
    private LoggingFacade logger = LoggerFactory.getLogger(CreateObjectAction.class);
    
    public CreateObjectAction(ActionMessage request)
    {
        super(request);
    }

    /**
     * Protocol errors return whatever the response's report method returns; plain false is
     * returned when there is no save path, when the object is neither item nor container, or when
     * mkdirs fails.
     */
    @Override
    public boolean canHandle(ControlSession session, DlnaService service)
    {
        CreateObjectResponse response = new CreateObjectResponse(this);
        ContentDirectory directory = (ContentDirectory) service;
        
        // 查找节点
        String containerId = getContainerId();
        // A request for any container is redirected to the upload container, so the new object
        // lands in the directory's save path.
        if ("DLNA.ORG_AnyContainer".equals(containerId))
        {
            containerId = ContentDirectory.UPLOAD_CONTAINER_ID;
        }
        
        ContentObject container = directory.findContentNodeById(containerId);
        // A missing id and a parent that is not a container both give error 710.
        if ((container == null) || !container.isContainer())
        {
            return response.reportError710();
        }
        
        // 从请求的参数中获取object的信息
        String elements = getElements();
        DidlParser parser = new DidlParser(elements);
        // Exactly one object must be described; zero or several objects give error 712.
        if (parser.getObjectCount() != 1)
        {
            return response.reportError712();
        }
        
        ContentObject object = parser.getObject(0);
        // Only objects with a restricted value of 0 can be created; any other value gives error
        // 713.
        if (object.getRestricted() != 0)
        {
            return response.reportError713();
        }
        
        if (object.isItem())
        {
            FileItem item = (FileItem) object;
            String size = item.getChildAttribute("res", "size");
            // The size attribute of the res child is optional; when present it is parsed as a
            // long, e.g. "1048576" sets the size to 1048576 bytes.
            if (StringUtils.isNotEmpty(size))
            {
                item.setSize(Long.parseLong(size));
            }
            
            // 文件，查找文件扩展名
            MimeTypeRegistry typeRegistry = MimeTypeRegistry.getInstance();
            String fileName = item.getTitle();
            String fileExt = FileUtils.getFileExtension(fileName);
            String protocolInfo = item.getProtocolInfo();
            // An extension is appended only when the title's own extension is unknown to the
            // registry; e.g. "clip.mp4" is kept when mp4 is registered, while "clip" takes an
            // extension from, in order, an extension child, the MIME type in protocolInfo, or the
            // default MIME for the upnp:class.
            if (!typeRegistry.containsExtension(fileExt))
            {
                XmlElement extensionElement = item.getChild("extension");
                String extension = null;
                if (extensionElement != null)
                {
                    extension = extensionElement.getValue();
                }
                else
                {
                    
                    // Without protocolInfo the MIME type comes from a default-constructed parser.
                    ResourceParser resParser =
                            StringUtils.isNotEmpty(protocolInfo) ? new ResourceParser(protocolInfo) : new ResourceParser();
                    String mimeType = resParser.getMimeType();
                    
                    logger.debug("Create Object File MIME: " + mimeType);
                    
                    extension = typeRegistry.getExtensionForMime(mimeType);
                    if (extension == null)
                    {
                        String type = item.getPropertyValue("upnp:class");
                        if (MediaClassType.getDefaultMimeFor(type) != null)
                        {
                            extension = typeRegistry.getExtensionForMime(MediaClassType.getDefaultMimeFor(type));
                        }
                    }
                }
                
                logger.debug("Create Object File Extension: " + extension);
                
                // When no source yields an extension, the title is used unchanged as the file
                // name.
                if (extension != null)
                {
                    fileName += "." + extension;
                }
            }
            // 加上扩展名之后再检查，名称只能是保存目录下的一个条目
            if (!isSingleName(fileName))
            {
                // The check runs after the extension is appended, so the final name is what gets
                // tested; e.g. "a/b" or ".." gives error 712.
                return response.reportError712();
            }
            
            String savePath = null;
            // Only the upload container or a FileContentObject that has a path can receive new
            // entries.
            if (ContentDirectory.UPLOAD_CONTAINER_ID.equals(container.getId()))
            {
                savePath = directory.getSavePath();
            }
            else if (container instanceof FileContentObject)
            {
                FileContentObject contentObject = (FileContentObject) container;
                if (contentObject.getPath() != null)
                {
                    savePath = contentObject.getPath();
                }
            }
            
            if (savePath == null)
            {
                logger.error("Create Object item failed, savePath is null. ");
                return false;
            }
            
            // E.g. save path /media/upload and name clip.mp4 give /media/upload/clip.mp4, from
            // which the new id is resolved.
            String newItemPath = savePath + File.separator + fileName;
            
            logger.debug("Create Object File Path: " + newItemPath);
            
            // Item的ID需要重新生成
            item.setId(directory.resolveObjectId(newItemPath));
            // 创建新的文件
            item.setFile(new File(newItemPath));
            // The title now carries any appended extension, so it matches the file name on disk.
            item.setTitle(fileName);
            
            // uri需要重新设置
            String importUri = directory.buildImportUri(session.getHost(), session.getPort(), item.getId());
            // The import URI is built from the host and port of the session the request came in
            // on, plus the regenerated id.
            response.setImportUri(item, importUri);
            
            // protocolInfo
            response.setProtocolInfo(item, protocolInfo);
            response.setObjectId(item.getId());
            
            // 添加新的节点
            parser.addObject(item);
            // The item is added to the parser only after it has been updated, so the serialized
            // result carries the new id, title, import URI and protocolInfo.
            response.setResult(parser.toString());
            
            // Adding is skipped when the container already holds a child with this id, so a
            // repeated request does not add a second child.
            if (container.findChild(object.getId()) == null)
            {
                container.addChild(object);
            }
            
            // A file already present at the target path is reported through error 999 on the
            // response.
            if (item.getFile().exists())
            {
                response.reportError999();
                logger.debug("The create object file is already exist. ");
            }
        }
        else if (object.isContainer())
        {
            // Folder names get the same single-entry check, with no extension handling.
            if (!isSingleName(object.getTitle()))
            {
                return response.reportError712();
            }
            
            String savePath = null;
            if (ContentDirectory.UPLOAD_CONTAINER_ID.equals(container.getId()))
            {
                savePath = directory.getSavePath();
            }
            else if (container instanceof FileContentObject)
            {
                FileContentObject contentObject = (FileContentObject) container;
                if (contentObject.getPath() != null)
                {
                    savePath = contentObject.getPath();
                }
            }
            
            if (savePath == null)
            {
                logger.error("Create Object directory failed, savePath is null. ");
                return false;
            }
            
            String newFolderPath = savePath + File.separator + object.getTitle();
            logger.debug("Create Object Directory Path: " + newFolderPath);
            
            File newFolder = new File(newFolderPath);
            // created starts true, so an existing directory counts as success and is reused.
            boolean created = true;
            if (!newFolder.exists())
            {
                created = newFolder.mkdirs();
            }
            
            if (created)
            {
                // 创建文件夹下的容器
                FolderContainer containerObject = new FolderContainer(directory, object.getTitle());
                // The new container is linked both ways: parent id and reference are set here, and
                // it is added to the parent below unless a child with this id exists.
                containerObject.setId(directory.resolveObjectId(newFolderPath));
                containerObject.setPath(newFolderPath);
                containerObject.setParentId(container.getId());
                containerObject.setParent(container);
                
                response.setObjectId(containerObject.getId());
                
                // 添加到响应的结果中
                parser.addObject(containerObject);
                response.setResult(parser.toString());
                
                if (container.findChild(containerObject.getId()) == null)
                {
                    container.addChild(containerObject);
                }
            }
            
            // False when mkdirs fails; then nothing is added to the parent or the result.
            return created;
        }
        else
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * 判断名称是否只表示保存目录下的一个条目
     */
    private static boolean isSingleName(String name)
    {
        if (name == null)
        {
            return true;
        }
        // Rejects any name holding either slash or the platform separator, and the exact name
        // ".."; e.g. "a/b" and ".." fail while "a..b" and "clip.mp4" pass.
        return (name.indexOf('/') < 0) && (name.indexOf('\\') < 0)
                && (name.indexOf(File.separatorChar) < 0) && !"..".equals(name);
    }
    
}
