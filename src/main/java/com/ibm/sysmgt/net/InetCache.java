package com.ibm.sysmgt.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * Tells whether a host name or address belongs to this machine, keeping the answers per name,
 * and gives the IPv4 loopback address. Used by the CIM client to detect local connections.
 */
public class InetCache {
    private static Hashtable localByName = new Hashtable();
    private static InetAddress loopback = null;

    private InetCache() {
    }

    /**
     * True when the name or address is this machine's: a loopback address or an address of one
     * of its network interfaces. False otherwise, and when it cannot be resolved.
     */
    public static boolean isLocal(String host) {
        if (host == null) {
            return false;
        }
        Boolean known = (Boolean) localByName.get(host);
        if (known != null) {
            return known.booleanValue();
        }
        boolean local = false;
        try {
            InetAddress[] addrs = InetAddress.getAllByName(host);
            for (int i = 0; i < addrs.length && !local; i++) {
                if (addrs[i].isLoopbackAddress()
                    || NetworkInterface.getByInetAddress(addrs[i]) != null) {
                    local = true;
                }
            }
        } catch (UnknownHostException e) {
            local = false;
        } catch (SocketException e) {
            local = false;
        } catch (SecurityException e) {
            local = false;
        }
        localByName.put(host, Boolean.valueOf(local));
        return local;
    }

    /** Returns the IPv4 loopback address 127.0.0.1. */
    public static synchronized InetAddress getLoopback() {
        if (loopback == null) {
            try {
                loopback = InetAddress.getByAddress("localhost", new byte[] {127, 0, 0, 1});
            } catch (UnknownHostException e) {
                // cannot happen for a four byte address
            }
        }
        return loopback;
    }
}
