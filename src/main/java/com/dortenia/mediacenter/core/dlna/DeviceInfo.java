/*
 * A plain bean of seven description strings, each with a getter and a setter that store the value
 * without checks. It holds no logic of its own; how its values are merged over the template is
 * decided elsewhere.
 */
package com.dortenia.mediacenter.core.dlna;

/**
 * The description fields a DeviceConfig puts over those of the device template. Null or empty
 * fields keep the template's values.
 */
public class DeviceInfo {
    /**
     * All fields start as null, so a fresh DeviceInfo overrides nothing until a setter is called.
     */
    private String friendlyName;
    private String manufacturer;
    /**
     * Kept as a plain string. Neither this URL nor modelUrl is parsed or checked here.
     */
    private String manufacturerUrl;
    private String modelDescription;
    private String modelNumber;
    private String modelUrl;
    /**
     * Stored as given, with no uniqueness or format rule applied here.
     */
    private String serialNumber;

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturerUrl() {
        return this.manufacturerUrl;
    }

    public void setManufacturerUrl(String manufacturerUrl) {
        this.manufacturerUrl = manufacturerUrl;
    }

    public String getModelDescription() {
        return this.modelDescription;
    }

    public void setModelDescription(String modelDescription) {
        this.modelDescription = modelDescription;
    }

    public String getModelNumber() {
        return this.modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getModelUrl() {
        return this.modelUrl;
    }

    public void setModelUrl(String modelUrl) {
        this.modelUrl = modelUrl;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
