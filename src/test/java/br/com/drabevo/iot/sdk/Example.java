/*
 * Minimal usage: connects with a key, sends a scale and a thermometer reading stamped with the
 * current time, closes, then prints the connector's topic.
 */
package br.com.drabevo.iot.sdk;

public class Example {

    public static void main(String[] args) {
        Connector connector = new Connector();
        connector.connect("YOUR_API_KEY");
        connector.send(new Record(System.currentTimeMillis(), new Sensor("scale-1", "scale"), new Data("box-7", 12.5, null)));
        connector.send(new Record(System.currentTimeMillis(), new Sensor("thermo-1", "thermometer"), new Data(null, null, 21.5)));
        connector.close();
        System.out.println("Sent two readings to " + connector.topic);
    }

}
