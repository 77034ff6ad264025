package br.com.drabevo.iot.sdk;

public class Example {

    public static void main(String[] args) {
        Connector connector = new Connector();
        connector.connect("YOUR_API_KEY");
        connector.send(new Record(System.currentTimeMillis(), new Sensor("scale-1", "scale"), new Data("box-7", 12.5, null)));
        connector.send(new Record(System.currentTimeMillis(), new Sensor("thermo-1", "thermometer"), new Data(null, null, 21.5)));
        connector.close();
        System.out.println("Sent to " + connector.topic + ": a weight of box-7 from scale-1 and a temperature from thermo-1");
    }

}
