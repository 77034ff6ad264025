/*
 * Unchecked error that connect throws when the API key is not accepted.
 */
package br.com.drabevo.iot.sdk.errors;

public class InvalidKeyException extends RuntimeException {
}
