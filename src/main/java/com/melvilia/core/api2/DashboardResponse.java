/*
 * Reads the whole "data" object as DashboardData, returned as parsed or null if absent.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.DashboardData;

public class DashboardResponse extends BaseResponse {
    @SerializedName("data")
    private DashboardData dashboardData;

    public DashboardData getDashboardData() {
        return dashboardData;
    }
}
