/*
 * Gson target for one entry with the same keys as listView_home_itemComponents, mostly read into
 * fields with a myMod prefix. It is Serializable for Java object serialization.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class myModItemComponents  implements Serializable {

    @SerializedName("modID")
    public int myModID;

    @SerializedName("name")
    public String myModName;

    @SerializedName("description")
    public String myModDescription;

    @SerializedName("tokenCost")
    public int myModTokenCost;

    @SerializedName("skip")
    public int skip;

    @SerializedName("purchasecount")
    public int myModPurchaseCount;

    /**
     * This field has no annotation, so Gson binds it under its naming policy, by default to the
     * key "status".
     */
    public int status;

    @SerializedName("imagename")
    public String myModImageName;

    @SerializedName("imageurl")
    public String myModImageurl;

}
