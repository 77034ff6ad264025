/*
 * Immutable source identity of a reading: an id and a type, stored as given, possibly null.
 */
package br.com.drabevo.iot.sdk;

public class Sensor {

    private final String id;
    private final String type;

    public Sensor(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

}
