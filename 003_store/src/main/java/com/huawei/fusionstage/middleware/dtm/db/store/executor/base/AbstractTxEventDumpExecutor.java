/*
 * Base for executors that copy finished transaction events into one history table per day.
 * Subclasses supply the table name prefix, the table creation, one row's values and the bulk
 * insert. handleTableChanges makes sure today's table exists and returns its name for the subclass
 * insert to target. appendInsertSql turns the values from insertValues into row text.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor.base;

import com.huawei.fusionstage.middleware.dtm.common.event.TxEvent;
import com.huawei.fusionstage.middleware.dtm.common.util.StringUtils;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.SystemDbMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Queue;

public abstract class AbstractTxEventDumpExecutor<T extends TxEvent> {

    /**
     * Prefix of the daily table name; handleTableChanges appends an underscore and the date.
     */
    protected abstract String tableKey();

    protected abstract void createNewTable(DtmDbOrm dtmDbOrm, String newTableName);

    public abstract long handleBulkInsert(
            int serverId, DtmDbOrm dtmDbOrm, Queue<T> finishedTxEvents, List<T> txEvents, long dumpInterval)
            throws IOException;

    /**
     * One row's values for the history table, in the column order of DBConstants.
     */
    protected abstract Object[] insertValues(T txEvent);

    /**
     * Appends one row's values, comma separated: SQL literals for a VALUES tuple when isSqlTuple,
     * otherwise a line of COPY text (delimiter ',', null as \N) without its line end.
     */
    public void appendInsertSql(T txEvent, StringBuilder insertSql, boolean isSqlTuple) {
        Object[] values = insertValues(txEvent);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                insertSql.append(',');
            }
            Object value = values[i];
            if (value == null) {
                insertSql.append(isSqlTuple ? "NULL" : "\\N");
            } else if (!(value instanceof String)) {
                // Non-string values go in unquoted through toString, so a Boolean gives true and a
                // Long 42 gives 42.
                insertSql.append(value);
            } else if (isSqlTuple) {
                // Backslashes and single quotes are both doubled, so it's becomes 'it''s'.
                insertSql.append('\'').append(((String) value).replace("\\", "\\\\").replace("'", "''")).append('\'');
            } else {
                // Backslashes are escaped first so the backslashes added for commas and line
                // breaks are not doubled again; a,b becomes a\,b.
                insertSql.append(((String) value).replace("\\", "\\\\").replace(",", "\\,")
                        .replace("\n", "\\n").replace("\r", "\\r"));
            }
        }
    }

    protected String handleTableChanges(int serverId, DtmDbOrm dtmDbOrm) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; the date
        // follows the JVM default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd");
        String dateSuffix = simpleDateFormat.format(new Date());

        String targetTable = tableKey() + '_' + dateSuffix;
        String tableName = dtmDbOrm.daoExec(sqlSession ->
                sqlSession.getMapper(SystemDbMapper.class).findTableName(targetTable));
        // A blank lookup result means today's table is absent, so it is created before its name is
        // returned.
        if (StringUtils.isBlank(tableName)) {
            createNewTable(dtmDbOrm, targetTable);
        }
        return targetTable;
    }
}
