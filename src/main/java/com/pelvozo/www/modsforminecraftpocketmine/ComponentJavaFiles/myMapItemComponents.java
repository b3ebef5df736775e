/*
 * Gson target for one map entry in the same key layout as mapItemComponent: id, name, description,
 * cost, skip value, file name and five image name/url pairs. It is Serializable for Java object
 * serialization.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class myMapItemComponents  implements Serializable {

    @SerializedName("ID")
    public int myMapID;

    @SerializedName("name")
    public String myMapName;

    @SerializedName("description")
    public String myMapDescription;

    @SerializedName("cost")
    public int myMapCost;

    @SerializedName("skip")
    public int myMapSkip;

    /**
     * This field has no annotation, so Gson binds it under its naming policy, by default to the
     * key "status".
     */
    public int status;

    /**
     * The key literally contains a space, "file name", so a response using "filename" leaves this
     * field null.
     */
    @SerializedName("file name")
    public String myMapFileName;

    /**
     * The images are five fixed name/url pairs; any pair missing from the response stays null.
     */
    @SerializedName("imagename1")
    public String myMapImagename1;

    @SerializedName("imageurl1")
    public String myMapImageUrl1;

    @SerializedName("imagename2")
    public String myMapImagename2;

    @SerializedName("imageurl2")
    public String myMapImageUrl2;

    @SerializedName("imagename3")
    public String myMapImagename3;

    @SerializedName("imageurl3")
    public String myMapImageUrl3;

    @SerializedName("imagename4")
    public String myMapImagename4;

    @SerializedName("imageurl4")
    public String myMapImageUrl4;

    @SerializedName("imagename5")
    public String myMapImagename5;

    @SerializedName("imageurl5")
    public String myMapImageUrl5;
}
