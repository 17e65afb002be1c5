/*
 * Parses the card options map: with the flag true it copies number, month, year and cvv, prefixing
 * the year with "20", so "25" becomes "2025". When the flag key is present nameOnCard must be
 * present too, and an empty name becomes null.
 */
package app.belbevel;

import java.util.HashMap;

public class CardDetails {
    boolean cardDetailsAvailable;
    String cardNumber;
    String nameOnCard;
    String expireMonth;
    String expireYear;
    String cvv;

    public CardDetails(HashMap<String, Object> map) {
        if (map.containsKey("bIsCardDetailsAvailable")) {
            cardDetailsAvailable = (boolean) map.get("bIsCardDetailsAvailable");
            nameOnCard = ((String) map.get("nameOnCard")).isEmpty() ? null : (String) map.get("nameOnCard");
            if (cardDetailsAvailable) {
                cardNumber = (String) map.get("cardNumber");
                expireMonth = (String) map.get("expireMonth");
                expireYear = "20" + (String) map.get("expireYear");
                cvv = (String) map.get("cvv");

            }
        } else {
            cardDetailsAvailable = false;
        }
    }
}
