/*
 * Gathers six cellular network values as text, with one setter per value. The class has no
 * getters, so only code that reaches the private fields directly can read the values. Each setter
 * stores its argument unchecked, and a value whose setter is never called stays null.
 */
package com.quadarix.bobbleapp.model;

/**
 * Cellular network details sent with analytics: bandwidth, provider, network type and cell location.
 */
public class CellularData {

    private String networkBandwidth;
    private String internetServiceProvider;
    private String networkType;
    private String providerName;
    private String cellularNetworkCellId;
    private String cellularNetworkLocationAreaCode;

    public void setNetworkBandwidth(String networkBandwidth) {
        this.networkBandwidth = networkBandwidth;
    }

    public void setInternetServiceProvider(String internetServiceProvider) {
        this.internetServiceProvider = internetServiceProvider;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setCellularNetworkCellId(String cellularNetworkCellId) {
        this.cellularNetworkCellId = cellularNetworkCellId;
    }

    public void setCellularNetworkLocationAreaCode(String cellularNetworkLocationAreaCode) {
        this.cellularNetworkLocationAreaCode = cellularNetworkLocationAreaCode;
    }
}
