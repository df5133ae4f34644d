/*
 * Watches a parent process over SOAP: every ten seconds it asks for a heartbeat and compares the
 * reported respondent id with the static parent id set through setParentId. A wrong respondent, or
 * three failed calls in one round, ends the loop; the thread then logs, calls abort on the
 * ServiceAdapter it was given, waits ten seconds and exits the JVM. Until a parent id is set, each
 * round only sleeps.
 */
package com.prilelin.admin;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.logging.Log;
import com.obvivio.schemas.actuate11.GetHeartbeatRequest;
import com.obvivio.schemas.actuate11.GetHeartbeatResponse;
import com.obvivio.schemas.actuate11.wsdl.PrivateSoapBindingStub;
import com.obvivio.util.SoapUtil;

public class HeartbeatThread extends Thread
{
	
	private ServiceAdapter server = null;
    /**
     * Static, so every instance checks the same id, and a value set after the thread starts is
     * used from the next round.
     */
    private static String m_parentId = null;

	
	public HeartbeatThread(ServiceAdapter server) throws LocalizedException
	{
		try
		{
			this.server = server;
			
			if (m_parentId != null)
			{
				
			}
		}
		catch (Exception e)
		{
			String code = "nie.system.ServerConnectFailure";
			Log.error(code, ExceptionUtil.encapsulatedExceptionString(e));
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}
	}
    
    public static void setParentId(String parentId)
    {
        m_parentId = parentId;
    }

	
	@Override
	public void run()
	{
		try
		{
            Log.info("com.prilelin.logging.HeartbeatStarted", m_parentId);
			int loop_counter = 0;
	       	boolean status = true;
	       	// status drops to false on each failed call and a later success sets it back, so fail,
	       	// fail, succeed keeps watching while three failures in one round end the loop.
	       	while (status) 
	       	{
				sleep(10000);
	       		int retryCount = 3;
	       		//Heartbeat thread will try to get the heartbeat from the respondent time and again before it 
	       		//decides that there is an error
	       	    do {
            		try
            		{
                        if (m_parentId != null)
                        {
    	       	    		PrivateSoapBindingStub stub = SoapUtil.getPrivateSoapBindingStub();
    	       	    		stub.setHeader(null, "Locale", "en_US");
    	       	    		GetHeartbeatResponse response = stub.getHeartbeat(new GetHeartbeatRequest());
    	       	    		if (!response.getRespondentId().equals(m_parentId))
    	       	    		{
    	       	    			Log.error("com.prilelin.logging.HeartbeatFailure",
                                          "Saw respondent " + response.getRespondentId() + "; expected " + m_parentId);
    	       	    			System.out.println("Saw respondent " + response.getRespondentId() +
                                                   "; expected " + m_parentId);
    	       	    			status = false;
    	       	    			break;
    	       	    		}
    	       	    		stub = null;
    	       	    		status = true;
    	       	    		break;
                        }
                        // No parent id yet: nothing to check this round.
                        break;

            		} 
            		catch (Exception e) {
            			Log.error("com.prilelin.logging.HeartbeatFailure", e.toString());
            			System.out.println(ExceptionUtil.encapsulatedExceptionString(e));
            			// Three attempts per round, one second apart; a wrong respondent, by
            			// contrast, ends the loop without a retry.
            			retryCount--;
            			status = false;
            			sleep(1000);
            		}
	       	    } while(retryCount > 0);
	       	}
			
            Log.error("com.prilelin.logging.HeartbeatFailure", "Parent process death detected. Initiating shutdown");
            System.out.println("Parent process death detected. Initiating shutdown");
            server.abort();
            sleep (10000);
		}
		catch(Throwable eThr)
		{

			Log.error("com.prilelin.logging.HeartbeatFailure", eThr.toString());
		}finally{
			// Runs on every way out of run, including an InterruptedException from any of the
			// sleeps, so the process ends with status 1.
			System.exit(1);
		}
	}

	
	/**
	 * Compares the processors the JVM reports with the licensed count: 8 against 4 logs an error,
	 * aborts and exits with status 0, while 4 against 8 only logs; when it does return, the result
	 * is false.
	 */
	private boolean checkCPUViolation(long cpuLicensed) {

		int cpuBound;  //integer would suffice for historical reasons, 
					  //the Runtime.availableProcessors returns integer.

		cpuBound = Runtime.getRuntime().availableProcessors();

		if (cpuBound > cpuLicensed)
		{
			Log.error("License Error: License Violation:  \n Licensed CPU: " + cpuLicensed +"\n" +
					" This process is bound to "+ cpuBound);
			Log.error("Shutting down this process due to CPU license violation");
			server.abort();
			System.exit(0);
		}
		else
			Log.info("CPU Licensed: " + cpuLicensed +"\n" +
					" This process is bound to "+ cpuBound);
		
		return false;
	}
}
