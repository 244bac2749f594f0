/*
 * Parses a text string of per-ship-via freight formulas into a list of OverrideData records, then
 * raises a standard freight amount to the largest formula result for a matching ship-via. Call
 * loadOverrideData before modifyShipViaFreight. It appends one record for each entry closed by
 * ';', and stamps every record with the MIN= value and the order quantity passed in.
 * modifyShipViaFreight then scans the whole list. The overrides list and the useOverride flag are
 * shared state, and init resets both; without it, a second load appends to the records already
 * there.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class to calculate freight based on pre-defined formulas.
 */

public class eclFreightCalculatorFLI implements Serializable {
	private boolean trace = false;
	/**
	 * Set true by loadOverrideData as soon as one entry with a closing ';' is parsed, and set back
	 * to false only by init.
	 */
	private boolean useOverride;
	private eclStatus status = new eclStatus(false,"");
	/**
	 * Holds OverrideData records in parse order; as a raw Vector, every read must cast its
	 * element.
	 */
	private Vector overrides = new Vector();
	
	
	// Default Constructor
	public eclFreightCalculatorFLI() {
		useOverride = false;
		init();
	}
	
	/**
	 * Initialize any internal data.
	 */
	public void init() {
		useOverride = false;
		overrides.clear();
	}
	
	/**
	 * Output class data to stdout
	 */
	public void debug() {
		System.out.println("eclFreightCalculatorFLI data:");
		System.out.println("use override = " + useOverride);
		for(int i=0; i<overrides.size(); i++) {
			System.out.println("Override data:");
			((OverrideData)overrides.elementAt(i)).debug();
		}
	}
	
	/**
	 * The MIN= value is read up to the next comma; if no comma follows it, minShipVia stays null.
	 * The same quantity is copied into the orderQty of every record built by this call.
	 */
	public void loadOverrideData(String dataString, int quantity) {
		//Example Data String:
		//MIN=TESTCARRIER,FORMULA-OVERRIDE:SHIPVIA:BLKO,BASE$:15.00,ADD%:17.00,BASE$:0.00,ADD%:0.00,QTYBRK:0,FACTOR:100.00,MAXQTY:0;FORMULA-OVERRIDE:SHIPVIA:PARCEL,BASE$:12.00,ADD%:17.00,BASE$:0.00,ADD%:0.00,QTYBRK:0,FACTOR:100.00,MAXQTY:0;
		String minShipVia = null;
		int minSVIndx = dataString.indexOf("MIN=");
		if(minSVIndx >= 0) {
			int minEnd = dataString.indexOf(',', minSVIndx+4);
			if(minEnd > 0) {
				minShipVia = dataString.substring(minSVIndx+4,minEnd);
			}
		}
		// Each pass finds "SHIPVIA:" at or after the current marker, and the entry body runs from
		// just past those 8 characters up to the next ';'.
		int istart = dataString.indexOf("FORMULA-OVERRIDE:");
		while(istart >= 0) {
			istart = dataString.indexOf("SHIPVIA:",istart);
			if(istart >= 0) {
				int iend = dataString.indexOf(";",istart);
				if(iend > 0) {
					setUseOverride(true);
					String shipVia = null;
					// The -1 values mark empty slots: while base1 or percent1 is below zero, the
					// next BASE$ or ADD% fills it, and any later one goes to base2 or percent2.
					// For example, BASE$:15.00,ADD%:17.00,BASE$:0.00,ADD%:0.00 gives base1 15,
					// percent1 17, base2 0 and percent2 0.
					double base1 = -1.0;
					double percent1 = -1.0;
					double base2 = 0.0;
					double percent2 = 0.0;
					double factor = 1.0;
					int qtybreak = 0;
					int maxqty = 0;
					// After splitting on commas, the first token is the ship-via code, and each
					// remaining token is matched by its key prefix at position 0. Tokens with any
					// other key are ignored.
					Vector params = eclSystem.splitString(dataString.substring(istart+8,iend).trim(),',');
					shipVia = (String)params.elementAt(0);
					for(int j=1; j<params.size(); j++) {
						String param = (String)params.elementAt(j);
						if(param.indexOf("BASE$:") == 0) {
							if(base1 < 0.0) {
								base1 = eclSystem.StringToDouble(param.substring(6));
							}
							else {
								base2 = eclSystem.StringToDouble(param.substring(6));
							}
						}
						else if(param.indexOf("ADD%:") == 0) {
							if(percent1 < 0.0) {
								percent1 = eclSystem.StringToDouble(param.substring(5));
							}
							else {
								percent2 = eclSystem.StringToDouble(param.substring(5));
							}
						}
						else if(param.indexOf("QTYBRK:") == 0) {
							qtybreak = eclSystem.StringToInt(param.substring(7));
						}
						else if(param.indexOf("FACTOR:") == 0) {
							// Factor is given as a percentage
							if(param.lastIndexOf('%') >= 0) {
								// A trailing '%' is dropped before dividing by 100, so
								// "FACTOR:100.00" and "FACTOR:100.00%" both give 1.0.
								factor = eclSystem.StringToDouble(param.substring(7,param.length()-1)) / 100.0;
							}
							else {
								factor = eclSystem.StringToDouble(param.substring(7)) / 100.0;
							}
							// A factor of zero or a negative one would zero or flip the
							// quantity-break freight, so any value under 0.001 becomes 1.0.
							if(factor < 0.001) {
								factor = 1.0;
							}
						}
						else if(param.indexOf("MAXQTY:") == 0) {
							maxqty = eclSystem.StringToInt(param.substring(7));
						}
					}
					overrides.addElement(new OverrideData(shipVia,minShipVia,base1,percent1,base2,percent2,factor,qtybreak,maxqty,quantity));
					if(trace) {
						System.out.println("shipVia: "+shipVia);
						System.out.println("minShipVia: "+minShipVia);
						System.out.println("base1: "+eclSystem.DoubleToString(base1));
						System.out.println("percent1: "+eclSystem.DoubleToString(percent1));
						System.out.println("base2: "+eclSystem.DoubleToString(base2));
						System.out.println("percent2: "+eclSystem.DoubleToString(percent2));
						System.out.println("factor: "+eclSystem.DoubleToString(factor));
						System.out.println("qtybreak: "+eclSystem.IntToString(qtybreak));
						System.out.println("maxqty: "+eclSystem.IntToString(maxqty));
						System.out.println("orderqty: "+eclSystem.IntToString(quantity));
					}
				}
				// Without a closing ';' there is nothing further to read
				istart = iend > 0 ? dataString.indexOf("FORMULA-OVERRIDE:",iend) : -1;
			}
		}
	}
	
	/**
	 * Returns the largest of stdamount and the formula result of each record whose ship-via
	 * matches, ignoring case, so the result is never below stdamount. The base formula is base1
	 * plus percent1 percent of the subtotal: with base 15, percent 17 and subtotal 100 it gives 15
	 * + 17 = 32, which replaces a stdamount of 20.
	 */
	public double modifyShipViaFreight(double stdamount, String shipvia, double subtotal) {
		double maxfreight = stdamount;
		for(int i=0; i<getOverridesCount(); i++) {
			OverrideData data = (OverrideData)getOverrideData(i);
			if(data.getShipVia().equalsIgnoreCase(shipvia)) {
				double newfreight = data.getBaseAdjustor()+(data.getPercentAdjustor()*subtotal/100.0);
				// The qtyBreak > 0 test also keeps the division below from dividing by zero. Here
				// multiple is orderQty divided by qtyBreak, rounded up: with qtyBreak 10, orderQty
				// 25 gives 2 + 1 = 3, while orderQty 20 gives 3, which drops to 2 because the
				// remainder is zero.
				if(data.getQtyBreak() > 0 && data.getOrderQty() > data.getQtyBreak()) {
					int multiple = (data.getOrderQty()/data.getQtyBreak())+1;
					if(data.getOrderQty() % data.getQtyBreak() == 0) {
						multiple--;
					}
					newfreight = (data.getPercentQtyAdjustor()*subtotal/100.0+data.getBaseQtyAdjustor())*data.getFactor()*multiple;
				}
				if(newfreight > maxfreight) {
					maxfreight = newfreight;
				}
			}
		}
		return maxfreight;
	}
	
	// Class to hold data for modifying the freight formula
	public class OverrideData {
		private String shipVia;
		private String minRankShipVia;
		private double baseAdjustor;
		private double percentAdjustor;
		private double baseQtyAdjustor;
		private double percentQtyAdjustor;
		private double factor;
		private int qtyBreak;
		private int maxQty;
		private int orderQty;
		
		/**
		 * Used by getOverrideData when the list is empty. qtyBreak 0 turns off the quantity-break
		 * branch, and this constructor also sets the enclosing calculator's trace to false.
		 */
		public OverrideData() {
			eclFreightCalculatorFLI.this.trace = false;
			shipVia = "";
			minRankShipVia = "";
			baseAdjustor = -1.0;
			percentAdjustor = -1.0;
			baseQtyAdjustor = 0.0;
			percentQtyAdjustor = 0.0;
			factor = 1.0;
			qtyBreak = 0;
			maxQty = 0;
			orderQty = 1;
		}
		
		public OverrideData(String sv, String min, double baseadj, double percadj, double baseqtyadj, double percqtyadj, double fact, int qtybrk, int maxqty, int orderqty) {
			shipVia = sv;
			minRankShipVia = min;
			baseAdjustor = baseadj;
			percentAdjustor = percadj;
			baseQtyAdjustor = baseqtyadj;
			percentQtyAdjustor = percqtyadj;
			factor = fact;
			qtyBreak = qtybrk;
			maxQty = maxqty;
			orderQty = orderqty;
		}
		
		public void debug() {
			System.out.println("eclFreightCalculatorFLI::OverrideData data:");
			System.out.println("ship via = " + shipVia);
			System.out.println("min ship via= " + minRankShipVia);
			System.out.println("base adjustor = " + baseAdjustor);
			System.out.println("percent adjustor = " + percentAdjustor);
			System.out.println("base qty adjustor = " + baseQtyAdjustor);
			System.out.println("percent qty adjustor = " + percentQtyAdjustor);
			System.out.println("factor = " + factor);
			System.out.println("qty break = " + qtyBreak);
			System.out.println("max quantity= " + maxQty);
			System.out.println("order quantity = " + orderQty);
		}
		
		public String getShipVia() {
			return shipVia;
		}
		
		public void setShipVia(String value) {
			shipVia = value;
		}
		
		public String getMinRankShipVia() {
			return minRankShipVia;
		}
		
		public void setMinRankShipVia(String value) {
			minRankShipVia = value;
		}
		
		public double getBaseAdjustor() {
			return baseAdjustor;
		}
		
		public void setBaseAdjustor(double value) {
			baseAdjustor = value;
		}
		
		public double getPercentAdjustor() {
			return percentAdjustor;
		}
		
		public void setPercentAdjustor(double value) {
			percentAdjustor = value;
		}
		
		public double getBaseQtyAdjustor() {
			return baseQtyAdjustor;
		}
		
		public void setBaseQtyAdjustor(double value) {
			baseQtyAdjustor = value;
		}
		
		public double getPercentQtyAdjustor() {
			return percentQtyAdjustor;
		}
		
		public void setPercentQtyAdjustor(double value) {
			percentQtyAdjustor = value;
		}
		
		public double getFactor() {
			return factor;
		}
		
		public void setFactor(double value) {
			factor = value;
		}
		
		public int getQtyBreak() {
			return qtyBreak;
		}
		
		public void setQtyBreak(int value) {
			qtyBreak = value;
		}
		
		public int getMaxQty() {
			return maxQty;
		}
		
		public void setMaxQty(int value) {
			maxQty = value;
		}
		
		public int getOrderQty() {
			return orderQty;
		}
		
		public void setOrderQty(int value) {
			orderQty = value;
		}
		
	}
	
	public eclStatus getStatus() {
		return status;
	}
	
	public boolean isTrace() {
		return trace;
	}
	
	public void setTrace(boolean value) {
		trace = value;
	}
	
	public boolean isUseOverride() {
		return useOverride;
	}
	
	public void setUseOverride(boolean value) {
		useOverride = value;
	}
	
	public int getOverridesCount() {
		return overrides.size();
	}
	
	/**
	 * Clamps the index rather than throwing: with 3 records, -2 gives record 0 and 5 gives record
	 * 2. An empty list yields a new default record that is not added to the list.
	 */
	public OverrideData getOverrideData(int index) {
		if(getOverridesCount() <= 0) {
			return new OverrideData();
		}
		if(index < 0) {
			index = 0;
		}
		else if(index > getOverridesCount()-1) {
			index = getOverridesCount()-1;
		}
		return (OverrideData)overrides.elementAt(index);
	}
	
	
}
