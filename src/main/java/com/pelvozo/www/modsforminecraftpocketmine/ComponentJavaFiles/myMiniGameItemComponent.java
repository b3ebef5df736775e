/*
 * Gson target for one mini-game entry in the same key layout as miniGameItemComponent: id, name,
 * description, cost, skip value, file name and five image URLs. It is Serializable for Java object
 * serialization.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class myMiniGameItemComponent implements Serializable {

    @SerializedName("ID")
    public int myMiniGameID;

    @SerializedName("name")
    public String myMiniGameName;

    @SerializedName("description")
    public String myMiniGameDescription;

    @SerializedName("cost")
    public int myMiniGameCost;

    @SerializedName("skip")
    public int myMiniGameSkip;

    /**
     * This field has no annotation, so Gson binds it under its naming policy, by default to the
     * key "status".
     */
    public int status;

    @SerializedName("filename")
    public String myMiniGameFileName;

    @SerializedName("url1")
    public String myMiniGameImageUrl1;

    @SerializedName("url2")
    public String myMiniGameImageUrl2;

    @SerializedName("url3")
    public String myMiniGameImageUrl3;

    @SerializedName("url4")
    public String myMiniGameImageUrl4;

    @SerializedName("url5")
    public String myMiniGameImageUrl5;
}
