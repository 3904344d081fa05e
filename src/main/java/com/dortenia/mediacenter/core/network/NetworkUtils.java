/*
 * Finds this host's network addresses and formats HTTP URLs from them. getLocalAddress and
 * countAddresses walk the interfaces with the same isUsableAddress filter, so an index from 0 to
 * countAddresses()-1 names the matching usable address; the has*, getFirst* and getDefaultAddress
 * helpers loop over that range. A non-empty override address replaces the scan: it counts as one
 * address and is returned for any index. The public static switches allowLoopback, excludeIPv6 and
 * excludeIPv4 are shared by all callers and change both the count and the index mapping, while
 * getAddresses ignores them and filters by its own flag bits.
 */
package com.dortenia.mediacenter.core.network;

import com.dortenia.mediacenter.core.util.ExceptionUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class NetworkUtils 
{
	/**
	 * 获取地址标志-IPV4地址. 
	 */
	public static final int FLAG_IPV4           = 1 << 0;

	/**
	 * 获取地址标志-所有地址. 
	 */
	public static final int FLAG_ALL_ADDRESSES  = 1 << 4;

	/**
	 * 获取地址标志-包含回环地址. 
	 */
	public static final int FLAG_NO_LOOPBACK    = 1 << 8;
	
	/**
	 * 地址重载字段. 
	 */
	private static String overrideAddress = "";
    
    /**
     * isUsableAddress skips loopback addresses unless this is true.
     */
    public static boolean allowLoopback = false;
    
    /**
     * This defaults to true, so out of the box only IPv4 addresses are counted and indexed.
     */
    public static boolean excludeIPv6 = true;
    
    /**
     * If both excludeIPv4 and excludeIPv6 are set and there is no override, countAddresses returns
     * 0 and getLocalAddress returns an empty string.
     */
    public static boolean excludeIPv4 = false;
    
    /**
     * An override counts only when it is non-empty, so setting a zero-length string switches back
     * to the interface scan.
     */
    private static final boolean hasOverrideAddress()
    {
    	return overrideAddress.length() > 0;
    }
    
    public static final String getOverrideAddress()
    {
    	return overrideAddress;
    }
    
    /**
     * 获取本地地址. 
     * @param index //索引
     * @return //地址
     */
    public static final String getLocalAddress(int index)
    {
    	// With an override the index is ignored, which matches countAddresses reporting exactly
    	// one address.
    	if (hasOverrideAddress())
    	{
    		return getOverrideAddress();
    	}
    	else
    	{
    		// count tracks how many usable addresses have been skipped; the address reached when
    		// count equals index is returned, so index 0 is the first usable address in
    		// interface-then-address order.
    		int count = 0;

    		try
    		{
    			Enumeration interfaces = NetworkInterface
    					.getNetworkInterfaces();

    			while (interfaces.hasMoreElements()) 
    			{
    				NetworkInterface iface = (NetworkInterface) interfaces
    						.nextElement();

    				Enumeration addresses = iface.getInetAddresses();

    				while (addresses.hasMoreElements()) 
    				{
    					InetAddress addr = (InetAddress) addresses.nextElement();

    					if (isUsableAddress(addr)) 
    					{
    						if (count < index) 
    						{
    							count++;
    						}
    						else 
    						{
    							return addr.getHostAddress();
    						}
    					}
    				}
    			}
    		}
    		catch (Exception ignore) 
    		{
    		}

    		// An index past the last usable address, or any failure while enumerating, yields an
    		// empty string rather than null.
    		return "";
    	}
    }
    
    /**
     * 构建http地址格式. 
     * @param address //地址
     * @param port //端口
     * @param path //路径
     * @return //地址
     */
    public static final String buildHttpUrl(String address, int port, String path)
    {
    	// 65 is only the initial capacity; the buffer grows for longer URLs.
    	StringBuffer sb = new StringBuffer(65);
    	sb.append("http://");

    	if (isIPv6Address(address)) 
    	{
    		sb.append('[');
    		sb.append(address);
    		sb.append(']');
    	}
    	else 
    	{
    		sb.append(address);
    	}

    	sb.append(':');
    	sb.append(Integer.toString(port));
    	// The path is appended verbatim, so it must start with '/' to be separated from the port.
    	sb.append(path);
    	
    	return sb.toString();
    }
    
    /**
     * 设置地址. 
     * @param address //地址
     */
    public static final void setOverrideAddress(String address)
    {
    	// This takes effect on the next lookup call, because every method rescans or rereads this
    	// field each time.
    	overrideAddress = address;
    }
    
    /**
     * 获取本地地址. 
     * @return //地址
     */
    public static String getDefaultAddress()
	{
		String defaultAddress = null;
		// getLocalAddress(0) is tried only when there is at least one usable address or an
		// override.
		int localAddressCount = countAddresses();

		if (localAddressCount > 0) 
		{
			defaultAddress = getLocalAddress(0);
		}

		// defaultAddress stays null only when countAddresses returned 0; the address
		// InetAddress.getLocalHost resolves to is then used, and it may itself be null.
		return ((defaultAddress == null) ? getLocalHostAddress()
				: defaultAddress);
	}

	/**
	 * 判断地址是否可用. 
	 * @param addr //地址
	 * @return //true(可用)/false(不可用)
	 */
	private static final boolean isUsableAddress(InetAddress addr)
	{
		return ((allowLoopback || !addr.isLoopbackAddress())
				&& !(excludeIPv6 && (addr instanceof Inet6Address)) && !(excludeIPv4 && (addr instanceof Inet4Address)));
	}
	
	/**
	 * 获取默认地址. 
	 * @return //地址
	 */
	public static String getLocalHostAddress()
	{
		String defaultAddress = null;
		try
		{
			// getLocalHost resolves the host's own name, which can give a loopback address; an
			// UnknownHostException leaves the result null.
			InetAddress localhost = InetAddress.getLocalHost();

			defaultAddress = localhost.getHostAddress();
		}
		catch (UnknownHostException ignore)
		{

		}
		return defaultAddress;
	}
	
	/**
     * 获取地址. 
     * @param flags //地址标志(IPV4地址;所有地址;回环地址)
     * @param ifaces //地址数组.
     * @return //地址
     */
    public static final InetAddress[] getAddresses(int flags, final String ifaces[])
    {
        Enumeration<NetworkInterface> enumIfaces;

        // Named interfaces are looked up one by one, and unknown names and lookup failures are
        // skipped, so the result may cover fewer interfaces than the names given.
        if (ifaces != null)
        {
            /* Create a filtered enumeration for the supplied interface names. */
            Vector<NetworkInterface> vecIfaces = new Vector<NetworkInterface>();
            
            for (int i = 0; i < ifaces.length; i++)
            {
                NetworkInterface iface;
                
                try
                {
                   iface = NetworkInterface.getByName(ifaces[i]);

                   if (iface == null) continue;
                }
                catch(SocketException ex)
                {
                    continue;
                }
                
                vecIfaces.add(iface);
            }
            
            enumIfaces = vecIfaces.elements();
        }
        else
        {
            try
            {
                enumIfaces = NetworkInterface.getNetworkInterfaces();
            }
            catch(SocketException ex)
            {
                // null is returned only when the full interface list cannot be read; an empty
                // array means no address matched.
                return null;
            }
        }

        List<InetAddress> arrAddrs = new ArrayList<InetAddress>();

        while (enumIfaces.hasMoreElements())
        {
            Enumeration<InetAddress> e = enumIfaces.nextElement().getInetAddresses();

            while (e.hasMoreElements())
            {
                InetAddress ia = e.nextElement();

                // Loopback addresses are dropped unless the FLAG_NO_LOOPBACK bit is set in flags.
                if ((flags & FLAG_NO_LOOPBACK) == 0 && ia.isLoopbackAddress())
                {
                    continue;
                }

                // An IPv4 match is added and the loop moves on, so with FLAG_IPV4 |
                // FLAG_ALL_ADDRESSES (value 17) each IPv4 address is added once, not twice.
                if ((flags & FLAG_IPV4) != 0 && ia instanceof Inet4Address)
                {
                    arrAddrs.add(ia);
                    continue;
                }

                // Every remaining address passes the instanceof test, so FLAG_ALL_ADDRESSES alone
                // (16) returns IPv4 and IPv6 addresses alike, while FLAG_IPV4 alone (1) returns
                // only IPv4.
                if ((flags & FLAG_ALL_ADDRESSES) != 0 && ia instanceof InetAddress)
                {
                    arrAddrs.add(ia);
                }
            }
        }
        
        return arrAddrs.toArray(new InetAddress[0]);
    }
    
    /**
	 * 返回可以使用的地址总数. 
	 * @return //总数
	 */
	public static final int countAddresses()
	{
		int count = 0;
		
		// An override counts as exactly one address regardless of the interfaces, which keeps
		// index 0 valid for getLocalAddress.
		if (hasOverrideAddress())
		{
			count = 1;
		}
		else
		{
			try
			{
				Enumeration interfaces = NetworkInterface
						.getNetworkInterfaces();
				while (interfaces.hasMoreElements())
				{
					NetworkInterface iface = (NetworkInterface) interfaces.nextElement();

					Enumeration addresses = iface.getInetAddresses();
					
					while (addresses.hasMoreElements())
					{
						InetAddress addr = (InetAddress) addresses.nextElement();
						// This must use the same filter and interface order as getLocalAddress, or
						// loops that index up to this count would miss addresses or run past them.
						if (isUsableAddress(addr))
						{
							count++;
						}
					}
				}
			}
			catch (Exception e)
			{
				// After a failure, the addresses counted so far are still returned.
				ExceptionUtils.handle(e);
			}
		}
		return count;
	}

	/**
	 * 判断是否是IPV6地址. 
	 * @param addressString //地址
	 * @return //true/false
	 */
	public static final boolean isIPv6Address(String addressString)
	{
		try
		{
			// getByName parses a literal address without a lookup, but resolves a host name; any
			// failure gives false.
			InetAddress address = InetAddress.getByName(addressString);

			if (address instanceof Inet6Address)
			{
				return true;
			}
		}
		catch (Exception ignore)
		{

		}

		return false;
	}
	
	/**
	 * 判断是否有IPV4地址. 
	 * @return //true/false
	 */
	public static final boolean hasIPv4Address()
	{
		int count = countAddresses();
		// With excludeIPv6 at its default, every scanned address is IPv4, so this is true whenever
		// a usable address exists; with an override, only that one string is tested.
		for (int i = 0; i < count; i++) 
		{
			if (isIPv4Address(getLocalAddress(i))) 
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 判断是否为IPV4地址. 
	 * @param addressString //地址
	 * @return //true/false
	 */
	public static final boolean isIPv4Address(String addressString)
	{
		try
		{
			InetAddress address = InetAddress.getByName(addressString);

			if (address instanceof Inet4Address)
			{
				return true;
			}
		}
		catch (Exception ignore)
		{

		}

		return false;
	}
	
	/**
	 * 判断是否拥有IPV6地址. 
	 * @return //true/false
	 */
	public static final boolean hasIPv6Address()
	{
		int count = countAddresses();

		// With excludeIPv6 at its default, no scanned address is IPv6, so this can be true only
		// through an override or after excludeIPv6 is cleared.
		for (int i = 0; i < count; i++) 
		{
			if (isIPv6Address(getLocalAddress(i))) 
			{
				return true;
			}
		}

		return false;
	}
    
    public static boolean hasAddress(String address)
	{
		int count = countAddresses();
		boolean exists = false;
		String currentAddress = "";
		
		for (int i = 0; i < count; i++)
		{
			currentAddress = getLocalAddress(i);
			if (currentAddress != null && currentAddress.equals(address))
			{
				exists = true;
				break;
			}
		}
		return exists;
	}
    
    /**
	 * 获取第一个IPV4地址. 
	 * @return //地址
	 */
	public static final String getFirstIPv4Address()
	{
		int count = countAddresses();

		// Returns the IPv4 address with the lowest index, or an empty string when there is none.
		for (int i = 0; i < count; i++) 
		{
			String localAddress = getLocalAddress(i);
			
			if (isIPv4Address(localAddress)) 
			{
				return localAddress;
			}
		}

		return "";
	}
	
	/**
	 * 获取第一个IPV6地址. 
	 * @return //地址
	 */
	public static final String getFirstIPv6Address()
	{
		int count = countAddresses();

		for (int i = 0; i < count; i++) 
		{
			String localAddress = getLocalAddress(i);
			
			if (isIPv6Address(localAddress)) 
			{
				return localAddress;
			}
		}

		return "";
	}
	
	/**
	 * 获取硬件地址
	 * @return //地址
	 */
	public static byte[] getHardwareAddress() 
	{
	    try 
	    {
	        // The first interface that is up, is not loopback and reports a hardware address is
	        // chosen, in the order getNetworkInterfaces lists them.
	        for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) 
	        {
	            if (!netInterface.isLoopback() && netInterface.isUp() && netInterface.getHardwareAddress() != null) 
	            {
	                return netInterface.getHardwareAddress();
	            }
	        }
	    } 
	    catch (Exception e) 
	    {
	        // Any exception during enumeration becomes this RuntimeException, so callers see one
	        // exception type both for a failure and for no match.
	        throw new RuntimeException("Could not discover first network interface hardware address");
	    }

	    // This is reached when no interface qualifies, so the method never returns null.
	    throw new RuntimeException("Could not discover first network interface hardware address");
	}
}
