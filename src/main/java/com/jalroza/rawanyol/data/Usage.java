/*
 * Holds one usage span; with Gson's @Expose filtering, id is left out when serializing.
 */
package com.jalroza.rawanyol.data;

import com.google.gson.annotations.Expose;

public class Usage {
    @Expose(serialize = false)
    public int id;
    public int start;
    public int end;
    public String activity;
}
