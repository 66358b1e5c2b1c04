// Stand-in for the UG share SDK's media of a share (relocated into gsdk.library.wrapper_share): a
// file by URL or path, and the text a token share copies.
package gsdk.library.wrapper_share;

import java.io.Serializable;

public class ShareMediaInfo implements Serializable {
    private String url;
    private String filePath;
    private String fileName;
    private String copyText;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCopyText() {
        return copyText;
    }

    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }
}
