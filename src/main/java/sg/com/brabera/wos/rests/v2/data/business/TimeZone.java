package sg.com.brabera.wos.rests.v2.data.business;

/**
 * The time zone of a store. The standard offset is text that
 * java.util.TimeZone.getTimeZone accepts, such as "GMT+08:00".
 */
public class TimeZone {

    private String stdOffset;

    public String getSTDOffset() {
        return stdOffset;
    }

    public void setSTDOffset(String stdOffset) {
        this.stdOffset = stdOffset;
    }
}
