/*
 * Gson target for one catalogue entry, holding its id, name, description, token cost, skip value,
 * purchase count and one image name/url pair. It is Serializable for Java object serialization.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class listView_home_itemComponents implements Serializable {

    @SerializedName("modID")
    public int modID;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("tokenCost")
    public int tokenCost;

    @SerializedName("skip")
    public int skip;

    @SerializedName("purchasecount")
    public int purchasecount;

    public int status;

    @SerializedName("imagename")
    public String imagename;

    @SerializedName("imageurl")
    public String imageurl;





}
