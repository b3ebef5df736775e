/*
 * Gson target for one map entry, holding its id, text fields, cost, skip value, file name and five
 * image name/url pairs. It is Serializable for Java object serialization. Int fields missing from
 * the response stay at 0, and String fields stay null.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class mapItemComponent  implements Serializable {

    @SerializedName("ID")
    public int mapID;

    @SerializedName("name")
    public String mapName;

    @SerializedName("description")
    public String mapDescription;

    @SerializedName("cost")
    public int mapCost;

    @SerializedName("skip")
    public int mapSkip;

    /**
     * This field has no annotation, so Gson binds it under its naming policy, by default to the
     * key "status".
     */
    public int status;

    /**
     * The key literally contains a space, "file name", unlike the "filename" key read by the
     * mini-game records.
     */
    @SerializedName("file name")
    public String fileName;

    /**
     * The images are five fixed name/url pairs rather than a list, so the count is fixed at five
     * by the fields.
     */
    @SerializedName("imagename1")
    public String mapImagename1;

    @SerializedName("imageurl1")
    public String mapImageUrl1;

    @SerializedName("imagename2")
    public String mapImagename2;

    @SerializedName("imageurl2")
    public String mapImageUrl2;

    @SerializedName("imagename3")
    public String mapImagename3;

    @SerializedName("imageurl3")
    public String mapImageUrl3;

    @SerializedName("imagename4")
    public String mapImagename4;

    @SerializedName("imageurl4")
    public String mapImageUrl4;

    @SerializedName("imagename5")
    public String mapImagename5;

    @SerializedName("imageurl5")
    public String mapImageUrl5;
}
