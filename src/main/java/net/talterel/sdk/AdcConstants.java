package net.talterel.sdk;

/**
 * SDK constants.
 */
public interface AdcConstants {
}
