/*
 * Gson target mapping a record's "id" and "name" keys to two String fields. It is Serializable for
 * Java object serialization.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class facebookFriendComponents  implements Serializable{

    @SerializedName("id")
    public String friendID;

    @SerializedName("name")
    public String friendName;
}
