/*
 * Names the fraud-check providers the factory can hand out.
 */
package net.brinovia.fraudprotection;

public enum FraudProtectProvider {
    Signifyd,
    MinFraud,
    Noop;
}
