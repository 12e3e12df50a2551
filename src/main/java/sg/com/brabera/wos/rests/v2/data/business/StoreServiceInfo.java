package sg.com.brabera.wos.rests.v2.data.business;

/**
 * A kind of store service, by name.
 */
public class StoreServiceInfo {

    private String serviceName;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
