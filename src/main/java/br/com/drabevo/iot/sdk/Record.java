/*
 * Immutable reading tying a timestamp to the Sensor that produced it and its Data; the accessors
 * Sensor() and Data() return the stored references.
 */
package br.com.drabevo.iot.sdk;

public class Record {

    private final long timestamp;
    private final Sensor sensor;
    private final Data data;

    public Record(long timestamp, Sensor sensor, Data data) {
        this.timestamp = timestamp;
        this.sensor = sensor;
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Sensor Sensor() {
        return sensor;
    }

    public Data Data() {
        return data;
    }

}
