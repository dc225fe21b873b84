// Plain stand-in for the Truecaller sign-in SDK (sign-in is not rebuilt; no registry serves it): a shared
// profile with its signature. The stand-in never receives one.
package com.truecaller.android.sdk;

public class TrueProfile {
    public String phoneNumber;
    public String requestNonce;
    public String payload;
    public String signature;
    public String signatureAlgorithm;
}
