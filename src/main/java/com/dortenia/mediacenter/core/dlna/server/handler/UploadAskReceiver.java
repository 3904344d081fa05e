/*
 * Receives the user's upload answer and hands it to the waiting UploadPermissionHandler by writing
 * its shared volatile flags.
 */
package com.dortenia.mediacenter.core.dlna.server.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UploadAskReceiver extends BroadcastReceiver
{
    final UploadPermissionHandler handler;
    
    UploadAskReceiver(UploadPermissionHandler handler)
    {
        this.handler = handler;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        
        // 对ACTION进行判断，safer code
        if(UploadPermissionHandler.ACTION_UPLOAD_ALLOW.equals(action))
        {
            // A missing extra counts as refusal; allowed is written before answered, so the
            // polling loop that sees answered also sees the result.
            handler.allowed = intent.getBooleanExtra(UploadPermissionHandler.EXTRA_ASK_RESULT,
                    false);
            handler.answered = true;
            handler.log.debug("Replay Upload Ask Result: " + handler.allowed);
        }
    }
}
