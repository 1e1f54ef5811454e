/*
 * Serializable holder for one sub-menu entry: a screen title, name, URL, HTML file name and an int
 * map number, each behind a plain getter and setter.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * Every field is a String or an int, so instances serialize with no further requirements on field
 * types.
 */
public final class SubMenuData implements Serializable {

    private String _screenTitle;
    private String _name;
    private String _url;
    private String _htmlFileName;
    /**
     * A primitive int, so it reads 0 until setMapNo is called.
     */
    private int _mapNo;

    public String getScreenTitle() {

        return _screenTitle;
    }

    public void setScreenTitle(String screenTitle) {

        _screenTitle = screenTitle;
    }

    public String getName() {

        return _name;
    }

    public void setName(String name) {

        _name = name;
    }

    public String getUrl() {

        return _url;
    }

    public void setUrl(String url) {

        _url = url;
    }

    public String getHtmlFileName() {

        return _htmlFileName;
    }

    public void setHtmlFileName(String htmlFileName) {

        _htmlFileName = htmlFileName;
    }

    public int getMapNo() {

        return _mapNo;
    }

    public void setMapNo(int mapNo) {

        _mapNo = mapNo;
    }
}
