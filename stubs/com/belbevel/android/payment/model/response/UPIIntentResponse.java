// Stand-in for the Belbevel payment SDK (a billing service that can't be had here).
package com.belbevel.android.payment.model.response;

import com.belbevel.android.payment.model.request.UPIDTO;

import java.util.List;

/** The UPI apps found, with a status code ("0" is success). */
public class UPIIntentResponse {
    private final String statusCode;
    private final List<UPIDTO> appsList;

    public UPIIntentResponse(String statusCode, List<UPIDTO> appsList) {
        this.statusCode = statusCode;
        this.appsList = appsList;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public List<UPIDTO> getAppsList() {
        return appsList;
    }
}
