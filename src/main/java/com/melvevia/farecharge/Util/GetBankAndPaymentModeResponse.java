package com.melvevia.farecharge.Util;

import java.util.List;

/**
 * The GetBankAndPaymentMode answer: the banks of the requested parent.
 */
public class GetBankAndPaymentModeResponse {
    private List<Bank> data;

    public List<Bank> getBanks() {
        return data;
    }
}
