/*
 * Holds the fields of a payment response as strings, each readable and writable through a matching
 * getter and setter; nothing here parses, validates or converts the values.
 */
package com.ixrivik.multimodeBilling_vac.beans;

/**
 * Fields are public as well as exposed through accessors, so callers can read or write them
 * directly and bypass the setters, which add no checks.
 */
public class PayviaVACRsp {
    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until a
     * setter stores another value, which may itself be null.
     */
    public String cpId = "";
    public String consumeCode = "";
    public String payType = "";
    public String imsi = "";
    public String HRet = "";
    public String status = "";
    public String balance = "";
    public String encrypt = "";
    public String MENO = "";

    public String getBalance() {
        return this.balance;
    }

    public String getConsumeCode() {
        return this.consumeCode;
    }

    public String getCpId() {
        return this.cpId;
    }

    public String getEncrypt() {
        return this.encrypt;
    }

    public String getHRet() {
        return this.HRet;
    }

    public String getImsi() {
        return this.imsi;
    }

    public String getMENO() {
        return this.MENO;
    }

    public String getPayType() {
        return this.payType;
    }

    public String getStatus() {
        return this.status;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setConsumeCode(String consumeCode) {
        this.consumeCode = consumeCode;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setHRet(String hRet) {
        this.HRet = hRet;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMENO(String mENO) {
        this.MENO = mENO;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
