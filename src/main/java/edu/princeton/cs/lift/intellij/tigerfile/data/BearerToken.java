/*
 * An authorization token with its expiry in epoch seconds, kept in the IDE's PasswordSafe. save
 * packs the raw token as a five-character length field padded with underscores, followed by the
 * token and then the expiry. retrieve unpacks the same layout and returns the token only while it
 * is unexpired. unset removes the stored entry.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialAttributesKt;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;

import java.time.Instant;

public class BearerToken {

    private static final String STORE = TigerFileMessageBundle.message("persistence.store");

    private static final String PREFIX = "Bearer ";

    private static final int PADDING = 5;

    private static final String PADDING_PATTERN = "%" + PADDING + "s";

    private static final char PADDING_CHAR = '_';

    private String value;
    private long expires;

    public BearerToken(String value) {
        // Prefixes the raw token, so getValue returns the "Bearer "-prefixed form and save must
        // strip the prefix again.
        this.value = PREFIX + value;
    }

    public BearerToken(String value, long expires) {
        this.value = PREFIX + value;
        this.expires = expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares the current epoch seconds with expires; being equal already counts as expired.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis() / 1000;
        return now >= expires;
    }

    @Override
    public String toString() {
        Instant expiredAt = Instant.ofEpochSecond(expires);
        return "BearerToken{" +
            "value='" + value + '\'' +
            ", expires=" + expiredAt +
            '}';
    }

    public void save() {
        String valueToSave = value.substring(PREFIX.length());
        String lenToSave = String.valueOf(valueToSave.length());
        // Example: token "abc123" with expires 1000 has length "6", which is padded to "    6" and
        // then to "____6", so toStore is "____6abc1231000".
        String paddedLenToSave = String.format(PADDING_PATTERN, lenToSave).replace(' ', PADDING_CHAR);
        String toStore = paddedLenToSave + valueToSave + expires;
        CredentialAttributes credentialAttributes = createCredentialAttributes(STORE);
        Credentials credentials = new Credentials(STORE, toStore);
        PasswordSafe.getInstance().set(credentialAttributes, credentials);
    }

    private static CredentialAttributes createCredentialAttributes(String key) {
        return new CredentialAttributes(CredentialAttributesKt.generateServiceName(STORE, key));
    }

    public static void unset() {
        CredentialAttributes credentialAttributes = createCredentialAttributes(STORE);
        PasswordSafe.getInstance().set(credentialAttributes, null);
    }

    public static BearerToken retrieve() {
        BearerToken bearerToken = null;
        CredentialAttributes credentialAttributes = createCredentialAttributes(STORE);
        String storedString = PasswordSafe.getInstance().getPassword(credentialAttributes);
        // Nothing stored yields null.
        if (storedString == null) { return bearerToken; }
        // Reverses save: the first five characters give the length (for example "____6" becomes
        // 6), the next six characters are the token, and the rest is the expiry.
        int len = Integer.parseInt(storedString.substring(0, PADDING).replace(PADDING_CHAR, ' ').trim());
        String storedValue = storedString.substring(PADDING, PADDING + len);
        long storedExpires = Long.parseLong(storedString.substring(PADDING + len));
        if (storedValue != null) {
            BearerToken storedToken = new BearerToken(storedValue, storedExpires);
            if (!storedToken.isExpired()) {
                bearerToken = storedToken;
            }
        }
        return bearerToken;
    }
}
