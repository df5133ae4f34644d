/*
 * Caches prepared query plans in one map per domain, keyed by query text, language, transform and
 * working directory. addPlan records the last-modified stamp of each metadata object the plan
 * uses, and getPlan re-reads those stamps from the repository, evicting the entry and returning
 * null when any object changed after it was stored. Cache-update and profiled queries bypass the
 * cache in both methods, and a configuration flag read once can stop plans from being stored at
 * all. Every public method synchronizes on the instance, so the per-domain maps are only touched
 * under that lock.
 */
package com.prilelin.nie.server;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CacheMap;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.common.Transform;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache for prepared query plans, kept per domain.
 * 
 */
public final class ExecutionPlanCache {

    /**
     * Maps a domain name to that domain's plan map; filled lazily by getDomainCache and emptied
     * per domain by clear.
     */
    private final Map caches = new HashMap();
    private RepositoryClient metadata;
    /**
     * Null until isQPCacheEnabled first runs, then holds the configured value for the life of the
     * class, so later configuration changes are not seen.
     */
    private static Boolean disableQPCache = null;

    /**
     * Creates a new ExecutionPlanCache.
     */
    public ExecutionPlanCache(RepositoryClient metadata) {
        this.metadata = metadata;
    }

    /**
     * Returns a cached PreparedQueryPlan, or null if none is cached or the cached one is stale.
     */
    public synchronized PreparedQueryPlan getPlan(QueryInfo queryInfo, Transform transform, RepositoryContext context)
            throws LocalizedException {
        String query = queryInfo.getQueryText();
        QueryLanguage language = queryInfo.getQueryLanguage();
        boolean profile;
        if (queryInfo.getPragmas().containsKey(QueryProgram.PRAGMA_PROFILE)) {
            profile = Boolean.parseBoolean((String) queryInfo.getPragmas().get(QueryProgram.PRAGMA_PROFILE));
        } else {
            profile = false;
        }
        // Cache-update and profiled queries never use cached plans
        if (queryInfo.isCacheUpdateQuery() || profile) {
            return null;
        }
        ObjectName workDir = context.getWorkingDirectory();
        if (workDir == null) {
            // addPlan applies the same default, so a context with no working directory and one at
            // the root build matching keys.
            workDir = ObjectName.createName("/");
        }
        Key key = new Key(query, language, transform, workDir);
        // A miss still creates an empty map for the domain, because getDomainCache adds one on
        // first lookup.
        Entry entry = (Entry) getDomainCache(context.getDomain()).get(key);
        if (entry == null) {
            return null;
        }
        // Drop the plan if any metadata object it uses was modified after it was cached
        int n = entry.objects.length;
        for (int i = 0; i < n; i++) {
            CatalogEntry ce = this.metadata.info(entry.objects[i], context);
            Date ref = ce.getLastModified();
            // The stored stamp must not be older than the current one: if the plan was stored when
            // an object's stamp was T1 and the repository now reports a later T2, compareTo is
            // negative and the entry is evicted; equal stamps keep the plan.
            if (entry.lastModifiedStamps[i].compareTo(ref) < 0) {
                getDomainCache(context.getDomain()).remove(key);
                return null;
            }
        }
        return entry.plan;
    }

    /**
     * Adds a PreparedQueryPlan to the cache
     */
    public synchronized void addPlan(QueryInfo queryInfo, Transform transform, PreparedQueryPlan plan,
            RepositoryContext context) throws LocalizedException {
        String query = queryInfo.getQueryText();
        QueryLanguage language = queryInfo.getQueryLanguage();
        boolean profile;
        if (queryInfo.getPragmas().containsKey(QueryProgram.PRAGMA_PROFILE)) {
            profile = Boolean.parseBoolean((String) queryInfo.getPragmas().get(QueryProgram.PRAGMA_PROFILE));
        } else {
            profile = false;
        }
        if (queryInfo.isCacheUpdateQuery() || profile) {
            return;
        }
        if (!isQPCacheEnabled()) {
            return;
        }
        ObjectName workDir = context.getWorkingDirectory();
        if (workDir == null) {
            workDir = ObjectName.createName("/");
        }
        Key key = new Key(query, language, transform, workDir);
        Entry entry = new Entry();
        // objects and lastModifiedStamps are parallel arrays: stamp i is object i's last-modified
        // date at the moment the plan is added.
        entry.objects = plan.qp.listUsedMetadataObjects();
        entry.lastModifiedStamps = new Date[entry.objects.length];
        int n = entry.objects.length;
        for (int i = 0; i < n; i++) {
            CatalogEntry ce = this.metadata.info(entry.objects[i], context);
            entry.lastModifiedStamps[i] = ce.getLastModified();
        }
        entry.plan = plan;
        // An entry with an equal key is replaced, so re-adding a query refreshes its stamps.
        getDomainCache(context.getDomain()).put(key, entry);
    }

    /**
     * Removes all execution plans for the specified domain.
     * 
     * @param context Repository context
     */
    public synchronized void clear(RepositoryContext context) {
        // Reads the map directly instead of through getDomainCache, so clearing a domain that was
        // never cached creates no map.
        Map cache = (Map) this.caches.get(context.getDomain());
        if (null != cache) {
            cache.clear();
        }
    }

    /**
     * Returns the per-domain cache of execution plans
     */
    private Map getDomainCache(String domain) {
        Map cache = (Map) this.caches.get(domain);
        if (null == cache) {
            cache = new CacheMap(10);
            this.caches.put(domain, cache);
        }
        return cache;
    }

    /**
     * Returns whether plan caching is enabled; the setting is read from the configuration once.
     */
    private static boolean isQPCacheEnabled() {
        if (disableQPCache == null) {
            String path = "GeneralDataSourceInfo/DisableQPCache";
            // A true value at this path disables storing plans; getPlan does not read it, but
            // nothing is added while it is set.
            disableQPCache = new Boolean(ConfigUtil.getConfigDB().getValueAsBoolean(path));
        }
        return !disableQPCache.booleanValue();
    }

    /**
     * Cache key.
     */
    private final static class Key {

        private final String query;
        private final QueryLanguage language;
        private final Transform transform;
        private final ObjectName workingDirectory;

        public Key(String query, QueryLanguage language, Transform transform, ObjectName workingDirectory) {
            this.query = query;
            this.language = language;
            this.transform = transform;
            this.workingDirectory = workingDirectory;
        }

        @Override
        public boolean equals(Object obj) {
            // Query text and working directory are compared by value, while language and transform
            // must be the same instances.
            Key other = (Key) obj;
            return this.query.equals(other.query) && this.language == other.language && this.transform == other.transform
                    && this.workingDirectory.equals(other.workingDirectory);
        }

        @Override
        public int hashCode() {
            int hashCode = this.query.hashCode();
            hashCode += this.language.hashCode();
            hashCode += this.transform.hashCode();
            hashCode += this.workingDirectory.hashCode();
            // Integer division by 4 keeps equal keys at equal hashes, since equal keys have the
            // same summed component hashes; a sum of 10 gives 2.
            return hashCode / 4;
        }
    }

    /**
     * Cache entry.
     */
    private final static class Entry {

        /**
         * Filled only by addPlan; the array comes straight from the plan's list of used metadata
         * objects.
         */
        public ObjectName objects[];
        public Date lastModifiedStamps[];
        public PreparedQueryPlan plan;

    }

}
