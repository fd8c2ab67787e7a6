package com.melvevia.farecharge.Util;

/**
 * Names of the pref files and keys the app saves under, and the portal server's address.
 */
public enum ApplicationConstant {
    INSTANCE;

    /** The portal server; a run or test points it at the stand-in server. */
    public String baseUrl = "http://www.topup-portal.example/";

    public final String prefNameLoginPref = "LoginPref";
    public final String LoginPref = "LoginPref";
    public final String prefNamePref = "Pref";
    public final String balancePref = "balancePref";
    public final String numberListPref = "numberListPref";
    public final String walletTypePref = "walletTypePref";
    public final String commissionPref = "commissionPref";
    public final String companyProfilePref = "companyProfilePref";
    public final String dashboardPref = "isOnDashboard";
    public final String isDMTWithPipePref = "isDMTWithPipe";
}
