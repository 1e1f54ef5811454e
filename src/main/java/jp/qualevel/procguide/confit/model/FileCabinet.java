package jp.qualevel.procguide.confit.model;

import java.io.Serializable;

/**
 * Serializable record for one file entry; the type is compared against a MIME string such as
 * TYPE_PDF.
 */
public final class FileCabinet implements Serializable {

    /**
     * MIME type string for PDF, matched against the value stored by setType.
     */
    public static final String TYPE_PDF = "application/pdf";

    private String _code;

    private String _title;

    private String _explanation;

    private String _type;

    /**
     * @return the code
     */
    public String getCode() {
        return _code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(final String code) {
        this._code = code;
    }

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
     * @return the explanation
     */
    public String getExplanation() {
        return _explanation;
    }

    /**
     * @param explanation the explanation to set
     */
    public void setExplanation(final String explanation) {
        this._explanation = explanation;
    }

    /**
     * @return the type
     */
    public String getType() {
        return _type;
    }

    /**
     * @param type the type to set
     */
    public void setType(final String type) {
        this._type = type;
    }
}
