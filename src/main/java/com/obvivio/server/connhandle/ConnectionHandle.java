/*
 * Holds a session's named values in insertion order and turns them into an opaque string and back.
 * serialize() URL-encodes the pairs, joins them with '&', encrypts them and Base64-encodes the
 * result. deserialize() undoes those steps and replaces the held values.
 */
package com.obvivio.server.connhandle;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.server.bf.BlowfishManager;
import com.obvivio.server.bf.BlowfishRelated;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A connection handle: named values such as User and Domain that identify a session. Its
 * serialized form is the URL-encoded "key=value&amp;..." text, encrypted with the connection
 * handle Blowfish key and Base64-encoded.
 */
public class ConnectionHandle
{
	/**
	 * Keys keep the order of their first insertion, and inserting a key again replaces its value
	 * in place.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void insertKeyAndValue(String key, String value)
	{
		values.put(key, value);
	}

	public String get(String key)
	{
		return values.get(key);
	}

	public String serialize()
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			// Null values are left out, so after deserialize they read as missing keys.
			if (e.getValue() == null)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			// Example: User "a b" and Domain "v1" give User=a+b&Domain=v1 before encryption.
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		try {
			byte[] data = BlowfishManager.encrypt(BlowfishRelated.BlowfishType.CONNECTIONHANDLE, sb.toString().getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(data);
		}
		catch (GeneralSecurityException e) {
			// serialize declares no checked exception, so an encryption failure surfaces as an
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Replaces the values by those of a serialized handle.
	 */
	public void deserialize(String handle) throws LocalizedException
	{
		String text;
		try {
			byte[] data = BlowfishManager.decrypt(BlowfishRelated.BlowfishType.CONNECTIONHANDLE, Base64.getDecoder().decode(handle.trim()));
			text = new String(data, StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | IllegalArgumentException e) {
			// Bad Base64 and failed decryption both report invalid credentials, and the held
			// values stay untouched because clearing comes later.
			throw new LocalizedException("com.prilelin.authentication.InvalidCredentials");
		}
		values.clear();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without '=' or with an empty key, such as "=x", are skipped.
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}
}
