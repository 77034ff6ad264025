/*
 * Unchecked error that send raises when the serializer rejects a record.
 */
package br.com.drabevo.iot.sdk.errors;

public class DataValidationException extends RuntimeException {
}
