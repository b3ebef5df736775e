/*
 * Gson target for one mini-game entry, holding its id, name, description, cost, skip value, file
 * name and five image URLs. It is Serializable for Java object serialization.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class miniGameItemComponent  implements Serializable {

    @SerializedName("ID")
    public int miniGameID;

    @SerializedName("name")
    public String miniGameName;

    @SerializedName("description")
    public String miniGameDescription;

    @SerializedName("cost")
    public int miniGameCost;

    @SerializedName("skip")
    public int miniGameSkip;

    /**
     * This field has no annotation, so Gson binds it under its naming policy, by default to the
     * key "status".
     */
    public int status;

    @SerializedName("filename")
    public String miniGameFileName;

    /**
     * Only URLs, numbered 1 to 5, are read here; there are no image-name keys as in the map
     * records.
     */
    @SerializedName("url1")
    public String miniGameImageUrl1;

    @SerializedName("url2")
    public String miniGameImageUrl2;

    @SerializedName("url3")
    public String miniGameImageUrl3;

    @SerializedName("url4")
    public String miniGameImageUrl4;

    @SerializedName("url5")
    public String miniGameImageUrl5;
}
