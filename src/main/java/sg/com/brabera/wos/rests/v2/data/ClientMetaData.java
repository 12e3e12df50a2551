/*
 * Holds seven strings that describe the client, with no logic. Every value, versions included, is
 * kept as text and none is checked or defaulted, so an unset one stays null.
 */
package sg.com.brabera.wos.rests.v2.data;

/**
 * Describes the calling client. It is sent with every REST request, in the query string or in
 * the JSON body.
 */
public class ClientMetaData {

    private String apiVersion;
    private String appPlatform;
    private String clientVersion;
    private String clientDevice;
    private String ecpToken;
    private String appId;
    private String appVersion;

    /**
     * There are no annotations, so if Jackson maps this class, each key is the property name taken
     * from its accessor pair, such as ecpToken from getEcpToken; renaming an accessor renames the
     * key.
     */
    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getClientDevice() {
        return clientDevice;
    }

    public void setClientDevice(String clientDevice) {
        this.clientDevice = clientDevice;
    }

    public String getEcpToken() {
        return ecpToken;
    }

    public void setEcpToken(String ecpToken) {
        this.ecpToken = ecpToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
