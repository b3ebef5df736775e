/*
 * Gson target holding the integer under a response's "status" key. It is Serializable, so it can
 * go through Java object serialization.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JSONmodComponent  implements Serializable {

    @SerializedName("status")
    public int status;
}
