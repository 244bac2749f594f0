/*
 * Carries one answer's data and round-trips it through XML: createDocElement writes an Answer
 * element, and loadAnswerData reads the same child tag names back. The copy constructor copies
 * every data field through its getter but not trace. AnswerId is the only numeric field; it is
 * written as decimal text and parsed on load, and unreadable text becomes 0.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*******************************************************************************************************
 *   Description:  This class provides the data and access methods for
 *      an answer to a product question
 * *****************************************************************************************************/
public class eclProductAnswer implements Serializable {

	/**
	 * Only setTrace changes this; it is not copied, written to XML or read from XML.
	 */
	private boolean trace = false;
	private String prodId;
	private String prodDesc;
	/**
	 * Not reset by init, so it keeps Java's default 0 until loadAnswerData or setAnswerId sets it.
	 */
	private int answerId;
	private String answerText;
	private String name;
	private String location;
	private String answerStatus;
	private String createdDate;
	private String email;

	/**
	 * Possible values for answerStatus; nothing in this class checks the field against them.
	 */
	public static final String statusSubmitted = "submitted";
	public static final String statusApproved = "approved";
	public static final String statusPublished = "published";

	public eclProductAnswer() {
		init();
	}

	/**
	 * Strings are immutable, so sharing the references with ref is enough for a copy; trace stays
	 * false.
	 */
	public eclProductAnswer(eclProductAnswer ref) {
		name = ref.getName();
		prodId = ref.getProdId();
		prodDesc = ref.getProdDesc();
		answerText = ref.getAnswerText();
		name = ref.getName();
		location = ref.getLocation();
		answerStatus = ref.getAnswerStatus();
		createdDate = ref.getCreatedDate();
		answerId = ref.getAnswerId();
		email = ref.getEmail();
	}

	/**
	 * Blanks every string field to "" so the getters and createDocElement never see null after
	 * construction; answerId and trace are left alone.
	 */
	public void init() {
		prodId = "";
		prodDesc = "";
		answerText = "";
		name = "";
		email = "";
		location = "";
		answerStatus = "";
		createdDate = "";
	}

	public void debug() {
		System.out.println("eclProductAnswer data:");
		System.out.println("prodId = " + prodId);
		System.out.println("prodDesc = " + prodDesc);
		System.out.println("answer = " + answerText);
		System.out.println("name = " + name);
		System.out.println("email = " + email);
		System.out.println("location = " + location);
		System.out.println("answerStatus = " + answerStatus);
		System.out.println("createdDate = " + createdDate);
	}

	protected void loadAnswerData(Element answerNode) {
		// For example "42" gives 42, while "" or "4x" makes parseInt throw NumberFormatException,
		// so the id falls back to 0.
		String answerID = eclSystem.getTextElement(answerNode, "AnswerId");
		try {
			setAnswerId(Integer.parseInt(answerID));
		} catch (NumberFormatException nfe) {
			setAnswerId(0);
		}
		setProdId(eclSystem.getTextElement(answerNode, "ProdId"));
		setProdDesc(eclSystem.getTextElement(answerNode, "ProdDesc"));
		setAnswerText(eclSystem.getTextElement(answerNode, "Text"));
		setName(eclSystem.getTextElement(answerNode, "Name"));
		setEmail(eclSystem.getTextElement(answerNode, "Email"));
		setLocation(eclSystem.getTextElement(answerNode, "Location"));
		setAnswerStatus(eclSystem.getTextElement(answerNode, "AnswerStatus"));
		setCreatedDate(eclSystem.getTextElement(answerNode, "CreatedDate"));
	} // End loadAnswerData

	protected Element createDocElement(Document request, Element listNode) {
		// Uses the same child tag names that loadAnswerData reads, so output from this method
		// loads back into the same fields.
		Element Event = eclSystem.createElement(request, listNode, "Answer");
		// Every field goes through createTextElementEncoded; the id is written with
		// Integer.toString, so an id of 0 appears as "0".
		eclSystem.createTextElementEncoded(request, Event, "AnswerId", Integer.toString(getAnswerId()));
		eclSystem.createTextElementEncoded(request, Event, "ProdId", getProdId());
		eclSystem.createTextElementEncoded(request, Event, "ProdDesc", getProdDesc());
		eclSystem.createTextElementEncoded(request, Event, "Text", getAnswerText());
		eclSystem.createTextElementEncoded(request, Event, "Name", getName());
		eclSystem.createTextElementEncoded(request, Event, "Email", getEmail());
		eclSystem.createTextElementEncoded(request, Event, "Location", getLocation());
		eclSystem.createTextElementEncoded(request, Event, "AnswerStatus", getAnswerStatus());
		eclSystem.createTextElementEncoded(request, Event, "CreatedDate", getCreatedDate());
		return Event;
	} // End createDocElement

	// GETS and SETS
	public String getLocation() {
		return location;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getAnswerStatus() {
		return answerStatus;
	}

	public void setAnswerStatus(final String answerStatus) {
		this.answerStatus = answerStatus;
	}

	public String getAnswerText() {
		return answerText;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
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

	public void setCreatedDate(final String createdDate) {
		this.createdDate = createdDate;
	}

	public String getProdDesc() {
		return prodDesc;
	}

	public void setProdDesc(String prodDesc) {
		this.prodDesc = prodDesc;
	}

	public int getAnswerId() {
		return answerId;
	}

	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

} // End eclProductAnswer
