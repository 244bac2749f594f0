/*
 * Extends a cart item with a quote unit cost, percentage and margin price adjustments, and a
 * historical ERP price. getCustomerPrice derives the selling price by starting from the quote unit
 * cost, or the plain price when none is set. It then applies whichever adjustments are positive
 * and rounds to cents. Copying the price into the quote cost and clearing adjustments are the
 * hooks the cart uses to reset that starting point.
 */
package net.brinovia.carts;

import com.fasterxml.jackson.annotation.JsonIgnore;

import net.brinovia.eclCartItem;
import net.brinovia.v2.util.MathUtil;

public class EstimationCartItem extends eclCartItem
{
	/**
	 * When non-null, replaces the base price as the starting point of getCustomerPrice.
	 */
	private Double quoteUnitCost;
	
	private Double percentageUnitPriceAdjustment;
	private Double marginUnitPriceAdjustment;
	
	private Double historicalERPPrice;

	public EstimationCartItem()
	{
	}
	
	public EstimationCartItem(EstimationCartItem ref)
	{
	}
	
	public void copyPriceToQuoteUnitCost()
	{
		this.setQuoteUnitCost(this.getPrice());
	}
	
	/**
	 * Zero and negative values count as no adjustment, matching the > 0.0 tests in
	 * getCustomerPrice.
	 */
	public boolean hasPercentageUnitPriceAdjustment()
	{
		return this.getPercentageUnitPriceAdjustment() != null && this.getPercentageUnitPriceAdjustment() > 0.0;
	}
	public boolean hasMarginUnitPriceAdjustment()
	{
		return this.getMarginUnitPriceAdjustment() != null && this.getMarginUnitPriceAdjustment() > 0.0;
	}
		
	/**
	 * Clears both adjustments, so getCustomerPrice returns the unadjusted starting price rounded
	 * to cents.
	 */
	public void removePriceAdjustment()
	{
		this.setPercentageUnitPriceAdjustment(null);
		this.setMarginUnitPriceAdjustment(null);
	}
	
	public Double getPercentageUnitPriceAdjustment()
	{
		return percentageUnitPriceAdjustment;
	}

	public void setPercentageUnitPriceAdjustment(Double percentageUnitPriceAdjustment)
	{
		this.percentageUnitPriceAdjustment = percentageUnitPriceAdjustment;
	}
	
	public Double getMarginUnitPriceAdjustment() 
	{
		return marginUnitPriceAdjustment;
	}

	public void setMarginUnitPriceAdjustment(Double marginUnitPriceAdjustment) 
	{
		this.marginUnitPriceAdjustment = marginUnitPriceAdjustment;
	}

	public Double getHistoricalERPPrice()
	{
		return historicalERPPrice;
	}

	public void setHistoricalERPPrice(Double historicalERPPrice)
	{
		this.historicalERPPrice = historicalERPPrice;
	}
	
	public Double getQuoteUnitCost() 
	{
		return quoteUnitCost;
	}

	public void setQuoteUnitCost(Double quoteUnitCost) 
	{
		this.quoteUnitCost = quoteUnitCost;
	}
	
	/**
	 * Both adjustments apply in turn when positive. Example: a cost of 10.00 with percentage 20
	 * becomes 12.00, then margin 25 divides by 0.75 to give 16.00.
	 */
	@JsonIgnore
	public Double getCustomerPrice()
	{
		// adopt the quote unit cost as the price if there is one, otherwise just use the price
		Double price = this.getQuoteUnitCost();
		if(price == null)
		{
			price = this.getPrice();
		}
		
		// reflect any adjustments on the price
		Double percentageAdjustment = this.getPercentageUnitPriceAdjustment();
		Double marginAdjustment = this.getMarginUnitPriceAdjustment();
			
		// adjust the unit price by the percentage if there is a percentage adjustment
		if(percentageAdjustment != null && percentageAdjustment > 0.0)
		{
			price = price * (1.0 + (percentageAdjustment/100.00));
		}
		// adjust the unit price as a margin adjustment if there is a margin adjustment
		if(marginAdjustment != null && marginAdjustment > 0.0)
		{
			price = price / (1 - (marginAdjustment/100.00));
		}
			
		return MathUtil.roundToCents(price);
	}
	
	/**
	 * Percentage wins when both are positive, so percentage 20 with margin 25 returns 20. Returns
	 * null when neither is positive.
	 */
	public Double getMarkupValue()
	{
		return this.hasPercentageUnitPriceAdjustment() ? this.getPercentageUnitPriceAdjustment() : this.hasMarginUnitPriceAdjustment() ? this.getMarginUnitPriceAdjustment() : null;
	}
	
	
	/**
	 * After the base comparison, the two adjustments and the quote unit cost are compared with
	 * MathUtil.doublesEqual.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(!super.equals(o))
		{
			return false;
		}
		
		if(!(o instanceof EstimationCartItem))
		{
			return false;
		}
		
		EstimationCartItem other = (EstimationCartItem) o;
	
		if(!MathUtil.doublesEqual(this.getPercentageUnitPriceAdjustment(), other.getPercentageUnitPriceAdjustment())) {return false;}
		if(!MathUtil.doublesEqual(this.getMarginUnitPriceAdjustment(), other.getMarginUnitPriceAdjustment())) {return false;}
		
		if(!MathUtil.doublesEqual(this.getQuoteUnitCost(), other.getQuoteUnitCost())) {return false;}

		return true;
	}
}
