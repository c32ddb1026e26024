/*
 * Holds three consent flags that Gson reads and writes under JSON keys that differ from the Java
 * field names.
 */
package io.zalvitra.message.models;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor
@Builder
@Data
public class Agreeds {
    /**
     * Primitive booleans stay false when Gson finds no matching key in the JSON.
     */
    @SerializedName("agreedAP")
    private boolean isPush;
    @SerializedName("agreedAA")
    private boolean isAdvert;
    @SerializedName("agreedAN")
    private boolean isNight;
}
