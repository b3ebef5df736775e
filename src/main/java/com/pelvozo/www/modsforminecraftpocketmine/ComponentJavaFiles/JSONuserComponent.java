/*
 * Gson target for a record of server settings. Numeric settings map to int fields. The rest,
 * including the port, the on/off style options and the level details, map to String fields, so
 * callers compare or parse those text values themselves. A key that is missing from the response
 * leaves an int field at 0 and a String field null.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

public class JSONuserComponent {

    @SerializedName("ID")
    public int ID;

    @SerializedName("afk")
    public int afk;

    @SerializedName("running")
    public int running;

    @SerializedName("maxplayers")
    public int maxplayers;

    @SerializedName("difficulty")
    public int difficulty;

    @SerializedName("gamemode")
    public int gamemode;

    /**
     * The port arrives as text, not an int, so any number parsing happens in the caller.
     */
    @SerializedName("port")
    public String port;

    @SerializedName("spawnprotection")
    public int spawnprotection;

    @SerializedName("generatorsettings")
    public int generatorsettings;

    @SerializedName("IP")
    public String IP;

    /**
     * From here on, the options are kept as raw text rather than booleans, so whatever spelling
     * the response uses reaches the caller unchanged.
     */
    @SerializedName("forcegamemode")
    public String forcegamemode;

    @SerializedName("hardcore")
    public String hardcore;

    @SerializedName("pvp")
    public String pvp;

    @SerializedName("spawnmobs")
    public String spawnmobs;

    @SerializedName("spawnanimals")
    public String spawnanimals;

    @SerializedName("whitelist")
    public String whitelist;

    @SerializedName("allowflight")
    public String allowflight;

    @SerializedName("enablequery")
    public String enablequery;

    @SerializedName("enablercon")
    public String enablercon;

    @SerializedName("autosave")
    public String autosave;

    @SerializedName("announceplayerachievements")
    public String announceplayerachievements;

    @SerializedName("motd")
    public String motd;

    @SerializedName("levelname")
    public String levelname;

    @SerializedName("levelseed")
    public String levelseed;

    @SerializedName("leveltype")
    public String leveltype;

    @SerializedName("rconpassword")
    public String rconpassword;
}
