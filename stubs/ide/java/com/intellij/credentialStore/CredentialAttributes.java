// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.credentialStore;

public final class CredentialAttributes {
  private final String serviceName;

  public CredentialAttributes(String serviceName) {
    this.serviceName = serviceName;
  }

  public String getServiceName() {
    return serviceName;
  }
}
