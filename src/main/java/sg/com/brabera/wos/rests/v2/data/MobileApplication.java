package sg.com.brabera.wos.rests.v2.data;

/**
 * Another mobile application of the brand, listed in the applications screen. packageName is the
 * Android package used to find or start it.
 */
public class MobileApplication {

    private String appName;
    private String appType;
    private String image;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
