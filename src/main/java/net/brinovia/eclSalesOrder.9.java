package net.brinovia;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder> 
{
	/**
	 * Passed to eclSystem.isXmlTrace so XML tracing follows the ERP module setting.
	 */
	private static final ModuleType[] MODULE_TYPES = new ModuleType[] { ModuleType.ERP };
	private eclStatus status;	
	private eclTelephone telephone;
	private eclCreditCard creditCard;
	/**
	 * Null until loadOrderAttachments has run. It then records whether that run finished without
	 * an aborting error.
	 */
	private Boolean attachmentsLoaded;
	
	public boolean loadOrderAttachments(eclUser user, String ordernum, String genid, String invnum, String idir)
	{			
		boolean isXmlTrace = eclSystem.isXmlTrace(user, MODULE_TYPES);

		// Each image gets its own request and connection. The first failure that escapes the inner
		// catch aborts the remaining images.
		for(int i=0; i<getImageCount(); i++) 
		{
		   try
		   {	   	
			  Document doc = eclSystem.createDocument();
		      Element root = doc.getDocumentElement();
		      Element mainElement = eclSystem.createElement(doc, root, "OrderAttachmentInquiry");
		      Element securityElement = eclSystem.addSecurityElement(doc, mainElement, user);
		      Element orderIdElement = eclSystem.createTextElement(doc, mainElement, "OrderID", ordernum);
		      if (genid != null && genid.length() > 0)
			  {
		         eclSystem.createTextElement(doc, mainElement, "GenerationID", genid);
			  }		      
		      if (invnum != null && invnum.length() > 0)
			  {
		         eclSystem.createTextElement(doc, mainElement, "InvoiceNumber", invnum);
			  }		      
		      // The element name comes from the image itself, so the request tag can differ per
		      // image.
		      Element imageIdElement = eclSystem.createTextElement(doc, mainElement, getImage(i).getFieldName(), getImage(i).getImageID());
		      
	       	  URL url = new URL(eclSystem.getEclServlet());
		      URLConnection urlConnection = url.openConnection();
		      HttpURLConnection connection = (HttpURLConnection)urlConnection;

		      connection.setRequestProperty("Accept", "text/xml, */*");
		      connection.setRequestProperty("Content-Type", "text/xml");
		      connection.setRequestProperty("Cache-Control", "no-cache");
		      connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322; InfoPath.1; .NET CLR 2.0.50727)");

		      connection.setDoOutput(true);
		      connection.setDoInput(true);
		      connection.setUseCaches(false);
		      connection.setRequestMethod("POST");
	      
		      // All request properties and the POST method must be set before this call, because
		      // getOutputStream opens the connection.
		      OutputStream outStream = connection.getOutputStream();
                OutputFormat format  = new OutputFormat( doc );
                XMLSerializer serializer = new XMLSerializer( outStream, format );
                serializer.serialize( doc );
		      
		      outStream.flush();
		      outStream.close();
  
		      if (eclSystem.isSysTrace() || isXmlTrace)
	    	  {	   	
			      eclSystem.logToFile("XMLTrace.txt", "XML Request - " + eclSystem.getCurrentDateTimeShort()); 
	    	      eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
	    	  }
		      
		      // HttpURLConnection throws IOException here for an HTTP error status. That goes to
		      // the outer catch and stops the loop with false.
		      InputStream input = connection.getInputStream(); 
		      
		      boolean error = false;
		      try
		      {
				  InputSource inputSource = new InputSource( input );
				  DOMParser parser = new DOMParser();
				  try
				  {
					  // These features stop the parser from fetching external DTDs or entities
					  // named in the server reply. If the parser does not support them, the
					  // failure is only printed and parsing goes ahead.
					  parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);      
					  parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
					  parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			      }
				  catch ( Exception e )		
				  {		   
					  System.out.println( "eclSystem::XMLSendRequest exception external DTD load setting is not available for this parser - " + e.getMessage() );
			      }
		          parser.parse( inputSource );      
		           	        
	    		  doc = parser.getDocument();
	    		  
	    		  if (eclSystem.isSysTrace() || isXmlTrace)
	    		  {	   	
				      eclSystem.logToFile("XMLTrace.txt", "XML Request - " + eclSystem.getCurrentDateTimeShort()); 
	    	          eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
	    		  }
    		    
	    		  status.loadStatus(doc);
	 			  if (!status.isSuccess())
	 			  {
	 				 error = true;
	 			  }
	    		   
	 			  // On a failed status the order attachment inquiry is not retried. Instead an
	 			  // ImageRequest for the same image is sent.
	 			  if (!error)
	 			  {
	 			     String img = eclSystem.getLocalDir() + eclSystem.getDirSep() + idir + eclSystem.getDirSep() + getImage(i).getFileName();
				     File imageFile = resolveLocalFile( img );
	   		   
				     // read and write out file content
				     String fileContent = "";
			         doc.getDocumentElement();
			         NodeList contents = doc.getElementsByTagName("Content");
			         if (contents.getLength() > 0)
				     {
			        	Node content = contents.item(0);  
				        // A Content element with no children gives null here, which leaves
				        // fileContent empty.
				        Text contentData = (Text)content.getFirstChild();
				        if( contentData != (Text)null )
				        {
		 	        	   fileContent = contentData.getNodeValue();
				        }
				     }   // Content
	   		   
				     // decode fileContent and write out bytes
				     FileOutputStream fos = new FileOutputStream( imageFile );
	    		   
       		         // Removing line feeds lets the basic decoder accept line-wrapped content. Any
       		         // other character outside the alphabet, such as a carriage return, makes it
       		         // throw, and the MIME decoder is then tried.
       		         fileContent = fileContent.replaceAll("\n", "");
     			     byte[] contentBytes = null; // hold decoded content byte array
     			     try
     			     {
     				    contentBytes = Base64.getDecoder().decode(fileContent );
     			     }
     			     catch (IllegalArgumentException ilex)
     			     {
         				// try mime format - invalid base64 format or extended base64 format (containing line breaks)
             			contentBytes = Base64.getMimeDecoder().decode(fileContent.getBytes());		    			    		  
     			     }
     			     
     			     // Empty or missing Content still leaves an empty file, because the stream was
     			     // already opened.
     			     if( contentBytes.length > 0 )
				     {
				         fos.write( contentBytes );// write decoded content to file
				     }

				     fos.close();              
	  	          } 
	  	          else
		          {		   
	    		     // see if there is another access method before writing to the log.	
			         doc = eclSystem.createDocument();
				     root = doc.getDocumentElement();
				     mainElement = eclSystem.createElement(doc, root, "ImageRequest");
				     securityElement = eclSystem.addSecurityElement(doc, mainElement, user);
				     orderIdElement = eclSystem.createTextElement(doc, mainElement, "OrderID", ordernum);

				     if (genid != null && genid.length() > 0)
					  {
				         eclSystem.createTextElement(doc, mainElement, "GenerationID", genid);
					  }		      
				     if (invnum != null && invnum.length() > 0)
					  {
				         eclSystem.createTextElement(doc, mainElement, "InvoiceNumber", invnum);
					  }		      

				     imageIdElement = eclSystem.createTextElement(doc, mainElement, "ImageID", getImage(i).getImageID());
		      
			       	 url = new URL(eclSystem.getEclServlet());
				     urlConnection = url.openConnection();
				     connection = (HttpURLConnection)urlConnection;

				     connection.setRequestProperty("Accept", "text/xml, */*");
				     connection.setRequestProperty("Content-Type", "text/xml");
				     connection.setRequestProperty("Cache-Control", "no-cache");
				     connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322; InfoPath.1; .NET CLR 2.0.50727)");

				     connection.setDoOutput(true);
				     connection.setDoInput(true);
				     connection.setUseCaches(false);
				     connection.setRequestMethod("POST");
	      
				     outStream = connection.getOutputStream();
		             format  = new OutputFormat( doc );
		             serializer = new XMLSerializer( outStream, format );
		             serializer.serialize( doc );
		      
				     outStream.flush();
				     outStream.close();
	  
				     if (eclSystem.isSysTrace() || isXmlTrace)
			    	  {	   	
					      eclSystem.logToFile("XMLTrace.txt", "XML Request - " + eclSystem.getCurrentDateTimeShort()); 
			    	      eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
			    	  }
		      
				     input = connection.getInputStream(); 
		      
				     // The reply to the fallback request is judged only by its own status.
				     error = false;
				     try
				     {
						  inputSource = new InputSource( input );
						  parser = new DOMParser();
						  try
						  {
							  parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);      
							  parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
							  parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					      }
						  catch ( Exception e )		
						  {		   
							  System.out.println( "eclSystem::XMLSendRequest exception external DTD load setting is not available for this parser - " + e.getMessage() );
					      }
				          parser.parse( inputSource );      
				           	        
			    		  doc = parser.getDocument();
			    		  
			    		  if (eclSystem.isSysTrace() || isXmlTrace)
		    		      {	   	
						      eclSystem.logToFile("XMLTrace.txt", "XML Request - " + eclSystem.getCurrentDateTimeShort()); 
				    	      eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
		    		      }
				    		   
			    		  status.loadStatus(doc);
			 			  if (!status.isSuccess())
			 			  {
	                          error = true;							  
			 			  }
				     }
			         catch ( Exception ex )		
				     {		   
					     System.out.println( "eclSystem::XMLSendRequest exception loading attachement - " + ex.getMessage() );
				     }		   
			    		   
			 		 if (!error)
			    	 {
			 			 String img = eclSystem.getLocalDir() + eclSystem.getDirSep() + idir + eclSystem.getDirSep() + getImage(i).getFileName();
				    	 File imageFile = resolveLocalFile( img );

				    	 FileOutputStream fos = new FileOutputStream( imageFile );

				    	 // Copies the rest of the input stream to the file in 256-byte chunks
				    	 // until read returns -1.
				    	 int BUF_SIZE = 256;  
				         byte[] buffer = new byte[BUF_SIZE];
				             
				         int bytesRead = -1;
	    		   
				         while( (bytesRead = input.read( buffer) ) > -1 )
				         {	
				            fos.write(buffer, 0, bytesRead); 
				         }
	    		   
				         fos.close(); 
					 } 
	  	       }   
	  	   }
		      catch ( Exception ex )		
			  {		   
				  System.out.println( "eclSystem::XMLSendRequest exception loading attachement - " + ex.getMessage() );
			  }		   
	      
		      input.close();
		   }
		   catch ( Exception e )		
		   {		   
			  eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::loadOrderAttachments Exception", "Communication problem with the Eclipse server, Order #"+this.getOrderID()+" customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " contact: " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(), e);
			  // Files written for earlier images stay on disk when a later one fails.
			  attachmentsLoaded = false;
			  return(false);
		   }
		}
		
		// True means every image got through without reaching the outer catch. It does not mean
		// every file was written.
		attachmentsLoaded = true;
		return(true);
	}	


	/**
	 * Resolves an attachment path and refuses anything that falls outside the local directory.
	 */
	private static File resolveLocalFile(String img) throws IOException
	{
		File base = new File(eclSystem.getLocalDir() + eclSystem.getDirSep()).getCanonicalFile();
		File target = new File(img).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling directory that shares the prefix from passing,
		// e.g. base /srv/local/ rejects /srv/local2/x.
		if (!basePath.endsWith(File.separator))
		{
			basePath += File.separator;
		}
		// Both paths are canonical, so ".." segments in idir or the file name are resolved before
		// this check. A rejected path throws IOException, which reaches the outer catch in
		// loadOrderAttachments and ends the whole load with false.
		if (!target.getPath().startsWith(basePath))
		{
			throw new IOException("Attachment path is outside the local directory: " + img);
		}
		return target;
	}

	public Document createDoc_xCBL(String orNumber)
	{ 
		
		Document xcblDoc = null;
		
		try
		{  
			DOMImplementation dom = DOMImplementationImpl.getDOMImplementation();
			DocumentType docType = dom.createDocumentType("OrderResponse",null,null);
			xcblDoc = dom.createDocument(null, "OrderResponse",docType);
		    Element root = xcblDoc.getDocumentElement();
		   
		   
			 Element orderResponseHeader = eclSystem.createElement(xcblDoc, root, "OrderResponseHeader"); 
		        Element orderResponseNumber = eclSystem.createElement(xcblDoc, orderResponseHeader, "OrderResponseNumber"); 
			       eclSystem.createTextElement(xcblDoc, orderResponseNumber, "BuyerOrderResponseNumber", orNumber);
				 // Issue and reference dates both use the current date at midnight, not a date
				 // taken from the order.
				 eclSystem.createTextElement(xcblDoc, orderResponseHeader, "OrderResponseIssueDate", eclSystem.getYear(eclSystem.getCurrentDate()) + eclSystem.getMonth(eclSystem.getCurrentDate()) + eclSystem.getDay(eclSystem.getCurrentDate()) + "T00:00:00"); 
				 eclSystem.createTextElement(xcblDoc, orderResponseHeader, "OrderResponseDocTypeCoded", "Other"); 
				 
				   Element orderReference = eclSystem.createElement(xcblDoc, orderResponseHeader, "OrderReference"); 
					  Element reference = eclSystem.createElement(xcblDoc, orderReference, "Reference"); 
					       eclSystem.createTextElement(xcblDoc, reference, "RefNum", orNumber);
						 eclSystem.createTextElement(xcblDoc, reference, "RefDate", eclSystem.getYear(eclSystem.getCurrentDate()) + eclSystem.getMonth(eclSystem.getCurrentDate()) + eclSystem.getDay(eclSystem.getCurrentDate()) + "T00:00:00"); 
					  
				 Element sellerParty = eclSystem.createElement(xcblDoc, orderResponseHeader, "SellerParty"); 
					Element sellerParty2 = eclSystem.createElement(xcblDoc, sellerParty, "Party"); 
					   Element sellerPartyID = eclSystem.createElement(xcblDoc, sellerParty2, "PartyID"); 
						  Element sellerIdentifier = eclSystem.createElement(xcblDoc, sellerPartyID, "Identifier"); 
					          Element sellerAgency = eclSystem.createElement(xcblDoc, sellerIdentifier, "Agency"); 
							      eclSystem.createTextElement(xcblDoc, sellerAgency, "AgencyCoded", "Other");
								eclSystem.createTextElement(xcblDoc, sellerIdentifier, "Ident", "SE"); 
								
				 Element buyerParty = eclSystem.createElement(xcblDoc, orderResponseHeader, "BuyerParty"); 
					Element buyerParty2 = eclSystem.createElement(xcblDoc, buyerParty, "Party"); 
					   Element buyerPartyID = eclSystem.createElement(xcblDoc, buyerParty2, "PartyID"); 
						  Element buyerIdentifier = eclSystem.createElement(xcblDoc, buyerPartyID, "Identifier"); 
					          Element buyerAgency = eclSystem.createElement(xcblDoc, buyerIdentifier, "Agency"); 
							      eclSystem.createTextElement(xcblDoc, buyerAgency, "AgencyCoded", "Other");
								eclSystem.createTextElement(xcblDoc, buyerIdentifier, "Ident", "BY"); 
								
				 Element purpose = eclSystem.createElement(xcblDoc, orderResponseHeader, "Purpose"); 
					   eclSystem.createTextElement(xcblDoc, purpose, "PurposeCoded", "Comfirmation");
				 
				 Element response = eclSystem.createElement(xcblDoc, orderResponseHeader, "Response"); 
					   eclSystem.createTextElement(xcblDoc, response, "ResponseTypeCoded", "Accepted");
			 
			 Element orderResponseDetail = eclSystem.createElement(xcblDoc, root, "OrderResponseDetail"); 
				 Element listOfOrderResponseItemDetail = eclSystem.createElement(xcblDoc, orderResponseDetail, "ListOfOrderResponseItemDetail"); 
					 Element orderResponseItemDetail = eclSystem.createElement(xcblDoc, listOfOrderResponseItemDetail, "OrderResponseItemDetail"); 
						 eclSystem.createTextElement(xcblDoc, orderResponseItemDetail, "ItemDetailResponseCoded", "ApprovedAsSubmitted");
			 
			 Element orderResponseSummary = eclSystem.createElement(xcblDoc, root, "OrderResponseSummary"); 
				 Element originalOrderSummary = eclSystem.createElement(xcblDoc, orderResponseSummary, "OriginalOrderSummary"); 
					Element orderSummary = eclSystem.createElement(xcblDoc, originalOrderSummary, "OrderSummary"); 
					   Element totalAmount = eclSystem.createElement(xcblDoc, orderSummary, "TotalAmount"); 
						  Element monetaryValue = eclSystem.createElement(xcblDoc, totalAmount, "MonetaryValue"); 
							 // The total is formatted to two decimals. The currency is always USD.
							 eclSystem.createTextElement(xcblDoc, monetaryValue, "MonetaryAmount", eclSystem.DoubleToString(getTotal(), 2));
							 Element currency = eclSystem.createElement(xcblDoc, monetaryValue, "Currency"); 
							    eclSystem.createTextElement(xcblDoc, currency, "CurrencyCoded", "USD");		
								
			return(xcblDoc);
		}
		catch(Exception e)
		{
			eclSystem.alert(LogCategory.FileIO, LogLevel.Error, "eclSalesOrder::createDoc_xCBL Exception", "Problem creating xCBL export document - " + e.getMessage(), e);
			// Callers must handle a null result. The reason is left in status.
			status.setStatus(false, "Exception Error: problem creating xCBL export document.");
			return(null);
		}
	}
    
	public void approveBid(eclUser user)
	{		    
		// A user who is not logged in gets a failed status and no request is built.
		if (!user.isLoggedIn())
		{
			status.setStatus(false, "Error: you must be logged in to access this function");
			return;
		}
		
	   try
	   {
   	       Document doc = eclSystem.createDocument();
	       Element root = doc.getDocumentElement();
       
	       Element approveBid = eclSystem.createElement(doc, root, "ApproveBid");       
	       Element securityElement = eclSystem.addSecurityElement(doc, approveBid, user);
	       // ApproveBidInfo carries the order ID as text and also holds the BidToApprove and
	       // OrderHeader child elements.
	       Element approveBidInfo = eclSystem.createTextElement(doc, approveBid, "ApproveBidInfo", getOrderID());
 
	       // The order ID is checked only after the request elements are built. An empty ID
	       // returns without sending anything.
	       if (getOrderID().equals("")) 
	       {
	    	   status.setStatus(false, "Invalid Order ID");
	    	   return;
	       }	    	   
	       
	       eclSystem.createTextElement(doc, approveBidInfo, "BidToApprove", getOrderID()); 
	       
	       if (! getGenerationID().equals("")) eclSystem.createTextElement(doc, approveBidInfo, "GenerationID", getGenerationID()); 
	
	       Element orderHeader = eclSystem.createElement(doc, approveBidInfo, "OrderHeader");       
	       getShippingInfo().createDocElement(doc, orderHeader);
	       // Telephone and credit card are included only when their number fields are non-empty.
	       if (! getTelephone().getNumber().equals("")) telephone.createDocElement(doc, orderHeader);
	       if (! getCustomerPO().equals("")) eclSystem.createTextElement(doc, orderHeader, "CustomerPO", getCustomerPO());
	       if (!StringUtil.isEmpty(getCustomerReleaseNumber())) eclSystem.createTextElement(doc, orderHeader, "CustomerReleaseNumber", getCustomerReleaseNumber());	       
	       Element requiredDate = eclSystem.createElement(doc, orderHeader, "RequiredDate"); 
	       eclSystem.createTextElement(doc, requiredDate, "Date", getRequiredDate()); 
	       if (! getCreditCard().getCardNumber().equals("")) creditCard.createDocElement(doc, orderHeader);
	   
	       // The outcome of the send is reported through status. This method returns nothing.
	       eclSystem.XMLSendRequest(doc, status, "", false);	       
	   }
	   catch ( Exception e )		
	   {		   
		  eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::ApproveBid Exception", "Communication problem with the Eclipse server, Bid #"+this.getOrderID()+" customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " contact: " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " + e.getMessage(), e);
	      status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
	   }
	}
	
	public String submitSalesOrderForApproval(eclUser user)
	{
		String orgCartName = "";
		// Same as the two-argument form with no original cart name.
		return submitSalesOrderForApproval(user, orgCartName);
	}
	
	public String submitSalesOrderForApproval(eclUser user, String orgCartName)
	{
		Calendar rightNow = new GregorianCalendar();
		// Date.getMonth is zero-based, hence the +1. No part is zero-padded, so the length varies:
		// Jan 5 09:07:03 gives "15973". Different times can yield the same string, e.g. Jan 11 and
		// Nov 1 both start "111".
		String nowStr = String.valueOf(rightNow.getTime().getMonth()+1);
		nowStr += String.valueOf(rightNow.getTime().getDate());
		nowStr += String.valueOf(rightNow.getTime().getHours());
		nowStr += String.valueOf(rightNow.getTime().getMinutes());
		nowStr += String.valueOf(rightNow.getTime().getSeconds());
	   
		String type = "pending";
		String xmlName = user.getBillToID() + "-" + type;
		
		// Cart name is first_last_stamp, with each name trimmed and inner spaces turned into
		// underscores.
		String newCartName =
			user.getContact().getName().getFirstName().trim().replace(' ', '_') + "_" + 
			user.getContact().getName().getLastName().trim().replace(' ', '_') + "_" + 
			nowStr;

		boolean success =  submitSalesOrderForApproval(user, xmlName, newCartName, orgCartName);
		// An empty return value signals failure to the caller.
		if (!success) { newCartName = ""; }
		
		return newCartName;
	}
	
}
