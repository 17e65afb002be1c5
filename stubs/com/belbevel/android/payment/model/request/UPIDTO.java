// Stand-in for the Belbevel payment SDK (a billing service that can't be had here).
package com.belbevel.android.payment.model.request;

import java.io.Serializable;

/** A UPI app: its bank code, icon as base64 text, name and package name. */
public class UPIDTO implements Serializable {
    private String bankCode;
    private String base64;
    private String name;
    private String packageName;

    public UPIDTO() {
    }

    public UPIDTO(String bankCode, String base64, String name, String packageName) {
        this.bankCode = bankCode;
        this.base64 = base64;
        this.name = name;
        this.packageName = packageName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBase64() {
        return base64;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "UPIDTO " + packageName;
    }
}
