/*
 * Stores strings after passing them through a StringCipher keyed by the entry's name. The store is
 * AndroidX EncryptedSharedPreferences when it can be built, and plain preferences otherwise.
 * Writes collect in one lazily opened editor and reach storage only when commit is called.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import encryption.DecryptionException;
import encryption.StringCipher;

public class EncryptedPreferences {

	private final StringCipher cipher;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public EncryptedPreferences(String id, StringCipher cipher, Context context) {
		try {
			MasterKey.Builder masterKeyBuilder = new MasterKey.Builder(context);
			MasterKey masterKey = masterKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
			this.preferences = EncryptedSharedPreferences.create(context, id, masterKey,
					EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
		} catch (Throwable throwable) {
			// If the keystore-backed store cannot be built, plain private-mode preferences under
			// the same name are used, and values are still encrypted by the cipher.
			this.preferences = context.getSharedPreferences(id, 0);
		}
		this.cipher = cipher;
		this.editor = null;
	}

	public void commit() {
		if (editor != null) {
			// The write is synchronous. Dropping the editor makes the next put open a fresh one.
			editor.commit();
			editor = null;
		}
	}

	public String getDecrypted(String key, String fallback) {
		String encrypted = this.preferences.getString(key, null);
		try {
			if (encrypted != null)
				return this.cipher.decrypt(encrypted, key);
		} catch (DecryptionException ignore) {
		}
		// A missing key and a value that fails to decrypt both answer fallback.
		return fallback;
	}

	public void putEncrypted(String key, String value) {
		if (this.editor == null) {
			this.editor = this.preferences.edit();
		}
		String encrypted = this.cipher.encrypt(value, key);
		this.editor.putString(key, encrypted);
	}
}
