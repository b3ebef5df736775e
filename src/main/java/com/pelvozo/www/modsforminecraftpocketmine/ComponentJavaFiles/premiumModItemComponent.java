/*
 * Gson target for one entry using the same keys as listView_home_itemComponents, read into
 * PRM-prefixed fields. It is Serializable for Java object serialization.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class premiumModItemComponent  implements Serializable {

    @SerializedName("modID")
    public int PRMModID;

    @SerializedName("name")
    public String PRMname;

    @SerializedName("description")
    public String PRMdescription;

    @SerializedName("tokenCost")
    public int PRMtokenCost;

    @SerializedName("skip")
    public int PRMskip;

    @SerializedName("purchasecount")
    public int PRMpurchasecount;

    /**
     * This field has no annotation, so Gson binds it through its naming policy from the field name
     * PRMstatus.
     */
    public int PRMstatus;

    @SerializedName("imagename")
    public String PRMimagename;

    @SerializedName("imageurl")
    public String PRMimageurl;



}
