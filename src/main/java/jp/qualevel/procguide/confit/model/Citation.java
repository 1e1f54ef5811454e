package jp.qualevel.procguide.confit.model;

import java.io.Serializable;

/**
 * Serializable holder for one citation's title and URL; both fields stay null until set.
 */
public final class Citation implements Serializable {

    private String _title;

    private String _url;

    /**
     * @return the title
     */
    public String getTitle() {
        return _title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(final String title) {
        this._title = title;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return _url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(final String url) {
        this._url = url;
    }
}
