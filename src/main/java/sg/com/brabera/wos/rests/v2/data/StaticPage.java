package sg.com.brabera.wos.rests.v2.data;

/**
 * A static content page such as the terms of use. An external page holds a URL in pageContent,
 * any other page holds HTML text.
 */
public class StaticPage {

    private Integer pageCode;
    private String description;
    private String pageContent;
    private Boolean externalPage;

    public Integer getPageCode() {
        return pageCode;
    }

    public void setPageCode(Integer pageCode) {
        this.pageCode = pageCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public Boolean getExternalPage() {
        return externalPage;
    }

    public void setExternalPage(Boolean externalPage) {
        this.externalPage = externalPage;
    }
}
