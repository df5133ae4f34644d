/*
 * Keeps a numbered registry of jobs, each keyed by a type, a transaction id, an object name and a
 * volume. Running jobs sit in jobs by number, with entries as a reverse index from the key fields
 * to the newest number; finished moves a job into notices, where removeNotice picks it up once.
 * Lookups by name go through the reverse index, and the WorkflowTransaction overload derives the
 * four key fields from the transaction's database. Every method that touches the maps is
 * synchronized on the table.
 */
package com.prilelin.ccs;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.logging.Log;
import com.prilelin.ccs.batch.WorkflowTransaction;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryContext;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * This class tracks all the jobs created by the databse that needs to be kept track
 * of by the tracking class (Utility class to track jobs).
 *
 */
public final class JobTable
{
  public final class JobEntry
  {
    public static final int TYPE_CACHE = 0;
    public static final int TYPE_RECORDMATCHER = 1;

    final int type;
    final String wtid;
    final ObjectName objectName;
    final String volume;
    LocalizedException lastError;

    public JobEntry(int type, String wtid, ObjectName objectName, String volume)
    {
      this.type = type;
      this.wtid = wtid;
      this.objectName = objectName;
      this.volume = volume;
    }

    /**
     * Sum of the key fields' hashes; lastError is left out of both hashCode and equals, so
     * recording an error never moves an entry in the maps, and a null key field makes either
     * method throw NullPointerException.
     */
    public int hashCode()
    {
      return type + wtid.hashCode() + objectName.hashCode() + volume.hashCode();
    }

    public boolean equals(Object obj)
    {
      if(obj != null && obj instanceof JobEntry)
      {
        JobEntry e = (JobEntry)obj;
        return type == e.type && wtid.equals(e.wtid) && objectName.equals(e.objectName) && volume.equals(e.volume);
      }
      else
      {
        return false;
      }
    }

    public void setError(LocalizedException e)
    {
      lastError = e;
    }

    public LocalizedException getError()
    {
      return lastError;
    }

    public void addMessage(String m)
    {
    }
  }

  private TreeMap jobs = new TreeMap();
  private HashMap entries = new HashMap();
  private HashMap notices = new HashMap();
  /**
   * Numbers start at 1 and only grow, so a number is not handed out twice by the same table.
   */
  private int nextJob = 1;

  public synchronized int add(int type, String wtid, ObjectName name, String volume)
  {
    Integer job = new Integer(nextJob++);
    JobEntry entry = new JobEntry(type, wtid, name, volume);
    jobs.put(job, entry);
    // A second add with the same key fields overwrites this mapping: adding X as 1 and again as 2
    // leaves entries pointing X to 2.
    entries.put(entry, job);
    return job;
  }

  public synchronized JobEntry get(int job)
  {
    return (JobEntry)jobs.get(new Integer(job));
  }

  public synchronized JobEntry removeNotice(int job)
  {
    return (JobEntry)notices.remove(new Integer(job));
  }

  public synchronized void finished(int job)
  {
    Integer jobObj = new Integer(job);
    JobEntry entry = (JobEntry)jobs.get(jobObj);
    if(entry != null)
    {
      jobs.remove(jobObj);
      // Drops the reverse mapping only if it still points at this job; in the example above,
      // finished(1) keeps X mapped to 2, so getJobByName still finds the running job.
      if(jobObj.equals(entries.get(entry)))
      {
        entries.remove(entry);
      }
      // The entry waits here until removeNotice takes it, so each finished job can be reported
      // once.
      notices.put(jobObj, entry);
    }
  }

  public synchronized JobEntry getJobByName(int type, String wtid, ObjectName name, String volume)
  {
    JobEntry tmpJob = new JobEntry(type, wtid, name, volume);
    Integer jobID = (Integer)entries.get(tmpJob);
    //TreeMap does not accept a null key
    if (jobID == null)
    {
      return null;
    }
    return (JobEntry)jobs.get(jobID);
  }

  public JobEntry getJobByName(WorkflowTransaction trans)
  {
    try
    {
      // Stays -1 when the object is neither a cache data source nor a record matcher, which
      // entries added as type 0 or 1 never equal, so the lookup then returns null.
      int jobType = -1;
      ObjectName name = trans.getDatabase().getMetadataID();
      RepositoryContext context = trans.getDatabase().getContext();
      ObjectType type = Server.getServer().getMetadata().info(name, context).getObjectType();

      if (type.isSubTypeOf(ObjectType.CACHE_DATA_SOURCE))
      {
        jobType = JobEntry.TYPE_CACHE;
      }
      else if (type.isSubTypeOf(ObjectType.RECORD_MATCHER))
      {
        jobType = JobEntry.TYPE_RECORDMATCHER;
      }

      return getJobByName(jobType,
                          trans.getID(),
                          trans.getDatabase().getMetadataID(),
                          trans.getDatabase().getContext().getDomain());
    }
    catch (Exception e)
    {
      // Any failure while resolving the metadata or the transaction's database is logged at debug
      // level and reported as no job.
      Log.debugMessage("UnexpectedException: " + ExceptionUtil.encapsulatedExceptionString(e));
      return null;
    }
  }
}
