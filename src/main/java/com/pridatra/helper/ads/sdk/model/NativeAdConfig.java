/*
 * Holds a native ad unit's id together with two integer settings, type and showType, set in the
 * constructor and changeable through setters; the class itself reads or checks none of them.
 */
package com.pridatra.helper.ads.sdk.model;

public class NativeAdConfig {
    private String unitId;
    private int type;
    private int showType;

    public NativeAdConfig(String unitId, int type, int showType) {
        this.unitId = unitId;
        this.type = type;
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    public int getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
