package com.quavanor.com.Constants;

/**
 * Reply to login: the session id, the school, the gender and the chat token under contenet.
 */
public class Login {
    private boolean success;
    private String code;
    public Contenet contenet;

    public boolean getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public static class Contenet {
        private String JSESSIONID;
        private String schoolID;
        private int userGender;
        private String tokenAndInfo;

        public String getJSESSIONID() {
            return JSESSIONID;
        }

        public String getSchoolID() {
            return schoolID;
        }

        public int getUserGender() {
            return userGender;
        }

        public String getTokenAndInfo() {
            return tokenAndInfo;
        }
    }
}
