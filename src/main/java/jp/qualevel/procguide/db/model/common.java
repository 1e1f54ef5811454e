/*
 * Holds one display-language string that subclasses read through getDisplayLang; it stays null
 * until setDisplayLang is called.
 */
package jp.qualevel.procguide.db.model;

/**
 * 表示言語を保持する基底クラス<br>
 * このClassを継承することにより表示言語の取得ができる
 */
public abstract class common {

    private String _displayLang;

    public String getDisplayLang() {
        return _displayLang;
    }

    public void setDisplayLang(String displayLang) {
        this._displayLang = displayLang;
    }

}
