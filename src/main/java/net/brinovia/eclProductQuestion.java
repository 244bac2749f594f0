/*
 * Holds one product question with the asker's details and its answers, and moves it to and from
 * XML DOM elements. loadQuestionData fills the fields from a Question element and builds an
 * eclProductAnswer for each Answer element found below it. createDocElement writes back the same
 * child tag names that the load reads, with the answers nested under an Answers element.
 * getAllEmails and getAnswer search the answers list, and compareTo orders questions by their
 * text.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclProductQuestion implements Serializable, Comparable<eclProductQuestion> {
	private boolean trace = false;
	private String prodId; 
	private String prodDesc; 
	private int questionId;
	private String questionText; 
	private List<eclProductAnswer> answers = new ArrayList<eclProductAnswer>();
	private String name;
	private String location;
	private String contactNo;
	private String questionStatus;
	private String createdDate;
	private String email;
	
	/**
	 * These are status strings for questions; nothing in this class compares questionStatus
	 * against them.
	 */
	public static final String statusSubmitted = "submitted";
	public static final String statusApproved  = "approved";
	public static final String statusPublished = "published";

	
	// default constructor
	public eclProductQuestion() {
		init();
	}
	
	// copy constructor
	public eclProductQuestion(eclProductQuestion ref) {
		this.name 		 	= ref.getName();
		this.prodId 	 	= ref.getProdId();
		this.prodDesc 	 	= ref.getProdDesc();
		this.questionText	= ref.getQuestionText();
		this.name 		 	= ref.getName();
		this.location 	 	= ref.getLocation();
		this.contactNo   	= ref.getContactNo();
		this.questionStatus	= ref.getQuestionStatus();
		this.createdDate  	= ref.getCreatedDate();
		this.answers  		= ref.getAnswers();
		this.questionId  	= ref.getQuestionId();
		this.email			= ref.getEmail();
	}

	/**
	 * Sets every string field to empty so the getters return "" rather than null. questionId and
	 * the answers list are left as they are, so a reused object keeps its old id and answers.
	 */
	public void init() {
		prodId 	= "";
		prodDesc 	= "";
		questionText 	= "";
		name 		= "";
		location 	= "";
		contactNo 	= "";
		questionStatus 	= "";
		createdDate = "";
		email = "";
	}
	
	public void debug() {
		System.out.println("eclProductQuestion data:");
		System.out.println("prodId = " + prodId);
		System.out.println("prodDesc = " + prodDesc);
		System.out.println("question = " + questionText);
		System.out.println("name = " + name);
		System.out.println("email = " + email);
		System.out.println("location = " + location);
		System.out.println("contactNo = " + contactNo);
		System.out.println("questionStatus = " + questionStatus);
		System.out.println("createdDate = " + createdDate);
		System.out.println("No. of Answers = " + answers.size());
		for (eclProductAnswer answer : answers) {
			answer.debug();
		}
	}
	
	protected void loadQuestionData(Element questionNode) {
		String questionID = eclSystem.getTextElement(questionNode, "QuestionId");
		// A QuestionId that is not a whole number, such as "12a" or an empty string, becomes 0
		// instead of aborting the load; "42" gives 42.
		try {
			setQuestionId(Integer.parseInt(questionID));
		} catch (NumberFormatException nfe) {
			setQuestionId(0);
		}
		setProdId(eclSystem.getTextElement(questionNode, "ProdId"));
		setProdDesc(eclSystem.getTextElement(questionNode, "ProdDesc"));
		setQuestionText(eclSystem.getTextElement(questionNode, "Text"));
		setName(eclSystem.getTextElement(questionNode, "Name"));
		setEmail(eclSystem.getTextElement(questionNode, "Email"));
		setLocation(eclSystem.getTextElement(questionNode, "Location"));
		setQuestionStatus(eclSystem.getTextElement(questionNode, "QuestionStatus"));
		setCreatedDate(eclSystem.getTextElement(questionNode, "CreatedDate"));
		
		// getElementsByTagName searches all descendants, so Answer elements nested under an
		// Answers wrapper are found as well. Each new answer is appended to the existing list,
		// which is not cleared first, so loading twice into one object doubles the answers.
		NodeList questionAnswerList = questionNode.getElementsByTagName("Answer");
		if (questionAnswerList != null) {
			for (int j=0; j<questionAnswerList.getLength(); j++) {
				Element questionAnswerNode = (Element) questionAnswerList.item(j);
				eclProductAnswer answer = new eclProductAnswer();
				answer.loadAnswerData(questionAnswerNode);
				answers.add(answer);
			}
		}

		// ContactNo is read after the answers; the order has no effect, since each field is looked
		// up by its tag name.
		setContactNo(eclSystem.getTextElement(questionNode, "ContactNo"));
	}

	/**
	 * Appends a Question element under listNode and returns it. Each answer writes itself into the
	 * Answers element, which is created even when the list is empty.
	 */
	protected Element createDocElement (Document request, Element listNode) {
		Element questionElement = eclSystem.createElement(request, listNode, "Question");
		eclSystem.createTextElementEncoded(request, questionElement, "QuestionId",		Integer.toString(getQuestionId()));
		eclSystem.createTextElementEncoded(request, questionElement, "ProdId", 			getProdId());
		eclSystem.createTextElementEncoded(request, questionElement, "ProdDesc", 		getProdDesc());
		eclSystem.createTextElementEncoded(request, questionElement, "Text", 			getQuestionText());
		eclSystem.createTextElementEncoded(request, questionElement, "Name", 			getName());
		eclSystem.createTextElementEncoded(request, questionElement, "Email", 			getEmail());
		eclSystem.createTextElementEncoded(request, questionElement, "Location", 		getLocation());
		eclSystem.createTextElementEncoded(request, questionElement, "ContactNo", 		getContactNo());
		eclSystem.createTextElementEncoded(request, questionElement, "QuestionStatus",  getQuestionStatus());
		eclSystem.createTextElementEncoded(request, questionElement, "CreatedDate", 	getCreatedDate());
		Element questionAnswers = eclSystem.createElement(request, questionElement, "Answers");
		for (int i=0; i<answers.size(); i++) {
			answers.get(i).createDocElement(request, questionAnswers);
		}

		return questionElement;
	}
	
	// accessor methods
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getContactNo() {
		return contactNo;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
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

	public String getQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(String questionStatus) {
		this.questionStatus = questionStatus;
	}

	public String getQuestionText() {
		return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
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

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public List<eclProductAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<eclProductAnswer> answers) {
		this.answers = answers;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Joins the question's email and each answer's email with commas, skipping null or blank ones.
	 * Only the blank check trims; each address is appended as stored. For example, email "q" with
	 * answer emails "a1", " " and "a2" builds "q,a1,a2,", and the trailing comma is then cut.
	 */
	public String getAllEmails() {
		String retEmail = "";
		
		if (email != null && !email.trim().equals("")) {
			retEmail = email + ",";
		}
		
		for (eclProductAnswer answer : answers) {
			String aemail = answer.getEmail();
			if (aemail != null && !aemail.trim().equals("")) {
				retEmail += aemail + ",";
			}
		}
		// When nothing was collected this returns "", which keeps the substring below from being
		// called with -1.
		if (retEmail.length() == 0) {
			return retEmail;
		}
		return retEmail.substring(0, retEmail.length()-1);
	}
	
	/**
	 * Scans in list order and returns the first answer whose id equals answerId, or null when none
	 * matches.
	 */
	public eclProductAnswer getAnswer(int answerId) {
		for (eclProductAnswer answer: answers) {
			if (answer.getAnswerId() == answerId) {
				return answer;
			}
		}
		return null; 
	}

	/**
	 * Orders questions by text with String.compareTo, which is case-sensitive, so "Zoom?" sorts
	 * before "apple?". A null text on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(eclProductQuestion productQuestion) {
		return (int) (this.getQuestionText().compareTo(productQuestion.getQuestionText()));
	}
}
