/*
 * Returns a throwable's full printStackTrace output, causes included, as a String by printing
 * through a PrintWriter into a StringWriter.
 */
package com.huawei.fusionstage.middleware.dtm.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil {

    private StackTraceUtil() {
    }

    /**
     * 获取异常的完整堆栈信息
     * @param throwable 异常
     * @return 堆栈信息
     */
    public static String traceStackMessage(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
