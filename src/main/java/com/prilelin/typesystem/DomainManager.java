/*
 * Keeps a process-wide registry of domains by name and an ordered list of mappers between domains.
 * The registry is seeded at class load with the Nimble and XML Schema domains and three mappers.
 * An unknown domain name is loaded on demand from SQLManager's database type info, which registers
 * that SQL domain and its mappers. Mapper lookup scans the list for an exact source and target
 * pair. Mutating and lookup methods synchronize on the class.
 */
package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.prilelin.sql.SQLManager;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.NimbleToSQLMapper;
import com.prilelin.typesystem.domains.NimbleToXMLSchemaMapper;
import com.prilelin.typesystem.domains.XMLSchemaDomain;
import com.prilelin.typesystem.domains.XMLSchemaToNimbleMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Domain manager.
 *
 */
public final class DomainManager {
  /**
   * A TreeMap keyed by name, so getDomains returns domains in key order.
   */
  private static Map domains = new TreeMap();
  /**
   * List order decides lookup, because getDomainMapper takes the first match.
   */
  private static List mappers = new ArrayList();

  static {
    domains.put(NimbleDomain.DOMAIN.getName(), NimbleDomain.DOMAIN);
    domains.put(XMLSchemaDomain.DOMAIN.getName(), XMLSchemaDomain.DOMAIN);
    mappers.add(XMLSchemaToNimbleMapper.MAPPER);
    mappers.add(NimbleToXMLSchemaMapper.MAPPER);
    mappers.add(NimbleToSQLMapper.MAPPER);
  }

  public static synchronized void addDomain(String key, Domain domain) {
    if (key == null) {
      throw new IllegalStateException("key argument is null");
    }
    if (domain == null) {
      throw new IllegalStateException("domain argument is null");
    }
    // The first registration for a key wins; later ones are ignored silently.
    if (domains.containsKey(key)) {
      return;
    }
    domains.put(key, domain);
  }

  public static synchronized void addMapper(IDomainMapper mapper) {
    if (mapper == null) {
      throw new IllegalStateException("mapper argument is null");
    }
    mappers.add(mapper);
  }

  /**
   * Converts both "not found" and a LocalizedException into IllegalStateException, so callers need
   * no checked handling.
   */
  public static Domain getExistingDomain(String domainName) {
    try {
      Domain domain = getDomain(domainName);
      if (domain == null) {
        throw new IllegalStateException("Unable to find domain named " +
                domainName);
      } else {
        return domain;
      }
    } catch (LocalizedException e) {
      throw new IllegalStateException(e.getMessage());
    }
  }

  public static IDomainMapper getNimbleToDomainMapper(String domainName) {
    Domain db = getExistingDomain(domainName);
    IDomainMapper nimble2sqlMap = getDomainMapper(NimbleDomain.DOMAIN,
            db);
    if (nimble2sqlMap == null) {
      throw new IllegalStateException(
              "Unable to find map from Nimble domain to " + domainName + " domain");
    }
    return nimble2sqlMap;
  }

  /**
   * A cache miss triggers loadDataBaseClasses. That always returns true, so the map is read a
   * second time after the load has registered the domain under this name.
   */
  public static synchronized Domain getDomain(String domainName) throws LocalizedException {
    Domain domain = (Domain) domains.get(domainName);
    if (domain == null) {
      if (loadDataBaseClasses(domainName))
        domain = (Domain) domains.get(domainName);
    }
    return domain;
  }

  public static synchronized IDomainMapper getDomainMapper(
          String sourceDomain, String targetDomain) throws LocalizedException {
    return getDomainMapper(getDomain(sourceDomain), getDomain(targetDomain));
  }

  /**
   * Domains are compared by identity, so the mapper must hold the same instances the registry
   * holds. Throws when no mapper matches.
   */
  public static synchronized IDomainMapper getDomainMapper(
          Domain sourceDomain, Domain targetDomain) {
    if (sourceDomain == null) {
      throw new IllegalStateException();
    }
    if (targetDomain == null) {
      throw new IllegalStateException();
    }

    Iterator itr = mappers.iterator();
    IDomainMapper result = null;
    while (itr.hasNext()) {
      IDomainMapper mapper = (IDomainMapper) itr.next();
      if (mapper.getSourceDomain() == sourceDomain &&
              mapper.getTargetDomain() == targetDomain) {
        result = mapper;
        break;
      }
    }
    if (result == null)
      throw new IllegalStateException("Could not find Mapper for " + sourceDomain.getName()
              + " ---> " + targetDomain.getName());
    return result;
  }

  public static synchronized List getDomains() {
    // Copies into a snapshot, unlike getMappers, which returns a read-only view of the live list.
    ArrayList domainList = new ArrayList();
    Iterator it = domains.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      domainList.add(entry.getValue());
    }
    return Collections.unmodifiableList(domainList);
  }

  public static synchronized List getMappers() {
    return Collections.unmodifiableList(mappers);
  }

  /**
   * Registers the SQL domain under dbName and appends every mapper from the type info; each must
   * be a DomainMapper, or the cast throws.
   */
  private static boolean loadDataBaseClasses(String dbName)
          throws LocalizedException {

    SQLManager.DBTypeInfo dbTypeInfo = SQLManager.getDBTypeIfExists(dbName);
    Domain db = dbTypeInfo.getSQLDomain();
    addDomain(dbName, db);
    // Add the mappers to this manager
    List mapperRepo = dbTypeInfo.getMappers();
    Iterator iter = mapperRepo.iterator();
    while (iter.hasNext()) {
      DomainMapper dm = (DomainMapper) iter.next();
      DomainManager.addMapper(dm);
    }
    return true;
  }

  /**
   * Splits on any character in szSep and trims each token; StringTokenizer skips empty tokens.
   * Example: "a, b,,c" with "," gives ["a", "b", "c"].
   */
  private static String[] parse(String str, String szSep) {

    ArrayList temp = new ArrayList();
    StringTokenizer tokens =
            new StringTokenizer(str, szSep);
    while (tokens.hasMoreTokens()) {
      String szToken = tokens.nextToken();
      szToken = szToken.trim();
      temp.add(szToken);
    }
    return (String[]) temp.toArray(new String[temp.size()]);
  }

  /**
   * Returns null when the node has no child entry with that name.
   */
  private static String getClassName(IConfigNode nodeDB, String szEntryName) {
    String result = null;
    IConfigEntry entry = nodeDB.getChildEntry(szEntryName);
    if (entry == null)
      return null;
    result = entry.getValueAsString();
    return result;
  }
}
