// Stand-in for the Belbevel payment SDK (a billing service that can't be had here).
package com.belbevel.android.payment.model;

import com.belbevel.android.payment.model.request.UPIDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

/**
 * A payment: the fields the merchant sets, kept by name (shown by toString), its cart, and once
 * paid the merchant response payload.
 */
public class Checkout implements Serializable {
    private final TreeMap<String, Object> fields = new TreeMap<>();
    private MerchantResponsePayload merchantResponsePayload;

    public void setPaymentInstrumentIdentifier(String value) {
        fields.put("paymentInstrumentIdentifier", value);
    }

    public void setPaymentInstrumentExpiryMonth(String value) {
        fields.put("paymentInstrumentExpiryMonth", value);
    }

    public void setPaymentInstrumentExpiryYear(String value) {
        fields.put("paymentInstrumentExpiryYear", value);
    }

    public void setPaymentInstrumentVerificationCode(String value) {
        fields.put("paymentInstrumentVerificationCode", value);
    }

    public void setPaymentInstrumentHolderName(String value) {
        fields.put("paymentInstrumentHolderName", value);
    }

    public void setTransactionIsRegistration(String value) {
        fields.put("transactionIsRegistration", value);
    }

    public void setTransactionMerchantInitiated(String value) {
        fields.put("transactionMerchantInitiated", value);
    }

    public void setPaymentMethodToken(String value) {
        fields.put("paymentMethodToken", value);
    }

    public void setPaymentInstrumentToken(String value) {
        fields.put("paymentInstrumentToken", value);
    }

    public void setMerchantAdditionalParamsUpiTimeout(String value) {
        fields.put("merchantAdditionalParamsUpiTimeout", value);
    }

    public void setConsumerVPA(String value) {
        fields.put("consumerVPA", value);
    }

    public void setMerchantIdentifier(String value) {
        fields.put("merchantIdentifier", value);
    }

    public void setTransactionIdentifier(String value) {
        fields.put("transactionIdentifier", value);
    }

    public void setTransactionReference(String value) {
        fields.put("transactionReference", value);
    }

    public void setTransactionAmount(String value) {
        fields.put("transactionAmount", value);
    }

    public void setTransactionDateTime(String value) {
        fields.put("transactionDateTime", value);
    }

    public void setConsumerIdentifier(String value) {
        fields.put("consumerIdentifier", value);
    }

    public void setConsumerEmailID(String value) {
        fields.put("consumerEmailID", value);
    }

    public void setConsumerMobileNumber(String value) {
        fields.put("consumerMobileNumber", value);
    }

    public void setConsumerAccountNo(String value) {
        fields.put("consumerAccountNo", value);
    }

    public void setTransactionType(String value) {
        fields.put("transactionType", value);
    }

    public void setTransactionSubType(String value) {
        fields.put("transactionSubType", value);
    }

    public void setTransactionCurrency(String value) {
        fields.put("transactionCurrency", value);
    }

    public void setMerchantAdditionalParamsUPIDTO(UPIDTO value) {
        fields.put("merchantAdditionalParamsUPIDTO", value);
    }

    /** Adds an item (identifier, amount, surcharge, discount and four more details) to the cart. */
    public void addCartItem(String... item) {
        ((ArrayList<Object>) fields.computeIfAbsent("cart", name -> new ArrayList<>())).add(Arrays.asList(item));
    }

    public MerchantResponsePayload getMerchantResponsePayload() {
        return merchantResponsePayload;
    }

    /** Marks the checkout paid (status 0300) in the given mode; the checkout screen calls it. */
    public void pay(String mode) {
        PaymentTransaction transaction = new PaymentTransaction();
        transaction.statusCode = "0300";
        transaction.amount = (String) fields.get("transactionAmount");
        merchantResponsePayload = new MerchantResponsePayload();
        merchantResponsePayload.merchantTransactionIdentifier = (String) fields.get("transactionIdentifier");
        merchantResponsePayload.paymentMethod = new PaymentMethod();
        merchantResponsePayload.paymentMethod.paymentTransaction = transaction;
        merchantResponsePayload.paymentMethod.instrumentAliasName = mode;
        merchantResponsePayload.paymentMethod.instrumentToken = mode + "-" + merchantResponsePayload.merchantTransactionIdentifier;
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    public static class MerchantResponsePayload implements Serializable {
        private String merchantTransactionIdentifier;
        private PaymentMethod paymentMethod;

        public String getMerchantTransactionIdentifier() {
            return merchantTransactionIdentifier;
        }

        public PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }
    }

    public static class PaymentMethod implements Serializable {
        private PaymentTransaction paymentTransaction;
        private String instrumentAliasName;
        private String instrumentToken;

        public PaymentTransaction getPaymentTransaction() {
            return paymentTransaction;
        }

        public String getInstrumentAliasName() {
            return instrumentAliasName;
        }

        public String getInstrumentToken() {
            return instrumentToken;
        }
    }

    public static class PaymentTransaction implements Serializable {
        private String statusCode;
        private String amount;

        public String getStatusCode() {
            return statusCode;
        }

        public String getAmount() {
            return amount;
        }
    }
}
