/*
 * Gson target reading the same keys as miniGameItemComponent into PRM-suffixed fields, so one JSON
 * shape can fill either class. It is Serializable for Java object serialization.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class miniGameItemComponentPRM implements Serializable {

    @SerializedName("ID")
    public int miniGameIDPRM;

    @SerializedName("name")
    public String miniGameNamePRM;

    @SerializedName("description")
    public String miniGameDescriptionPRM;

    @SerializedName("cost")
    public int miniGameCostPRM;

    @SerializedName("skip")
    public int miniGameSkipPRM;

    /**
     * This field has no annotation, so Gson binds it under its naming policy, by default to the
     * key "status".
     */
    public int status;

    @SerializedName("filename")
    public String miniGameFileNamePRM;

    @SerializedName("url1")
    public String miniGameImageUrl1PRM;

    @SerializedName("url2")
    public String miniGameImageUrl2PRM;

    @SerializedName("url3")
    public String miniGameImageUrl3PRM;

    @SerializedName("url4")
    public String miniGameImageUrl4PRM;

    @SerializedName("url5")
    public String miniGameImageUrl5PRM;
}
