/*
 * Holds one transaction event as a mutable bean: ids that link it to a global, branch and parent
 * transaction, its event type, timing fields and flags, each read and written through plain
 * getters and setters. backup copies createTime and txEventType into the origin fields, and
 * recover copies them back, so a caller can change the type and creation time and later restore
 * the pair. Calling recover before any backup restores the Java defaults of zero.
 */
package com.huawei.middleware.dtm.common.entity;

public class TxEvent {

  protected long requestId;

  boolean persistentSuccess;

  protected long globalTxId;

  protected long branchTxId;

  long parentTxId;

  /**
   * Volatile, so a read from any thread sees the latest write of the type; the other fields have
   * no such guarantee, and recover still writes this field and createTime in two separate steps.
   */
  volatile byte txEventType;

  /**
   * Snapshot of txEventType written by backup and read back by recover.
   */
  private byte originTxEventType;

  protected int pattern;

  protected int identifier;

  int serverAddress;

  int clientAddress;

  String customizeData;

  long createTime;

  private long doneTime;

  /**
   * Snapshot of createTime, paired with originTxEventType by backup and recover.
   */
  private long originCreateTime;

  int timeoutOrAdvanceCount;

  long expiryTime;

  boolean enableGlobalSync;

  protected boolean callbackAsync;

  /** Name of dtm application */
  String dtmAppName;

  public long getRequestId() {
    return requestId;
  }

  public void setRequestId(long requestId) {
    this.requestId = requestId;
  }

  public boolean isPersistentSuccess() {
    return persistentSuccess;
  }

  public void setPersistentSuccess(boolean persistentSuccess) {
    this.persistentSuccess = persistentSuccess;
  }

  /**
   * Returns the stored byte widened to int, keeping its sign, so a stored -1 comes back as -1
   * rather than 255.
   */
  public int getOriginTxEventType() {
    return originTxEventType;
  }

  public void setOriginTxEventType(byte originTxEventType) {
    this.originTxEventType = originTxEventType;
  }

  public long getOriginCreateTime() {
    return originCreateTime;
  }

  public void setOriginCreateTime(long originCreateTime) {
    this.originCreateTime = originCreateTime;
  }

  /**
   * Overwrites any earlier snapshot, so only the most recent backup can be restored.
   */
  public void backup() {
    this.originCreateTime = createTime;
    this.originTxEventType = txEventType;
  }

  /**
   * Restores only createTime and txEventType from the last backup; doneTime, expiryTime and the
   * other fields keep their current values.
   */
  public void recover() {
    createTime = originCreateTime;
    txEventType = originTxEventType;
  }

  public long getGlobalTxId() {
    return globalTxId;
  }

  public void setGlobalTxId(long globalTxId) {
    this.globalTxId = globalTxId;
  }

  public long getBranchTxId() {
    return branchTxId;
  }

  public void setBranchTxId(long branchTxId) {
    this.branchTxId = branchTxId;
  }

  public long getParentTxId() {
    return parentTxId;
  }

  public void setParentTxId(long parentTxId) {
    this.parentTxId = parentTxId;
  }

  public byte getTxEventType() {
    return txEventType;
  }

  public void setTxEventType(byte txEventType) {
    this.txEventType = txEventType;
  }

  public int getPattern() {
    return pattern;
  }

  public void setPattern(int pattern) {
    this.pattern = pattern;
  }

  public int getIdentifier() {
    return identifier;
  }

  public void setIdentifier(int identifier) {
    this.identifier = identifier;
  }

  public int getServerAddress() {
    return serverAddress;
  }

  public void setServerAddress(int serverAddress) {
    this.serverAddress = serverAddress;
  }

  public int getClientAddress() {
    return clientAddress;
  }

  public void setClientAddress(int clientAddress) {
    this.clientAddress = clientAddress;
  }

  public String getCustomizeData() {
    return customizeData;
  }

  public void setCustomizeData(String customizeData) {
    this.customizeData = customizeData;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public int getTimeoutOrAdvanceCount() {
    return timeoutOrAdvanceCount;
  }

  public void setTimeoutOrAdvanceCount(int timeoutOrAdvanceCount) {
    this.timeoutOrAdvanceCount = timeoutOrAdvanceCount;
  }

  public long getExpiryTime() {
    return expiryTime;
  }

  public void setExpiryTime(long expiryTime) {
    this.expiryTime = expiryTime;
  }

  public boolean isEnableGlobalSync() {
    return enableGlobalSync;
  }

  public void setEnableGlobalSync(boolean enableGlobalSync) {
    this.enableGlobalSync = enableGlobalSync;
  }

  public long getDoneTime() {
    return doneTime;
  }

  public void setDoneTime(long doneTime) {
    this.doneTime = doneTime;
  }

  public boolean isCallbackAsync() {
    return callbackAsync;
  }

  public void setCallbackAsync(boolean callbackAsync) {
    this.callbackAsync = callbackAsync;
  }

  public String getDtmAppName() {
    return dtmAppName;
  }

  public void setDtmAppName(String dtmAppName) {
    this.dtmAppName = dtmAppName;
  }
}
