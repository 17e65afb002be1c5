/*
 * Holds the arguments of a makePayment call as package-visible string fields, with
 * paymentOptionsData kept as the nested map for the chosen method.
 */
package app.belbevel;

import java.util.HashMap;

public class PaymentData {
    String email;
    String phone;
    String amount;
    String date;
    String orderId;
    String method;
    String userId;
    String merchantIdentifier;
    String publicKey;
    HashMap<String, Object> paymentOptionsData;

    /**
     * Copies the makePayment arguments, and absent keys leave fields null. paymentOptionsData is
     * the method-specific map that CardDetails or UpiData reads.
     */
    public PaymentData(HashMap<String, Object> map) {
        // Every field is read through a cast. Null or an absent key passes, but a value of another
        // type, such as the number 100 instead of the string '100', throws ClassCastException.
        this.email = (String) map.get("email");
        this.phone = (String) map.get("phone");
        this.amount = (String) map.get("amount");
        this.date = (String) map.get("date");
        this.orderId = (String) map.get("orderId");
        this.method = (String) map.get("method");
        this.userId = (String) map.get("userId");
        this.merchantIdentifier = (String) map.get("merchantIdentifier");
        this.publicKey = (String) map.get("publicKey");
        // Only a HashMap passes this cast; without the key, as for 'netbanking' in the tests, the
        // field stays null.
        this.paymentOptionsData = (HashMap<String, Object>) map.get("paymentOptionsData");
    }
}
