/*
 * Appends transaction events to history files kept per server, per kind (global or branch) and per
 * day, and later reads them back in batches. Dumping writes the pending events to the current
 * day's file and drains the finished queues into it. When the day changes, a new file is opened;
 * the old one is linked before it if it still has unread bytes. Reading starts at the oldest
 * linked file, resumes from that file's stored position, and returns a progress string made of
 * key, date and position. A static map, keyed by server and kind, holds the newest file of each
 * chain and is shared by all calls.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.backup;

import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.event.BranchTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.TxEvent;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.invoke.MethodHandles;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.slf4j.Logger;

public class HistoryFileHandler {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Maps a key such as .svr3-global to the newest history file of that chain; older files that
     * are not yet fully read are reached from it through prevNode.
     */
    private static final Map<String, TxEventHistoryFile> TX_EVENT_HISTORY_FILE_MAP = new ConcurrentHashMap<>();
    /**
     * Upper bound on the number of events read in one call of obtainFinishedTxEventsFromFile.
     */
    private static final int MAX_BATCH_SIZE = 1000;

    private HistoryFileHandler() {

    }

    /**
     * The JVM initialises Holder only on first access, which gives a lazily built single instance
     * without explicit locking.
     */
    private static class Holder {
        private final static HistoryFileHandler INSTANCE = new HistoryFileHandler();
    }

    public static HistoryFileHandler getInstance() {
        return HistoryFileHandler.Holder.INSTANCE;
    }

    /**
     * 从文件历史中获取已完成事务
     *
     * @param serverId               服务ID
     * @param isGlobalTxEvent        是否获取GlobalTxEvent
     * @param finishedGlobalTxEvents 被分发的global事务列表
     * @param finishedBranchTxEvents 被分发的Branch事务列表
     * @return 当前的位置字符串
     */
    public String obtainFinishedTxEventsFromFile(int serverId, boolean isGlobalTxEvent,
        Queue<GlobalTxEvent> finishedGlobalTxEvents, Queue<BranchTxEvent> finishedBranchTxEvents) {
        // For serverId 3 the key is .svr3-global or .svr3-branch. It must match the key
        // dumpTxEventsToFile uses, or the chain would not be found.
        String key = ".svr" + serverId;
        if (isGlobalTxEvent) {
            key += "-global";
        } else {
            key += "-branch";
        }

        TxEventHistoryFile historyFile = null;
        try {
            historyFile = getFirstTxEventHistoryFile(key);
            if (historyFile == null) {
                return null;
            }
            // Writes leave the shared file pointer at the end, so the reader has to seek back to
            // its saved position first.
            historyFile.getRandomAccessFile().seek(historyFile.getPos());
            TxEvent txEvent = null;
            // The pre-increment value is compared, so at most 1000 events are read. The length
            // check stops the loop before readUTF would reach end of file.
            for (int eventsNum = 0; eventsNum++ < MAX_BATCH_SIZE && historyFile.getPos() < historyFile.getRandomAccessFile().length();) {
                txEvent = historyFile.readTxEvent(isGlobalTxEvent);
                if (txEvent == null) {
                    break;
                }
                if (txEvent instanceof GlobalTxEvent) {
                    finishedGlobalTxEvents.add((GlobalTxEvent) txEvent);
                } else if (txEvent instanceof BranchTxEvent) {
                    finishedBranchTxEvents.add((BranchTxEvent) txEvent);
                }
                // Storing the pointer after each event lets the next call resume right after the
                // last event consumed.
                historyFile.setPos(historyFile.getRandomAccessFile().getFilePointer());
            }
            // 当前文件已读取完成，读取下一个历史文件
            if (txEvent == null) {
                // A null event on a file that has a successor means the file is finished: it is
                // unlinked so getFirstTxEventHistoryFile starts at the next file, and then closed.
                // txEvent also stays null when the loop ran zero times, so a file drained exactly
                // at a batch boundary is unlinked on the following call.
                if (historyFile.getNextNode() != null) {
                    historyFile.getNextNode().setPrevNode(null);
                    historyFile.close();
                }
            }
            // With no successor this is the newest file, which dumps append to, so the pointer is
            // returned to the end.
            if (historyFile.getNextNode() == null) {
                historyFile.getRandomAccessFile().seek(historyFile.getRandomAccessFile().length());
            }
        } catch (IOException exception) {
            LOGGER.error("reDumpFinishedTxEvents failed, exception:", exception);
        }
        // Reached with null when getFirstTxEventHistoryFile threw before assigning a file.
        if (historyFile == null) {
            return null;
        }
        // No dash separates key and date here, unlike in file names; for key .svr3-branch at
        // position 512 the result is .svr3-branch, then the date, then :512.
        return key + historyFile.getDateString() + ":" + historyFile.getPos();
    }

    /**
     * dump Tx Events
     *
     * @param serverId GTM进程id
     * @param finishedGlobalTxEvents 完成的global事务列表
     * @param globalTxEvents 未完成的global事务列表
     * @param finishedBranchTxEvents 完成的branch事务列表
     * @param branchTxEvents 未完成的branch事务列表
     */
    public void dumpTxEventsToFile(int serverId, Queue<GlobalTxEvent> finishedGlobalTxEvents, List<GlobalTxEvent> globalTxEvents,
                                   Queue<BranchTxEvent> finishedBranchTxEvents, List<BranchTxEvent> branchTxEvents) throws IOException {
        LOGGER.info("dumpTxEventsToFile for server:{}, finishedGlobalTxEvents size:{}, finishedBranchTxEvents size:{},globalTxEvents size:{}, branchTxEvents size:{}",
            serverId, finishedGlobalTxEvents.size(), finishedBranchTxEvents.size(), globalTxEvents.size(), branchTxEvents.size());
        String key = ".svr" + serverId + "-branch";
        TxEventHistoryFile historyFile;
        // Skipped when both collections are empty, so no empty file is created for the day.
        if (branchTxEvents.size() > 0 || finishedBranchTxEvents.size() > 0) {
            historyFile = getTxEventHistoryFile(key);
            for (TxEvent txEvent : branchTxEvents) {
                historyFile.write(txEvent);
            }
            BranchTxEvent branchTxEvent;
            // Each finished event is moved from the queue into the pending list and written once.
            // After the call, the list holds both sets and the queue is empty.
            while ((branchTxEvent = finishedBranchTxEvents.poll()) != null) {
                branchTxEvents.add(branchTxEvent);
                historyFile.write(branchTxEvent);
            }
        }
        key = ".svr" + serverId + "-global";
        if (globalTxEvents.size() > 0 || finishedGlobalTxEvents.size() > 0) {
            historyFile = getTxEventHistoryFile(key);
            for (GlobalTxEvent txEvent : globalTxEvents) {
                // dump到文件的事务中的branchTxEventMap会被清空
                txEvent.getAllBranchTxEventMap().clear();
                historyFile.write(txEvent);
            }
            GlobalTxEvent globalTxEvent;
            while ((globalTxEvent = finishedGlobalTxEvents.poll()) != null) {
                // Finished global events are written as they are, without clearing their branch
                // maps.
                globalTxEvents.add(globalTxEvent);
                historyFile.write(globalTxEvent);
            }
        }
    }

    /**
     * Clean the expired dump files, keep files recently for {maxSaveDay} days
     * @param maxSaveDay the max save days
     */
    public void cleanExpireFiles(int serverId, int maxSaveDay) {
        List<String> validNames = new ArrayList<>();
        String branchKey = ".svr" + serverId + "-branch";
        String globalKey = ".svr" + serverId + "-global";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        // With maxSaveDay 3, the allowed names are the branch and global files of today and the
        // two days before. A maxSaveDay of 0 or less allows none, so every matching file is
        // deleted.
        IntStream.range(0, maxSaveDay).forEach(day -> {
            validNames.add(branchKey + "-" + format.format(cal.getTime()));
            validNames.add(globalKey + "-" + format.format(cal.getTime()));
            cal.add(Calendar.DATE, -1);
        });
        // The regex matches only this serverId's history files, as other servers may share the
        // directory. A null directory filter means subdirectories are not searched.
        FileUtils.listFiles(new File(Constants.DTM_CONFIG_PATH),
                new RegexFileFilter("\\.svr" + serverId + "-(branch|global)-.*"), null).stream()
                .filter(f -> !validNames.contains(f.getName())).forEach((f) -> {
            // Skips any file that disappeared between the listing and this point.
            if (!f.exists()) {
                return;
            }
            LOGGER.info("remove the tx history file/{}", f.getName());
            FileUtils.deleteQuietly(f);
        });
    }

    /**
     * Walks back from the newest file to the oldest one still linked. It returns null when no
     * chain exists, or when the only file has been read up to its length, so null means there is
     * nothing to read.
     */
    private TxEventHistoryFile getFirstTxEventHistoryFile(String key) throws IOException {
        TxEventHistoryFile historyFile = TX_EVENT_HISTORY_FILE_MAP.get(key);
        if (historyFile == null) {
            return null;
        }
        while (historyFile.getPrevNode() != null) {
            historyFile = historyFile.getPrevNode();
        }
        if (historyFile.getNextNode() == null && historyFile.getPos() == historyFile.getRandomAccessFile().length()) {
            return null;
        }
        return historyFile;
    }

    /**
     * Returns the file to append to, creating today's file on first use or after a date change. An
     * expired file that still has unread bytes is linked before the new one so reads can finish
     * it; an expired file that is fully read is closed and dropped.
     */
    private TxEventHistoryFile getTxEventHistoryFile(String key) throws IOException {
        TxEventHistoryFile historyFile = TX_EVENT_HISTORY_FILE_MAP.get(key);
        if (historyFile == null) {
            historyFile = createTxEventHistoryFile(key);
            TX_EVENT_HISTORY_FILE_MAP.put(key, historyFile);
        } else if (historyFile.isExpired()) {
            TxEventHistoryFile newHistoryFile = createTxEventHistoryFile(key);
            if (historyFile.getPos() < historyFile.getRandomAccessFile().length()) {
                newHistoryFile.setPrevNode(historyFile);
                historyFile.setNextNode(newHistoryFile);
            } else {
                historyFile.close();
            }
            TX_EVENT_HISTORY_FILE_MAP.put(key, newHistoryFile);
            historyFile = newHistoryFile;
        }
        return historyFile;
    }

    /**
     * Opens or creates the file named key, dash and date in the config directory, with the pointer
     * at its end so a restart on the same day appends to it. The node's pos starts at 0, so
     * reading begins at the start of the file.
     */
    private TxEventHistoryFile createTxEventHistoryFile(String key) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dateString = format.format(Calendar.getInstance().getTime());
        String pathName = Constants.DTM_CONFIG_PATH + File.separator + key + "-" + dateString;
        File hisFile = new File(pathName);
        if (!hisFile.exists()) {
            hisFile.createNewFile();
        }
        RandomAccessFile randomAccessFile = new RandomAccessFile(hisFile, "rw");
        randomAccessFile.seek(randomAccessFile.length());
        return new TxEventHistoryFile(dateString, randomAccessFile);
    }
}
