package net.brinovia;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import net.brinovia.download.ProcessMetadata;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

// Builds product data files from LSI search results, optionally in a background thread

public class ProductFileBuilder implements Serializable, Runnable 
{
	private boolean trace;

	private eclStatus status;

	private Thread productthread;
	
	private LSISearchProcessorGPF lsiSP;
	
	private ProductFileWriter fileWriter;

	// METADATA
	ProcessMetadata metadata;

	/**
	 * Guards lsiSP, fileWriter and metadata during init and for the whole batch loop, so a second
	 * buildProductFiles call waits until the running one releases the lock.
	 */
	private final Object syncLock = new Object();

	public ProductFileBuilder( LSISearchProcessorGPF lsiSP, ProductFileWriterConfig fileWriterConfig, ProcessMetadata metadata ) 
	{
		init(lsiSP, fileWriterConfig, metadata);
	}

	private void init(LSISearchProcessorGPF lsiSP, ProductFileWriterConfig fileWriterConfig, ProcessMetadata metadata) 
	{
		trace = false;

		status = new eclStatus(false, "Error: product file has not yet been created.");

		synchronized (syncLock) 
		{
			this.lsiSP = lsiSP;
			
			 // create filewriter here for GPF Product Builder
			this.fileWriter = new ProductFileWriter(fileWriterConfig, metadata);

			this.metadata = metadata;
		}
	}

	/**
	 * Each call starts a new thread and replaces productthread, so destroy reaches only the latest
	 * one.
	 */
	public void buildProductFilesBg() 
	{
		// make the thread low priority so that other more important threads won't starve
		productthread = new Thread(this);
		productthread.setPriority(Thread.MIN_PRIORITY);
		productthread.start();
	}

	public void run() 
	{
		try 
		{
			// InterruptedException and IOException are swallowed here. On those the background
			// build ends without writing an end status to metadata.
			buildProductFiles();
		} 
		catch (InterruptedException ie) {} 
		catch (IOException ie) {}
	}

	// main method for generating product files
	public void buildProductFiles() throws IOException, InterruptedException {

		int productsProcessed = 0;

		synchronized (syncLock) 
		{
			try 
			{
				metadata.setTaskStatus(TaskTracker.StatusType.InProgress, "Product File Creation Started", 1);

				Vector<String> prodIDs = lsiSP.searchLSI(true);

				// Each searchLSI(true) call yields the next batch of IDs. The loop stops on an
				// empty batch or a cancel request.
				while (prodIDs.size() > 0 && !metadata.isTaskCancelRequested() ) 
				{
					// Counted before loading, so a batch that then fails still shows as processed.
					productsProcessed += prodIDs.size();
					
					// report line processing errors, then move onto next line
					try 
					{
						fileWriter.setProductIDs(prodIDs);
						fileWriter.loadProductData();
						// Reached only when loading succeeded. A failed batch is not removed from
						// the cache.
						lsiSP.removeFromCache(prodIDs);	// remove processed products from cache
						
						String msg = productsProcessed + " products processed, " + fileWriter.getItemCount() + " qualifying products found, " + fileWriter.getSkipCount() + " products skipped";
						metadata.setTaskStatus(TaskTracker.StatusType.InProgress, msg, lsiSP.getProgress(), lsiSP.getProgressTotal());
					}
					catch (InterruptedException err)	/* stop processing on interruption (task cancellation) */ 
					{
						break;
					}
					catch (Exception err) 
					{
						String msg = "Exception " + err.getMessage() + " while processing products " + prodIDs.toString();
						String data = eclSystem.getCurrentDateTimeShort() + "\t" + metadata.getTaskTracker().getTaskTrackerId() + "\t" + msg;
						eclSystem.logToFile("datafeed.txt", data);

						eclSystem.alert(LogCategory.ProdExport, LogLevel.Error, "Datafeed generation Error",	msg);
					} 
						
					prodIDs = lsiSP.searchLSI(true);
				}

				// Sorting is skipped for an empty list, but writeProductFiles still runs.
				if (fileWriter.getItemCount() > 0) 
				{
					// sort the product list before writing to file
					fileWriter.sortProductList();
				} 

				fileWriter.writeProductFiles();
			} 
			catch (IllegalStateException ie) 
			{
			}
		}

		// METADATA: write task ending status to metadata object
		String msg = "<p>" + productsProcessed + " products processed, " + fileWriter.getItemCount() + " qualifying products written, " + fileWriter.getSkipCount() + " products skipped</p>";
		if (fileWriter.getItemCount() > 0)
		{
			List <String> outputFiles = fileWriter.getOutputFileAbsoluteURLs();
			
			if (!outputFiles.isEmpty())
			{
				// link each output file; report files are labelled separately
				for (String file : outputFiles)
				{
					// Files ending in "rpt" are labelled Report, and all others Product Data File.
					String name = (file.endsWith("rpt")) ? "Report" : "Product Data File";
					msg += "<p><a href ='" + file + "' target='_blank' >" + name + "</a></p>"; 
				}
			}
		}

		// Checked again after the loop, so a cancelled run is recorded as cancelled with the
		// counts reached so far.
		if (metadata.isTaskCancelRequested() )
			metadata.setTaskEndCancelled("Data feed generation cancelled: " + msg);
		else
			metadata.setTaskEndComplete(msg);
	}

	public void destroy() 
	{
		productthread.stop();
	}

	public eclStatus getStatus() 
	{
		return status;
	}

	public boolean isTrace() 
	{
		return trace;
	}

	public void setTrace(boolean trace) 
	{
		this.trace = trace;
	}

}
