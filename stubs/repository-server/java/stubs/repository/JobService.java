package stubs.repository;

import com.obvivio.schemas.GetJobDetails;
import com.obvivio.schemas.GetJobDetailsResponse;
import com.obvivio.schemas.SubmitJob;
import com.obvivio.schemas.SubmitJobResponse;
import com.obvivio.schemas.UploadFile;
import com.obvivio.schemas.UploadFileResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.soap.AttachmentPart;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

/**
 * The operations of the repository stand-in in the http://schemas.obvivio.com/ namespace: file
 * upload from a MIME attachment, and jobs. The stand-in runs no jobs itself: it records a job on
 * an input file of its volume and reports it Completed at once; a job on a missing file is a fault.
 */
public class JobService
{
	private static final AtomicLong lastJob = new AtomicLong();
	private static final Map<String, String> jobs = new ConcurrentHashMap<String, String>();

	/** Stores the attachment named by the request's content id as the new file. */
	public UploadFileResponse uploadFile(UploadFile request) throws IOException
	{
		String owner = RepositoryServer.authId().get("User");
		if (request.getNewFile() == null || request.getContent() == null)
			throw new AxisFault("No NewFile or Content given");
		String contentId = request.getContent().getContentId();
		Iterator<?> it = MessageContext.getCurrentContext().getRequestMessage().getAttachments();
		while (it.hasNext()) {
			AttachmentPart part = (AttachmentPart) it.next();
			String id = part.getContentId();
			if (id != null && id.replaceAll("^<|>$", "").equals(contentId)) {
				try (InputStream in = part.getDataHandler().getInputStream()) {
					RepositoryServer.store.register(in, request.getNewFile().getName(), request.getNewFile().getDescription(),
						owner == null ? "" : owner, Boolean.TRUE.equals(request.getNewFile().getReplaceExisting()));
				}
				catch (javax.xml.soap.SOAPException e) {
					throw AxisFault.makeFault(e);
				}
				return new UploadFileResponse();
			}
		}
		throw new AxisFault("No attachment with content id " + contentId);
	}

	public SubmitJobResponse submitJob(SubmitJob request) throws AxisFault
	{
		RepositoryServer.authId();
		RepositoryServer.store.find(null, request.getInputFileName());
		String id = Long.toString(lastJob.incrementAndGet());
		jobs.put(id, "Completed");
		SubmitJobResponse r = new SubmitJobResponse();
		r.setJobId(id);
		return r;
	}

	public GetJobDetailsResponse getJobDetails(GetJobDetails request) throws AxisFault
	{
		RepositoryServer.authId();
		String status = request.getJobId() == null ? null : jobs.get(request.getJobId());
		if (status == null)
			throw new AxisFault("Unknown job: " + request.getJobId());
		GetJobDetailsResponse r = new GetJobDetailsResponse();
		r.setStatus(status);
		return r;
	}
}
