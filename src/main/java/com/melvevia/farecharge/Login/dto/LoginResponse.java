package com.melvevia.farecharge.Login.dto;

/**
 * The saved answer of the login: who is signed in, with which session and role.
 */
public class LoginResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userID, sessionID, name, roleName, roleID;

        public String getUserID() { return userID; }

        public String getSessionID() { return sessionID; }

        public String getName() { return name; }

        public String getRoleName() { return roleName; }

        public String getRoleID() { return roleID; }
    }
}
