package com.melvevia.farecharge.Util;

import java.io.Serializable;

/**
 * A bank account that payments can go to, and whether it takes QR payments.
 */
public class Bank implements Serializable {
    private String bankName, accountNo, ifscCode;
    private boolean isqrenable;

    public String getBankName() { return bankName; }

    public String getAccountNo() { return accountNo; }

    public String getIfscCode() { return ifscCode; }

    public boolean isIsqrenable() { return isqrenable; }
}
