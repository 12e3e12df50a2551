package sg.com.brabera.wos.rests.v2.data.business;

import java.io.Serializable;

/**
 * A promotion tile of the home screen. type names the action it launches (an id resource
 * name) and value is that action's argument, such as a URL or a product code. child is the
 * advertisement shown in the viewer before that action, if any. The spans are grid cells and
 * may be null.
 */
public class Advertisement implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String value;
    private String imageUrl;
    private Integer rowSpan;
    private Integer columnSpan;
    private Advertisement child;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(Integer rowSpan) {
        this.rowSpan = rowSpan;
    }

    public Integer getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(Integer columnSpan) {
        this.columnSpan = columnSpan;
    }

    public Advertisement getChild() {
        return child;
    }

    public void setChild(Advertisement child) {
        this.child = child;
    }
}
