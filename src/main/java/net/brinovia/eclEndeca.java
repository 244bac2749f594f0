/*
 * Builds Endeca MDEX query strings, either from servlet request parameters or from method
 * arguments, and runs them over an HTTP connection. The results become drill-down menus, category
 * lists, record counts and log entries. init reads 'host:port' settings from eclSystem. The
 * request-level query methods each create a fresh HttpENEConnection, publish host, port,
 * connection, session id, query and results as request attributes, and leave the latest results in
 * the shared field qr. Most of them delegate the call to doENEQuery(ENEQuery). Stock filters (Nf
 * on the stock property) and buy-line filters (Nr/Dr expressions on the buy-line property) are
 * built the same way in several methods. The request and text forms of doENEQuery save their
 * parameters in queryParams for prepENEURL, and those forms and getEndecaProduct wrap the query in
 * startLogging then finishLogging on the same request.
 */
package net.brinovia;

import com.endeca.logging.LogConnection;
import com.endeca.logging.LogEntry;
import com.endeca.logging.LogException;
import com.endeca.navigation.AssocDimLocations;
import com.endeca.navigation.AssocDimLocationsList;
import com.endeca.navigation.DimGroup;
import com.endeca.navigation.DimGroupList;
import com.endeca.navigation.DimLocation;
import com.endeca.navigation.DimLocationList;
import com.endeca.navigation.DimVal;
import com.endeca.navigation.DimValList;
import com.endeca.navigation.Dimension;
import com.endeca.navigation.DimensionList;
import com.endeca.navigation.DimensionSearchResult;
import com.endeca.navigation.DimensionSearchResultGroup;
import com.endeca.navigation.DimensionSearchResultGroupList;
import com.endeca.navigation.ENEConnection;
import com.endeca.navigation.ENEConnectionException;
import com.endeca.navigation.ENEException;
import com.endeca.navigation.ENEQuery;
import com.endeca.navigation.ENEQueryResults;
import com.endeca.navigation.ENEQueryToolkit;
import com.endeca.navigation.ERec;
import com.endeca.navigation.ERecList;
import com.endeca.navigation.EmptyENEQueryException;
import com.endeca.navigation.HttpENEConnection;
import com.endeca.navigation.Navigation;
import com.endeca.navigation.NavigationRefsList;
import com.endeca.navigation.PartialENEQueryException;
import com.endeca.navigation.Property;
import com.endeca.navigation.PropertyMap;
import com.endeca.navigation.Supplement;
import com.endeca.navigation.SupplementList;
import com.endeca.navigation.UrlENEQuery;
import com.endeca.navigation.UrlENEQueryParseException;
import com.endeca.navigation.VersionMismatchException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Endeca Search Utilities.
 * <p>
 * This class interfaces with Endeca - it performs searches.
 * 
 */

public class eclEndeca 
{
	/**
	 * When true, query strings, queries and log entries are printed to standard output; only
	 * setTrace changes it.
	 */
	private boolean trace = false;
	
	/**
	 * Set by init when the search setting has a host:port form, or by setEneHost; doENEQuery(user,
	 * request) and doENEQuery(ENEQuery) return false while it is false.
	 */
	private boolean init;
	/**
	 * True only when init finds a host:port logging setting or setEnableLogging turns it on;
	 * finishLogging returns without sending anything otherwise.
	 */
	private boolean enableLogging;
	/**
	 * Passed to setNavAllRefinements by the request and text forms of doENEQuery.
	 */
	private boolean returnAllRefines;
	private String openRefines;
	private String eneHost;
	private String enePort;
	private String logserverHost;
	private String logserverPort;
	/**
	 * Parameters of the last query built by the request or text form of doENEQuery, held as
	 * '&key=value' pieces for prepENEURL to reattach to links.
	 */
	private String queryParams;
	private String inStockCode;
	private String nonStockCode;
	/**
	 * Record property compared in Nf range filters: '|GTEQ+1' keeps records with stock, '|LTEQ+0'
	 * keeps those without.
	 */
	private String stockParam;
	/**
	 * The three names below are dimension-value property names that getCategoryList reads for a
	 * category's image file, image folder and description.
	 */
	private String catImageName;
	private String catImagePathName;
	private String catDescName;
	/**
	 * Name paired with each buy-line code in Nr and Dr filters, giving terms such as
	 * 'p_buyline:A'.
	 */
	private String buyLineParam;
	/**
	 * Reflects the outcome of init; setEneHost replaces it with an ok status.
	 */
	private eclStatus status;
	/**
	 * Default record property used for RECORD_NAMES in log entries when the request has no
	 * displayKey parameter.
	 */
	static private String DISPLAY_KEY = "P_Name";
	static private int ENE_ROOT = 0;
	static private String API_VERSION = null;
	
	/**
	 * Connection used by doENEQuery(ENEQuery); each request-level query method replaces it with a
	 * new HttpENEConnection before querying.
	 */
	ENEConnection nec;
	/**
	 * Results of the most recent successful query, left unchanged when a query throws; the menu,
	 * category, supplement and dimension-search helpers read it through getENEQueryResults.
	 */
	ENEQueryResults qr;	

	/**
	 * Reads the connection settings right away, so a new instance is either ready to query or
	 * flagged uninitialized with a failing status.
	 */
	public eclEndeca()
	{
		init();
	}
	
	/**
	 * Resets the parameter names to their defaults, clears earlier results and reparses the search
	 * and logging settings as 'host:port'. For 'localhost:15000' the host is 'localhost' and the
	 * port '15000'. A setting with no colon, or one whose colon is the first character, leaves the
	 * instance uninitialized with a failing status and a connection from the no-argument
	 * constructor.
	 */
	public void init()
	{
		qr = null;
		returnAllRefines = false;
		openRefines = "";
		queryParams = "";
		inStockCode = "1000010";
		nonStockCode = "1000011";
		stockParam = "p_avail";
		buyLineParam = "p_buyline";
		catImageName = "category_image";
		catImagePathName = "category_image_path";
		catDescName = "category_desc";
		enableLogging = false;
		
		int idx = eclSystem.getEndecaSearch().indexOf(":");
		if ( idx > 0 )
		{
			this.eneHost = eclSystem.getEndecaSearch().substring(0, idx);
			this.enePort = eclSystem.getEndecaSearch().substring(idx+1);
			nec = new HttpENEConnection( eneHost, enePort );
			init = true;
			
			// Logging needs its own host:port setting; without one, the log server fields fall
			// back to the search host and port and logging stays off.
			int idx2 = eclSystem.getEndecaLogging().indexOf(":");
			if ( idx2 > 0 )
			{
				enableLogging = true;
				this.logserverHost = eclSystem.getEndecaLogging().substring(0, idx2);
				this.logserverPort = eclSystem.getEndecaLogging().substring(idx2+1);
			}
			else
			{
				enableLogging = false;
				this.logserverHost = eneHost;
				this.logserverPort = enePort;
			}
			status = new eclStatus( true, "ok" );
		}
		else
		{
			nec = new HttpENEConnection( );
			init = false;
			status = new eclStatus( false, "Endeca system has not been initialized, eneHost and enePort not specified." );
		}
	}	
	
	/**
	 * Prints the current settings and then the status to standard output, changing nothing.
	 */
	public void debug()
	{
		System.out.println("eclEndeca data:" );
		System.out.println("eneHost = " + getEneHost() );
		System.out.println("enePort = " + getEnePort() );
		System.out.println("eneLogHost = " + getLogserverHost() );
		System.out.println("eneLogPort = " + getLogserverPort() );
		System.out.println("initialized = " + isInitialized() );
		System.out.println("returnAllRefines = " + isReturnAllRefines() );
		System.out.println("inStockCode = " + getInStockCode() );
		System.out.println("nonStockCode = " + getNonStockCode() );
		System.out.println("nonStockCode = " + getNonStockCode() );
		System.out.println("stockParam = " + getStockParam() );
		System.out.println("buyLineParam = " + getBuyLineParam() );
		System.out.println("catImagePathName = " + getCatImagePathName() );
		System.out.println("catImageName = " + getCatImageName() );
		System.out.println("catDescName = " + getCatDescName() );
		System.out.println("queryParams = " + queryParams );
		status.debug();
	}
	
	/**
	 *	Use this form of the search call for 'direct' Endeca queries built from the request parameters.
	 *
	 */
	public boolean doENEQuery( eclUser user, HttpServletRequest request )
	{
		// An uninitialized instance returns before any attribute is set or any start time
		// recorded.
		if ( ! isInitialized() )
		{
			return false;
		}
		try
		{
			// Must come before any parameter is read, because the servlet container decodes
			// parameters with the encoding set at that point.
			request.setCharacterEncoding("UTF-8");
			
			// Records the start time that finishLogging reads unconditionally later on.
			startLogging( request );
			
			request.setAttribute("eneHost",  eneHost );
			request.setAttribute("enePort", enePort );
			request.setAttribute("logserverHost", logserverHost );
			request.setAttribute("logserverPort",  logserverPort );
			
			// A new connection per call picks up any host or port set through setEneHost since the
			// last query.
			nec = new HttpENEConnection( getEneHost(), getEnePort() );
			request.setAttribute("eneConnection", nec);
			request.setAttribute("sid", request.getSession().getId());
			
			// InQuery collects parameters already present in the raw query string and AddToQuery
			// those that are not. Only AddToQuery is appended to the string sent to Endeca, since
			// the others are already in it, but both are kept in queryParams.
			String InQuery = "";
			String AddToQuery = "";
			String RequestQuery = eclSystem.getRequestQueryString(request, false);
			 
			// getParameter returns decoded values, so spaces are turned back into '+' before
			// re-embedding. The second test uses > 0, so a key found at index 0 of RequestQuery
			// takes neither branch.
			String Pparam = request.getParameter("process");
			if ( ( Pparam != null ) && ( RequestQuery.indexOf("process=") < 0 ) ) 
			{
				AddToQuery = AddToQuery + "&process=" + Pparam.replace(' ', '+');
			}
			else if ( ( Pparam != null ) && ( RequestQuery.indexOf("process=") > 0 ) )
			{
				InQuery = InQuery + "&process=" + Pparam.replace(' ', '+');
			}
			
			String Nparam = request.getParameter("N");
			if ( ( Nparam != null ) && ( RequestQuery.indexOf("N=") < 0 ) ) 
			{
				AddToQuery = AddToQuery + "&N=" + Nparam.replace(' ', '+');		
			}
			else if ( ( Nparam != null ) && ( RequestQuery.indexOf("N=") > 0 ) ) 
			{
				InQuery = InQuery + "&N=" + Nparam.replace(' ', '+');		
			}
			
			String Neparam = request.getParameter("Ne");
			if ( ( Neparam != null ) && ( RequestQuery.indexOf("Ne=") < 0 ) ) 
			{
				AddToQuery = AddToQuery + "&Ne=" + Neparam.replace(' ', '+');		
			}
			else if ( ( Neparam != null ) && ( RequestQuery.indexOf("Ne=") > 0 ) )
			{
				InQuery = InQuery + "&Ne=" + Neparam.replace(' ', '+');		
			}
			
			String Nsparam = request.getParameter("Ns");
			if ( ( Nsparam != null ) && ( RequestQuery.indexOf("Ns=") < 0 ) ) 
			{
				AddToQuery = AddToQuery + "&Ns=" + Nsparam;		
			}
			else if ( ( Nsparam != null ) && ( RequestQuery.indexOf("Ns=") > 0 ) )
			{
				InQuery = InQuery + "&Ns=" + Nsparam;		
			}
			
			String Nfparam = request.getParameter("Nf");
			if ( ( Nfparam != null ) && ( RequestQuery.indexOf("Nf=") < 0 ) ) 
			{
				AddToQuery = AddToQuery + "&Nf=" + Nfparam;
			}
			else if ( ( Nfparam != null ) && ( RequestQuery.indexOf("Nf=") > 0 ) )
			{
				InQuery = InQuery + "&Nf=" + Nfparam;
			}
			else
			{
				// Reached when Nf was not handled above. STOCK chooses the filter: ALL sends an
				// empty Nf, NonStock keeps records whose stock property is at most 0, and InStock
				// keeps those at least 1. Without STOCK the in-stock filter still applies when the
				// contact may not see non-stock items. With stockParam 'p_avail' and
				// STOCK=InStock, '&Nf=p_avail|GTEQ+1' is appended.
				String StockParam = request.getParameter("STOCK");
				if ( StockParam == null )
				{
					StockParam = "";
				}
				if ( StockParam.equalsIgnoreCase("ALL") )
				{
					AddToQuery = AddToQuery + "&Nf=";				// ignore stock inventory levels			
				}
				else if ( StockParam.equalsIgnoreCase("NonStock") )
				{
					AddToQuery = AddToQuery + "&Nf=" + getStockParam() + "|LTEQ+0";				
				}
				else if ( StockParam.equalsIgnoreCase("InStock") || ! user.getContact().isShowNonStocks() )
				{
					AddToQuery = AddToQuery + "&Nf=" + getStockParam() + "|GTEQ+1";				
				}
			}
			
			String Noparam = request.getParameter("No");
			if ( ( Noparam != null ) && ( RequestQuery.indexOf("No=") < 0 ) ) 
			{
				AddToQuery = AddToQuery + "&No=" + Noparam;				
			}	
			else if ( ( Noparam != null ) && ( RequestQuery.indexOf("No=") > 0 ) )
			{
				InQuery = InQuery + "&No=" + Noparam;				
			}
			
			String Dparam = request.getParameter("D");
			if ( ( Dparam != null ) && ( RequestQuery.indexOf("D=") < 0 ) ) 
			{
				// '#' and the double quote are percent-encoded so they travel inside the query
				// string as data rather than as URL syntax; Ntt below gets the same treatment.
				Dparam = Dparam.replaceAll("#", "%23");
				Dparam = Dparam.replaceAll("\"", "%22");
				AddToQuery = AddToQuery + "&D=" + Dparam;				
			}	
			else if ( ( Dparam != null ) && ( RequestQuery.indexOf("D=") > 0 ) ) 
			{
				Dparam = Dparam.replaceAll("#", "%23");
				Dparam = Dparam.replaceAll("\"", "%22");
				InQuery = InQuery + "&D=" + Dparam;										
			}
			
			String Dxparam = request.getParameter("Dx");
			if ( ( Dxparam != null ) && ( RequestQuery.indexOf("Dx=") < 0 ) ) 
			{
				AddToQuery = AddToQuery + "&Dx=" + Dxparam;				
			}	
			else if ( ( Dxparam != null ) && ( RequestQuery.indexOf("Dx=") > 0 ) ) 
			{
				InQuery = InQuery + "&Dx=" + Dxparam;															
			}			
			
			String Ntyparam = request.getParameter("Nty");
			if ( ( Ntyparam != null ) && ( RequestQuery.indexOf("Nty=") < 0 ) ) 
			{
				AddToQuery = AddToQuery + "&Nty=" + Ntyparam;				
			}	
			else if ( ( Ntyparam != null ) && ( RequestQuery.indexOf("Nty=") > 0 ) ) 
			{
				InQuery = InQuery + "&Nty=" + Ntyparam;				
			}
			
			String Ntxparam = request.getParameter("Ntx");
			if ( ( Ntxparam != null ) && ( RequestQuery.indexOf("Ntx=") < 0 ) ) 
			{
				AddToQuery = AddToQuery + "&Ntx=" + Ntxparam;				
			}	
			else if ( ( Ntxparam != null ) && ( RequestQuery.indexOf("Ntx=") > 0 ) ) 
			{
				InQuery = InQuery + "&Ntx=" + Ntxparam;				
			}
			
			String Ntkparam = request.getParameter("Ntk");
			if ( ( Ntkparam != null ) && ( RequestQuery.indexOf("Ntk=") < 0 ) ) 
			{
				AddToQuery = AddToQuery + "&Ntk=" + Ntkparam;				
			}	
			else if ( ( Ntkparam != null ) && ( RequestQuery.indexOf("Ntk=") > 0 ) ) 
			{
				InQuery = InQuery + "&Ntk=" + Ntkparam;									
			}
			
			String Nttparam = request.getParameter("Ntt");
			if ( ( Nttparam != null ) && ( RequestQuery.indexOf("Ntt=") < 0 ) ) 
			{
				Nttparam = Nttparam.replaceAll("#", "%23");
				Nttparam = Nttparam.replaceAll("\"", "%22");
				AddToQuery = AddToQuery + "&Ntt=" + Nttparam;				
			}	
			else if ( ( Nttparam != null ) && ( RequestQuery.indexOf("Ntt=") > 0 ) ) 
			{
				Nttparam = Nttparam.replaceAll("#", "%23");
				Nttparam = Nttparam.replaceAll("\"", "%22");
				InQuery = InQuery + "&Ntt=" + Nttparam;														
			}
			
			// apply buy line include/restrict filters, if necessary
			String PFilter = "";
			// Includes take precedence: restrictions apply only when the contact has no includes.
			// With includes 'A,B' and buyLineParam 'p_buyline' the filter is
			// '&Nr=OR(p_buyline:A,p_buyline:B)'.
			if ( user.getContact().getBuyLineInclude().length() > 0 )
			{
				Vector includes = eclSystem.splitString(user.getContact().getBuyLineInclude(), ',');
				PFilter = "&Nr=OR(";
				for (int i = 0; i < includes.size(); i++)
				{
					if ( i > 0 ) 
					{ 
						PFilter = PFilter + "," ; 
					}
					PFilter = PFilter + getBuyLineParam() + ":" + (String)includes.elementAt(i);
				}
				PFilter = PFilter + ")";
				// The same expression is repeated as a Dr filter only when a dimension search term
				// D is present, so the dimension search is narrowed the same way.
				if ( ( Dparam != null ) && ( Dparam.length() > 0 ) )
				{
					PFilter = PFilter + "&Dr=OR("; 
					for (int i = 0; i < includes.size(); i++)
					{
						if ( i > 0 )
						{
							PFilter = PFilter + "," ;
						}
						PFilter = PFilter + getBuyLineParam() + ":" + (String)includes.elementAt(i);
					}
					PFilter = PFilter + ")";
				}
			}
			else if ( user.getContact().getBuyLineRestrict().length() > 0 )
			{
				// Restrictions become an AND of NOTs: 'A,B' gives
				// '&Nr=AND(NOT(p_buyline:A),NOT(p_buyline:B))'.
				Vector excludes = eclSystem.splitString(user.getContact().getBuyLineRestrict(), ',');
				PFilter = "&Nr=AND(";
				for (int i = 0; i < excludes.size(); i++)
				{
					if ( i > 0 ) 
					{ 
						PFilter = PFilter + "," ; 
					}
					PFilter = PFilter + "NOT(" + getBuyLineParam() + ":" + (String)excludes.elementAt(i) + ")";
				}
				PFilter = PFilter + ")";
				if ( ( Dparam != null ) && ( Dparam.length() > 0 ) )
				{
					PFilter = PFilter + "&Dr=AND("; 
					for (int i = 0; i < excludes.size(); i++)
					{
						if ( i > 0 ) 
						{ 
							PFilter = PFilter + "," ; 
						}
						PFilter = PFilter + "NOT(" + getBuyLineParam() + ":" + (String)excludes.elementAt(i) + ")";
					}
					PFilter = PFilter + ")";
				}
			}
			
			// PFilter is left out of queryParams, so links built by prepENEURL carry navigation
			// state but not the buy-line filter, which the next query derives again from the user.
			setQueryParams( AddToQuery + InQuery );
			String reqstr = RequestQuery + AddToQuery + PFilter;
			if ( trace )
			{
				System.out.println("eclEndeca: query string = " + reqstr );
			}
			
			ENEQuery usq = new UrlENEQuery( reqstr, "UTF-8" );
			if ( isReturnAllRefines() )
			{
				usq.setNavAllRefinements(true);
			}
			else
			{
				usq.setNavAllRefinements(false);
			}
			
			// Compound dimension search is switched on only when the request carries D.
			if ( ( request.getParameter("D") != null ) ) 
			{ 
				usq.setDimSearchCompound( true );
			}
			// itemsperpage from the request overrides the contact's products-per-page setting.
			if ( ( request.getParameter("itemsperpage") != null ) )
			{
				usq.setNavNumERecs( eclSystem.StringToInt( request.getParameter("itemsperpage")) );
			}
			else
			{
				usq.setNavNumERecs( user.getContact().getProductsPerPage() );
			}
			request.setAttribute("eneQuery", usq);
			
			if ( this.isTrace() )
			{
				System.out.println("Endeca Query: " + usq.toString() );
			}
			
			// Query the Endeca MDEX Engine.
			qr = nec.query(usq);
			// Published before finishLogging, which reads the results back from the
			// 'eneQueryResults' attribute.
			request.setAttribute("eneQueryResults", qr);
			
			// An exception thrown by finishLogging reaches the catch blocks below, so the method
			// returns false although qr already holds the new results.
			finishLogging( request );

			return true;
		}
		catch ( ENEException e )
		{
			// The Endeca exception types are caught before the general Exception so each printed
			// message names its type; every catch falls through to return false.
			System.out.println("eclEndeca ENEException: " + e.getMessage() );
		}
		catch ( ENEConnectionException e )
		{
			System.out.println("eclEndeca ENEConnectionException: " + e.getMessage() );
		}
		catch ( EmptyENEQueryException e )
		{
			System.out.println("eclEndeca EmptyENEQueryException: " + e.getMessage() );
		}
		catch ( PartialENEQueryException e )
		{
			System.out.println("eclEndeca PartialENEQueryException: " + e.getMessage() );
		}
		catch ( UrlENEQueryParseException e )
		{
			System.out.println("eclEndeca UrlENEQueryParseException: " + e.getMessage() );
		}
		catch ( VersionMismatchException e )
		{
			System.out.println("eclEndeca VersionMismatch: " + e.getMessage() );
		}
		catch ( Exception e )
		{
			System.out.println("eclEndeca Exception: " + e.getMessage() );
		}				
		return false;
	}
	

	/**
	 * Text search without buy-line filters; the empty strings select neither the include nor the
	 * restrict branch.
	 */
	public ENEQueryResults doENEQuery( String text, String dim, String mode, HttpServletRequest request )
	{
		return doENEQuery( text, dim, mode, "", "", request );
	}
	
	/**
	 *	Use this form of the search call for a text search on one key, with optional buy line filters.
	 *
	 */	
	public ENEQueryResults doENEQuery( String text, String dim, String mode, String buyinc, String buyexc, HttpServletRequest request )
	{		
		// There is no initialization check up front: attributes and start time are set first, and
		// doENEQuery(ENEQuery) makes the check.
		try
		{
			request.setCharacterEncoding("UTF-8");
			startLogging( request );
			request.setAttribute("eneHost",  getEneHost() );
			request.setAttribute("enePort", getEnePort() );
			request.setAttribute("logserverHost", getLogserverHost() );
			request.setAttribute("logserverPort",  getLogserverPort() );
			
			nec = new HttpENEConnection( getEneHost(), getEnePort() );
			request.setAttribute("eneConnection", getENEConnection() );
			request.setAttribute("sid", request.getSession().getId() );

			// text, dim and mode are inserted exactly as given, without the '#' and double-quote
			// encoding used for request values. For text 'drill' and dim 'p_name' the string
			// begins 'N=0&No=0&Ne=10000&Nty=1&Ntt=drill&D=drill&Ntk=p_name'.
			String AddToQuery = "N=0&No=0&Ne=10000&Nty=1&Ntt=" + text + "&D=" + text;

			AddToQuery = AddToQuery + "&Ntk=" + dim + "&Ntx=" + mode + "&Dx=" + mode;
			
			// apply buy line include/restrict filters, if necessary
			String PFilter = "";
			
			if ( buyinc.length() > 0 )
			{
				Vector includes = eclSystem.splitString(buyinc, ',');
				PFilter = "&Nr=OR(";
				for (int i = 0; i < includes.size(); i++)
				{
					if ( i > 0 ) 
					{ 
						PFilter = PFilter + "," ; 
					}
					PFilter = PFilter + getBuyLineParam() + ":" + (String)includes.elementAt(i);
				}
				PFilter = PFilter + ")";
				PFilter = PFilter + "&Dr=OR("; 
				for (int i = 0; i < includes.size(); i++)
				{
					if ( i > 0 ) 
					{ 
						PFilter = PFilter + "," ; 
					}
					PFilter = PFilter + getBuyLineParam() + ":" + (String)includes.elementAt(i);
				}
				PFilter = PFilter + ")";
				AddToQuery = AddToQuery + PFilter;
			}
			else if ( buyexc.length() > 0 )
			{
				Vector excludes = eclSystem.splitString(buyexc, ',');
				PFilter = "&Nr=AND(";
				for (int i = 0; i < excludes.size(); i++)
				{
					if ( i > 0 ) 
					{ 
						PFilter = PFilter + "," ; 
					}
					PFilter = PFilter + "NOT(" + getBuyLineParam() + ":" + (String)excludes.elementAt(i) + ")";
				}
				PFilter = PFilter + ")";
				PFilter = PFilter + "&Dr=AND("; 
				for (int i = 0; i < excludes.size(); i++)
				{
					if ( i > 0 ) 
					{ 
						PFilter = PFilter + "," ; 
					}
					PFilter = PFilter + "NOT(" + getBuyLineParam() + ":" + (String)excludes.elementAt(i) + ")";
				}
				PFilter = PFilter + ")";
				AddToQuery = AddToQuery + PFilter;
			}
			
			
			if ( trace )
			{
				System.out.println("eclEndeca: query string = " + AddToQuery );
			}
			
			ENEQuery usq = new UrlENEQuery( AddToQuery, "UTF-8" );
			
			if ( isReturnAllRefines() )
			{
				usq.setNavAllRefinements(true);
			}
			else
			{
				usq.setNavAllRefinements(false);
			}
			
			usq.setDimSearchCompound( true );
			
			usq.setNavNumERecs(1); // produce one record
			// Here queryParams includes the buy-line filter, unlike in the request form.
			setQueryParams( AddToQuery );	
			request.setAttribute("eneQuery", usq );
			
			// The delegate checks isInitialized, so an uninitialized instance yields null from
			// this method.
			boolean ok = doENEQuery( usq );
			
			// Set even when the query failed, in which case it holds null or the results of an
			// earlier query.
			request.setAttribute("eneQueryResults", getENEQueryResults() );
			
			finishLogging( request );
			if ( ok )
			{
				return getENEQueryResults();	
			}
			else
			{
				return null;
			}
		}
		catch ( Exception e )
		{
			System.out.println("eclEndeca Exception: " + e.getMessage() );
		}				
		return null;
	}
	
	/**
	 * Runs a prepared query and stores the results in qr, without publishing request attributes or
	 * logging. Returns false, leaving qr as it was, when uninitialized or when the query throws.
	 */
	public boolean doENEQuery( ENEQuery usq ) 
	{
		if ( ! isInitialized() )
		{
			return false;
		}
		try
		{		
			if ( this.isTrace() )
			{
				System.out.println("Endeca Query: " + usq.toString() );
			}
			
			// Queries over nec as it stands; the request-level methods assign a fresh connection
			// before calling this.
			qr = nec.query(usq);

			return true;
		}
		catch ( ENEException e )
		{
			System.out.println("eclEndeca ENEException: " + e.getMessage() );
		}
		catch ( ENEConnectionException e )
		{
			System.out.println("eclEndeca ENEConnectionException: " + e.getMessage() );
		}
		catch ( EmptyENEQueryException e )
		{
			System.out.println("eclEndeca EmptyENEQueryException: " + e.getMessage() );
		}
		catch ( PartialENEQueryException e )
		{
			System.out.println("eclEndeca PartialENEQueryException: " + e.getMessage() );
		}
		catch ( UrlENEQueryParseException e )
		{
			System.out.println("eclEndeca UrlENEQueryParseException: " + e.getMessage() );
		}
		catch ( VersionMismatchException e )
		{
			System.out.println("eclEndeca VersionMismatch: " + e.getMessage() );
		}
		catch ( Exception e )
		{
			System.out.println("eclEndeca Exception: " + e.getMessage() );
		}
		return false;
	}
	
	/**
	 * Appends to url each saved query parameter whose key the url does not already carry, so links
	 * keep the last query's state without overriding what the link sets itself. With queryParams
	 * '&N=0&Ntt=drill' and url 'list.jsp?N=5', only '&Ntt=drill' is appended. Pieces with no '='
	 * are skipped, and a key counts as absent when the lookup returns an empty value.
	 */
	public String prepENEURL( String url )
	{
		
		Vector epsList = eclSystem.splitString( getQueryParams(), '&');
			
		String qurl = url;
		for ( int i = 0; i < epsList.size(); i++ )
		{
			String eps = (String)epsList.elementAt(i);
			// check for this key in url before adding
			String ep;
			String epsv;
			int idx = eps.indexOf("=");
			if ( idx >= 0 )
			{
				ep = eps.substring(0, idx);
				epsv = eclSystem.getURLParameter( url, ep );
				if ( epsv.length() <= 0 )
				{
					qurl = qurl + "&" + eps;
				}
			}
		}

		return qurl;
	}
	
	/**
	 * Fetches one record by id with an R query, so recnum '12345' gives '&R=12345'. It is logged
	 * like the other direct queries and applies no stock or buy-line filter. Returns the results,
	 * or null when the query fails or an exception is caught.
	 */
	public ENEQueryResults getEndecaProduct(String recnum, HttpServletRequest request) {
		try {

			request.setCharacterEncoding("UTF-8");

			startLogging(request);

			request.setAttribute("eneHost", getEneHost());
			request.setAttribute("enePort", getEnePort());
			request.setAttribute("logserverHost", getLogserverHost());
			request.setAttribute("logserverPort", getLogserverPort());

			nec = new HttpENEConnection(getEneHost(), getEnePort());
			request.setAttribute("eneConnection", getENEConnection());
			request.setAttribute("sid", request.getSession().getId());

			String AddToQuery = "&R=" + recnum;

			if (trace) {
				System.out.println("eclEndeca: query string = " + AddToQuery);
			}

			ENEQuery usq = new UrlENEQuery(AddToQuery, "UTF-8");

			usq.setNavAllRefinements(false);

			usq.setDimSearchCompound(true);

			usq.setNavNumERecs(1); // produce one record

			request.setAttribute("eneQuery", usq);

			boolean ok = doENEQuery(usq);

			request.setAttribute("eneQueryResults", getENEQueryResults());

			finishLogging(request);
			if (ok) {
				return getENEQueryResults();
			} else {
				return null;
			}
		} catch (Exception e) {
			System.out.println("eclEndeca Exception: " + e.getMessage());
		}
		return null;
	}
	

	/**
	 * Returns the name of the first dimension value the record carries under the dimension whose
	 * root name matches idim ignoring case. Returns an empty string for a null record, a record
	 * without dimensions or no match. The inner loop returns on its first pass, so only the first
	 * location is ever read.
	 */
	public String getEndecaDimension( ERec rec, String idim )
	{
		if ( rec == null )
		{
			return "";
		}
		AssocDimLocationsList dims = rec.getDimValues();
		if ( ( dims != null ) && ( dims.size() > 0 ) )
		{
			for ( int i = 0; i < dims.size(); i++ )
			{
				AssocDimLocations dim = (AssocDimLocations)dims.get(i);
				DimVal root = dim.getDimRoot();
				String name =  root.getName();
				if ( name.equalsIgnoreCase(idim) )
				{
					for ( int j = 0; j < dim.size(); j++ )
					{
						DimLocation dimLoc = (DimLocation)dim.get(j);
						DimVal dimVal = dimLoc.getDimValue();
						name = dimVal.getName();
						return name;
					}
					
				}
			}
			return "";
		}
		return "";
	}
	
	/**
	 * Returns the value of the first property whose key equals pname ignoring case, or an empty
	 * string when the record is null or no key matches. The map is walked entry by entry rather
	 * than looked up directly so the key comparison can ignore case.
	 */
	public String getEndecaProperty( ERec erec, String pname )
	{
		if ( erec == null )
		{
			return "";
		}
		PropertyMap pmap = erec.getProperties(); 
		Property _prop;
		String value = "";
		if ( value.length() <= 0 )
		{
			for (Iterator props = pmap.entrySet().iterator(); props.hasNext();)
			{
				_prop = (Property)props.next();
				String skey = _prop.getKey().toString();
				if ( pname.equalsIgnoreCase(skey) )
				{
					value = _prop.getValue().toString();
					break;
				}
			}
		}
		return value;
	}
	
	/**
	 * Recursively fills _menu with one active eclDrillItem per navigable refinement of the
	 * dimension whose root id equals category_dim_code, found in the refinement group named main,
	 * under navigation state category_code. A child is descended into while its level stays within
	 * max_level, so cur_level 1 and max_level 2 build two levels of items below _menu. Every level
	 * issues its own query, replacing qr and the request attributes, and nothing is logged.
	 * Returns false only when an exception is caught.
	 */
	public boolean loadSubDeptCategory( eclDrillItem _menu, String category_dim_code, String category_code, int cur_level, int max_level, boolean stockOnly, HttpServletRequest request ) {
		try {
			
			request.setCharacterEncoding("UTF-8");
			
			request.setAttribute("eneHost",  getEneHost() );
			request.setAttribute("enePort", getEnePort() );
			request.setAttribute("logserverHost", getLogserverHost() );
			request.setAttribute("logserverPort",  getLogserverPort() );

			nec = new HttpENEConnection( getEneHost(), getEnePort() );
			request.setAttribute("eneConnection", getENEConnection() );
			request.setAttribute("sid", request.getSession().getId() );
			
			// category_dim_code becomes the exposed dimension (Ne) and category_code the
			// navigation state (N), e.g. '&Ne=10&N=20'.
			String AddToQuery = "&Ne=" + category_dim_code + "&N=" + category_code; 
			
			if ( stockOnly )
			{
				AddToQuery = AddToQuery + "&Nf=" + getStockParam() + "|GTEQ+1";
			}

			if ( trace )
			{
				System.out.println("eclEndeca: query string = " + AddToQuery );
			}
				
			ENEQuery usq = new UrlENEQuery( AddToQuery, "UTF-8" );
			
			if ( isReturnAllRefines() )
			{
				usq.setNavAllRefinements(false);
			}

			usq.setDimSearchCompound( false );
			usq.setNavNumERecs(0); // produce no records
			request.setAttribute("eneQuery", usq );
			
			doENEQuery( usq );
			
			request.setAttribute("eneQueryResults", getENEQueryResults() );
			
			// get the list of refinements
			if ( ( getENEQueryResults() != null ) && getENEQueryResults().containsNavigation() )
			{
				   // Only the group named main is examined, and the method returns true as soon as
				   // that group has been walked, leaving later groups unvisited.
				   DimGroupList refDimensionGroups = getENEQueryResults().getNavigation().getRefinementDimGroups();
				   for ( int i = 0; i < refDimensionGroups.size() ; i++)
				   {
					   DimGroup dg = (DimGroup) refDimensionGroups.get(i);
					   String dgname = dg.getName();
					   if ( ! dgname.equalsIgnoreCase("main") )
					   {
						   continue;
					   }
					   for (int j = 0; j < dg.size(); j++)
					   {
						   Dimension dim = (Dimension) dg.get(j);
						   DimVal root = dim.getRoot();
						   long rootId = root.getId();
						   DimValList refs = dim.getRefinements();
						   // Root ids are compared as decimal strings, so category_dim_code must
						   // be the plain id such as '10', with no padding or spaces.
						   if ( Long.toString(rootId).equalsIgnoreCase(category_dim_code) )
						   {
							   // list subcategories
							   for ( int k = 0; k < refs.size(); k++ )
							   {
								   DimVal ref =  refs.getDimValue(k);
								   
								   // Requesting this property returns the number of records matching this refinement.
								   PropertyMap pmap = ref.getProperties(); 
								   String dstats = "";
								   // DGraph.Bins holds the refinement's record count; when present
								   // it becomes a display suffix such as ' (42)'.
								   if ( pmap.get("DGraph.Bins") != null )
								   {
									   dstats = " (" + pmap.get("DGraph.Bins") + ")";
								   }
								  
								   // Non-navigable refinements are left out of the menu.
								   if ( ref.isNavigable() )
								   {
									   // selectRefinement gives the navigation state reached by
									   // choosing this refinement; it becomes the item's link
									   // codes and the N of the recursive call.
									   String catcode =  ENEQueryToolkit.selectRefinement( getENEQueryResults().getNavigation(), ref ).toString();
									   
									   int next_level = cur_level + 1;
									   eclDrillItem _item = new eclDrillItem();
									   _item.setActive( true );
									   // Custom1 carries the Ne/N pair and URL a 'search=' link,
									   // with spaces turned into '+'.
									   _item.setCustom1("&Ne=" + category_dim_code.replace(' ', '+') + "&N=" + catcode.replace(' ', '+'));
									   _item.setCustom2(dstats);
									   _item.setURL("search=" + catcode.replace(' ', '+'));
									   _item.setDescription("Browse our extensive selection of " + ref.getName() );
									   _item.setName( ref.getName() );
									   _item.setSelectAll( false );
									   _item.setSubMenu( false );
									   // The parent is marked active with a submenu only once at
									   // least one child has been added.
									   _menu.setSubMenu( true );
									   _menu.setActive( true );
									   _menu.setDrillItem( _item );	
									   
									   if ( next_level <= max_level )
									   {
										   loadSubDeptCategory( _item, category_dim_code, catcode, next_level, max_level, stockOnly, request );				
									   }
								}
							} 
						}
					}
					return true;
				}
			}
			return true;
		}
		catch ( Exception e )
		{
			System.out.println("EndecaFunctions::loadSubCategory exception:" + e.getMessage() );
		}
		return false;
	}
	
	/**
	 * Builds the same recursive menu as loadSubDeptCategory, but with eclMfrDrillItem and without
	 * setting a URL on items or consulting returnAllRefines. After the matching dimension of a
	 * main group it breaks out to the next group instead of returning. Returns true once all
	 * groups are walked, or false on a caught exception.
	 */
	public boolean loadSubMfrCategory( eclMfrDrillItem _menu, String category_dim_code, String category_code, int cur_level, int max_level, boolean stockOnly, HttpServletRequest request) {
		try {
			
			request.setCharacterEncoding("UTF-8");
			
			request.setAttribute("eneHost",  getEneHost() );
			request.setAttribute("enePort", getEnePort() );
			request.setAttribute("logserverHost", getLogserverHost() );
			request.setAttribute("logserverPort",  getLogserverPort() );

			nec = new HttpENEConnection( getEneHost(), getEnePort() );
			request.setAttribute("eneConnection", getENEConnection() );
			request.setAttribute("sid", request.getSession().getId() );
			
			String AddToQuery = "&Ne=" + category_dim_code + "&N=" + category_code; 
			
			if ( stockOnly )
			{
				AddToQuery = AddToQuery + "&Nf=" + getStockParam() + "|GTEQ+1";
			}

			if ( trace )
			{
				System.out.println("eclEndeca: query string = " + AddToQuery );
			}
				
			ENEQuery usq = new UrlENEQuery( AddToQuery, "UTF-8" );
			
			usq.setNavAllRefinements(false);

			usq.setDimSearchCompound( false );
			usq.setNavNumERecs(0); // produce no records
			request.setAttribute("eneQuery", usq );
			
			doENEQuery( usq );
			
			request.setAttribute("eneQueryResults", getENEQueryResults() );
			
			// get the list of refinements
			if ( ( getENEQueryResults() != null ) && getENEQueryResults().containsNavigation() )
			{
				   DimGroupList refDimensionGroups = getENEQueryResults().getNavigation().getRefinementDimGroups();
				   for ( int i = 0; i < refDimensionGroups.size() ; i++)
				   {
					   DimGroup dg = (DimGroup) refDimensionGroups.get(i);
					   String dgname = dg.getName();
					   if ( ! dgname.equalsIgnoreCase("main") )
					   {
						   continue;
					   }
					   for (int j = 0; j < dg.size(); j++)
					   {
						   Dimension dim = (Dimension) dg.get(j);
						   DimVal root = dim.getRoot();
						   long rootId = root.getId();
						   DimValList refs = dim.getRefinements();
						   if ( Long.toString(rootId).equalsIgnoreCase(category_dim_code) )
						   {
							   // list subcategories
							   for ( int k = 0; k < refs.size(); k++ )
							   {
								   DimVal ref =  refs.getDimValue(k);
								   
								   // Requesting this property returns the number of records matching this refinement.
								   PropertyMap pmap = ref.getProperties(); 
								   String dstats = "";
								   if ( pmap.get("DGraph.Bins") != null )
								   {
									   dstats = " (" + pmap.get("DGraph.Bins") + ")";
								   }
								  
								   if ( ref.isNavigable() )
								   {
									   String catcode =  ENEQueryToolkit.selectRefinement( getENEQueryResults().getNavigation(), ref ).toString();
									   
									   int next_level = cur_level + 1;
									   eclMfrDrillItem _item = new eclMfrDrillItem();
									   _item.setActive( true );
									   _item.setCustom1("&Ne=" + category_dim_code.replace(' ', '+') + "&N=" + catcode.replace(' ', '+'));
									   _item.setCustom2(dstats);
									   _item.setDescription("Browse our extensive selection of " + ref.getName() );
									   _item.setName( ref.getName() );
									   _item.setSelectAll( false );
									   _item.setSubMenu( false );
									   _menu.setSubMenu( true );
									   _menu.setActive( true );
									   _menu.setDrillItem( _item );	
									   
									   if ( next_level <= max_level )
									   {
										   loadSubMfrCategory( _item, category_dim_code, catcode, next_level, max_level, stockOnly, request );				
									   }
								}
							} 
						   	break;
						}
					}
			   }
			}
			return true;
		}
		catch ( Exception e )
		{
			System.out.println("EndecaFunctions::loadSubMfrCategory exception:" + e.getMessage() );
		}
		return false;
	}
	
	/**
	 * Category list with no buy-line filter and no image or description output.
	 */
	public boolean getCategoryList(String category_dim_code, String category_code, boolean stockOnly, Vector catName, Vector catCount, Vector catCode, HttpServletRequest request) {
		return getCategoryList( category_dim_code, category_code, stockOnly, "", "", catName, catCount, catCode, request );
	}
	
	/**
	 * Images and descriptions go into local vectors that are discarded, so only names, counts and
	 * codes reach the caller.
	 */
	public boolean getCategoryList(String category_dim_code, String category_code, boolean stockOnly, String buyLineInc, String buyLineExc, Vector catName, Vector catCount, Vector catCode, HttpServletRequest request) {
		Vector catDesc = new Vector();
		Vector catImage = new Vector();
		return getCategoryList( category_dim_code, category_code, stockOnly, buyLineInc, buyLineExc, catName, catCount, catCode, catImage, catDesc, request );
	}

	/**
	 * Queries navigation state category_code with dimension category_dim_code exposed. Across
	 * every refinement dimension returned, it appends one entry per refinement to each of the five
	 * parallel vectors, keeping their indexes aligned. The vectors are only appended to, never
	 * cleared, and nothing is logged. Returns true whenever no exception escapes, whether or not
	 * the query itself succeeded.
	 */
	public boolean getCategoryList(String category_dim_code, String category_code, boolean stockOnly, String buyLineInc, String buyLineExc, Vector catName, Vector catCount, Vector catCode, Vector catImage, Vector catDesc, HttpServletRequest request) {
		try {
			
			request.setCharacterEncoding("UTF-8");
			
			request.setAttribute("eneHost",  getEneHost() );
			request.setAttribute("enePort", getEnePort() );
			request.setAttribute("logserverHost", getLogserverHost() );
			request.setAttribute("logserverPort",  getLogserverPort() );

			nec = new HttpENEConnection( getEneHost(), getEnePort() );
			request.setAttribute("eneConnection", getENEConnection() );
			request.setAttribute("sid", request.getSession().getId() );
			
			String AddToQuery = "&Ne=" + category_dim_code + "&N=" + category_code; 
			
			if ( stockOnly )
			{
				AddToQuery = AddToQuery + "&Nf=" + getStockParam() + "|GTEQ+1";
			}
			
			// apply buy line include/restrict filters, if necessary
			String PFilter = "";
			// Only an Nr record filter is built here, no Dr; includes again take precedence over
			// exclusions.
			if ( buyLineInc.length() > 0 )
			{
				Vector includes = eclSystem.splitString(buyLineInc, ',');
				PFilter = "&Nr=OR(";
				for (int i = 0; i < includes.size(); i++)
				{
					if ( i > 0 ) 
					{ 
						PFilter = PFilter + "," ; 
					}
					PFilter = PFilter + getBuyLineParam() + ":" + (String)includes.elementAt(i);
				}
				PFilter = PFilter + ")";
			}
			else if ( buyLineExc.length() > 0 )
			{
				Vector excludes = eclSystem.splitString(buyLineExc, ',');
				PFilter = "&Nr=AND(";
				for (int i = 0; i < excludes.size(); i++)
				{
					if ( i > 0 ) 
					{ 
						PFilter = PFilter + "," ; 
					}
					PFilter = PFilter + "NOT(" + getBuyLineParam() + ":" + (String)excludes.elementAt(i) + ")";
				}
				PFilter = PFilter + ")";
			}
			
			AddToQuery = AddToQuery + PFilter;

			if ( trace )
			{
				System.out.println("eclEndeca: query string = " + AddToQuery );
			}
				
			ENEQuery usq = new UrlENEQuery( AddToQuery, "UTF-8" );
			
			usq.setNavAllRefinements(false);
			usq.setDimSearchCompound( true );
			usq.setNavNumERecs(0); // produce no records
			request.setAttribute("eneQuery", usq );
			
			doENEQuery( usq );
			
			request.setAttribute("eneQueryResults", getENEQueryResults() );
			
			// get the list of refinements
			if ( ( getENEQueryResults() != null ) && getENEQueryResults().containsNavigation() )
			{
				   Navigation nav = getENEQueryResults().getNavigation();
				   // getting refinements from these dimensions
				   DimensionList dl = nav.getRefinementDimensions(); 
				   for (int I = 0; I < dl.size(); I++)
				   {
					   Dimension d = (Dimension) dl.get(I);
					   DimValList refs = d.getRefinements();
					   DimVal root = d.getRoot(); // root node
					   long rootId = root.getId();
				   	   for (int J = 0; J < refs.size(); J++)
				   	   {
				   		   DimVal ref = (DimVal) refs.get(J);
				   		   String catcode = "";
				   		   // A navigable refinement's code is the navigation state that selects
				   		   // it; otherwise its bare dimension value id is used.
				   		   if ( ref.isNavigable() )
						   {
							   catcode =  ENEQueryToolkit.selectRefinement( nav, ref ).toString();
						   }
				   		   else 
				   		   {
				   			   catcode = Long.toString(ref.getId());
				   		   }
				   		   // Requesting this property returns the number of records matching this refinement.
						   PropertyMap pmap = ref.getProperties(); 
						   
						   // With trace on, every property of each refinement is printed.
						   if ( trace )
						   {
							   System.out.println("eclEndeca:getCategory list, property map");
							   for (Iterator props = pmap.entrySet().iterator(); props.hasNext();)
							   {
								   Property prop = (Property)props.next();
								   System.out.println(prop.getKey() + " " + prop.getValue() );
							   }
						   }
						   
						   String dstats = "";
						   if ( pmap.get("DGraph.Bins") != null )
						   {
							   dstats = " (" + pmap.get("DGraph.Bins") + ")";
						   }
						   
						   // The image is the image property, prefixed with the path property when
						   // one exists, and a '/' is added only if the path lacks one. Path
						   // 'img/cat' and name 'a.jpg' give 'img/cat/a.jpg', as does path
						   // 'img/cat/'. Without an image property catimg stays empty even if a
						   // path is set.
						   String catimg = "";
						   if ( pmap.get( getCatImageName() ) != null )
						   {
							   catimg = pmap.get(getCatImageName() ).toString();
							   if ( pmap.get( getCatImagePathName() ) != null )
							   {
								   String catpath = pmap.get(getCatImagePathName() ).toString();
								   if ( catpath.endsWith("/") )
								   {
									   catimg =  catpath + catimg;	   
								   }
								   else
								   {
									   catimg =  catpath + "/" + catimg;
								   }
							   }
						   }
						   
						   String catdesc = "";
						   if ( pmap.get( getCatDescName() ) != null )
						   {
							   catdesc = pmap.get(getCatDescName() ).toString();
						   }
						  
						   catName.addElement( ref.getName() );
						   catCount.addElement(dstats);
						   catCode.addElement(catcode);
						   catImage.addElement( catimg );
						   catDesc.addElement( catdesc );
				   	   }
				   }
			}
			return true;
		}
		catch ( Exception e )
		{
			System.out.println("eclEndeca::getCategoryList exception:" + e.getMessage() );
		}
		return false;
	}
	
	/**
	 * Returns the number of records under navigation state category_code after the stock and
	 * buy-line filters. Returns 0 when the results lack navigation or an exception is caught. No
	 * records are requested because only the total is read.
	 */
	public int getCategoryCount(String category_code, boolean stockOnly, String buyLineInc, String buyLineExc, HttpServletRequest request) {
		try {
			request.setCharacterEncoding("UTF-8");
			
			request.setAttribute("eneHost",  getEneHost() );
			request.setAttribute("enePort", getEnePort() );
			request.setAttribute("logserverHost", getLogserverHost() );
			request.setAttribute("logserverPort",  getLogserverPort() );

			nec = new HttpENEConnection( getEneHost(), getEnePort() );
			request.setAttribute("eneConnection", getENEConnection() );
			request.setAttribute("sid", request.getSession().getId() );
			
			// Unlike getCategoryList, no dimension is exposed; only the navigation state is
			// queried.
			String AddToQuery = "&N=" + category_code; 
			
			if ( stockOnly )
			{
				AddToQuery = AddToQuery + "&Nf=" + getStockParam() + "|GTEQ+1";
			}
			
			// apply buy line include/restrict filters, if necessary
			String PFilter = "";
			if ( buyLineInc.length() > 0 )
			{
				Vector includes = eclSystem.splitString(buyLineInc, ',');
				PFilter = "&Nr=OR(";
				for (int i = 0; i < includes.size(); i++)
				{
					if ( i > 0 ) 
					{ 
						PFilter = PFilter + "," ; 
					}
					PFilter = PFilter + getBuyLineParam() + ":" + (String)includes.elementAt(i);
				}
				PFilter = PFilter + ")";
			}
			else if ( buyLineExc.length() > 0 )
			{
				Vector excludes = eclSystem.splitString(buyLineExc, ',');
				PFilter = "&Nr=AND(";
				for (int i = 0; i < excludes.size(); i++)
				{
					if ( i > 0 ) 
					{ 
						PFilter = PFilter + "," ; 
					}
					PFilter = PFilter + "NOT(" + getBuyLineParam() + ":" + (String)excludes.elementAt(i) + ")";
				}
				PFilter = PFilter + ")";
			}
			
			AddToQuery = AddToQuery + PFilter;

			if ( trace )
			{
				System.out.println("eclEndeca: query string = " + AddToQuery );
			}
				
			ENEQuery usq = new UrlENEQuery( AddToQuery, "UTF-8" );
			
			usq.setNavAllRefinements(false);
			usq.setDimSearchCompound( true );
			usq.setNavNumERecs(0); // produce no records
			request.setAttribute("eneQuery", usq );
			
			doENEQuery( usq );
			
			request.setAttribute("eneQueryResults", getENEQueryResults() );
			
			// total number of matching records
			if ( ( getENEQueryResults() != null ) && getENEQueryResults().containsNavigation() )
			{
				   // getTotalNumERecs returns a long, and the cast keeps only its low 32 bits, so
				   // totals above Integer.MAX_VALUE wrap.
				   return (int)getENEQueryResults().getNavigation().getTotalNumERecs();
			}
			return 0;
		}
		catch ( Exception e )
		{
			System.out.println("eclEndeca::getCategoryList exception:" + e.getMessage() );
		}
		return 0;
	}

	/**
	 * For each supplement of the last results that carries a merch id, a Style and a Zone, prints
	 * its navigation ids, its display properties and the p_name of each attached record. Call it
	 * only after a query has set qr, because the results are dereferenced without a null check.
	 */
	public void printSupplements() 
	{
		// Make sure the query returned navigation state in the query result
		if ( ! getENEQueryResults().containsNavigation() ) 
		{
			System.out.println("no navigation object found, therefore no supplements");
		}
		else
		{
			SupplementList sl = getENEQueryResults().getNavigation().getSupplements();
			{
				for ( int i = 0; i < sl.size(); i ++ ) 
				{
					Supplement sup = (Supplement) sl.get( i );
					PropertyMap supPropMap  = sup.getProperties();
					String sProp = null;
					if ( ( supPropMap.get("DGraph.SeeAlsoMerchId") != null ) && 
					   ( supPropMap.get("Style") != null ) &&
					   ( supPropMap.get("Zone") != null ) )
					{
						boolean hasMerch = true;
              
						System.out.println("--- object found ---");
					
						// collect the ids of the navigation dimension values
						NavigationRefsList nrl = sup.getNavigationRefs();
						// Only the first navigation reference list is read; its ids are joined
						// with trailing spaces, e.g. '10 20 '.
						DimValList dvl = (DimValList)nrl.get( 0 );
						StringBuffer sbNavParam = new StringBuffer();
					 	for ( int j = 0; j < dvl.size(); j++ ) 
					 	{
					 		DimVal dv = (DimVal) dvl.get(j);
					 		sbNavParam.append( dv.getId() );
					 		sbNavParam.append( " ");
					 	}

						String style = (String) supPropMap.get( "Style" );
					 	String title = (String) supPropMap.get( "Title" );
					 	String zone = (String) supPropMap.get( "Zone" );
					 	String image = (String) supPropMap.get( "IMAGE" );
					 	String url = (String) supPropMap.get( "URL" );
					 	String customText = (String) supPropMap.get( "CustomText" );
                  

					 	System.out.println("Navigation: " + sbNavParam.toString());
					 	System.out.println("Style: " + style );
					 	System.out.println("Title: " + title );
					 	System.out.println("Zone: " + zone );
					 	System.out.println("Image: " + image );
					 	System.out.println("URL: " + url );
					 	System.out.println("Text: " + customText );
					 	System.out.println("Nav: " + sbNavParam );
                  
					 	ERecList recs = sup.getERecs();
					 	for ( int j = 0; j < recs.size(); j++ ) 
					 	{
					 		ERec rec = (ERec) recs.get( j );
					 		PropertyMap recPropsMap = rec.getProperties(); 
					 		sProp = (String) recPropsMap.get( "p_name" );
					 		System.out.println("Product Name " + sProp);
					 	}
                  
					}
				}
			}
		}
	}
	
	/**
	 * Stores the current time in milliseconds as request attribute 'starttime'; finishLogging
	 * subtracts it from its own end time for PAGE_TIME.
	 */
	public void startLogging( HttpServletRequest request)
	{
		long start = Calendar.getInstance().getTime().getTime();
		request.setAttribute("starttime", new Long(start) );
	}
		
	/**
	 * Sends one Endeca log entry describing the request and the results stored under
	 * 'eneQueryResults'. The entry covers session, record count, action code, conversion, search
	 * terms and mode, sort key, descriptor paths, record names, merchandising rules, suggestions
	 * and timings. 'starttime' is read before the logging check, so startLogging must have run on
	 * the same request, or unboxing the missing attribute throws. Errors inside the try are
	 * printed and swallowed.
	 */
	public void finishLogging( HttpServletRequest request) throws LogException
	{
		
		long startTime =  ( (Long)request.getAttribute("starttime") ).longValue();
		
		if ( ! isEnableLogging() )
		{
			return;
		}
		
		// Host and port come from the attributes the query methods publish; a missing port falls
		// back to the search port plus two, so search port '15000' gives log port '15002'.
		String logserverHost = (String) request.getAttribute("logserverHost");
		String logserverPort = (String) request.getAttribute("logserverPort");
		
		if ( logserverHost == null )
		{
			logserverHost = (String) request.getAttribute("eneHost");
		}
		if ( logserverPort == null )
		{
			if ( (String) request.getAttribute("enePort") == "" )
			{
				return;
			}
			logserverPort = Integer.toString( Integer.parseInt( (String) request.getAttribute("enePort") ) + 2 );
		}
		
		try
		{
			LogConnection  conn = new LogConnection ( logserverHost, Integer.parseInt(logserverPort) );		
			LogEntry entry = new LogEntry();
			ENEQueryResults qr = (ENEQueryResults)request.getAttribute("eneQueryResults");
			// Nothing is logged when no results were published on the request.
			if ( qr == null )
			{
				return;
			}
			Navigation navi = qr.getNavigation();

			//get session id from the request
			String sid = request.getSession().getId();
			if(sid != null){
				entry.putString("SESSION_ID", sid);
			}
			if(qr!=null && qr.containsNavigation()){
				entry.putString("NUM_RECORDS", Long.toString(qr.getNavigation().getTotalNumERecs()));				
			}
			
			//get action code for this page using interpretActionCode
			String actionCode=InterpretActionCode(request, qr);
			// TYPE is written before the downgrade below, so a search without navigation is still
			// logged as 'S' while the search-only blocks further down are skipped.
			entry.putString("TYPE", actionCode);

			//a search without navigation results is treated as unknown from here on
			if(((qr == null || qr.containsNavigation()==false) && actionCode.equals("S"))){
				actionCode="UNKNOWN";
			}
			
			//is this log a conversion?
			if(actionCode.equals("R")){
				// A record-detail view counts as a conversion, as do cart, wish-list and group-add
				// submissions flagged in the parameters.
				entry.putString("CONVERTED", "TRUE");
			}else if(request.getParameter("processcart")!=null && request.getParameter("processcart").equals("true")){
				entry.putString("CONVERTED", "TRUE");
			}else if(request.getParameter("processwish")!=null && request.getParameter("processwish").equals("true")){
				entry.putString("CONVERTED", "TRUE");
			}else if(request.getParameter("processgroup")!=null && request.getParameter("processgroup").equals("add")){
				entry.putString("CONVERTED", "TRUE");
			}
						
			//is this a search action code?
			if(actionCode.equals("S")){
				entry.putString("SEARCH_KEY", request.getParameter("Ntk"));
				// Ntt is present here because InterpretActionCode returns 'S' only when Ntt is
				// set; '+' signs are turned back into spaces.
				entry.putString("SEARCH_TERMS", request.getParameter("Ntt").replace('+', ' '));
				String matchmode = request.getParameter("Ntx");
				// An Ntx value containing 'mode' keeps only what follows its first space, so 'mode
				// matchany' logs 'matchany'; any other value logs 'matchall'.
				if((matchmode.indexOf("mode"))!=-1){
					matchmode = matchmode.substring((matchmode.indexOf(" ")+1));
					entry.putString("SEARCH_MODE",matchmode);
				}else{
					entry.putString("SEARCH_MODE", "matchall");
				}
			}
			
			//sort key
			if(request.getParameter("Ns")!=null){
				String sortKey = request.getParameter("Ns");
				// Only the key before '|' is logged: 'p_price|1' logs 'p_price'.
				if ((sortKey.indexOf("|"))!=-1){
					sortKey = sortKey.substring(0,sortKey.indexOf("|"));
				}
				entry.putString("SORT_KEY", sortKey);
			}

			//dimension/dval handling starts here.
			if(qr!=null && qr.containsNavigation()){
			    Navigation nav = qr.getNavigation(); //grab the navigation state
			    //getting descriptors from this static tree
			    DimensionList descDimensionsBC = nav.getDescriptorDimensions(); //grab the descriptor dimension tree
			    
				ArrayList refinementsList = new ArrayList();//declare an array list to hold all descriptor dimension values
				ArrayList dimensionList = new ArrayList();
			    //loop through dimension list
			    for (int i = 0; i < descDimensionsBC.size(); i++){
			    	Dimension dim = (Dimension)descDimensionsBC.get(i);
					DimVal root = dim.getRoot();//return the name of the dimension - no full path though			
					DimValList path = dim.getAncestors();
					DimVal desc = dim.getDescriptor(); //get the dimension value for current node only
					// build the path from the root through the navigable ancestors
					StringBuffer refinementpath = new StringBuffer();
					refinementpath.append("/");
					refinementpath.append(root.getName());
					refinementpath.append("/");
					dimensionList.add(root.getName());
				   	for (int j = 0; j < path.size(); j++){
				   		DimVal anc = (DimVal) path.get(j);
				   		if(anc.isNavigable()==true){
				   			refinementpath.append(anc.getName());
				   			refinementpath.append("/");			   				
				   		}
				   	}
				   	// Non-navigable ancestors are dropped, so root 'Category', navigable ancestor
				   	// 'Tools' and descriptor 'Drills' give '/Category/Tools/Drills'.
				   	refinementpath.append(desc.getName());
				   	refinementsList.add(refinementpath.toString());
			    }
			    // Each descriptor dimension adds one entry to both lists, so NUMREFINEMENTS equals
			    // the size of each list whenever they are logged.
			    if(refinementsList.size()>0){
				    entry.putList("DVALS", refinementsList);
				    entry.putList("DIMS", dimensionList);
				    entry.putString("NUMREFINEMENTS", Long.toString(descDimensionsBC.size()));
			    }
			}
			
			if(qr.containsERecs()){
				ERecList recs = qr.getERecs();
				ArrayList recnames = new ArrayList();
				// Each record is named by the chosen property, or by 'Record' plus its spec when
				// the property is missing.
				String propName = DISPLAY_KEY; 
				if ( request.getParameter("displayKey")!=null) {
					propName = request.getParameter("displayKey");
				}
				for ( int i = 0; i < recs.size(); i++ ){
					ERec rec = (ERec) recs.get(i);
					PropertyMap propsMap = rec.getProperties();
					if(propsMap.get(propName)!=null){
						recnames.add((String) propsMap.get(propName));
					}else{
						recnames.add("Record"+rec.getSpec());
					}
				}
				entry.putList("RECORD_NAMES", recnames);
			}			
			
			if (qr.containsNavigation()){
				SupplementList sups = navi.getSupplements();
				ArrayList merchRuleNames = new ArrayList();
				ArrayList abTestRuleNames = new ArrayList();
				for(int i=0; i<sups.size(); i++){
					Supplement sup = (Supplement) sups.get(i);
					PropertyMap propsMap = sup.getProperties();
					
					// Merchandising rules are recognised by a merch id and logged by title; those
					// also carrying ABTesting are listed again as A/B test rules.
					if(propsMap.get("DGraph.SeeAlsoMerchId")!=null){
						merchRuleNames.add(propsMap.get("Title"));
						if(propsMap.get("ABTesting")!=null){
							abTestRuleNames.add(propsMap.get("Title"));
						}
					}
					
					//handle auto-suggestions and dym
					if(actionCode.equals("S")){
						// For searches, a didYouMean supplement supplies DYM_TO and an
						// autoSuggestions supplement AUTOCORRECT_TO, each from its first
						// suggestion.
						if((propsMap.get("DGraph.saType")!=null) && (propsMap.get("DGraph.saType").equals("didYouMean"))){
							entry.putString("DYM_TO", (String) propsMap.get("DGraph.suggestion1"));
						}
						if((propsMap.get("DGraph.saType")!=null) && (propsMap.get("DGraph.saType").equals("autoSuggestions"))){
							entry.putString("AUTOCORRECT_TO", (String) propsMap.get("DGraph.suggestion1"));
						}
					}										
				}
				if(merchRuleNames.size()>0){
					entry.putList("MERCH_RULES", merchRuleNames);
				}
				if(abTestRuleNames.size()>0){
					entry.putList("ABTEST_RULES", abTestRuleNames);
				}
			}		

			// in_merch is logged with its value; in_dym and in_dim_search are logged only as flags
			// set to '1'.
			if(request.getParameter("in_merch")!=null){
				entry.putString("IN_MERCH", request.getParameter("in_merch"));
			}
			if(request.getParameter("in_dym")!=null){
				entry.putString("IN_DYM", "1");
			}
			if(request.getParameter("in_dim_search")!=null){
				entry.putString("IN_DIM_SEARCH", "1");
			}				
			
			// PAGE_TIME spans from startLogging to this point, so it includes the query and the
			// building of this entry.
			long finishTime = Calendar.getInstance().getTime().getTime();
			entry.putString("PAGE_TIME", Long.toString(finishTime-startTime));
			// Engine time arrives in seconds and is scaled to milliseconds, then formatted with no
			// fraction digits: 0.0426 gives '43'. NumberFormat follows the default locale, so
			// large values may include grouping separators.
			double eneTime = qr.getTotalNetworkAndComputeTime() * 1000;	// ENE_TIME
			// seconds to milliseconds, formatted without fraction digits
			NumberFormat fmt=NumberFormat.getNumberInstance();
			fmt.setMaximumFractionDigits(0);	
			entry.putString("ENE_TIME", fmt.format(eneTime));
			if ( this.isTrace() )
			{
				System.out.println("Endeca Log Entry: " + entry );
			}
			// The entry is sent only after every field is set; an exception anywhere above means
			// nothing is sent.
			conn.log( entry );
		}
		catch ( Exception e )
		{
			System.out.println("eclEndeca Logging Exception: " + e.getMessage() );
		}
	}
	
	/**
	 * Classifies the request from the parameters it carries. R or part gives 'R'. With N, a No
	 * other than '0' gives 'UNKNOWN'. N=0 gives 'S' with Ntt and 'T' without, or 'SN'/'N' when Ne
	 * is also set. Any other N gives 'SN' with Ntt or 'N' without, and no N gives 'UNKNOWN'. So
	 * N=0&Ntt=drill gives 'S' and N=20&Ntt=drill gives 'SN'; qr is never consulted.
	 */
	public String InterpretActionCode(HttpServletRequest request, ENEQueryResults qr){
		String dbValue = "";
		//This method assumes that the parameters "R" or "part" are never specified on a search, nav event, refine, type or sorting
		if((request.getParameter("R")!=null) || (request.getParameter("part")!=null)){
			dbValue = "R";
		}else if(request.getParameter("N")!=null){
			if((request.getParameter("No")!=null) && (request.getParameter("No").equalsIgnoreCase("0") == false)){
				dbValue = "UNKNOWN";
			}else{
				if(request.getParameter("N").equals("0")){
					if(request.getParameter("Ne")!=null){
						if(request.getParameter("Ntt")!=null){
							dbValue= "SN";
						}else{
							dbValue= "N";
						}
					}else{
						if(request.getParameter("Ntt")!=null){
							dbValue= "S";
						}else{
							dbValue= "T";
						}
					}
				}else{
					if(request.getParameter("Ntt")!=null){
						dbValue= "SN";
					}else{
						dbValue= "N";
					}
				}
			}
		}else{
			//N is required to compute event code
			dbValue = "UNKNOWN";
		}
		return dbValue;
	}
	
	/**
	 * True when the last results hold a dimension search match list that is non-empty and in which
	 * no value reports DGraph.StaticBins of zero or less. A list with one such empty value is
	 * passed over even if its other values have records.
	 */
	public boolean isDimSearchResult(){
		if(qr!=null && qr.containsDimensionSearch()){
			   DimensionSearchResult dsr = qr.getDimensionSearch();
				DimensionSearchResultGroupList  dsrgl = dsr.getResults();
			   //loop through the dim search result groups
				for ( int i = 0; i < dsrgl.size(); i++ )
				{
					DimensionSearchResultGroup dsrg =(DimensionSearchResultGroup)dsrgl.get(i);
					DimValList roots = dsrg.getRoots(); //root nodes of the matched dimension
					for(int j=0; j<dsrg.size(); j++){
						DimLocationList dll = (DimLocationList) dsrg.get(j);
						String targetN = "";
						boolean skip_empty = false;
						
						for(int k=0; k<dll.size(); k++){
							DimLocation dl = (DimLocation) dll.get(k);
							// add check that the records are not empty
							PropertyMap pmap = dl.getDimValue().getProperties();
							
							if ( pmap.get("DGraph.StaticBins") != null )
							{
								if ( eclSystem.StringToInt((String) pmap.get("DGraph.StaticBins")) <= 0)
								{
									skip_empty = true;
								}
							}
							
							if(targetN != ""){
								targetN = targetN + " ";
							}
							targetN = targetN + Long.toString(dl.getDimValue().getId());
						}
						if (skip_empty == false && dll.size() > 0) 
						{
							return true;
						}
					}
				}
		}
		return false;
	}

	/**
	 * True when any refinement group of the last results contains a dimension named refname,
	 * ignoring case; false when there are no results or no navigation.
	 */
	public boolean isRefinementResult(String refname)
	{
		if ( ( getENEQueryResults() != null ) && getENEQueryResults().containsNavigation() )
		{
			DimGroupList refDimensionGroups = getENEQueryResults().getNavigation().getRefinementDimGroups();
			Navigation nav = getENEQueryResults().getNavigation();
			DimensionList descDimensionsBC = nav.getDescriptorDimensions();
			for ( int i = 0; i < refDimensionGroups.size() ; i++)
			{
				DimGroup dg = (DimGroup) refDimensionGroups.get(i);
				for (int j = 0; j < dg.size(); j++)
				{
					Dimension dim = (Dimension) dg.get(j);
					if ( dim.getName().equalsIgnoreCase(refname) )
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public ENEQueryResults getENEQueryResults()
	{
		return qr;
	}
	
	public ENEConnection getENEConnection()
	{
		return nec;
	}
	
	public String getEneHost()
	{
		return eneHost;
	}
	public String getEnePort()
	{
		return enePort;
	}
	
	/**
	 * Points the instance at a new search host and port and marks it initialized with an ok
	 * status; the log server fields and enableLogging keep their values.
	 */
	public void setEneHost( String host, String port )
	{
		eneHost = host;
		enePort = port;
		nec = new HttpENEConnection( eneHost, enePort );
		init = true;
		status = new eclStatus( true, "ok" );
	}
	
	public String getLogserverHost()
	{
		return logserverHost;
	}
	public String getLogserverPort()
	{
		return logserverPort;
	}
	/**
	 * Changes the host and port the query methods publish for finishLogging; it does not switch
	 * logging on.
	 */
	public void setLogserverHost( String host, String port )
	{
		logserverHost = host;
		logserverPort = port;
	}
	
	public eclStatus getStatus()
	{
		return status;
	}
	
	public boolean isInitialized()
	{
		return init;
	}
	
	public String getInStockCode()
	{
		return inStockCode;
	}
	public void setInStockCode( String value )
	{
		inStockCode = value;
	}
	
	public String getNonStockCode()
	{
		return nonStockCode;
	}
	public void setNonStockCode( String value )
	{
		nonStockCode = value;
	}
	
	public String getStockParam()
	{
		return stockParam;
	}
	public void setStockParam( String value )
	{
		stockParam = value;
	}
	
	public String getBuyLineParam()
	{
		return buyLineParam;
	}
	public void setBuyLineParam( String value )
	{
		buyLineParam = value;
	}
	
	public String getCatImagePathName()
	{
		return catImagePathName;
	}
	public void setCatImagePathName( String value )
	{
		catImagePathName = value;
	}
	
	public String getCatImageName()
	{
		return catImageName;
	}
	public void setCatImageName( String value )
	{
		catImageName = value;
	}
	
	public String getCatDescName()
	{
		return catDescName;
	}
	public void setCatDescName( String value )
	{
		catDescName = value;
	}
	
	public String getQueryParams()
	{
		return queryParams;
	}
	public void setQueryParams( String value )
	{
		queryParams = value;
	}
	
	public boolean isEnableLogging()
	{
		return enableLogging;
	}
	public void setEnableLogging( boolean value )
	{
		enableLogging = value;
	}	
	
	public String getOpenRefines()
	{
		return openRefines;
	}
	public void setOpenRefines( String value )
	{
		openRefines = value;
	}
	
	public boolean isReturnAllRefines()
	{
		return returnAllRefines;
	}
	public void setReturnAllRefines( boolean value )
	{
		returnAllRefines = value;
	}	
	
	public boolean isTrace()
	{
		return trace;

	}
	public void setTrace( boolean value )
	{
		trace = value;
	}

}
