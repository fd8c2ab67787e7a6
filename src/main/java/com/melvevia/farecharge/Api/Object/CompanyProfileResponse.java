/*
 * Wraps the profile found under the JSON key data, which Gson fills and getCompanyProfile returns.
 */
package com.melvevia.farecharge.Api.Object;

/**
 * The GetCompanyProfile answer.
 */
public class CompanyProfileResponse {
    private CompanyProfile data;

    public CompanyProfile getCompanyProfile() {
        return data;
    }
}
