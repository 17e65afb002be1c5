/*
 * Copies the four UPI option strings from the map without checks; absent keys leave null fields.
 */
package app.belbevel;

import java.util.HashMap;

public class UpiData {
    String paymentType;
    String packageName;
    String vpaId;
    String upiTimeout;

    UpiData(HashMap<String, Object> map) {
        this.paymentType = (String) map.get("upiPaymetType");
        this.packageName = (String) map.get("packageName");
        this.vpaId = (String) map.get("vpaId");
        this.upiTimeout = (String) map.get("upiTimeout");
    }
}
