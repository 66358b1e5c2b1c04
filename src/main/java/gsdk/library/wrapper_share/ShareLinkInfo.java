/*
 * Plain mutable holder for a link's url, title and text; unlike the payload models beside it, it
 * has no Gson annotations and is not Serializable.
 */
package gsdk.library.wrapper_share;

public class ShareLinkInfo {
    public String url;
    public String title;
    public String text;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
