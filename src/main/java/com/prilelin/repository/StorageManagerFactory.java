/*
 * Chooses a storage manager from the URI's scheme prefix and pairs it with a binary or IOD format;
 * the full URI, prefix included, is passed to the chosen manager.
 */
package com.prilelin.repository;

import com.obvivio.common.localization.LocalizedException;

public final class StorageManagerFactory {
    
    private StorageManagerFactory() {
    }
    
    public static IStorageManager getStorageManager(String uri) throws LocalizedException {
        IStorageManager mgr = null;
        if (uri.startsWith("file://")) {
            mgr = new FileStorageManager(uri, new BinaryFormat());
        } else if (uri.startsWith("encyc://")) {
            mgr = new EncyclopediaStorageManager(uri, new BinaryFormat());
        } else if (uri.startsWith("iserver://")) {
            mgr = new EncyclopediaStorageManager(uri, new IODFormat());
        } else if (uri.startsWith("iodclient://")){
        	mgr = new IODClientStorageManager(uri, new IODFormat());
        } else {
            // Any other prefix, including an empty URI, ends in a LocalizedException carrying the
            // URI.
            String code = "repository.InvalidStorageURI";
            throw new LocalizedException("repository.InvalidStorageURI", uri);
        }
        return mgr;
    }
}
