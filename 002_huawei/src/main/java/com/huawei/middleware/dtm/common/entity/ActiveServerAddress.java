/*
 * Mutable pair of a master IP and an EIP string for one server; toString joins them with a comma
 * and prints null for any field that was never set.
 */
package com.huawei.middleware.dtm.common.entity;

public class ActiveServerAddress {
    private String masterIp;
    private String eip;

    public ActiveServerAddress(String masterIp, String eip) {
        this.masterIp = masterIp;
        this.eip = eip;
    }

    public String getMasterIp() {
        return masterIp;
    }

    public void setMasterIp(String masterIp) {
        this.masterIp = masterIp;
    }

    public String getEip() {
        return eip;
    }

    public void setEip(String eip) {
        this.eip = eip;
    }

    @Override
    public String toString() {
        return masterIp + "," + eip;
    }
}
