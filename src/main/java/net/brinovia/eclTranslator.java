/*
 * Holds one process-wide table, kept in static fields shared by every method, that maps each
 * English phrase to a Hashtable of language code to translated phrase. The table is filled either
 * from an XML file or from the first sheet of an .xls workbook. It can be written back out as XML
 * or as a spreadsheet. Lookups fall back to the English text when no translation is stored. Adding
 * or deleting entries changes only the in-memory table until configFileSave writes it out.
 */
package net.brinovia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Every field is static, so serializing an instance carries none of the translation data.
 */
public class eclTranslator implements Serializable {

   /**
    * Load state: loadTranslationFile returns at once while this reports success, and init sets it
    * back to false so that the next load parses the file again.
    */
   private static eclStatus status = new eclStatus(false,"Traslator object not initialized.");
   /**
    * Outer keys are English phrases. The XML loader keeps the "en" phrase only as this key, never
    * inside the inner Hashtable.
    */
   private static HashMap translations = new HashMap();
   // translations ------- english <-----> phrases
   private static boolean trace = false;
   /**
    * inputLock serializes XML loads and outputLock serializes XML saves; the two never nest, so a
    * load and a save can run at the same time.
    */
   private final static Object inputLock = new Object(); 
   private final static Object outputLock = new Object(); 
   
   // Plain method (not a constructor) that resets the translation table
   public void eclTranslator() {
      init();
   }
   /**
    * Clears every entry and marks the load as not done, so a following loadTranslationFile call
    * reparses rather than returning early.
    */
   public static void init() {
     translations.clear();
     status.setStatus(false, "Translations not initialized.");
   }
   /**
    * Dumps the trace flag, then every English key with each language and phrase under it, to
    * standard output.
    */
   public static void debug() {
      System.out.println("Trace = " + trace);
      System.out.println("Translations:");
      Set eKeys = translations.keySet();
      Iterator eItr = eKeys.iterator();
      while(eItr.hasNext()) {
         String key = (String)eItr.next();
         System.out.println("English = " + key);
         Hashtable trans = (Hashtable)translations.get(key);
         Set keys = trans.keySet();
         Iterator itr = keys.iterator();
         while(itr.hasNext()) {
            String lang = (String)itr.next();
            System.out.println("Lang = " + lang+ " Phrase = " + trans.get(lang));
         }
      }
   }
   /**
    * The status is checked before and again inside the lock, so concurrent callers wait for a
    * single parse and the rest return true without reloading.
    */
   public static boolean loadTranslationFile(HttpServletRequest req, String subDir, String xmlName) {
     if (status.isSuccess()) return true;
     synchronized(inputLock) {
       if (status.isSuccess()) return true;
       // Any early return below leaves the table empty or holding only the entries read so far,
       // with status still unsuccessful.
       translations.clear();
       try {
           File f = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName);
           // A missing file skips parsing, yet status is still set to success and true returned,
           // so an absent file counts as a loaded, empty table.
           if (f.isFile()) {
             DOMParser parser = new DOMParser();
             // Disabling external entities and external DTD loading keeps the parser from fetching
             // outside resources named in the file.
             parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
             parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
             parser.parse(f.getCanonicalPath());
             Document doc = parser.getDocument();
             if (isTrace()) eclSystem.XMLPrintDoc(doc);
             // getElementsByTagName searches all descendants; only the first Translations element
             // found is used.
             NodeList main = doc.getElementsByTagName("Translations");
             if (main.getLength() <= 0) {
                 System.out.println("eclTranslation: unable to find Translations tag in xml:" + eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName);
                 return false;
             }
             Element translationList = (Element)main.item(0);
             NodeList listItems = translationList.getElementsByTagName("Translation");
             if (listItems.getLength() <= 0)  {
                 System.out.println("eclTranslation: No Translations in xml:" + eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName);
                 return false;
             }
             String englishKey = "";
             for(int i=0; i<listItems.getLength(); i++){
                 Element translationNode = (Element)listItems.item(i);
                 // A single Translation without any Phrase child aborts the whole load with false.
                 NodeList phraseItems = translationNode.getElementsByTagName("Phrase");
                 if (phraseItems.getLength() <= 0)  {
                     System.out.println("eclTranslation: No Phrases found.");
                     return false;
                 }

                 Hashtable phrases = new Hashtable();
                 for(int j=0; j<phraseItems.getLength(); j++){
                    String lang = "";
                    String phrase = "";
                    Element phraseNode = (Element)phraseItems.item(j);

                    // Only the first child node is read, and it is cast to Text; any other node
                    // type throws ClassCastException, which the catch below turns into an error
                    // status.
                    Text phrase_data = (Text)phraseNode.getFirstChild();
                    if (phrase_data != (Text)null)
                       phrase = phrase_data.getNodeValue();
                    if (phraseNode.hasAttributes()) {
                      NamedNodeMap phraseAttrs = phraseNode.getAttributes();
                      Node phraseAttr = phraseAttrs.getNamedItem("id");
                      if (phraseAttr != (Node)null)
                          lang = phraseAttr.getNodeValue();
                    }

                    // Phrases missing an id or text are dropped. An id of "en" in any case becomes
                    // the key, and other ids are stored exactly as written. Each value is
                    // URL-decoded as UTF-8 and then passed through decodeString, so
                    // "Hello%20World" reaches decodeString as "Hello World" (a '+' also becomes a
                    // space).
                    if (lang.length() > 0 && phrase.length() > 0) {
                       if (lang.equalsIgnoreCase("en")) 
                          englishKey = eclSystem.decodeString(URLDecoder.decode(phrase,"UTF-8"));
                       else
                          phrases.put(lang, eclSystem.decodeString(URLDecoder.decode(phrase,"UTF-8")));
                    }
                }
                // The entry is stored even when phrases is empty, so an English phrase with no
                // translations is still kept.
                if (englishKey.length() > 0)
                    translations.put(englishKey, phrases);
             }  
           } 
           // Success is recorded only after every Translation element has been processed.
           status.setStatus(true,"ok");
           return true;
       }
       catch (Exception e) {
           // On any exception the failure goes to the system alert log and status is set false, so
           // a later call tries again.
           eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclTranslation Init Error", "eclTranslation: File Load Error:" + eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName, e);
           status.setStatus(false,"Translation Initialization Error.");
           return false;
       }
     }
   }
   /**
    * Does not consult or set status and takes no lock. Row 0 of the first sheet names the
    * languages of columns 2 to 5; each later row gives English in column 1 and translations beside
    * it. Example: header "English","fr","de" and row "Save","Enregistrer","Speichern" give
    * translations["Save"] = {fr=Enregistrer, de=Speichern}.
    */
   public static boolean loadTranslationFromExcelFile(String file) {
        translations.clear();
        try {
            FileInputStream fstream = new FileInputStream(file);
            POIFSFileSystem fs = new POIFSFileSystem(fstream);
            HSSFWorkbook wb = new HSSFWorkbook(fs);

           // read in file
           if (trace) System.out.println("Begin translation file conversion....");
           HSSFSheet sheet = wb.getSheetAt(0);
           int rows = sheet.getPhysicalNumberOfRows();
           int cells = 0;
           // process each row
           int r = 0;
           String lang2 = "";
           String lang3 = "";
           String lang4 = "";
           String lang5 = "";
           // Rows are visited by index from 0; indexes with no row object are skipped.
           while (r < rows) {
              HSSFRow row = sheet.getRow(r);
              if (row == null) {
                 r++;
                 continue;
              }
              cells = row.getPhysicalNumberOfCells();
              // A row is skipped when column 1 is absent, blank or not a string. This applies to
              // the header row too, in which case none of its language names are read.
              if (cells < 1) {
                 if (trace) System.out.println("Missing data in row: " + r);
                 r++;
                 continue;
              }
              // process column 1
              HSSFCell cell = row.getCell((short)0);
              if (cell == null) {
                 if (trace) System.out.println("Missing data in column 1 of row: " + r);
                 r++;
                 continue;
              }
              if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
                 if (trace) System.out.println("Column 1 is blank of row: " + r);
                 r++;
                 continue;
              }
              String engColumn = "";
              if (cell.getCellType() != HSSFCell.CELL_TYPE_STRING ) {
                 if (trace) System.out.println("Column 1 is not a string of row: " + r);
                 r++;
                 continue;
              }
              engColumn = cell.getStringCellValue().trim();

              // process column 2
              Hashtable phrases = new Hashtable();
              // In row 0 a string here sets the column-2 language. In later rows it is stored only
              // when the header gave a language and the trimmed cell is non-empty. Non-string
              // cells are ignored, and columns 3 to 5 follow the same rule.
              String col2 = "";
              cell = row.getCell((short)1);
              if (cell != null && cell.getCellType() != HSSFCell.CELL_TYPE_BLANK ) 
                 if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING ) {
                    col2 = cell.getStringCellValue().trim();
                    if (r == 0) 
                       lang2 = col2;
                    else 
                       if (lang2.length() > 0 && col2.length() > 0)
                         phrases.put(lang2, col2);
                 }
                 else {
                    if (trace) System.out.println("Column 2 is not a string of row: " + r);
                 }

              // process column 3
              String col3 = "";
              cell = row.getCell((short)2);
              if (cell != null && cell.getCellType() != HSSFCell.CELL_TYPE_BLANK ) 
                 if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING ) {
                    col3 = cell.getStringCellValue().trim();
                    if (r == 0) 
                       lang3 = col3;
                    else 
                       if (lang3.length() > 0 && col3.length() > 0)
                          phrases.put(lang3, col3);
                 }
                 else {
                    if (trace) System.out.println("Column 3 is not a string of row: " + r);
                 }

              // process column 4
              String col4 = "";
              cell = row.getCell((short)3);
              if (cell != null && cell.getCellType() != HSSFCell.CELL_TYPE_BLANK ) 
                 if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING ) {
                    col4 = cell.getStringCellValue().trim();
                    if (r == 0) 
                       lang4 = col4;
                    else 
                       if (lang4.length() > 0 && col4.length() > 0)
                          phrases.put(lang4, col4);
                 }
                 else {
                    if (trace) System.out.println("Column 4 is not a string of row: " + r);
                 }

              // process column 5
              String col5 = "";
              cell = row.getCell((short)4);
              if (cell != null && cell.getCellType() != HSSFCell.CELL_TYPE_BLANK ) 
                 if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING ) {
                    col5 = cell.getStringCellValue().trim();
                    if (r == 0) 
                       lang5 = col5;
                    else 
                       if (lang5.length() > 0 && col5.length() > 0)
                         phrases.put(lang5, col5);
                 }
                 else {
                    if (trace) System.out.println("Column 5 is not a string of row: " + r);
                 }

              if (isTrace())
                  System.out.println("eng = "+engColumn+", col2 = " + col2 + ", col3 = " + col3 + ", col4 = " + col4 + ", col5 = " + col5);

              // Row 0 never puts anything into phrases, so the header is never stored. A data row
              // is kept only when it has at least one translation, and a repeated English value
              // replaces the earlier row.
              if (engColumn.length() > 0) {
                 if (phrases.size() > 0) 
                    translations.put(engColumn, phrases);
              }

              r++;
           } // while (r < rows)
           // True means the workbook was read, even when no row produced an entry.
           return true;
        }
        catch (Exception e) {
           System.out.println("eclTranslation::loadTranlsationFromExcelFile - XLS Exception Error - Could not load translation data");
           System.out.println(e.getMessage());
           return false;
        } 
   }
   /**
    * Column A is headed "en" and the following headers name every language found in the table, in
    * getAllLanguages order. All used columns get width 16000, which POI measures in 1/256ths of a
    * character.
    */
   public static boolean exportToExcel(String fileName) {
     FileOutputStream fileOut = null;
     try {
       Vector languages = getAllLanguages();
       /* create a new workbook */
       HSSFWorkbook wb = new HSSFWorkbook();
       /* create a new sheet */
       HSSFSheet sheet = wb.createSheet("Sheet1");
       short width = 16000;
       sheet.setColumnWidth((short)0, width);
       for(int i=0; i < languages.size(); i++) {
          int colCounter = i+1;
          sheet.setColumnWidth((short)colCounter, width);
       }
       // create header row
       String col1Name = "en";
       String col2Name = "";
       String col3Name = "";
       String col4Name = "";
       String col5Name = "";
       HSSFRow row = sheet.createRow((short)0);
       HSSFCell cell = row.createCell((short) 0);
       cell.setCellValue(col1Name);
       for(int i=0; i < languages.size(); i++) {
          int colCounter = i+1;
          String colName = (String)languages.get(i);
          // The first four languages are remembered as the names that drive data columns 2 to 5.
          if (i == 0) col2Name = colName;
          if (i == 1) col3Name = colName;
          if (i == 2) col4Name = colName;
          if (i == 3) col5Name = colName;
          if (colName.length() > 0) {
             cell = row.createCell((short) colCounter);
             cell.setCellValue(colName);
          }
       }
       // get list of english keys
       Set eKeys = translations.keySet();
       // Keys are sorted in String order, so row i+1 holds the i-th English phrase. A language
       // missing for a phrase is written as an empty cell value.
       Object[] englishPhrases = eKeys.toArray();
       Arrays.sort(englishPhrases);
       for(int i=0; i<englishPhrases.length; i++){
          /* create a row */
          int rowCounter = i+1;
          String eKey = (String)englishPhrases[i];
          row = sheet.createRow((short)rowCounter);
          // english phrase
          cell = row.createCell((short) 0);
          cell.setCellValue(eKey);
          // get translations for this english phrase
          Hashtable trans = (Hashtable)translations.get(eKey);
          // col2
          if (col2Name.length() > 0) {
             String col2Value = (String)trans.get(col2Name);
             if (col2Value == null) col2Value = "";
             cell = row.createCell((short) 1);
             cell.setCellValue(col2Value);
          }
          // col3
          if (col3Name.length() > 0) {
             String col3Value = (String)trans.get(col3Name);
             if (col3Value == null) col3Value = "";
             cell = row.createCell((short) 2);
             cell.setCellValue(col3Value);
          }
          // col4
          if (col4Name.length() > 0) {
             String col4Value = (String)trans.get(col4Name);
             if (col4Value == null) col4Value = "";
             cell = row.createCell((short) 3);
             cell.setCellValue(col4Value);
          }
          // col5
          if (col5Name.length() > 0) {
             String col5Value = (String)trans.get(col5Name);
             if (col5Value == null) col5Value = "";
             cell = row.createCell((short) 4);
             cell.setCellValue(col5Value);
          }
       }
       fileOut = new FileOutputStream(fileName);
       wb.write(fileOut);
       fileOut.close();
     }
     catch (Exception e) {
        String emsg = "eclTranslation::exportToExcel - XLS Exception Error - Could not export translation data " + e.toString();
        System.out.println(emsg);
        e.printStackTrace();
        return false;
     }
     finally {
         // Closes the stream when writing failed part way; errors from this close are ignored.
         try { 
            if (fileOut != null)
               fileOut.close();
         }
         catch (Exception e) {;}
     }
     return true;
   }
   /**
    * Builds a document from createDocumentSPXML, appends the Translations tree under its root
    * element, creates the config directory under the local dir if it is absent, and writes
    * Translations.xml. Returns the writer's result, or false on exception.
    */
   public static boolean configFileSave() {
      synchronized(outputLock) {
         try {
            Document request = eclSystem.createDocumentSPXML();
            Element SP_XML = request.getDocumentElement();
            createConfigDocElement(request, SP_XML);
            if (isTrace()) {
              System.out.println("");
              System.out.println("Write Translation XML Data to File:");
              eclSystem.XMLPrintDoc(request);
            }
            String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getConfigDir();
            File XMLFileDir = new File(fileDir);
            if(!XMLFileDir.exists()) XMLFileDir.mkdir();
            boolean ok = eclSystem.XMLWriteDoc(request, eclSystem.getConfigDir() + eclSystem.getDirSep()+ "Translations.xml");
            if (!ok) System.out.println("eclTranslator::configFileSave - Error writing Translations.xml to file. ");
            return ok;
         }
         catch (Exception e) {
            System.out.println("eclTranslator::configFileSave - Exception Error: Error writing Translations.xml to file:");     
            System.out.println(e);
            e.printStackTrace();
            return false;
         }
      }
   }
   /**
    * Produces the layout loadTranslationFile reads: a Translations element holding one Translation
    * per sorted English key. Each Translation has a Phrase with id "en" first, then one Phrase per
    * language in Hashtable iteration order.
    */
   private static Element createConfigDocElement(Document request, Element listNode) {
      Element textTrans = eclSystem.createElement(request, listNode, "Translations"); 
      Set eKeys = translations.keySet();
      Object[] englishPhrases = eKeys.toArray();
      Arrays.sort(englishPhrases);
      for(int i=0; i<englishPhrases.length; i++){
         String eKey = (String)englishPhrases[i];
         Element textTran = eclSystem.createElement(request, textTrans, "Translation"); 
         // english phrase
         Element ePhrase = eclSystem.createTextElementEncoded(request, textTran, "Phrase", eKey); 
         ePhrase.setAttribute("id","en");
         // get translations for this english phrase
         Hashtable trans = (Hashtable)translations.get(eKey);
         Set keys = trans.keySet();
         Iterator itr = keys.iterator();
         while(itr.hasNext()) {
           String lang = (String)itr.next();
           String phrase = (String)trans.get(lang);
           Element tPhrase = eclSystem.createTextElementEncoded(request, textTran, "Phrase", phrase); 
           tPhrase.setAttribute("id",lang);
         }
      }
      return textTrans;
   }
   /**
    * Collects each distinct language code across all entries, in first-seen order. That order
    * follows HashMap iteration and so is not defined.
    */
   private static Vector getAllLanguages() {
      Vector rtn = new Vector();
      Set eKeys = translations.keySet();
      Object[] englishPhrases = eKeys.toArray();
      for(int i=0; i<englishPhrases.length; i++){
         String eKey = (String)englishPhrases[i];
         Hashtable trans = (Hashtable)translations.get(eKey);
         Set keys = trans.keySet();
         Iterator itr = keys.iterator();
         while(itr.hasNext()) {
            String lang = (String)itr.next();
            if (!rtn.contains(lang)) rtn.add(lang);
         }
      }
      return rtn;
   }
   public static boolean isTrace() {
      return trace;
   }
   public static void setTrace(boolean b) {
      trace = b;
   }

   /**
    * Keys match exactly and case-sensitively. The English input itself is returned when the phrase
    * or the language is not stored. Once an entry is found, language must not be null, since
    * Hashtable.get throws on a null key.
    */
   public static String getTranslation(String language, String english) {
        String rtn = english;
        if (isTrace()) System.out.println("eclTranslator: requested string = " + english);
        Hashtable trans = (Hashtable)translations.get(english);
        if (trans != null) {
           if (isTrace()) System.out.println("eclTranslator: found requested phrase.");
           String phrase = (String)trans.get(language);
           if (phrase != null)
              rtn = phrase;
        }
        return rtn;
   }
   /**
    * Returns HashMap's live key view rather than a copy; removing from it removes the matching
    * entries.
    */
   public static Set getEnglishPhrases() {
        return translations.keySet();
   }
   /**
    * Returns the stored inner Hashtable itself, or null if the phrase is absent; changes to it
    * alter the table directly.
    */
   public static Hashtable getTranslatedPhrases(String englishPhrase) {
        return (Hashtable)translations.get(englishPhrase);
   }

   /**
    * Replaces the whole inner table with the caller's Hashtable rather than merging. The message
    * depends only on whether the key already existed, and the change stays in memory until
    * configFileSave runs.
    */
   public static String addTranslation(String englishPhrase, Hashtable phrases) {
        String rtn = "Phrase has been successfully updated.";
        Hashtable trans = (Hashtable)translations.get(englishPhrase);
        if (trans == null) rtn = "Phrase has been successfully added.";
        translations.put(englishPhrase, phrases);
        return rtn;
   }
   /**
    * HashMap.remove returns null when the key was absent, which selects the failure message.
    */
   public static String deleteTranslation(String englishPhrase) {
        String rtn = "Phrase has been successfully deleted.";
        if (translations.remove(englishPhrase) == null) rtn = "Unable to delete phrase.";
        return rtn;
   }
}
