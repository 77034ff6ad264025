/*
 * Publishes sensor readings to a Kafka topic as Avro key/value pairs. connect first calls
 * getConfig, which checks the key and sets the topic and producer properties; it then parses both
 * schemas and opens the producer. send, flush and close all depend on connect having run first.
 * send turns a Record into a keyed ProducerRecord via makeRecord and blocks until the broker
 * confirms it, turning failures into the SDK's own unchecked exceptions.
 */
package br.com.drabevo.iot.sdk;

import br.com.drabevo.iot.sdk.errors.DataValidationException;
import br.com.drabevo.iot.sdk.errors.InitializationException;
import br.com.drabevo.iot.sdk.errors.InternalException;
import br.com.drabevo.iot.sdk.errors.InvalidKeyException;

import java.io.Closeable;
import java.util.Properties;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.errors.SerializationException;

public class Connector implements Closeable {

    private String apiKey;
    Producer producer;
    /**
     * Parsed in connect and used by makeRecord to build the key and value records, so they stay
     * null until connect runs.
     */
    Schema vSchema, kSchema;
    String topic;


    public boolean isConnected() {
        return connected;
    }
    /**
     * Set only after the producer has been created, so a failed connect leaves it false and send
     * refuses to run.
     */
    boolean connected = false;

    public void connect(String apiKey) throws InvalidKeyException {

        this.apiKey = apiKey;
        // Throws InvalidKeyException for any key other than the one accepted literal, or
        // NullPointerException for a null key, before any schema or producer is built.
        Properties configProperties = getConfig(apiKey);
        if(configProperties == null) throw new InternalException();

        String kSchemaStr = "{\"type\":\"record\",\"name\":\"key\",\"fields\":[{\"name\":\"id\",\"type\":\"string\"}]}";
        // data_tag, data_weight, data_temperature and extra are unions with null and may be left
        // unset, while timestamp, sensor_id and sensor_type are required.
        String vSchemaStr = "{\"type\":\"record\",\"name\":\"data\",\"fields\":[{\"name\":\"timestamp\",\"type\":\"long\",\"logicalType\":\"timestamp-millis\"},{\"name\":\"sensor_id\",\"type\":\"string\"},{\"name\":\"sensor_type\",\"type\":\"string\"},{\"name\":\"data_tag\",\"type\":[\"null\",\"string\"]},{\"name\":\"data_weight\",\"type\":[\"null\",\"double\"]},{\"name\":\"data_temperature\",\"type\":[\"null\",\"double\"]},{\"name\":\"extra\",\"type\":[\"null\",\"string\"]}]}";

        Schema.Parser parser = new Schema.Parser();
        vSchema = parser.parse(vSchemaStr);
        kSchema = parser.parse(kSchemaStr);

        producer = new KafkaProducer(configProperties);
        connected = true;

    }

    public void send(Record record) throws InitializationException, DataValidationException {

        if(!isConnected()){
            throw new InitializationException();
        }

        ProducerRecord<Object, Object> pr = makeRecord(record);
        try {
            // get() blocks until the send completes, and with acks set to all that means every
            // in-sync replica holds the record, so each call costs one synchronous round trip.
            producer.send(pr).get();
            return;
        }catch (SerializationException e ){
            e.printStackTrace();
            throw new DataValidationException();
        }catch (Exception e ){
            e.printStackTrace();
            throw new InternalException();
        }

    }

    private ProducerRecord<Object, Object> makeRecord(Record record) {

        GenericRecord recordKey = new GenericData.Record(kSchema);
        GenericRecord recordVal = new GenericData.Record(vSchema);

        // The sensor id is the message key, so with the default partitioner all readings from one
        // sensor land on the same partition.
        recordKey.put("id", record.Sensor().getId());
        recordVal.put("timestamp", record.getTimestamp());
        recordVal.put("sensor_id", record.Sensor().getId());
        recordVal.put("sensor_type", record.Sensor().getType());
        recordVal.put("data_tag", record.Data().getTag());
        recordVal.put("data_weight", record.Data().getWeight());
        // extra is never set here, so it is sent as null.
        recordVal.put("data_temperature", record.Data().getTemperature());

        return new ProducerRecord(topic, recordKey, recordVal);

    }

    public void flush() {

        // Both checks are needed because flush must not run before connect has created the
        // producer.
        if(!connected || producer == null) throw new InitializationException();
        producer.flush();

    }

    @Override
    public void close() {

        // Only the producer is checked, and the flush before close pushes out any buffered records
        // first.
        if(producer == null) throw new InitializationException();
        producer.flush();
        producer.close();

    }

    private Properties getConfig(String apiKey) {

        if(!apiKey.trim().equals("YOUR_API_KEY")){
            System.err.println("Todo: It would soon being checked by Config Server!!!!!!!!!");
            throw new InvalidKeyException();
        }
        topic = "VALID_TEST_15";
        Properties configProperties = new Properties();
        // The broker list can be overridden with the bootstrap.servers system property; otherwise
        // the three listed brokers are used.
        configProperties.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, System.getProperty(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, "broker0.example:31090,broker1.example:31091,broker2.example:31092"));
        configProperties.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, "io.confluent.kafka.serializers.KafkaAvroSerializer");
        configProperties.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, "io.confluent.kafka.serializers.KafkaAvroSerializer");
        configProperties.put("schema.registry.url", "http://registry.example");
        configProperties.put(ProducerConfig.ACKS_CONFIG, "all");

        return configProperties;
    }

}
