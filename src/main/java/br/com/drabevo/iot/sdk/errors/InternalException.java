/*
 * Unchecked error for unexpected send failures or a missing producer configuration.
 */
package br.com.drabevo.iot.sdk.errors;

public class InternalException extends RuntimeException {
}
