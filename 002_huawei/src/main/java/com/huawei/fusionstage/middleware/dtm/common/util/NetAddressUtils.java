/*
 * Validates and converts "ip:port" strings. A host must fully match the IP pattern from Constants,
 * and a port must lie within Constants' inclusive port range. Both directions split the string at
 * the last colon.
 */
package com.huawei.fusionstage.middleware.dtm.common.util;

import com.huawei.fusionstage.middleware.dtm.common.Constants;

import java.net.InetSocketAddress;
import java.util.regex.Pattern;

public class NetAddressUtils {
    private static final Pattern IP_PATTERN = Pattern.compile(Constants.IP_ADDRESS_PATTERN);

    private NetAddressUtils() {
    }

    /**
     * 判断端口是否合法
     * @param port 端口
     * @return 是否合法
     */
    public static boolean isValidPort(int port) {
        return port >= Constants.SMALLEST_PORT && port <= Constants.LARGEST_PORT;
    }

    /**
     * 判断主机IP是否合法
     * @param host 主机IP
     * @return 是否合法
     */
    public static boolean isValidHost(String host) {
        return host != null && IP_PATTERN.matcher(host).matches();
    }

    /**
     * 判断"ip:port"格式的地址是否合法
     * @param address 地址
     * @return 是否合法
     */
    public static boolean isValidAddress(String address) {
        if (address == null) {
            return false;
        }
        int index = address.lastIndexOf(':');
        if (index < 0) {
            return false;
        }
        try {
            return isValidHost(address.substring(0, index))
                && isValidPort(Integer.parseInt(address.substring(index + 1)));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 将socket地址转为"ip:port"格式
     * @param socketAddress socket地址
     * @return 地址
     */
    public static String toAddressString(InetSocketAddress socketAddress) {
        return socketAddress.getHostString() + ":" + socketAddress.getPort();
    }

    /**
     * 将"ip:port"格式的地址转为socket地址
     * @param address 地址
     * @return socket地址
     */
    public static InetSocketAddress toInetSocketAddress(String address) {
        // No validation happens here: with no colon the index is -1 and substring throws, and a
        // non-numeric port throws NumberFormatException, so callers check with isValidAddress
        // first.
        int index = address.lastIndexOf(':');
        return new InetSocketAddress(address.substring(0, index), Integer.parseInt(address.substring(index + 1)));
    }
}
