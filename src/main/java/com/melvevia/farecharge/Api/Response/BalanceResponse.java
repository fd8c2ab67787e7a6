/*
 * Holds the balance answer's data object as six wallet amounts and six flags, one per wallet, each
 * saying whether that wallet applies. The private fields have no setters, so whatever fills them
 * has to match these names exactly, idBalnace and pacakgeBalance included. A key absent from the
 * input leaves 0.0 or false.
 */
package com.melvevia.farecharge.Api.Response;

/**
 * The GetBalance answer: each wallet's amount and whether the user has that wallet.
 */
public class BalanceResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private double balance, uBalance, bBalance, cBalance, idBalnace, pacakgeBalance;
        /**
         * Each flag pairs with the amount in the same position on the line above.
         */
        private boolean isBalance, isUBalance, isBBalance, isCBalance, isIDBalance, isPacakgeBalance;

        public double getBalance() { return balance; }

        public double getuBalance() { return uBalance; }

        public double getbBalance() { return bBalance; }

        public double getcBalance() { return cBalance; }

        public double getIdBalnace() { return idBalnace; }

        public double getPacakgeBalance() { return pacakgeBalance; }

        public boolean isBalance() { return isBalance; }

        public boolean isUBalance() { return isUBalance; }

        public boolean isBBalance() { return isBBalance; }

        public boolean isCBalance() { return isCBalance; }

        public boolean isIDBalance() { return isIDBalance; }

        public boolean isPacakgeBalance() { return isPacakgeBalance; }
    }
}
