package com.prilelin.sdk;

import com.obvivio.common.localization.LocalizedException;

public final class ServiceAddress {

	private String type;
	private String protocol;
	private String host;
	private int port;
	private String resource;

	public ServiceAddress(String address) throws LocalizedException {
		final int ST_TYPE = 1;
		final int ST_PROTOCOL = 2;
		final int ST_HOST = 3;
		final int ST_PORT = 4;
		final int ST_RESOURCE = 5;
		final int ST_DONE = 6;
		boolean error = false;
		int state = ST_TYPE;
		StringBuffer buf = new StringBuffer();
		int n = address.length();
		for (int i = 0; i < n && !error; i++) {
			char ch = address.charAt(i);
			switch (state) {
				case ST_TYPE:
					// The type must be non-empty and letters only; a digit, or a colon with
					// nothing before it, sets the error.
					if (isAlpha(ch))
						buf.append(ch);
					else if (ch == ':' && buf.length() > 0) {
						type = buf.toString();
						buf.delete(0, buf.length());
						state = ST_PROTOCOL;
					} else
						error = true;
					break;
				case ST_PROTOCOL:
					if (isAlpha(ch))
						buf.append(ch);
					else if (ch == ':' && buf.length() > 0 && (i + 2) < n &&
							 address.charAt(i + 1) == '/' &&
							 address.charAt(i + 2) == '/') {
						// Together with the loop's own increment this skips both slashes, so the
						// host starts right after "//".
						i += 2;
						protocol = buf.toString();
						buf.delete(0, buf.length());
						state = ST_HOST;
					} else
						error = true;
					break;
				case ST_HOST:
					// The host takes every character except a colon, so it cannot contain one, and
					// an empty host is an error.
					if (ch == ':') {
						if (buf.length() > 0) {
							host = buf.toString();
							buf.delete(0, buf.length());
							state = ST_PORT;
						} else
							error = true;
					} else
						buf.append(ch);
					break;
				case ST_PORT:
					if (isNumeric(ch)) {
						buf.append(ch);
						// A port that ends the string is parsed at its last digit; the digit count
						// is unbounded, so a value too large for int makes parseInt fail and marks
						// the address as malformed.
						if ((i + 1) == n) { // end of string
							try {
								port = Integer.parseInt(buf.toString());
							} catch (NumberFormatException e) {
								error = true;
							}
							state = ST_DONE;
						}
					} else if (ch == '/' && buf.length() > 0) {
						try {
							port = Integer.parseInt(buf.toString());
						} catch (NumberFormatException e) {
							error = true;
						}
						// A trailing slash with nothing after it, as in "...:8080/", finishes
						// without a resource, which stays null.
						if ((i + 1) == n) {
							state = ST_DONE;
						} else {
							state = ST_RESOURCE;
							buf.delete(0, buf.length());
						}
					} else
						error = true;
					break;
				case ST_RESOURCE:
					// The resource accepts only letters and digits, so a further slash or a dot
					// makes the address malformed.
					if (isAlpha(ch) || isNumeric(ch)) {
						buf.append(ch);
						if ((i + 1) == n) { // end of string
							resource = buf.toString();
							state = ST_DONE;
						}
					} else
						error = true;
					break;
			}
		}
		if (!error && state == ST_DONE)
			return;
		else {
			throw new LocalizedException("sdk.MalformedServiceAddress",
					address);
		}
	}

	public ServiceAddress(String type, String protocol, String host, int port,
			String resource) {
		// Only type, protocol and host are required; the resource may be null and the port is not
		// range-checked.
		if (type == null || protocol == null || host == null)
			throw new IllegalArgumentException();
		this.type = type;
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.resource = resource;
	}

	public String getType() {
		return type;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getResource() {
		return resource;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(type);
		buf.append(':');
		buf.append(protocol);
		buf.append("://");
		buf.append(host);
		buf.append(':');
		buf.append(port);
		// A null resource is left out together with its slash, matching the form the parser
		// accepts.
		if (resource != null) {
			buf.append('/');
			buf.append(resource);
		}
		return buf.toString();
	}

	private static boolean isAlpha(char ch) {
		return ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'));
	}

	private static boolean isNumeric(char ch) {
		return (ch >= '0' && ch <= '9');
	}
}
