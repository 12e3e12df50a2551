package sg.com.brabera.wos.rests.v2.data.business;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The versions of the menu data a store or a cart was priced against. The app reads none of them:
 * it only hands the object back to the server, for example in a checkout request. Every member
 * the server sends is therefore kept as it came, by name, and written out again unchanged.
 */
public class MenuVersions {

    private Map<String, Object> versions = new LinkedHashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getVersions() {
        return versions;
    }

    @JsonAnySetter
    public void setVersion(String name, Object value) {
        versions.put(name, value);
    }
}
