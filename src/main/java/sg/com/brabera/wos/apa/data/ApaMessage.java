/*
 * Jackson maps each APA message to and from JSON, binding each field to its capitalised key with
 * @JsonProperty and exposing it through plain getters and setters. The class does no parsing of
 * its own, so the body stays raw text until a caller decodes it in a second step.
 */
package sg.com.brabera.wos.apa.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A message exchanged with the address-entry (APA) page. Like ApaAddress, its JSON keys are
 * capitalised, such as "MessageType" and "Body". The body is itself JSON text, for example an
 * ApaAddress, and a result code of 1 means success.
 */
public class ApaMessage {

    /**
     * Jackson joins each annotated field with the getter and setter of the same property, so the
     * renamed key is used for both reading and writing and no lower-case duplicate appears.
     */
    @JsonProperty("RequestID")
    Integer requestID;
    @JsonProperty("MessageType")
    Integer messageType;
    @JsonProperty("Body")
    String body;
    @JsonProperty("DeliveryTime")
    String deliveryTime;
    @JsonProperty("ExternalMarketCode")
    String externalMarketCode;
    @JsonProperty("Application")
    String application;
    @JsonProperty("Language")
    String language;
    /**
     * Like the other numbers this is boxed, so a message without this key leaves it null, and
     * unboxing it to compare with 1 then throws NullPointerException.
     */
    @JsonProperty("ResultCode")
    Integer resultCode;

    public Integer getRequestID() {
        return requestID;
    }

    public void setRequestID(Integer requestID) {
        this.requestID = requestID;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getExternalMarketCode() {
        return externalMarketCode;
    }

    public void setExternalMarketCode(String externalMarketCode) {
        this.externalMarketCode = externalMarketCode;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }
}
