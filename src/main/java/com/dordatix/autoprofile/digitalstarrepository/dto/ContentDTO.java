/*
 * Holds content settings that Gson maps from the JSON keys "chartid", "refreshinterval_minutes"
 * and "onchange_resetorder". Every value is kept as a String, so a refresh interval arrives as
 * text such as "30" and any caller needing a number must parse it. The class is Serializable, so
 * it can be passed through Java serialization.
 */
package com.dordatix.autoprofile.digitalstarrepository.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentDTO implements Serializable {

    @SerializedName("chartid")
    public String chartid;

    @SerializedName("refreshinterval_minutes")
    public String refreshintervalMinutes;

    @SerializedName("onchange_resetorder")
    public String onchangeResetorder;

    public String getChartid() {
        return chartid;
    }

    public String getOnchangeResetorder() {
        return onchangeResetorder;
    }

    public String getRefreshintervalMinutes() {
        return refreshintervalMinutes;
    }

    public void setChartid(String chartid) {
        this.chartid = chartid;
    }

    public void setOnchangeResetorder(String onchangeResetorder) {
        this.onchangeResetorder = onchangeResetorder;
    }

    public void setRefreshintervalMinutes(String refreshintervalMinutes) {
        this.refreshintervalMinutes = refreshintervalMinutes;
    }
}
