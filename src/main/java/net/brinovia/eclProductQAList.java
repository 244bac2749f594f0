package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All state is static, so every instance in the JVM shares one question map and one status. The
 * TreeMap keeps product ids sorted, so debug output and saved files list products in key order.
 */
public class eclProductQAList
     implements Serializable {

    /**
     * A successful status means the QA file has been loaded, and loadQAsFromXML() skips reading it
     * while the status stays that way.
     */
    private static eclStatus status = new eclStatus(false, "Product QA Object not initialized.");
    private static boolean trace = false;

    // map of product id to its list of questions
    private static TreeMap<String, Vector> allQuestions = new TreeMap<String, Vector>();

    // lock product question XML input operations to avoid server loading conflict errors
    private static final Object inputLock = new Object();
    /**
     * Saving uses its own lock, separate from loading, so a save does not wait on a load in
     * progress.
     */
    private static final Object outputLock = new Object();

    /**
     * Creating any instance clears the shared map and marks it not loaded, so the next
     * loadQAsFromXML() reads the file again.
     */
    public eclProductQAList() {

        init();
    }

    public void init() {

        allQuestions.clear();
        status.setStatus(false, "Product QA Object not initialized.");
    }

    public static void debug() {

        System.out.println("eclProductQAList data:");

        // Get the map entryset iterator
        Iterator itr = getAllQuestions().entrySet().iterator();

        // loop through each product and its contents
        while (itr.hasNext()) {
            // get the next Map entry from iterator
            Map.Entry entry = (Map.Entry) itr.next();
            System.out.println("prod id = " + entry.getKey());

            // list for QA map
            Vector questionList = (Vector) entry.getValue();

            for (int i = 0; i < questionList.size(); i++) {
                eclProductQuestion question = (eclProductQuestion) questionList.get(i);
                question.debug();
            }
        }//end of while loop

        status.debug();
    }

    /**
     * Loads the QA file once. After a successful load, later calls return true without reading
     * anything, even when given a different subDir or xmlName. An empty subDir reads xmlName
     * straight from the local directory.
     */
    public static boolean loadQAsFromXML(String subDir, String xmlName) {
        // if this is already loaded, back we go
        if (status.isSuccess()) {
            return true;
        }

        // lock for system loading
        synchronized (inputLock) {

            // if this has been loaded already, then back we go
            if (status.isSuccess()) {
                return true;
            }

            // build the source filename for the loading
            String source = "";
            if (subDir.length() > 0) {
                source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
            } else {
                source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
            }

            // verify the XML product question file is available
            if (!eclSystem.fileReadCheck(source)) {
                status.setStatus(false, "Product QA XML file not found.");
                return false;
            }

            try {
                // Parse the product QA XML file without resolving external entities or DTDs
                DOMParser parser = new DOMParser();
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.parse(source);
                Document doc = parser.getDocument();

                if (eclSystem.isXmlTrace()) {
                    eclSystem.XMLPrintDoc(doc);
                }

                // clear the current list of questions in prep for loading
                allQuestions.clear();

                NodeList questionList = doc.getElementsByTagName("Questions");
                for (int i = 0; i < questionList.getLength(); i++) {

                    Element questionNode = (Element) questionList.item(i);
                    // If the file holds two Questions elements with the same ProdId, the later one
                    // replaces the earlier one's list.
                    String prodId = eclSystem.getTextElement(questionNode, "ProdId");

                    // new items for adding
                    Vector<eclProductQuestion> prodQuestions = new Vector<eclProductQuestion>();

                    // load the questions for each product
                    NodeList prodQuestionList = questionNode.getElementsByTagName("Question");
                    for (int j = 0; j < prodQuestionList.getLength(); j++) {
                        Element prodQuestionNode = (Element) prodQuestionList.item(j);
                        eclProductQuestion question = new eclProductQuestion();

                        question.loadQuestionData(prodQuestionNode);
                        prodQuestions.add(question);
                    }

                    // add to the product questions
                    addQuestions(prodId, prodQuestions);

                }

            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
                status.setStatus(false, "eclProductQAList::loadQuestionsFromXML() Exception Error - communication problem with the XML database");
                return false;
            }

            status.setStatus(true, "ok");
            return true;

        }  // end of synchronized block

    }

    /**
     * Writes the entire shared map as one ProductQAList document. The result is recorded in the
     * shared status, so a failed save also marks the data as not loaded.
     */
    public static boolean saveQAsToXML(String subDir, String extFile) {

        // lock for file writing
        synchronized (outputLock) {
            try {
                Document request = eclSystem.createDocumentSPXML();
                Element SP_XML = request.getDocumentElement();

                Element rList = eclSystem.createElement(request, SP_XML, "ProductQAList");

                // Get the map entryset iterator
                Iterator itr = getAllQuestions().entrySet().iterator();

                // loop through each item and its contents
                while (itr.hasNext()) {

                    // get the next Map entry from iterator
                    Map.Entry entry = (Map.Entry) itr.next();
                    Element prodQuestions = eclSystem.createElement(request, rList, "Questions");

                    // add the product id number
                    Element e = eclSystem.createTextElement(request, prodQuestions, "ProdId", (String) entry.getKey());

                    // list of items
                    Vector questionList = (Vector) entry.getValue();

                    for (int i = 0; i < questionList.size(); i++) {
                        eclProductQuestion question = (eclProductQuestion) questionList.get(i);
                        question.createDocElement(request, prodQuestions);
                    }

                }

                if (eclSystem.isXmlTrace()) {
                    System.out.println("");
                    System.out.println("Write Product QA List XML to File:");
                    eclSystem.XMLPrintDoc(request);
                }

                // ensure the sub directory exists
                String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
                File XMLFileDir = new File(fileDir);
                // Only the last directory level is created here.
                if (!XMLFileDir.exists()) {
                    XMLFileDir.mkdir();
                }
                boolean ok = eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile);
                if (!ok) {
                    status.setStatus(false, "problem writing XML file: " + extFile + ".xml");
                    System.out.println("eclProductQAList::saveQAsToXML - Error writing XML to file: " + extFile);
                } else {
                    status.setStatus(true, "ok");
                }
                return ok;

            } catch (Exception e) {
                status.setStatus(false, "error writing XML file: " + extFile + ".xml");
                System.out.println(e);
                System.out.println("eclProductQAList::saveQAsToXML - Error writing menu XML to file: " + extFile);
                return false;
            }
        }
    }

    public static int getQuestionsCount() {
        return allQuestions.size();
    }

    /**
     * Files the question under its own product id, starting a new list on that product's first
     * question.
     */
    public static void addQuestion(eclProductQuestion question) {
        String prodId = question.getProdId();
        Vector prodQuestions = allQuestions.get(prodId);

        if (prodQuestions == null) {
            prodQuestions = new Vector();
        }

        // add to vector
        prodQuestions.add(question);

        // now update map
        allQuestions.put(prodId, prodQuestions);
    }

    /**
     * Replaces any existing list for prodId and stores the given Vector itself.
     */
    public static void addQuestions(String prodId, Vector prodQuestions) {
        allQuestions.put(prodId, prodQuestions);
    }

    /**
     * Returns the stored Vector itself, so edits to it change the map. For an unknown id, an empty
     * Vector is returned that is not stored, so additions to it are lost.
     */
    public static Vector getQuestions(String prodId) {
        Vector rtn = allQuestions.get(prodId);
        if (rtn == null) {
            rtn = new Vector();
        }
        return rtn;
    }

    /**
     * Returns the first question with a matching id, or null if there is none.
     */
    public static eclProductQuestion getQuestion(String prodId, int questionId) {
        Vector questionList = getQuestions(prodId);

        // find the matching question in the list
        for (int i = 0; i < questionList.size(); i++) {
            eclProductQuestion question = (eclProductQuestion) questionList.get(i);
            if (question.getQuestionId() == questionId) {
                return question;
            }
        }
        return null;
    }

    /**
     * Returns the live shared map, not a copy.
     */
    public static TreeMap getAllQuestions() {
        return allQuestions;
    }

    /**
     * @param prodId the product whose questions are removed
     */
    public static void deleteAllQuestions(String prodId) {
        allQuestions.remove(prodId);
    }

    /**
     * Removes questions with this id from the stored list in place. An unknown prodId changes
     * nothing.
     */
    public static void deleteQuestion(String prodId, int questionId) {

        Vector questionList = getQuestions(prodId);

        // find the matching question in the list
        for (int i = 0; i < questionList.size(); i++) {
            eclProductQuestion question = (eclProductQuestion) questionList.get(i);
            if (question.getQuestionId() == questionId) {
                questionList.remove(i);
            }
        }
    }

    /**
     * Removes the matching answer only from the question whose id matches. Removal goes through
     * the iterator rather than through the list while it is being walked.
     */
    public static void deleteAnswer(String prodId, int questionId, int answerId) {

        Vector questionList = getQuestions(prodId);

        // find the matching question in the list
        for (int i = 0; i < questionList.size(); i++) {

            // the question and its list of answers
            eclProductQuestion question = (eclProductQuestion) questionList.get(i);

            List<eclProductAnswer> answers = question.getAnswers();

            // now look to remove the items
            ListIterator<eclProductAnswer> iterator = answers.listIterator();
            while (iterator.hasNext()) {
                eclProductAnswer answer = iterator.next();

                if(question.getQuestionId() == questionId && answerId == answer.getAnswerId()) {
                    iterator.remove();
                    }

            }

        }
    }

    // Basic interface call for server software trace and/or user interaction debugging

    public static boolean isTrace() {

        return trace;
    }

    public static void setTrace(boolean t) {
        trace = t;
    }

    public static eclStatus getStatus() {

        return status;
    }
}
