/*
 * Checks Connector against a one-node Kafka cluster that runs in the same process, starts once for
 * all tests, and publishes its address in the bootstrap.servers system property before any
 * Connector is built. Each test checks what Connector sends or refuses by reading partition 0 of
 * topic VALID_TEST_15 back from the start, then decoding keys and values with the connector's own
 * kSchema and vSchema.
 */
package br.com.drabevo.iot.sdk;

import static org.junit.jupiter.api.Assertions.*;

import br.com.drabevo.iot.sdk.errors.*;

import java.time.Duration;
import java.util.*;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.io.DecoderFactory;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.test.*;
import org.junit.jupiter.api.*;

public class ConnectorTest {

    static KafkaClusterTestKit cluster;

    @BeforeAll
    static void startBroker() throws Exception {
        // One combined node acts as both broker and controller.
        cluster = new KafkaClusterTestKit.Builder(new TestKitNodes.Builder().setCombined(true).setNumBrokerNodes(1).setNumControllerNodes(1).build()).build();
        cluster.format();
        cluster.startup();
        // Waiting here keeps the first test from connecting before the broker accepts clients.
        cluster.waitForReadyBrokers();
        System.setProperty("bootstrap.servers", cluster.bootstrapServers());
    }

    @AfterAll
    static void stopBroker() throws Exception {
        cluster.close();
    }

    @Test
    void sendsFlushesAndClosesReadings() throws Exception {
        Connector connector = new Connector();
        connector.connect("YOUR_API_KEY");
        assertTrue(connector.isConnected());
        Record weight = new Record(1L, new Sensor("s1", "scale"), new Data("box", 2.5, null));
        connector.send(weight);
        connector.send(new Record(2L, new Sensor("s2", "thermo"), new Data(null, null, 21.0)));
        connector.flush();
        // Expected text is the generic Avro record form: the key holds only the sensor id, the
        // value flattens sensor and data fields, and absent readings and extra appear as null.
        String first = "{\"id\": \"s1\"} {\"timestamp\": 1, \"sensor_id\": \"s1\", \"sensor_type\": \"scale\", \"data_tag\": \"box\", \"data_weight\": 2.5, \"data_temperature\": null, \"extra\": null}";
        String second = "{\"id\": \"s2\"} {\"timestamp\": 2, \"sensor_id\": \"s2\", \"sensor_type\": \"thermo\", \"data_tag\": null, \"data_weight\": null, \"data_temperature\": 21.0, \"extra\": null}";
        assertEquals(List.of(first, second), read(connector, 2));
        // This send is never flushed, so the test expects close to deliver it; the read from the
        // beginning then returns the first two records plus this repeat.
        connector.send(weight);
        connector.close();
        assertEquals(List.of(first, second, first), read(connector, 3));
    }

    @Test
    void refusesWrongKeyCallsBeforeConnectAndInvalidReadings() {
        Connector connector = new Connector();
        assertThrows(InvalidKeyException.class, () -> connector.connect("WRONG_KEY"));
        assertFalse(connector.isConnected());
        Record noSensorId = new Record(1L, new Sensor(null, "scale"), new Data(null, null, null));
        // Before connect, each call fails with InitializationException, even for a record that
        // would also fail validation.
        assertThrows(InitializationException.class, () -> connector.send(noSensorId));
        assertThrows(InitializationException.class, connector::flush);
        assertThrows(InitializationException.class, connector::close);
        connector.connect("YOUR_API_KEY");
        // Once connected, the same record fails validation because its sensor id is null.
        assertThrows(DataValidationException.class, () -> connector.send(noSensorId));
        // A two-million-character tag is expected to surface as InternalException, not as a
        // validation failure.
        assertThrows(InternalException.class, () -> connector.send(new Record(1L, new Sensor("s1", "scale"), new Data("x".repeat(2000000), null, null))));
        connector.close();
    }

    private List<String> read(Connector connector, int count) throws Exception {
        List<String> read = new ArrayList<>();
        TopicPartition partition = new TopicPartition("VALID_TEST_15", 0);
        try (KafkaConsumer<byte[], byte[]> consumer = new KafkaConsumer<>(Map.of("bootstrap.servers", cluster.bootstrapServers()), new ByteArrayDeserializer(), new ByteArrayDeserializer())) {
            consumer.assign(List.of(partition));
            // Reading from the start returns every record sent during the run, not only the
            // latest.
            consumer.seekToBeginning(List.of(partition));
            // Polls at most 50 times for 200 ms each, about 10 seconds, stopping once count is
            // reached; a poll can overshoot count, and a short result fails the caller's
            // assertion.
            for (int i = 0; i < 50 && read.size() < count; i++) {
                for (ConsumerRecord<byte[], byte[]> r : consumer.poll(Duration.ofMillis(200))) {
                    read.add(decode(connector.kSchema, r.key()) + " " + decode(connector.vSchema, r.value()));
                }
            }
        }
        return read;
    }

    private Object decode(Schema schema, byte[] bytes) throws Exception {
        // Decodes one binary Avro datum with the given schema and no reused record or decoder.
        return new GenericDatumReader<>(schema).read(null, DecoderFactory.get().binaryDecoder(bytes, null));
    }

}
