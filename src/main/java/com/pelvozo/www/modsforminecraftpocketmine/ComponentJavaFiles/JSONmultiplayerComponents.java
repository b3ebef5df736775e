/*
 * Gson target for a record whose "ID", "current" and "max" keys map to int fields. Further keys
 * named by the literal strings "2" through "100" each map to their own int field.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JSONmultiplayerComponents implements Serializable{

    @SerializedName("ID")
    public int mulID;

    @SerializedName("current")
    public int mulCurrent;

    @SerializedName("max")
    public int mulMax;

    /**
     * These key names are digit strings, not list positions. A key missing from the response
     * leaves its field at 0.
     */
    @SerializedName("2")
    public int mul2;

    @SerializedName("5")
    public int mul5;

    @SerializedName("10")
    public int mul10;

    @SerializedName("20")
    public int mul20;

    @SerializedName("30")
    public int mul30;

    @SerializedName("50")
    public int mul50;

    @SerializedName("75")
    public int mul75;

    @SerializedName("100")
    public int mul100;
}
