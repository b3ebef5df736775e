/*
 * Gson target that holds only the integer found under a response's "status" key.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

public class JSONmapComponent {

    @SerializedName("status")
    public int status;
}
