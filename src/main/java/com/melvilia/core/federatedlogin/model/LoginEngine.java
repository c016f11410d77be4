/*
 * Lists the two login engines a login can run on.
 */
package com.melvilia.core.federatedlogin.model;

public enum LoginEngine {
    MBWLOGIN,
    O365;
}
