// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.credentialStore;

public final class CredentialAttributesKt {
  public static String generateServiceName(String subsystem, String key) {
    // Unlike the platform, no prefix before the subsystem.
    return subsystem + " - " + key;
  }
}
