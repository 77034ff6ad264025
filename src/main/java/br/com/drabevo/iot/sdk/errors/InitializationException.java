/*
 * Unchecked error for using the connector before connect has created its producer.
 */
package br.com.drabevo.iot.sdk.errors;

public class InitializationException extends RuntimeException {
}
