package com.quavanor.com.entity;

/**
 * The three advertisement links of the home page (the server's key is spelt fistADURL).
 */
public class ADUrl {
    private String fistADURL;
    private String secondADURL;
    private String thirdADURL;

    public String getFistADURL() {
        return fistADURL;
    }

    public String getSecondADURL() {
        return secondADURL;
    }

    public String getThirdADURL() {
        return thirdADURL;
    }
}
