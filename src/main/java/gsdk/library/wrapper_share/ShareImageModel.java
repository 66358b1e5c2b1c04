/*
 * Describes one image of a share payload as decoded by Gson: pixel width and height, a uri, a
 * single url and a list of UrlItem entries, each read from the JSON key named in its annotation.
 * ShareDataModel holds these in its pics list.
 */
package gsdk.library.wrapper_share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShareImageModel implements Serializable {
    /**
     * width and height are ints, so missing keys decode as 0 rather than null.
     */
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("uri")
    public String uri;
    @SerializedName("url")
    public String url;
    @SerializedName("url_list")
    public List<UrlItem> urlList;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<UrlItem> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<UrlItem> urlList) {
        this.urlList = urlList;
    }
}
