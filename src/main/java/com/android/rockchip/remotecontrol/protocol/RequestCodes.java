package com.android.rockchip.remotecontrol.protocol;

/**
 * Codes are grouped by high byte. Each group's 0xNN00 value is its base, and its members start at
 * 0xNN01; 0x0600 is the exception, the probe's answer.
 */
public class RequestCodes
{
    
    // -------------------根消息：0X0101 -0X01FF-------------
    public static final int TYPE_BASE = 0X0100;
    
    /**
     * 触摸板控制
     */
    public static final int TYPE_TOUCH = 0X0101;
    
    public static final int TYPE_SENSOR_START = 0x0102;
    
    public static final int TYPE_SENSOR_STOP = 0x0103;
    
    // -------------------根消息：0X0201 -0X02FF-------------
    public static final int TYPE_MOUSE_BASE = 0X0200;
    
    /**
     * 鼠标
     */
    public static final int TYPE_MOUSE = 0x0201;
    
    // -------------------根消息：0X0301 -0X03FF-------------
    public static final int TYPE_KEY_BASE = 0X0300;
    
    /**
     * 按键
     */
    public static final int TYPE_KEY = 0X0301;
    
    // -------------------根消息：0x0401 -0X04FF-------------
    public static final int TYPE_SCROLL_BASE = 0X0400;
    
    /**
     * 滑动控制
     */
    public static final int TYPE_SCROLL = 0x0401;
    
    // -------------------根消息：0X0501 -0X05FF-------------
    public static final int TYPE_WIMO_BASE = 0X0500;
    
    /**
     * WimoRequestListener accepts a packet as a Wimo request only when its request type equals
     * this code.
     */
    public static final int TYPE_WIMO = 0X0501;
    
    // -------------------根消息：0X0601 -0X06FF-------------
    public static final int TYPE_PROBE_ANSWER = 0X0600;
    
    public static final int TYPE_PROBE = 0X0601;
}
