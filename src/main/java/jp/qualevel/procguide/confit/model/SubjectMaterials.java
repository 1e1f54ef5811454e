package jp.qualevel.procguide.confit.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class SubjectMaterials {

    /**
     * Keys used when reading or writing materials as name-value data.
     */
    public static final String INFO = "info";
    public static final String CODE = "code";
    public static final String TITLE = "title";
    public static final String EXPLANATION = "explanation";
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String FILES = "files";
    public static final String CITATIONS = "citations";

    private String _info;

    /**
     * Starts as an empty list so addFileCabinet works without calling setFileCabinets first.
     */
    private List<FileCabinet> _fileCabinets = new ArrayList<FileCabinet>();

    private List<Citation> _citations = new ArrayList<Citation>();

    /**
     * @return the info
     */
    public String getInfo() {
        return _info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(final String info) {
        this._info = info;
    }

    /**
     * @return the fileCabinets
     */
    public List<FileCabinet> getFileCabinets() {
        return _fileCabinets;
    }

    /**
     * @param fileCabinets the fileCabinets to set
     */
    public void setFileCabinets(final List<FileCabinet> fileCabinets) {
        // Replaces the list as given; passing null makes addFileCabinet and isEmpty throw.
        this._fileCabinets = fileCabinets;
    }

    /**
     * @param fileCabinet the fileCabinet to add
     */
    public void addFileCabinet(final FileCabinet fileCabinet) {
        _fileCabinets.add(fileCabinet);
    }

    /**
     * @return the citations
     */
    public List<Citation> getCitations() {
        return _citations;
    }

    /**
     * @param citations the citations to set
     */
    public void setCitations(final List<Citation> citations) {
        // Replaces the list as given; passing null makes addCitation and isEmpty throw.
        this._citations = citations;
    }

    /**
     * @param citation the citation to add
     */
    public void addCitation(final Citation citation) {
        _citations.add(citation);
    }

    /**
     * True only when info is null or "" and both lists have no entries.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(_info) && _fileCabinets.size() == 0
                && _citations.size() == 0;
    }
}
