/*
 * Holds one product review and converts it to and from an XML DOM element. loadReviewData reads
 * each field from a child element of the given node, and createDocElement writes a ReviewItem
 * element with the same child names, so what one writes the other reads. rating is the only
 * numeric field; every other value is kept as a string.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclProductReview implements Serializable {
	private boolean trace = false;
	private String prodId; 
	private String prodDesc; 
	private String title;
	private String review; 
	private int rating;
	private String name;
	private String location;
	private String reviewStatus;
	private String createdDate;
	
	/**
	 * These are status strings for reviews; nothing in this class compares reviewStatus against
	 * them.
	 */
	public static final String statusSubmitted = "submitted";
	public static final String statusApproved  = "approved";
	public static final String statusPublished = "published";

	
	// default constructor
	public eclProductReview() {
		init();
	}
	
	// copy constructor
	public eclProductReview(eclProductReview ref) {
		this.name 		 	= ref.getName();
		this.prodId 	 	= ref.getProdId();
		this.prodDesc 	 	= ref.getProdDesc();
		this.title	 	 	= ref.getTitle();
		this.review 	 	= ref.getReview();
		this.rating 	 	= ref.getRating();
		this.name 		 	= ref.getName();
		this.location 	 	= ref.getLocation();
		this.reviewStatus 	= ref.getReviewStatus();
		this.createdDate  	= ref.getCreatedDate();
	}

	/**
	 * Resets the text fields to "" and rating to 0, so the getters return no null until a setter
	 * is given one.
	 */
	public void init() {
		prodId = "";
		prodDesc = "";
		title = "";
		review = "";
		rating = 0;
		name = "";
		location = "";
		reviewStatus = "";
		createdDate = "";
	}
	
	public void debug() {
		System.out.println("eclProductReview data:");
		System.out.println("prodId = " + prodId);
		System.out.println("prodDesc = " + prodDesc);
		System.out.println("title = " + title);
		System.out.println("review = " + review);
		System.out.println("rating = " + rating);
		System.out.println("name = " + name);
		System.out.println("location = " + location);
		System.out.println("reviewStatus = " + reviewStatus);
		System.out.println("createdDate = " + createdDate);
	}
	
	protected void loadReviewData(Element listNode) {
		setProdId(eclSystem.getTextElement(listNode, "ProdId"));
		setProdDesc(eclSystem.getTextElement(listNode, "ProdDesc"));
		setTitle(eclSystem.getTextElement(listNode, "Title"));
		setReview(eclSystem.getTextElement(listNode, "Review"));
		// A Rating that is not a plain integer falls back to 0. "4" gives 4, while "4.5", " 4" or
		// an empty string give 0.
		String rating = eclSystem.getTextElement(listNode, "Rating");
		try {
			setRating(Integer.parseInt(rating));
		} catch (NumberFormatException nfe) {
			setRating(0);
		}
		setName(eclSystem.getTextElement(listNode, "Name"));
		setLocation(eclSystem.getTextElement(listNode, "Location"));
		setReviewStatus(eclSystem.getTextElement(listNode, "ReviewStatus"));
		setCreatedDate(eclSystem.getTextElement(listNode, "CreatedDate"));
	}

	/**
	 * Appends a ReviewItem element under listNode and returns it, so the caller can group several
	 * reviews under one parent.
	 */
	protected Element createDocElement (Document request, Element listNode) {
		Element Event = eclSystem.createElement(request, listNode, "ReviewItem");
		eclSystem.createTextElementEncoded(request, Event, "ProdId", 		getProdId());
		eclSystem.createTextElementEncoded(request, Event, "ProdDesc", 		getProdDesc());
		eclSystem.createTextElementEncoded(request, Event, "Title", 			getTitle());
		eclSystem.createTextElementEncoded(request, Event, "Review", 		getReview());
		// Rating goes through createTextElement rather than the Encoded variant used for the other
		// fields. Its text is only String.valueOf of an int, such as "5" or "-1".
		eclSystem.createTextElement(request, Event, "Rating", 				String.valueOf(getRating()));
		eclSystem.createTextElementEncoded(request, Event, "Name", 			getName());
		eclSystem.createTextElementEncoded(request, Event, "Location", 		getLocation());
		eclSystem.createTextElementEncoded(request, Event, "ReviewStatus",  getReviewStatus());
		eclSystem.createTextElementEncoded(request, Event, "CreatedDate", 	getCreatedDate());
		return Event;
	}
	
	// accessor methods
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(String reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getProdDesc() {
		return prodDesc;
	}

	public void setProdDesc(String prodDesc) {
		this.prodDesc = prodDesc;
	}
}
