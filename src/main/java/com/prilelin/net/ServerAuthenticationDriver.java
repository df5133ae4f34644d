/*
 * Runs multi-round authentication and keeps each client's state in a static map keyed by session
 * ID. A NEW message names a method and gets a fresh ID and authenticator; an EXISTING message
 * names a session and must carry that session's next anti-spoof long. Each round passes the
 * client's bytes to acceptRound and sends back its output. After a session's first round, its
 * generator is seeded with the authenticator's session key, so the anti-spoof values checked later
 * are that generator's successive nextLong outputs. MessageDispatcher then uses getToken,
 * getSessionKey and releaseAuthState.
 */
package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.authentication.IAuthenticator;
import com.prilelin.security.authentication.ServerAuthenticatorFactory;
import com.prilelin.security.random.SecurePseudoRandom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * This class handles the incoming authentication requests.
 */
public final class ServerAuthenticationDriver {
    private static final int AUTH_MSG_TYPE_NEW = 0x00;
    private static final int AUTH_MSG_TYPE_EXISTING = 0x01;

    /**
     * Holds AuthSession values under Long keys and is guarded by synchronizing on the map itself.
     */
    private static Map authSessions = new HashMap();
    /**
     * Pre-incremented, so the first session gets ID 0.
     */
    private static long sessionCounter = -1l;

    private static class AuthSession {
        public IAuthenticator authenticator;
        public Random random;

        AuthSession(String method) throws LocalizedException {
            authenticator = ServerAuthenticatorFactory.getAuthenticatorFactory().newAuthenticator(method);
            try {
                random = SecurePseudoRandom.getInstance("SHA1");
            } catch (Exception e) {
            }
        }

        /**
         * Called only once, after the session's first round.
         */
        void setSeed() throws LocalizedException {
            random.setSeed(authenticator.getSessionKey());
        }
    }

    /**
     * Request: a type byte; for NEW, a method string; for EXISTING, a session ID long and an
     * anti-spoof long; then an int length and the auth bytes. Reply: for NEW, the session ID;
     * then, if acceptRound returns non-null, its length and bytes. Exceptions propagate to
     * MessageDispatcher.
     */
    public static void dispatch(final InputStreamEx in, final OutputStreamEx out) throws IOException, LocalizedException {
        byte type = in.readByte();
        AuthSession authSession = null;
        long sessionID = -1;
        long sessionKey = -1;

        if (AUTH_MSG_TYPE_NEW == type) {
            String method = in.readString();
            authSession = new AuthSession(method);
            synchronized (authSessions) {
                // The ID is taken and stored under one lock, so concurrent NEW requests get
                // distinct IDs.
                sessionID = ++sessionCounter;
                authSessions.put(new Long(sessionID), authSession);
            }
        }
        else if (AUTH_MSG_TYPE_EXISTING == type) {
            sessionID = in.readLong();
            synchronized (authSessions) {
                authSession = (AuthSession) authSessions.get(new Long(sessionID));
            }
            if (null == authSession) {
                throw new LocalizedException("com.prilelin.security.InvalidSession");
            }

            if (!validateMessage(authSession, in)) {
                throw new LocalizedException("com.prilelin.security.InvalidMessage");
            }
        }
        else {
            throw new LocalizedException("com.prilelin.security.InvalidMessageType");
        }

        int authLength = in.readInt();
        byte[] input = readAuthData(in, authLength);

        byte[] output = authSession.authenticator.acceptRound(input);

        if (AUTH_MSG_TYPE_NEW == type) {
            // Seeding follows the first round, so the first check in validateMessage compares
            // against the first nextLong from this seed.
            authSession.setSeed();
            out.writeLong(sessionID);
        }

        if (null != output) {
            out.writeInt(output.length);
            out.write(output);
            out.flush();
        }
    }

    /**
     * Reads in chunks of at most 8192 bytes, so memory grows with the data actually received
     * rather than with the declared length. For example, 20000 is read as 8192, 8192 and 3616; a
     * length of 0 yields an empty array.
     */
    private static byte[] readAuthData(InputStreamEx in, int length) throws IOException, LocalizedException {
        if (length < 0) {
            throw new LocalizedException("com.prilelin.security.InvalidMessage");
        }
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream data = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            data.write(chunk, 0, n);
            remaining -= n;
        }
        return data.toByteArray();
    }

    public static ISecurityToken getToken(long sessionID) throws LocalizedException {
        AuthSession authSession = null;

        synchronized (authSessions) {
            authSession = (AuthSession) authSessions.get(new Long(sessionID));
        }

        if (null == authSession) {
            throw new LocalizedException("com.prilelin.security.InvalidSession");
        }
        
        return authSession.authenticator.getToken();
    }

    public static long getSessionKey(long sessionID) throws LocalizedException {
        AuthSession authSession = null;

        synchronized (authSessions) {
            authSession = (AuthSession) authSessions.get(new Long(sessionID));
        }

        if (null == authSession) {
            throw new LocalizedException("com.prilelin.security.InvalidSession");
        }
        
        return authSession.authenticator.getSessionKey();
    }

    /**
     * Each call advances the session's generator, even when the values do not match, so checks
     * have to happen in the order the values were generated.
     */
    private static boolean validateMessage(AuthSession session, InputStreamEx in) throws IOException {
        long antiSpoof = in.readLong();

        long localAntiSpoof = session.random.nextLong();

        if (antiSpoof != localAntiSpoof)
            return false;

        return true;
    }

    /**
     * Public entry point used by connect; throws for an unknown session rather than returning
     * false.
     */
    public static boolean validateMessage(long sessionID, InputStreamEx in) throws LocalizedException, IOException {
        AuthSession authSession = null;

        synchronized (authSessions) {
            authSession = (AuthSession) authSessions.get(new Long(sessionID));
        }

        if (null == authSession) {
            throw new LocalizedException("com.prilelin.security.InvalidSession");
        }

        return validateMessage(authSession, in);
    }

    /**
     * Removing an ID that is not present does nothing.
     */
    static void releaseAuthState(long sessionID) {
        synchronized (authSessions) {
            authSessions.remove(new Long(sessionID));
        }
    }

    static void releaseAuthState(Long sessionID) {
        synchronized (authSessions) {
            authSessions.remove(sessionID);
        }
    }
}
