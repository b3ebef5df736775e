/*
 * Gson target for one invite entry. It maps the "id", "name" and "url" keys to three String fields
 * and is Serializable.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class appInviteItemComponent implements Serializable{

    @SerializedName("id")
    public String facebookId;

    @SerializedName("name")
    public String facebookName;

    @SerializedName("url")
    public String facebookImageURL;
}
