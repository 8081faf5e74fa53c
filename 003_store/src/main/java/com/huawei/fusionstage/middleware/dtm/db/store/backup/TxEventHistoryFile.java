/*
 * Represents one dated history file as a node of a doubly linked chain. Each event is written as a
 * length-prefixed UTF record of JSON followed by a newline, and records are read back as global or
 * branch events. Lombok @Data supplies accessors for the date, the open file, the neighbours and
 * pos, the read offset the handler keeps apart from the file pointer.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.backup;

import com.huawei.fusionstage.middleware.dtm.common.event.BranchTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.TxEvent;
import com.huawei.fusionstage.middleware.dtm.common.util.JacksonUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class TxEventHistoryFile {
    private String dateString;
    private RandomAccessFile randomAccessFile;
    private TxEventHistoryFile prevNode = null;
    private TxEventHistoryFile nextNode = null;
    /**
     * Byte offset of the next unread record; the handler compares it with the file length to
     * decide whether the file is fully read.
     */
    private long pos = 0;

    public TxEventHistoryFile(String dateString, RandomAccessFile randomAccessFile) {
        this.dateString = dateString;
        this.randomAccessFile = randomAccessFile;
    }

    /**
     * 判断当前TxEventHistoryFile是否过期
     */
    public boolean isExpired() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String currentDate = format.format(Calendar.getInstance().getTime());
        // Any date other than today counts as expired, so a file created the previous day expires
        // at the first dump after midnight.
        return currentDate.compareTo(dateString) != 0 ;
    }

    public void close() throws IOException {
        randomAccessFile.close();
    }

    public void write(TxEvent txEvent) throws IOException {
        // writeUTF stores a two-byte length followed by modified UTF-8, so one record holds at
        // most 65535 encoded bytes; larger JSON makes writeUTF throw.
        randomAccessFile.writeUTF(JacksonUtils.writeValueAsString(txEvent) + "\n");
    }

    public TxEvent readTxEvent(boolean isGlobalTxEvent) throws IOException {
        String txEventStr = randomAccessFile.readUTF();
        // A string shorter than two characters cannot hold JSON plus the newline, so it ends the
        // read.
        if (StringUtils.isEmpty(txEventStr) || txEventStr.length() < 2) {
            return null;
        }
        // Drops the trailing newline added by write before parsing.
        txEventStr = txEventStr.substring(0, txEventStr.length() - 1);
        TxEvent txEvent;
        if (isGlobalTxEvent) {
            txEvent = JacksonUtils.parseObject(txEventStr, GlobalTxEvent.class);
        } else {
            txEvent = JacksonUtils.parseObject(txEventStr, BranchTxEvent.class);
        }
        return txEvent;
    }

    public TxEventHistoryFile() {

    }
}
