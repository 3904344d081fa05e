/*
 * Holds a UPnP device UUID string without its "uuid:" prefix and builds one either from text or
 * from an MD5 hash of host details. parse strips the prefix that toString adds back, while the
 * constructors store the string unchecked until isValid is called.
 */
package com.dortenia.mediacenter.core.dlna.model;

import com.dortenia.mediacenter.core.network.NetworkUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceUuid
{
    public static final String PREFIX = "uuid:";
    
    /** UUID without the "uuid:" prefix */
    private String value;
    
    public DeviceUuid(String value)
    {
        this.value = value;
    }
    
    public DeviceUuid(UUID uuid)
    {
        this.value = uuid.toString();
    }
    
    /**
     * Only a leading lower-case prefix is removed; a null argument throws NullPointerException.
     */
    public static DeviceUuid parse(String s)
    {
        // Remove prefix
        if (s.startsWith(PREFIX))
        {
            s = s.substring(PREFIX.length());
        }
        return new DeviceUuid(s);
    }
    
    /**
     * Hashes the hardware address bytes read as text, or the default address if that lookup
     * throws, plus os.name and os.version; if both lookups fail only the OS part is hashed, so
     * repeated calls on one host give the same UUID.
     */
    public static DeviceUuid generate(String identString)
    {
        StringBuilder builder = new StringBuilder();
        
        try
        {
            // Try to read the hardware address
            byte[] macBytes = NetworkUtils.getHardwareAddress();
            builder.append(new String(macBytes));
        }
        catch (Exception ex)
        {
            try
            {
                // Fallback, use the default address
                builder.append(NetworkUtils.getDefaultAddress());
            }
            catch (Exception ignored)
            {
            }
        }
        
        builder.append(System.getProperty("os.name")).append(System.getProperty("os.version"));
        
        try
        {
            // Generate the UUID from the MD5 of the host information and the hash of identString
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5.digest(builder.toString().getBytes());
            // BigInteger(-1, bytes) reads the digest as the magnitude of a negative number, and
            // longValue keeps its low 64 bits as the UUID's high half.
            long mostSigBits = new BigInteger(-1, md5Bytes).longValue();
            // identString.hashCode() is widened to long for the low half, so a negative hash fills
            // the upper 32 bits with ones; a null identString throws here and leaves wrapped in
            // RuntimeException.
            return new DeviceUuid(new UUID(mostSigBits, identString.hashCode()));
            
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    public boolean isValid()
    {
        try
        {
            UUID.fromString(value);
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
        return true;
    }
    
    public String getValue()
    {
        return value;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if ((o == null) || !(o instanceof DeviceUuid))
        {
            return false;
        }
        
        final DeviceUuid that = (DeviceUuid) o;
        
        return this.value.equals(that.value);
    }
    
    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
    
    @Override
    public String toString()
    {
        return "uuid:" + getValue();
    }
}
