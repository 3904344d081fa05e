/*
 * Callback that gets each raw UDP packet the receiving loop delivers.
 */
package com.android.rockchip.remotecontrol.protocol;

import com.dortenia.mediacenter.core.udp.UdpPacket;

public interface RequestListener
{
    /**
     * 收到request请求或响应
     * 
     * @param packet
     */
    void onRequest(final UdpPacket packet);
}
