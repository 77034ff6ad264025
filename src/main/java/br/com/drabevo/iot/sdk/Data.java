/*
 * Immutable payload of one reading: an optional tag, weight and temperature, each stored as given
 * and possibly null, as the tests pass null for unused fields.
 */
package br.com.drabevo.iot.sdk;

public class Data {

    private final String tag;
    private final Double weight;
    private final Double temperature;

    public Data(String tag, Double weight, Double temperature) {
        this.tag = tag;
        this.weight = weight;
        this.temperature = temperature;
    }

    public String getTag() {
        return tag;
    }

    public Double getWeight() {
        return weight;
    }

    public Double getTemperature() {
        return temperature;
    }

}
