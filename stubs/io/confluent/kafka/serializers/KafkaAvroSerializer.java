// Stand-in for Confluent's KafkaAvroSerializer, which is not to be had here: Avro binary, no schema registry.
package io.confluent.kafka.serializers;

import java.io.ByteArrayOutputStream;

import org.apache.avro.generic.GenericContainer;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Serializer;

public class KafkaAvroSerializer implements Serializer<Object> {

    @Override
    public byte[] serialize(String topic, Object data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BinaryEncoder encoder = EncoderFactory.get().binaryEncoder(out, null);
            // Plain Avro binary only; Confluent's serializer prepends a magic byte and registry
            // schema id.
            new GenericDatumWriter<Object>(((GenericContainer) data).getSchema()).write(data, encoder);
            encoder.flush();
            return out.toByteArray();
        } catch (Exception e) {
            throw new SerializationException(e);
        }
    }

}
