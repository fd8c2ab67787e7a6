/*
 * Carries the support phone numbers and email address that Gson fills from the profile JSON, since
 * nothing here sets them.
 */
package com.melvevia.farecharge.Api.Object;

/**
 * The company's support contacts.
 */
public class CompanyProfile {
    private String customerCareMobileNos, emailId;

    public String getCustomerCareMobileNos() { return customerCareMobileNos; }

    public String getEmailId() { return emailId; }
}
