/*
 * Gson target for one map entry using the same keys as mapItemComponent, including "file name"
 * with its space, read into PRM-suffixed fields. It is Serializable for Java object serialization.
 * Int fields missing from the response stay at 0, and String fields stay null.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class premiumMapItemComponent implements Serializable {


    @SerializedName("ID")
    public int mapIDPRM;

    @SerializedName("name")
    public String mapNamePRM;

    @SerializedName("description")
    public String mapDescriptionPRM;

    @SerializedName("cost")
    public int mapCostPRM;

    @SerializedName("skip")
    public int mapSkipPRM;

    public int mapStatusPRM;

    /**
     * The key literally contains a space, matching the map records rather than the mini-game
     * "filename" key.
     */
    @SerializedName("file name")
    public String fileNamePRM;

    @SerializedName("imagename1")
    public String mapImagename1PRM;

    @SerializedName("imageurl1")
    public String mapImageUrl1PRM;

    @SerializedName("imagename2")
    public String mapImagename2PRM;

    @SerializedName("imageurl2")
    public String mapImageUrl2PRM;

    @SerializedName("imagename3")
    public String mapImagename3PRM;

    @SerializedName("imageurl3")
    public String mapImageUrl3PRM;

    @SerializedName("imagename4")
    public String mapImagename4PRM;

    @SerializedName("imageurl4")
    public String mapImageUrl4PRM;

    @SerializedName("imagename5")
    public String mapImagename5PRM;

    @SerializedName("imageurl5")
    public String mapImageUrl5PRM;
}
