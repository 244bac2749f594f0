/*
 * Builds a customer price file: it gathers products for one selection method (reorder pad, product
 * family, customer part numbers, or keyword, search and pdwmeta queries run locally or through the
 * LSI search processor), keeps each part number once after price and stock filters, optionally
 * sorts the list, and hands it to a PriceFileWriter for CSV and then XLSX output. Progress, status
 * text and cancellation go through eclTask under a task key, and the outcome is kept in the status
 * field. The method, search key, filter flags and page size are set through the accessors before
 * makePriceFile or makePriceFileBg runs, and init fills their defaults from the user.
 */
package net.brinovia;

import java.io.IOException;
import java.io.Serializable;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.Vector;

public class eclPriceFile implements Serializable, Runnable
{
	private boolean trace = false;

	/**
	 * Starts as a failure with a "not yet been created" message and becomes success only after a
	 * file write completes, so callers that read it before a run see failure.
	 */
	private eclStatus status;
	private boolean processing;
	private boolean dropZeros;
	private boolean includeNonStock;

	private int priceAccuracy;
	private String priceEntityID;
	private String method;
	private String searchKey;
	private String email;
	private String email_cc;
	private String email_from;
	private String email_text;
	private long fileAgeMin;
	/**
	 * Page size for the reorder pad and local search fetches; the LSI path uses its own fixed
	 * batch of 100 instead.
	 */
	private int buffer;
	private EmailBean mailer;

	/**
	 * Set only by makePriceFileBg and read by destroy.
	 */
	private Thread pricethread;
	private eclUser user;
	private eclMfrDrillDown mfrMenu;
	private eclDrillDown deptMenu;
	private eclDrillDown specialsMenu;
	private eclLightSpeedIndex lsi;
	private eclFilterItemList filters;
	private String language;
	private String taskKey;
	private PriceFileWriter writer;


	public eclPriceFile(eclUser user, eclMfrDrillDown mfrMenu, eclDrillDown deptMenu, eclDrillDown specialsMenu,
			    eclLightSpeedIndex lsi, eclFilterItemList filters, String language, String taskKey, PriceFileWriter writer)
			throws IOException
	{
		// All setup happens in init, which the constructor delegates to entirely.
		init(user, mfrMenu, deptMenu, specialsMenu, lsi, filters, language, taskKey, writer);
	}

	/**
	 * Declared final so the constructor's call cannot reach a subclass override.
	 */
	final void init(eclUser user, eclMfrDrillDown mfrMenu, eclDrillDown deptMenu, eclDrillDown specialsMenu,
			eclLightSpeedIndex lsi, eclFilterItemList filters, String language, String taskKey, PriceFileWriter writer)
	{
		this.user = user;
		this.mfrMenu = mfrMenu;
		this.deptMenu = deptMenu;
		this.specialsMenu = specialsMenu;
		this.lsi = lsi;
		this.filters = filters;
		this.language = language;
		this.taskKey = taskKey;
		this.writer = writer;
		trace = false;
		status = new eclStatus(false, "Error: price file has not yet been created.");
		processing = false;
		dropZeros = true;
		includeNonStock = true;
		priceAccuracy = 3;
		method = "reorderpad";
		searchKey = "";
		// Prices are computed for the user's own entity unless setPriceEntityID changes it later.
		priceEntityID = user.getEntityID();
		// Requires the user to have contact info with at least one email address, since index 0 is
		// read directly.
		email = user.getContactInfo().getEmailAddress(0).getAddress();
		email_cc = eclSystem.getEmailCC(user);
		email_from = eclSystem.getSupportEmail(user);
		email_text = "";
		// The factors give 1000 × 60 × 60 × 12 = 43,200,000, which is twelve hours counted in
		// milliseconds.
		fileAgeMin = 1000L * 60L * 60L * 12L;
		buffer = 100;

		mailer = new EmailBean(user);
	}


	public void makePriceFileBg(String method, String search)
	{
		// These fields must be set before the thread starts, because run reads them back through
		// makePriceFile().
		setMethod(method);
		setSearchKey(search);

		pricethread = new Thread(this);
		// Minimum priority lets the file build yield to other request threads.
		pricethread.setPriority(Thread.MIN_PRIORITY);
		pricethread.start();
	}


	public void run()
	{
		try
		{
			// An InterruptedException reaching this point ends the thread with no status change.
			makePriceFile();
		} catch (InterruptedException e) {}
	}


	public void makePriceFile() throws InterruptedException
	{
		makePriceFile(getMethod(), getSearchKey());
	}


	public void makePriceFile(String method, String search) throws InterruptedException
	{
		// Wraps the pair in a DatafeedSearchItem and creates a new task key from eclTask.createKey
		// rather than using the taskKey field.
		makePriceFile(new DatafeedSearchItem(method, search, false), eclTask.createKey());
	}


	public void makePriceFile(DatafeedSearchItem searchItem, String taskKey) throws InterruptedException
	{
		String method = searchItem.getType();
		String sdata = searchItem.getData();
		// Slice size for the LSI path only: used as items per page and as the sublist step when
		// resolving LSI part numbers.
		int batch = 100;

		Vector<PriceFileItem> itemList = new Vector<PriceFileItem>();
		// Part numbers already written; every branch checks it so a product that appears twice, or
		// under several search terms, is kept only once, the first time it passes the filters.
		TreeSet<String> partnums = new TreeSet<String>();

		eclProduct item;
		PriceFileItem PFI;
		// One eclMassProduct is reused for every fetch in this run, so its status carries from one
		// page or term to the next.
		eclMassProduct mp = new eclMassProduct();
		mp.init();
		mp.setLSI(lsi);
		mp.getStatus().setStatus(true, "ok");
		// Only price calculation is switched on; availability, class, image, extended, kit,
		// cross-reference, rich content and catalog data are all turned off for these lookups.
		mp.setCalculatePrice(true);
		mp.setCalculateAvailability(false);
		mp.setIncludeClassData(false);
		mp.setIncludeImageData(false);
		mp.setIncludeExtendedData(false);
		mp.setIncludeKitData(false);
		mp.setIncludeXRefData(false);
		mp.setIncludeRichContent(false);
		mp.setIncludeCatalogSearch(false);
		mp.setEntityID(this.getPriceEntityID());

		//get partnums from requested records, get mp data, add to price file
		try
		{
			// ------------------------------------------------------------------------------
			if (method.equalsIgnoreCase("reorderpad"))
			{
				eclReorderPad reorderpad = new eclReorderPad();

				// get reorder, cached if possible
				reorderpad.setUseCache(true);
				// A cached reorder pad is tried first; if that load fails or yields zero items,
				// the pad is loaded again with the cache off, so an empty pad always costs two
				// loads.
				reorderpad.setCacheDir("reorder");
				reorderpad.getReorderPadData(user);

				// if cache not found or invalid, get again
				if(!reorderpad.getStatus().isSuccess() || reorderpad.getReorderItemsCount() <= 0)
				{
					reorderpad.setUseCache(false);
					reorderpad.getReorderPadData(user);
				}

				int start = 0;
				int end = 0;
				Vector pnums = new Vector();

				while (mp.getStatus().isSuccess())
				{
					//create vector of part numbers
					if (start + getBuffer() > reorderpad.getReorderItemsCount())
					{
						end = reorderpad.getReorderItemsCount();
					}
					else
					{
						end = start + getBuffer();
					}

					pnums.clear();
					for (int i=start; i<end; i++)
					{
						pnums.addElement(reorderpad.getReorderItem(i).getPartID().getPartNumber());
					}

					//get product data
					mp.getMassProductByPartNo(user, pnums, 0, getBuffer(), true);
					//add records to price file
					if (mp.getStatus().isSuccess() && mp.getProductCount() > 0)
					{
						for (int j=0; j<mp.getProductCount(); j++)
						{
							item = mp.getProduct(j);
							if (item.getStatus().isSuccess())
							{
								if (!partnums.contains(item.getPartID().getPartNumber()))
								{
									boolean skip = false;
									// Prices below 0.0001 count as zero; DELETE items are always
									// dropped, and NONSTOCK items only when includeNonStock is
									// false.
									if (isDropZeros() && item.getPrice().getCustomerPrice() < .0001) { skip = true; }
									if (item.getStockStatus().equalsIgnoreCase("DELETE")) { skip = true; }
									if (!isIncludeNonStock() && item.getStockStatus().equalsIgnoreCase("NONSTOCK")) { skip = true; }
									if (!skip)
									{
										PFI = new PriceFileItem(item, this.lsi, this.writer, this.getPriceAccuracy());
										// PriceFileItem can mark itself skip while being built;
										// its part number is then not recorded, so a later product
										// with the same number is checked again.
										if (!PFI.skip)
										{
											itemList.add(PFI);
											partnums.add(item.getPartID().getPartNumber());
										}
									}
								}
							}
							// Progress here is j, the index within the current page, not a running
							// total across pages.
							eclTask.setProgress(taskKey, j);
							eclTask.setStatus(taskKey, j + " of " + mp.getTotalCount() + " products processed, " + partnums.size() + " products written");
							eclTask.checkCancel(taskKey);
						}
					}

					//fetch next, if needed
					if (mp.getProductCount() <= getBuffer()) { break; }
					start = start + getBuffer();
				}
			}

			// ------------------------------------------------------------------------------
			else if (method.equalsIgnoreCase("family"))
			{
				// Commas in the search data become '+', so "a,b" is sent as "a+b", and the whole
				// result, up to 1,000,000 products, is fetched in one call.
				mp.getMassProductByFamily(user, sdata.replace(',', '+'), 1000000);
				if (mp.getStatus().isSuccess() && mp.getProductCount() > 0)
				{
					for (int j=0; j<mp.getProductCount(); j++)
					{
						item = mp.getProduct(j);
						if (item.getStatus().isSuccess())
						{
							if (!partnums.contains(item.getPartID().getPartNumber()))
							{
								boolean skip = false;
								if (isDropZeros() && item.getPrice().getCustomerPrice() < .0001) { skip = true; }
								if (item.getStockStatus().equalsIgnoreCase("DELETE")) { skip = true; }
								if (!isIncludeNonStock() && item.getStockStatus().equalsIgnoreCase("NONSTOCK")) { skip = true; }
								if (!skip)
								{
									PFI = new PriceFileItem(item, this.lsi, this.writer, this.getPriceAccuracy());
									if (!PFI.skip)
									{
										itemList.add(PFI);
										partnums.add(item.getPartID().getPartNumber());
									}
								}
							}
						}
						eclTask.setProgress(taskKey, j);
						eclTask.setStatus(taskKey, j + " of " + mp.getTotalCount() + " products processed, " + partnums.size() + " products written");
						eclTask.checkCancel(taskKey);
					}
				}
			}

			// ------------------------------------------------------------------------------
			else if (method.equalsIgnoreCase("cpn"))
			{
				Vector pnums = new Vector();
				// The customer part numbers come from the contact's saved CPN cart, one per cart
				// item, and are looked up in a single call of up to 1,000,000 products.
				eclSavedCart cpns = user.getContact().getCPNData();

				for (int j = 0; j < cpns.getCartItemCount(); j++)
				{
					pnums.addElement(cpns.getCPN(j));
				}

				mp.getMassProductByCustomerPartNo(user, pnums, 0, 1000000, true);
				if (mp.getStatus().isSuccess() && mp.getProductCount() > 0)
				{
					for (int j = 0; j < mp.getProductCount(); j++)
					{
						item = mp.getProduct(j);
						if (item.getStatus().isSuccess())
						{
							if (!partnums.contains(item.getPartID().getPartNumber()))
							{
								boolean skip = false;
								if (isDropZeros() && item.getPrice().getCustomerPrice() < .0001) { skip = true; }
								if (item.getStockStatus().equalsIgnoreCase("DELETE")) { skip = true; }
								if (!isIncludeNonStock() && item.getStockStatus().equalsIgnoreCase("NONSTOCK")) { skip = true; }
								if (!skip)
								{
									PFI = new PriceFileItem(item, this.lsi, this.writer, this.getPriceAccuracy());
									if (!PFI.skip)
									{
										itemList.add(PFI);
										partnums.add(item.getPartID().getPartNumber());
									}
								}
							}
						}
						eclTask.setProgress(taskKey, j);
						eclTask.setStatus(taskKey, j + " of " + mp.getTotalCount() + " products processed, " + partnums.size() + " products written");
						eclTask.checkCancel(taskKey);
					}
				}
			}

			// ------------------------------------------------------------------------------
			else if (method.equalsIgnoreCase("keyword") || method.equalsIgnoreCase("search") || method.equalsIgnoreCase("pdwmeta"))
			{
				// With no LightSpeed index the search runs against the product source term by
				// term; otherwise it goes through LSISearchProcessor.
				if(lsi == null) // local search
				{
					// Commas are turned into '+' before splitting on '+', so "x,y+z" yields the
					// three terms x, y and z.
					Vector searches = eclSystem.splitString(sdata.replace(',', '+'), '+', false);
					for (int i=0; i<searches.size(); i++)
					{
						if (eclTask.isCancelRequested(taskKey)) { eclTask.doCancel(taskKey); }
						int start_idx = 0;

						// Because mp is shared, a failed fetch leaves its status false, so this
						// while loop does not run for any later term either.
						while (mp.getStatus().isSuccess())
						{
							//get product data
							if (method.equalsIgnoreCase("keyword"))
							{
								// Only "keyword" uses keyword matching; "search" and "pdwmeta"
								// both go through massProductSearch here.
								mp.getMassProductByKeyWords(user, (String)searches.elementAt(i), start_idx, getBuffer());
							}
							else
							{
								mp.massProductSearch(user, (String)searches.elementAt(i), start_idx, getBuffer());
							}
							if (mp.getStatus().isSuccess() && mp.getProductCount() > 0)
							{
								for (int j=0; j<mp.getProductCount(); j++)
								{
									item = mp.getProduct(j);
									if (item.getStatus().isSuccess())
									{
										if (!partnums.contains(item.getPartID().getPartNumber()))
										{
											boolean skip = false;
											if (isDropZeros() && item.getPrice().getCustomerPrice() < .0001) { skip = true; }
											if (item.getStockStatus().equalsIgnoreCase("DELETE")) { skip = true; }
											if (!isIncludeNonStock() && item.getStockStatus().equalsIgnoreCase("NONSTOCK")) { skip = true; }
											if (!skip)
											{
												PFI = new PriceFileItem(item, lsi, writer, this.getPriceAccuracy());
												if (!PFI.skip)
												{
													itemList.add(PFI);
													partnums.add(item.getPartID().getPartNumber());
												}
											}
										}
									}
								}
							}
							//fetch next, if needed
							if (mp.getProductCount() < getBuffer()) { break; }
							start_idx = start_idx + getBuffer();

							eclTask.setProgress(taskKey, start_idx);
							eclTask.setStatus(taskKey, start_idx + " of " + mp.getTotalCount() + " products processed, " + partnums.size() + " products written");
							eclTask.checkCancel(taskKey);
						}
					}
				}
				else // LSI
				{
					// The processor gets the menus, filters, language and task key so it can
					// report progress on the same task while it searches.
					LSISearchProcessor lsiProcessor = new LSISearchProcessor(user, mfrMenu, deptMenu, specialsMenu,
																 lsi, filters, language, taskKey);
					LSIParams lsiParams = new LSIParams();
					lsiParams.donarrow = "false";
					lsiParams.dosearch = "true";
					// With batch 100 the LSI is asked for 100 items per page.
					lsiParams.itemsperpage = String.valueOf(batch);
					lsiParams.path = "find";
					lsiParams.process = "search";
					lsiParams.stext = sdata;

					// The LSI path reports progress on a 0–100 range.
					eclTask.setProgressRange(taskKey, 0, 100);

					Vector pnums;

					boolean runmfr = false;
					if (method.equals("family"))
					{
						lsiParams.stext = "";
						// For family, partnum and merchgroup the free text is cleared, and sdata
						// goes to searchLSI only as its third argument.
						pnums = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					}
					else if (method.equals("search"))
					{
						pnums = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					}
					else if (method.equals("keyword"))
					{
						pnums = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					}
					else if (method.equals("partnum"))
					{
						lsiParams.stext = "";
						pnums = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					}
					else if (method.equals("pdwmeta"))
					{
						String stext = lsiParams.stext;
						// Text like "BRAND=acme" is split into searchField "BRAND" and stext
						// "acme"; "=acme" leaves the field empty so GENERAL is used, and "BRAND="
						// leaves the text empty so "*" is used.
						if(stext.contains("=")) // searching a specific field
						{
							int equalsPos = stext.indexOf("=");
							lsiParams.searchField = stext.substring(0,equalsPos);
							lsiParams.stext = stext.substring(equalsPos+1,stext.length());
						}
						if(lsiParams.searchField.isEmpty())
							lsiParams.searchField = "GENERAL";
						if(lsiParams.stext.isEmpty())
							lsiParams.stext = "*"; // match anything in the field

						pnums = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					}
					else if (method.equals("merchgroup"))
					{
						lsiParams.stext = "";
						pnums = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					}
					else
					{
						// Any other method yields no part numbers, so the run ends with "no
						// matching products found".
						pnums = new Vector();
					}

					if (eclTask.isCancelRequested(taskKey)) { eclTask.doCancel(taskKey); }

					for (int start_idx=0; start_idx<pnums.size(); start_idx += batch)
					{
						if (eclTask.isCancelRequested(taskKey)) { eclTask.doCancel(taskKey); }
						// Products from the previous slice are cleared so the count and indexes
						// below cover only this slice.
						mp.getProducts().clear();
						// The slice is copied into a new Vector; with 250 part numbers and batch
						// 100 the slices are 0–100, 100–200 and 200–250.
						Vector v = new Vector(pnums.subList(start_idx, Math.min(start_idx + batch, pnums.size())));
						mp.getMassProductByPartNo(this.user, v, 0, batch);

						if (mp.getStatus().isSuccess() && mp.getProductCount() > 0)
						{
							for (int j=0; j<mp.getProductCount(); j++)
							{
								item = mp.getProduct(j);
								if (item.getStatus().isSuccess())
								{
									if (!partnums.contains(item.getPartID().getPartNumber()))
									{
										boolean skip = false;
										if (isDropZeros() && item.getPrice().getCustomerPrice() < .0001) { skip = true; }
										if (item.getStockStatus().equalsIgnoreCase("DELETE")) { skip = true; }
										if (!isIncludeNonStock() && item.getStockStatus().equalsIgnoreCase("NONSTOCK")) { skip = true; }
										if (!skip)
										{
											PFI = new PriceFileItem(item, lsi, writer, this.getPriceAccuracy());
											if (!PFI.skip)
											{
												itemList.add(PFI);
												partnums.add(item.getPartID().getPartNumber());
											}
										}
									}
								}
							}
						}
						// The reported count is the start of the slice just processed, so 250 part
						// numbers report 0, 100 and then 200.
						int productsProcessed = start_idx < pnums.size() ? start_idx : pnums.size();
						eclTask.setProgress(taskKey, productsProcessed);
						eclTask.setStatus(taskKey, productsProcessed + " of " + pnums.size() + " products processed, " + partnums.size() + " products written");
						eclTask.checkCancel(taskKey);
					}
				} // LSI search processing
			} // else if keyword, search
		}
		catch (InterruptedException e)
		{
			// An InterruptedException raised anywhere during gathering ends the run here, and
			// nothing is sorted or written.
			String emsg = "Price File not created - InterruptedException in eclPriceFile in gathering data from ERP/LSI : " + e.toString();
			System.out.println(emsg);
			status.setStatus(false, emsg);
			eclTask.setStatus(taskKey, emsg);
			eclTask.setCancelled(taskKey, false);
			return;
		}

		// An empty list stops the run before sorting and writing, so no empty file is produced.
		if (itemList.isEmpty())
		{
			String emsg = "Price File not created - no matching products found";
			status.setStatus(false, emsg);
			eclTask.setStatus(taskKey, emsg);
			eclTask.setComplete(taskKey, false);
			return;
		}

		//sort results
		if (writer.getSortMethod1() != PriceFileWriter.SortMethod.None || writer.getSortMethod2() != PriceFileWriter.SortMethod.None)
		{
			String emsg = "Price File not created";
			try
			{
				eclTask.checkCancel(taskKey);
				eclTask.setStatus(taskKey, "Sorting " + partnums.size() + " products");

				// The comparator is built from the writer, so the sort order follows the writer's
				// sort settings.
				Comparator comp = new PriceFileItemComparator(writer);

				QuickSort.sort(itemList, comp, true);
			}
			catch (Exception e)
			{
				emsg += " - Exception in eclPriceFile sort: " + e.toString();
				System.out.println(emsg);
				status.setStatus(false, emsg);
				eclTask.setStatus(taskKey, emsg);
				eclTask.setComplete(taskKey, false);
				return;
			}
		}

		// ------------------------------------------------------------------------------ CSV
		try
		{
			eclTask.checkCancel(taskKey);
			eclTask.setStatus(taskKey, "Writing CSV file with  " + partnums.size() + " products");
			// CSV is written first; if it fails the method returns and no XLSX is attempted.
			this.writer.writePriceFileCSV(itemList);
			status.setStatus(true, "ok");
		}
		catch (IOException e)
		{
			String emsg = "Price File not created - IOException in eclPriceFile CSV write: " + e.toString();
			System.out.println(emsg);
			eclTask.setStatus(taskKey, emsg);
			eclTask.setComplete(taskKey, false);
			return;
		}
		catch (Exception e)
		{
			String emsg = "Price File not created - Exception in eclPriceFile CSV write: " + e.toString();
			System.out.println(emsg);
			status.setStatus(false, emsg);
			eclTask.setStatus(taskKey, emsg);
			eclTask.setComplete(taskKey, false);
			return;
		}

		// ------------------------------------------------------------------------------ XLSX
		try
		{
			eclTask.checkCancel(taskKey);
			eclTask.setStatus(taskKey, "Writing XLSX file with  " + partnums.size() + " products");
			// The XLSX writer also receives the price accuracy, which was already passed to each
			// PriceFileItem when it was built.
			this.writer.writePriceFileXLSX(itemList, this.getPriceAccuracy());
			status.setStatus(true, "ok");
		}
		catch (IOException e)
		{
			String emsg = "Price File not created - IOException in eclPriceFile XLSX write: " + e.toString();
			System.out.println(emsg);
			eclTask.setStatus(taskKey, emsg);
			eclTask.setComplete(taskKey, false);
			return;
		}
		catch (Exception e)
		{
			String emsg = "Price File not created - Exception in eclPriceFile XLSX write: " + e.toString();
			System.out.println(emsg);
			status.setStatus(false, emsg);
			eclTask.setStatus(taskKey, emsg);
			eclTask.setComplete(taskKey, false);
			return;
		}

		// The success message reports the number of distinct part numbers written.
		eclTask.setStatus(taskKey, "Price File generation complete, " + partnums.size() + " products written");
		eclTask.setComplete(taskKey, false);
	}


	public void destroy()
	{
		// Only valid after makePriceFileBg has started the thread; before that pricethread is
		// null.
		pricethread.stop();
	}

	/**
	 * @return the status
	 */
	public eclStatus getStatus()
	{
		return status;
	}

	/**
	 * @return the trace
	 */
	public boolean isTrace()
	{
		return trace;
	}

	/**
	 * @param trace the trace to set
	 */
	public void setTrace(boolean trace)
	{
		this.trace = trace;
	}

	/**
	 * @return the dropZeros
	 */
	public boolean isDropZeros()
	{
		return dropZeros;
	}

	/**
	 * @param value the dropZeros to set
	 */
	public void setDropZeros(boolean value)
	{
		this.dropZeros = value;
	}

	/**
	 * @return the includeNonStock
	 */
	public boolean isIncludeNonStock()
	{
		return includeNonStock;
	}

	/**
	 * @param value the includeNonStock to set
	 */
	public void setIncludeNonStock(boolean value)
	{
		this.includeNonStock = value;
	}

	/**
	 * @return the priceAccuracy
	 */
	public int getPriceAccuracy()
	{
		return priceAccuracy;
	}

	/**
	 * @param value the priceAccuracy to set
	 */
	public void setPriceAccuracy(int value)
	{
		// Passed to every PriceFileItem and to the XLSX writer; the default set in init is 3.
		this.priceAccuracy = value;
	}

	/**
	 * @return the method
	 */
	public String getMethod()
	{
		return method;
	}

	/**
	 * @param value the method to set
	 */
	public void setMethod(String value)
	{
		// Case does not matter for the top-level method choice, but the LSI branch compares with
		// equals, so there "keyword", "search" and "pdwmeta" must be lower case.
		this.method = value;
	}

	/**
	 * @return the searchKey
	 */
	public String getSearchKey()
	{
		return searchKey;
	}

	/**
	 * @param value the searchKey to set
	 */
	public void setSearchKey(String value)
	{
		this.searchKey = value;
	}

	/**
	 * @return the email
	 */
	public String getEmail()
	{
		return email;
	}

	/**
	 * @param value the email to set
	 */
	public void setEmail(String value)
	{
		this.email = value;
	}

	/**
	 * @return the email_cc
	 */
	public String getEmailCC()
	{
		return email_cc;
	}

	/**
	 * @param value the email_cc to set
	 */
	public void setEmailCC(String value)
	{
		this.email_cc = value;
	}

	/**
	 * @return the email_from
	 */
	public String getEmailFrom()
	{
		return email_from;
	}

	/**
	 * @param value the email_from to set
	 */
	public void setEmailFrom(String value)
	{
		this.email_from = value;
	}

	/**
	 * @return the email_text
	 */
	public String getEmailText()
	{
		return email_text;
	}

	/**
	 * @param value the email_text to set
	 */
	public void setEmailText(String value)
	{
		this.email_text = value;
	}

	/**
	 * @return the priceEntityID
	 */
	public String getPriceEntityID()
	{
		return priceEntityID;
	}

	/**
	 * @param value the priceEntityID to set
	 */
	public void setPriceEntityID(String value)
	{
		this.priceEntityID = value;
	}

	/**
	 * @return the fileAgeMin
	 */
	public long getFileAgeMin()
	{
		return fileAgeMin;
	}

	/**
	 * @param value the fileAgeMin to set
	 */
	public void setFileAgeMin(long value)
	{
		this.fileAgeMin = value;
	}

	/**
	 * @return the buffer
	 */
	public int getBuffer()
	{
		return buffer;
	}

	/**
	 * @param value the buffer to set
	 */
	public void setBuffer(int value)
	{
		// A value of zero would leave start_idx unchanged between local-search pages.
		this.buffer = value;
	}
}
