/*
 * Decides whether an upload request may proceed from the device's configured UploadPermission:
 * allow passes, reject answers 400, and ask shows a dialog and blocks the request thread until the
 * user replies or the wait runs out. The answer comes back as a broadcast caught by
 * UploadAskReceiver, which sets the allowed and answered flags this class polls. Any other setting
 * goes to the RequestFilter default.
 */
package com.dortenia.mediacenter.core.dlna.server.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.DeviceConfig;
import com.dortenia.mediacenter.core.dlna.DlnaDevice;
import com.dortenia.mediacenter.core.dlna.enumeration.UploadPermission;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.http.RequestFilter;

import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

/**
 * <P>
 * Description:<br>
 * 注册广播接收器，发送intent启动新的Dialog提示用户是否允许某个upnp设备上传
 * 客户端访问权限的控制，对于未经许可的客户端拒绝访问
 * </P>
 */
public class UploadPermissionHandler extends RequestFilter
{
    LoggingFacade log = LoggerFactory.getLogger(UploadPermissionHandler.class);
    
    public static final String ACTION_UPLOAD_ALLOW = "upload_allow";
    
    public static final String DIALOG_ACTION = "upload_allow_dialog";
    
    public static final String EXTRA_REMOTE_SERVER = "remote_server";
    
    public static final String EXTRA_ASK_RESULT = "ask_result";
    
    /** 回答的发送者须持有此权限，宿主应用在清单中声明并使用它，别的应用不能代替用户回答 */
    public static final String PERMISSION_UPLOAD_ALLOW = "com.dortenia.mediacenter.permission.UPLOAD_ALLOW";
    
    /**
     * Shared with UploadAskReceiver and reset to false before each wait, so a timeout reads as
     * refusal.
     */
    volatile boolean allowed = false;
    
    volatile boolean answered = false;
    
    /** 注册一个接收用户点击Dialog结果的broadcast receiver */
    private BroadcastReceiver receiver = new UploadAskReceiver(this);
    
    /**
     * Synchronized because one pair of flags and one receiver serve all requests, so only one ask
     * can be pending at a time and other requests block until it ends.
     */
    @Override
    public synchronized boolean checkUploadPermission(HttpRequest request, HttpResponse response,
            HttpContext context)
    {
        boolean allowUpload = false;
        
        // The context must carry a DlnaDevice under "dlna_device"; it is used without a null
        // check.
        DlnaDevice dlnaDevice = (DlnaDevice) context.getAttribute("dlna_device");
        DeviceConfig config = dlnaDevice.getConfig();
        if (null == config)
        {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            return allowUpload;
        }
        
        UploadPermission uploadPermission = config.getUploadPermission();
        log.debug("Current Upload Permission: " + uploadPermission);
        
        if (UploadPermission.PERMISSION_ALLOW.equals(uploadPermission))
        {
            allowUpload = true;
            return allowUpload;
        }
        else if (UploadPermission.PERMISSION_REJECT.equals(uploadPermission))
        {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            allowUpload = false;
            return allowUpload;
        }
        else if (UploadPermission.PERMISSION_ASK.equals(uploadPermission))
        {
            try
            {
                // Without a runtime there is no Android Context to show the dialog or register the
                // receiver, so the request fails with 500.
                if (dlnaDevice.getRuntime() == null)
                {
                    response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
                    log.error("DLNAContext can not be null. ");
                    return false;
                }
                
                // Ask User
                Context ctx = dlnaDevice.getRuntime().getContext();
                
                // 弹出Dialog提示
                Intent dialogIntent = new Intent(DIALOG_ACTION);
                // The requester's address comes from the context attribute "remote_address".
                dialogIntent.putExtra(EXTRA_REMOTE_SERVER,
                        ((String) context.getAttribute("remote_address")));
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed because the Context used to start the dialog may not be an
                // Activity.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(dialogIntent);
                
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_UPLOAD_ALLOW);
                // Registering with the permission string means only broadcasts from senders
                // holding it reach UploadAskReceiver.
                ctx.registerReceiver(this.receiver, filter, PERMISSION_UPLOAD_ALLOW, null);
                
                // 等待UploadAskReceiver回调修改answered,allowed两个变量，超时时间定为10秒
                this.allowed = false;
                this.answered = false;
                // 25 rounds of 400 ms; an interrupted sleep skips the decrement, so that round
                // does not count toward the limit.
                int remainTimes = 25;
                while (remainTimes > 0 && !this.answered)
                {
                    try
                    {
                        Thread.sleep(400);
                        remainTimes--;
                    }
                    catch (Exception ex)
                    {
                        
                    }
                }
                // Unregistering on normal exit lets the next ask register the same receiver
                // instance again.
                ctx.unregisterReceiver(receiver);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            
            log.debug("Current Upload Ask Result: " + allowed);
            allowUpload = this.allowed;
            // An explicit yes answers 200; no answer, a refusal or a timeout answers 400.
            if (allowUpload)
            {
                response.setStatusCode(HttpStatus.SC_OK);
            }
            else
            {
                response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            }
            
            return allowUpload;
        }
        else
        {
            // Covers any other value, including a null permission, since the equals checks above
            // are made on the constants.
            return super.checkUploadPermission(request, response, context);
        }
    }
}
