/*
 * Submits a job named by the Name element through a pooled SOAP connection, then polls its details
 * every two seconds until the status no longer begins with RUN or the timeout passes, printing the
 * last status seen. The connection is taken from the pool inside the try block and returned in the
 * finally block, so it is released on success and on failure alike.
 */
package com.prilelin.sdk.scripting.idapioperations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.shared.server.ServerControl;
import com.obvivio.schemas.GetJobDetails;
import com.obvivio.schemas.GetJobDetailsResponse;
import com.obvivio.schemas.SubmitJobResponse;
import com.obvivio.schemas.wsdl.ActuateSoapBindingStub;
import com.prilelin.sdk.scripting.AbstractIDAPIOperation;

import java.net.URL;

import org.w3c.dom.Element;

/**
 Submit an Integration Service job and then wait for it to finish, or until 
 the specified time-out period is exceeded.
 **/

public class SubmitJob extends AbstractIDAPIOperation
{
    final static String SYNTAX = ""+
		"<SubmitJob> \n"+
		"[<Description>]Description of job</Description>]\n"+
        "<Name>icd-file or xrd file</Name>\n"+
        "[<Timeout>maximum time to wait for completion (seconds) </Timeout>"+
        "[<Parameter name=\"paramName\" type=\"xsd type\"  value=\"value\"/>]*"+
        "</SubmitJob>\n";
	public SubmitJob()
	{
		super("SubmitJob",SYNTAX);
	}
    
    public void execute(String serverURL, String domain, String user, String password, Element op)
		throws LocalizedException
	{ 
        // Stays -1 when Timeout is absent; endTime then lands 1000 ms before start, so the loop
        // ends after its first poll.
        long timeout = -1;
        
        String jobName =  getText(getElement(op, "Name"));
        // Parsed outside the try block, so non-numeric text throws NumberFormatException directly,
        // before any server is contacted.
        String timeoutString = getText(getElement(op, "Timeout", false), false);
        if (timeoutString != null)
            timeout = Long.parseLong(timeoutString);
        
        ServerControl serverControl = null;
        try
        {
	 	   //submit job
	        com.obvivio.schemas.SubmitJob job = new com.obvivio.schemas.SubmitJob();
	        // The same Name value serves as both the job name and the input file name.
	        job.setJobName(jobName);
	        job.setInputFileName(jobName);
            job.setInputFileName(jobName);
            serverControl = ServerControl.getFromPool(new URL(serverURL), user, password, domain);
            ActuateSoapBindingStub stub = serverControl.getSoapPort();
            SubmitJobResponse resp = stub.submitJob(job);  

            //poll job details until it stops running or the timeout passes
            long start = System.currentTimeMillis();
            GetJobDetails detailReq = new GetJobDetails() ;
            detailReq.setJobId( resp.getJobId() );
            // Example: Timeout 10 gives endTime = start + 10000 ms; with a 2000 ms sleep per pass
            // that allows about five polls.
            long endTime = start + (1000*timeout);
            while (true) 
             { 
                // Sleeping before each request means even a job that has already finished is first
                // checked 2 seconds after submission.
                Thread.sleep(2000);
                GetJobDetailsResponse details = stub.getJobDetails(detailReq); 
                if (!details.getStatus().startsWith("RUN"))
               {
                    System.out.println("Job completed with status "+ details.getStatus());
                    break;
                }
               if (System.currentTimeMillis() >= endTime)
                 {
                    System.out.println("Final job status after timeout is "+ details.getStatus());
                    break;
                }
            }
        }
        catch(Exception e)
        {
    		// Any exception in the block, including an interrupted sleep, is rethrown as one
    		// UnexpectedException with the cause folded into its text.
    		throw new LocalizedException("UnexpectedException", ExceptionUtil.encapsulatedExceptionString(e));
        }
        finally
        {
            if (serverControl != null)
                ServerControl.release(serverControl);
        }
	}
	
}
