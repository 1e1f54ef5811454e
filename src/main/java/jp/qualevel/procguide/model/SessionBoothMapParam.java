/*
 * Resolves the image tiling settings for a chosen map number. The constructor loads six arrays
 * from AppSetting that are indexed alike. mapNumberParams holds the map numbers, and the others
 * hold each map's directory, tile width, tile height and tile counts across and down. setParams
 * looks up each value for one map number and copies it into the public fields, which hold an empty
 * string and zeros until setParams is first called. Each lookup returns that same default when its
 * array length differs from mapNumberParams or the number is not found.
 */
package jp.qualevel.procguide.model;

import java.util.HashMap;

import jp.qualevel.procguide.util.AppSetting;

/**
 * セッションブースマップ画像分割情報
 */
public class SessionBoothMapParam {

    /**
     * Fixed empty and zero values; the per-map results are held in the instance fields below, not
     * in these constants.
     */
    public static final String MAP_DIR = "";
    public static final int MAP_PART_WIDTH = 0;
    public static final int MAP_PART_HEIGHT = 0;
    public static final int WIDTH_PART_COUNT = 0;
    public static final int HEIGHT_PART_COUNT = 0;

    /**
     * Holds the number exactly as passed to setParams, so a call with 0 keeps 0 here even though
     * the lookups treat it as map 1.
     */
    private int _mapNo; //選択されたMapNo
    private int[] mapNumberParams;
    private String[] mapDirParams;
    private int[] mapPartWidthParams;
    private int[] mapPartHeightParams;
    private int[] widthPartsCountParams;
    private int[] heightPartsCountParams;

    /** ディレクトリ名 */
    public String mapDir;
    /** 分割画像の幅 */
    public int mapPartWidth;
    /** 分割画像の高さ */
    public int mapPartHeight;

    /** 横方向の分割数 */
    public int widthPartCount;
    /** 縦方向の分割数 */
    public int heightPartCount;

    /* **************************************************************************************************************
     * 
     * コンストラクタ
     * 
     * ************************************************************************************************************* */
    public SessionBoothMapParam() {

        mapNumberParams = AppSetting.mapNumber();
        mapDirParams = AppSetting.mapDir();
        mapPartWidthParams = AppSetting.mapPartWidth();
        mapPartHeightParams = AppSetting.mapPartHeight();
        widthPartsCountParams = AppSetting.widthPartsCount();
        heightPartsCountParams = AppSetting.heightPartsCount();

        // Values reported until setParams runs: reading the public fields before then gives an
        // empty directory and zero sizes.
        mapDir = "";
        mapPartWidth = 0;
        mapPartHeight = 0;
        widthPartCount = 0;
        heightPartCount = 0;
    
    }

    /* **************************************************************************************************************
     * 
     * マップ番号に応じたパラメータをセット
     * 
     * ************************************************************************************************************* */
    public void setParams(int mapno) {

        this._mapNo = mapno;

        this.mapDir = getMapDir(_mapNo);
        this.mapPartWidth = getMapPartWidth(_mapNo);
        this.mapPartHeight = getMapPartHeight(_mapNo);
        this.widthPartCount = getWidthPartsCount(_mapNo);
        this.heightPartCount = getHeightPartsCount(_mapNo);
    }

 /* **************************************************************************************************************
  * 
  * MapDir取得
  * 
  * ************************************************************************************************************* */
    private String getMapDir(int mapno) {

        // Returned for a length mismatch or an unknown map number.
        String retVal = "";

        //入力のチェック
        if (mapNumberParams.length != mapDirParams.length) {

            // A shorter value array would make the loop below index past its end, so any length
            // mismatch returns the default instead.
            return retVal;
        }

        //マップナンバー補正（0の場合はMap1）
        if(mapno == 0) {

            // Map number 0 is read as map 1. With map numbers {1, 2} and directories {"a", "b"},
            // setParams(0) gives "a" and setParams(3) gives an empty string.
            mapno = 1;
        }

        HashMap<Integer,String> mapDirList = new HashMap<Integer,String>();

        for(int i=0; i<mapNumberParams.length; i++) {

            // If a map number appears twice, put keeps the value from the later index.
            mapDirList.put(mapNumberParams[i], mapDirParams[i]);
        }

        if(mapDirList.containsKey(mapno)) {

            // The stored entry can itself be null if the directory array holds null, and then
            // mapDir becomes null.
            retVal = mapDirList.get(mapno);
        } 

        return retVal;
    }

 /* **************************************************************************************************************
  * 
  * mapPartWidth取得
  * 
  * ************************************************************************************************************* */
    private int getMapPartWidth(int mapno) {

        // Same lookup as getMapDir with 0 as the default. The Integer result unboxes without a
        // null check because every entry comes from an int array.
        int retVal = 0;

        //入力のチェック
        if (mapNumberParams.length != mapPartWidthParams.length) {
            return retVal;
        }

        //マップナンバー補正（0の場合はMap1）
        if(mapno == 0) {
            mapno = 1;
        }

        HashMap<Integer,Integer> mapPartWidthList = new HashMap<Integer,Integer>();
        for(int i=0; i<mapNumberParams.length; i++) {
            mapPartWidthList.put(mapNumberParams[i], mapPartWidthParams[i]);
        }

        //チェック
        if(mapPartWidthList.containsKey(mapno))
            retVal = mapPartWidthList.get(mapno);

        return retVal;
    }

/* **************************************************************************************************************
 * 
 * mapPartHeight取得
 * 
 * ************************************************************************************************************* */
    private int getMapPartHeight(int mapno) {

        // Same lookup for the tile height, with 0 for a mismatch or an unknown number.
        int retVal = 0;

        //入力のチェック
        if (mapNumberParams.length != mapPartHeightParams.length) {

            return retVal;
        }

        //マップナンバー補正（0の場合はMap1）
        if(mapno == 0) {
            mapno = 1;
        }

        HashMap<Integer,Integer> mapPartHeightList = new HashMap<Integer,Integer>();
        for(int i=0; i<mapNumberParams.length; i++) {
            mapPartHeightList.put(mapNumberParams[i], mapPartHeightParams[i]);
        }

        //チェック
        if(mapPartHeightList.containsKey(mapno))
            retVal = mapPartHeightList.get(mapno);

        return retVal;
    }

/* **************************************************************************************************************
 * 
 * widthPartsCount取得
 * 
 * ************************************************************************************************************* */
    private int getWidthPartsCount(int mapno) {

        int retVal = 0;

        //入力のチェック
        if (mapNumberParams.length != widthPartsCountParams.length) {
            return retVal;
        }

        //マップナンバー補正（0の場合はMap1）
        if(mapno == 0) {
            mapno = 1;
        }

        HashMap<Integer,Integer> widthPartsCountList = new HashMap<Integer,Integer>();
        for(int i=0; i<mapNumberParams.length; i++) {

            // With map numbers {1, 2} and counts {4, 6}, setParams(2) gives 6 tiles across and
            // setParams(0) gives 4.
            widthPartsCountList.put(mapNumberParams[i], widthPartsCountParams[i]);
        }

        //チェック
        if(widthPartsCountList.containsKey(mapno)){

            retVal = widthPartsCountList.get(mapno);
        }

        return retVal;
    }

/* **************************************************************************************************************
 * 
 * heightPartsCount取得
 * 
 * ************************************************************************************************************* */
    private int getHeightPartsCount(int mapno) {

        // Same lookup for the number of tiles down, with 0 for a mismatch or an unknown number.
        int retVal = 0;

        //入力のチェック
        if (mapNumberParams.length != heightPartsCountParams.length) {

            return retVal;
        }

        //マップナンバー補正（0の場合はMap1）
        if(mapno == 0) {

            mapno = 1;
        }

        HashMap<Integer,Integer> heightPartsCountList = new HashMap<Integer,Integer>();

        for(int i=0; i<mapNumberParams.length; i++) {

            heightPartsCountList.put(mapNumberParams[i], heightPartsCountParams[i]);
        }

        //チェック
        if(heightPartsCountList.containsKey(mapno)) {

            retVal = heightPartsCountList.get(mapno);
        }

        return retVal;
    }
}
