// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.credentialStore;

public final class Credentials {
  private final String password;

  public Credentials(String userName, String password) {
    // Unlike the platform, the user name is dropped.
    this.password = password;
  }

  public String getPasswordAsString() {
    return password;
  }
}
