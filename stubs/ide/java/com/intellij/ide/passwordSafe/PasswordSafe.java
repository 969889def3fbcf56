// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): passwords kept in a file of the IDE's config folder.
package com.intellij.ide.passwordSafe;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;

import standin.host.StoredProperties;

public final class PasswordSafe {
  private static final PasswordSafe INSTANCE = new PasswordSafe();
  private final StoredProperties store = new StoredProperties("password-safe.properties");

  public static PasswordSafe getInstance() {
    return INSTANCE;
  }

  public void set(CredentialAttributes attributes, Credentials credentials) {
    // Only the password is kept in this stub; the IDE also stores the user name.
    store.set(attributes.getServiceName(), credentials == null ? null : credentials.getPasswordAsString());
  }

  public String getPassword(CredentialAttributes attributes) {
    return store.get(attributes.getServiceName());
  }
}
