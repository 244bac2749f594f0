/*
 * Reads a tab-delimited file of web user contacts and, for each data row, logs in to the ERP as
 * the row's entity and contact, fills an eclContact from the row's columns, then either updates
 * that existing ERP contact or creates a new one. The header row is checked for column count
 * first, and then each data row is handled inside its own try block, so a bad row is counted as
 * skipped and processing goes on with the next row. Entity users are cached in a map by entity ID,
 * so later rows for the same entity reuse one eclUser. Per-row progress goes to the given log
 * file, and a summary ends up in the returned eclStatus.
 */
package net.brinovia.user;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.eclContact;
import net.brinovia.eclEmailAddress;
import net.brinovia.eclLogin;
import net.brinovia.eclName;
import net.brinovia.eclShipTo;
import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.eclTelephone;
import net.brinovia.eclUser;
import net.brinovia.external.CallRESTAPI;
import net.brinovia.sprest.vo.UserInquiryResponse;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

/**
 * Stateless holder for the import routine; all working state lives in locals of the static method.
 */
public class UserImporter {

    /**
     * The caller must pass a logged-in siteUser, or nothing is read and a failed status is
     * returned. The returned status is false when the file could not be read or parsed, when it
     * had no data rows, or when every row was skipped. It is true when at least one row succeeded.
     * forcePWchange is applied only to newly created contacts, not to updated ones.
     */
    public static eclStatus importUsersFromTabDelimitedFile(eclUser siteUser, String pathName, HttpServletRequest httpreq, String logfile, boolean forcePWchange)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        // Single status object that is filled in on every exit path and returned at the end.
        eclStatus status = new eclStatus();
        if (!siteUser.isLoggedIn()) {
            status.setStatus(false, "Error: site user not logged in - " + siteUser.getStatus().getMessage());
            eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContactList:webUserFileImport()", status.getMessage());
            return status;
        }
        // Start marker in the import log, written before any validation of the file itself.
        eclSystem.logToFile(logfile, eclSystem.getCurrentDateTimeShort() + "\tWeb User Import started from file " + pathName);
        // These four counters feed the summary; processed counts every data row read, including
        // rows that end up skipped.
        int processed = 0;  //  number of records processed
        int created = 0;    //  number of created users
        int updated = 0;    //  number of updated users
        int skipped = 0;    //  number of skipped users
        // Hold messages from skipped records, then write them to the log after the statistical summary: 
        List<String> errMsgs = new ArrayList<>();
        //  Tab-delimited file has 33 or 34 columns
        StringBuilder logRecord = new StringBuilder();  // formatted record values for logging
        // logRecord and logMessage are reused for every row, so they are cleared at the end of
        // each loop pass so that one row's text does not leak into the next.
        StringBuilder logMessage = new StringBuilder(); // formatted message for logging
        // Any exception that escapes the per-row handling, such as the file not opening, an empty
        // file or a bad header, lands in the outer catch and fails the whole import.
        try {
            // Maps entity ID to the eclUser already logged in for it, so several contact rows of
            // one entity share a single user object.
            Map<String, eclUser> importUserMap = new HashMap<>();
            BufferedReader fileIn = new BufferedReader(new FileReader(pathName));
            // Separator placed between field values in logRecord. A tilde keeps the logged record
            // on one line, unlike the tab used in the file.
            String strD = "~";
            String strEmpty = "";
            // If the reader reports nothing ready, the loop is skipped and processed stays 0,
            // which yields the "no records found" status below.
            if (fileIn.ready()) {    //  read the file header line for number of columns:
                String fileln = fileIn.readLine();
                // readLine returns null only at end of stream, so this catches a file that yields
                // no line at all.
                if (fileln == null) {
                    logMessage.append("Error reading file ").append(pathName).append(": file is empty");
                    throw new Exception(logMessage.toString());
                }
                String separator = "\t";
                // Any failure here is rethrown with the header text prefixed, so it reaches the
                // outer catch and aborts the import.
                try {                           // parse the header line:
                    // The -1 limit keeps trailing empty columns, so a header ending in empty
                    // tab-separated fields still counts them all.
                    String[] headerElements = fileln.split(separator, -1);
                    // A single column means no tab was found at all. Below that, the header must
                    // have more than 33 columns to pass, for example 34.
                    if (headerElements.length <= 1) {
                        logMessage.append("Error parsing file header: data must be tab delimited");
                        throw new Exception(logMessage.toString());
                    } else if (headerElements.length <= 33) {
                        logMessage.append("Error parsing file header: ").append(headerElements.length).append(" columns found, 33 or 34 columns required");
                        throw new Exception(logMessage.toString());
                    }
                } catch (Exception ex) {
                    logMessage.append("Exception parsing file header: ").append(ex.toString());
                    throw new Exception(logMessage.toString());
                }
                // Each remaining line is one data row. Blank lines are not filtered out, so each
                // is counted and will fail the column check.
                while ((fileln = fileIn.readLine()) != null) {    //   continue reading the file for data:
                    processed++;
                    try {
                        // The -1 limit is needed here too: without it a row whose last columns are
                        // empty would lose them and fall under 33 columns, and index 32 or 33
                        // would go out of range.
                        String[] recordElements = fileln.split("\t", -1);
                        // Rows need at least 33 columns (indexes 0 to 32). The ship-to column at
                        // index 33 is optional and is read only when present.
                        if (recordElements.length < 33) {
                            logMessage.append("Error parsing record: ").append(recordElements.length).append(" columns found, 33 or 34 columns required");
                            throw new Exception(logMessage.toString());
                        }
                        // Quotes are removed before any value is read or logged, so the lengths
                        // checked below are those of the unquoted text.
                        for (int i = 0; i < recordElements.length; i++) {     //   strip leading and trailing double-quotes on all values:
                            recordElements[i] = StringUtil.stripDoubleQuotes(recordElements[i]);
                        }
                        // The name object is filled in two steps: first name here, last name after
                        // the entity login succeeds.
                        eclName nme = new eclName();
                        // Each text field follows the same pattern: null becomes an empty string,
                        // and otherwise the trimmed value is used, shortened when it is longer
                        // than the column's limit (100 characters here).
                        nme.setFirstName((recordElements[2] != null) ? (recordElements[2].trim().length() > 100) ? recordElements[2].trim().substring(0, 99) : recordElements[2].trim() : strEmpty);
                        logRecord.append(recordElements[0]);    //   EntityID
                        logRecord.append(strD);
                        // Column 0 identifies the owning entity and column 1 the contact. An empty
                        // contact ID means the row describes a new contact.
                        String entityID = StringUtil.trim(recordElements[0]); //  EntityID
                        // For an Acumatica ERP an entity ID of "abc_co" becomes "ABC CO" before it
                        // is used for login and as the map key.
                        if (eclSystem.getErpSystem().equalsIgnoreCase("Acumatica")) {   //  uppercase EntityID and replace underscores for Acumatica systems:
                            entityID = entityID.toUpperCase().replace('_', ' ').trim();
                        }
                        String contactID = StringUtil.trim(recordElements[1]); //  ContactID
                        // A row without an entity ID cannot be logged in and is skipped through
                        // the per-row catch.
                        if (!StringUtil.hasValue(entityID)) {
                            logMessage.append("ERP login failed for Entity ID=<empty>").append(entityID).append("; Contact ID=").append(contactID).append(": ").append("Missing entity ID");
                            throw new Exception(logMessage.toString());
                        } else {
                            // A cached user is reused, but the ERP login below is still repeated
                            // for every row so the user is loaded for this row's contact ID.
                            eclUser importUser;                             // the user being acted upon - owner of the new contact
                            if (importUserMap.containsKey(entityID)) {      // already processed a contact for this entity
                                importUser = importUserMap.get(entityID);
                            } else {   // first contact for this entity, create a new entity user:
                                importUser = new eclUser(siteUser.getSiteCode());
                            }
                            // The login result is read from importUser's status right after the
                            // call. A failure skips the row before the user is added to the map.
                            importUser.eclMasterUserLogin(entityID, contactID, httpreq);
                            if (!importUser.getStatus().isSuccess()) {
                                logMessage.append("ERP login failed for Entity ID=").append(entityID).append("; Contact ID=").append(contactID).append(": ").append(importUser.getStatus().getMessage());
                                throw new Exception(logMessage.toString());
                            }
                            // The user is cached only once its first login has succeeded, so a
                            // failed first login leaves no entry for that entity.
                            if (!importUserMap.containsKey(entityID)) {
                                importUserMap.put(entityID, importUser);    //  add the new entity to the map
                            }
                            //  import contact record:
                            if (!StringUtil.hasValue(contactID)) importUser.setContactInfo(new eclContact());  // a new contact, not the entity's previous one
                            // With a contact ID, this is the contact loaded by the login above.
                            // Without one, it is the fresh eclContact set just before.
                            eclContact importContact = importUser.getContact();
                            importContact.setEntityID(entityID);
                            importContact.setUseEntityAddress(true);                       //  EntityAddressUsed flag
                            logRecord.append(contactID);
                            logRecord.append(strD);
                            logRecord.append(recordElements[2]);    //  FirstName
                            logRecord.append(strD);
                            logRecord.append(recordElements[3]);    //  Surname
                            logRecord.append(strD);
                            // The last name is added to the same eclName started before the entity
                            // check, and then the finished name is attached to the contact.
                            nme.setLastName((recordElements[3] != null) ? (recordElements[3].trim().length() > 100) ? recordElements[3].trim().substring(0, 99) : recordElements[3].trim() : strEmpty);
                            importContact.setName(nme);
                            logRecord.append(recordElements[4]);    //  Title
                            logRecord.append(strD);
                            importContact.setTitle((recordElements[4] != null) ? (recordElements[4].trim().length() > 100) ? recordElements[4].trim().substring(0, 99) : recordElements[4].trim() : strEmpty);
                            eclEmailAddress emailAdd = new eclEmailAddress();        ///   EmailAddress
                            logRecord.append(recordElements[5]);
                            logRecord.append(strD);
                            emailAdd.setAddress((recordElements[5] != null) ? (recordElements[5].trim().length() > 100) ? recordElements[5].trim().substring(0, 99) : recordElements[5].trim() : strEmpty);
                            importContact.updateEmailAddress(emailAdd);
                            eclTelephone teleMain = new eclTelephone();       //  Main Telephone
                            logRecord.append(recordElements[6]);
                            logRecord.append(strD);
                            // Telephone numbers use a 15-character limit. The fax object is passed
                            // through the same setter as the main number.
                            teleMain.setNumber((recordElements[6] != null) ? (recordElements[6].trim().length() > 15) ? recordElements[6].trim().substring(0, 14) : recordElements[6].trim() : strEmpty);
                            importContact.setTelephone(teleMain);
                            eclTelephone teleFax = new eclTelephone();       //  Fax Telephone
                            logRecord.append(recordElements[7]);
                            logRecord.append(strD);
                            teleFax.setNumber((recordElements[7] != null) ? (recordElements[7].trim().length() > 15) ? recordElements[7].trim().substring(0, 14) : recordElements[7].trim() : strEmpty);
                            importContact.setTelephone(teleFax);
                            // A new login object is built for every row. It replaces the contact's
                            // login only after the password rules below have run.
                            eclLogin lgn = new eclLogin();                   //   Contact login object
                            logRecord.append(recordElements[8]);
                            logRecord.append(strD);
                            lgn.setLoginID((recordElements[8] != null) ? (recordElements[8].trim().length() > 255) ? recordElements[8].trim().substring(0, 254) : recordElements[8].trim() : strEmpty);
                            // The real password is never written to the log; a fixed mask of
                            // twelve asterisks is logged instead.
                            logRecord.append("************");   //   password is masked in the log
                            logRecord.append(strD);
                            lgn.setPassword((recordElements[9] != null) ? (recordElements[9].trim().length() > 255) ? recordElements[9].trim().substring(0, 254) : recordElements[9].trim() : strEmpty);
                            // A blank password, or one equal to the same twelve-asterisk mask,
                            // means "keep what is there": the contact's current password is
                            // reused.
                            String pwd = lgn.getPassword();
                            if (StringUtil.isEmpty(pwd) || StringUtil.nullEquals(pwd, "************")) {
                                // importUser.getContact() is the same object as importContact, so
                                // this reads the password held before the new login object is
                                // attached.
                                String existingPassword = importUser.getContact().getLogin().getPassword();
                                if (StringUtil.isEmpty(existingPassword)) {
                                    // New contact
                                    if (StringUtil.isEmpty(contactID)) {
                                        // With no stored password and no contact ID, the row is a
                                        // new contact and gets a generated alphanumeric password.
                                        existingPassword = StringUtil.createAlphanumericID();
                                    } else {
                                        // A row that names a contact ID but whose contact has no
                                        // stored password, and that also gives no new password,
                                        // cannot be resolved and is skipped.
                                        logMessage.append("Contact ID must be empty or undefined for new user with Login ID=").append(lgn.getLoginID());
                                        throw new Exception(logMessage.toString());
                                    }
                                }
                                lgn.setPassword(existingPassword);
                            }
                            // Attached only after the password was settled, so the contact never
                            // holds a login with a blank or masked password.
                            importContact.setLogin(lgn);
                            logRecord.append(recordElements[10]);   //   External ID
                            logRecord.append(strD);
                            // The external ID uses a 30-character limit.
                            importContact.setExternalID((recordElements[10] != null) ? (recordElements[10].trim().length() > 30) ? recordElements[10].trim().substring(0, 29) : recordElements[10].trim() : strEmpty);
                            logRecord.append(recordElements[11]);
                            logRecord.append(strD);
                            // Columns 11 to 25 are Yes/No flags passed to their setters as raw
                            // strings, without trimming or length limits.
                            importContact.setIsSuperuser(recordElements[11]);       // Is Superuser Yes/No
                            logRecord.append(recordElements[12]);
                            logRecord.append(strD);
                            importContact.setAllowOrder(recordElements[12]);        //   Can Order Yes/No
                            logRecord.append(recordElements[13]);
                            logRecord.append(strD);
                            importContact.setShowAccounting(recordElements[13]);    //   Can See Accounting Yes/No
                            logRecord.append(recordElements[14]);
                            logRecord.append(strD);
                            importContact.setShowPrices(recordElements[14]);        //   Show Prices Yes/No
                            logRecord.append(recordElements[15]);
                            logRecord.append(strD);
                            importContact.setOrderConfirmation(recordElements[15]); //   Require Order Confirmation Yes/No
                            logRecord.append(recordElements[16]);
                            logRecord.append(strD);
                            importContact.setOrderSummary(recordElements[16]);      //   Show Order Summary Yes/No
                            logRecord.append(recordElements[17]);
                            logRecord.append(strD);
                            importContact.setShowMoneySaverAlert(recordElements[17]);   //   Show money saver alert Yes/No
                            logRecord.append(recordElements[18]);
                            logRecord.append(strD);
                            importContact.setEditProfile(recordElements[18]);       //   Can Edit Profile Yes/No
                            logRecord.append(recordElements[19]);
                            logRecord.append(strD);
                            importContact.setGroupModification(recordElements[19]); //   Can Update Groups Yes/No
                            logRecord.append(recordElements[20]);
                            logRecord.append(strD);
                            importContact.setDoNotEditShipInfo(recordElements[20]); //   Lock shipping info Yes/No
                            logRecord.append(recordElements[21]);
                            logRecord.append(strD);
                            importContact.setShowAvailability(recordElements[21]);  //   Show current availability Yes/No
                            logRecord.append(recordElements[22]);
                            logRecord.append(strD);
                            importContact.setAllowAccess(recordElements[22]);       //   Account login Yes/No
                            logRecord.append(recordElements[23]);
                            logRecord.append(strD);
                            importContact.setAccountManagement(recordElements[23]); //   Accounts Management Active Yes/No
                            logRecord.append(recordElements[24]);
                            logRecord.append(strD);
                            importContact.setDisabled(recordElements[24]);          //   Disabled Yes/No
                            logRecord.append(recordElements[25]);
                            logRecord.append(strD);
                            importContact.setIsCreditDecisionMaker(recordElements[25]); // Is credit decision maker Yes/No
                            logRecord.append(recordElements[26]);
                            logRecord.append(strD);
                            // The credit limit is kept as text and uses the same 15-character
                            // limit as the phone numbers.
                            importContact.setCreditLimit((recordElements[26] != null) ? (recordElements[26].trim().length() > 15) ? recordElements[26].trim().substring(0, 14) : recordElements[26].trim() : strEmpty);
                            logRecord.append(recordElements[27]);
                            logRecord.append(strD);
                            // Columns 27 to 32 are keyword, price line and buy line
                            // include/restrict filters, each with a 50-character limit.
                            importContact.setKeywordInclude((recordElements[27] != null) ? (recordElements[27].trim().length() > 50) ? recordElements[27].trim().substring(0, 49) : recordElements[27].trim() : strEmpty);
                            logRecord.append(recordElements[28]);
                            logRecord.append(strD);
                            importContact.setKeywordRestrict((recordElements[28] != null) ? (recordElements[28].trim().length() > 50) ? recordElements[28].trim().substring(0, 49) : recordElements[28].trim() : strEmpty);
                            logRecord.append(recordElements[29]);
                            logRecord.append(strD);
                            importContact.setPriceLineInclude((recordElements[29] != null) ? (recordElements[29].trim().length() > 50) ? recordElements[29].trim().substring(0, 49) : recordElements[29].trim() : strEmpty);
                            logRecord.append(recordElements[30]);
                            logRecord.append(strD);
                            importContact.setPriceLineRestrict((recordElements[30] != null) ? (recordElements[30].trim().length() > 50) ? recordElements[30].trim().substring(0, 49) : recordElements[30].trim() : strEmpty);
                            logRecord.append(recordElements[31]);
                            logRecord.append(strD);
                            importContact.setBuyLineInclude((recordElements[31] != null) ? (recordElements[31].trim().length() > 50) ? recordElements[31].trim().substring(0, 49) : recordElements[31].trim() : strEmpty);
                            logRecord.append(recordElements[32]);
                            logRecord.append(strD);
                            importContact.setBuyLineRestrict((recordElements[32] != null) ? (recordElements[32].trim().length() > 50) ? recordElements[32].trim().substring(0, 49) : recordElements[32].trim() : strEmpty);
                            // Ship-to settings change only when the optional column 34 is present.
                            // With exactly 33 columns, the contact's ship-to state is left as the
                            // login loaded it.
                            if (recordElements.length >= 34) {
                                logRecord.append(recordElements[33]);         // enabled ShipTo IDs
                                logRecord.append(strD);
                                // Splitting an empty string yields a list holding one empty
                                // string, not an empty list, so the raw column value is also
                                // checked for emptiness below.
                                List<String> shipToIDs = Arrays.asList(recordElements[33].split(","));
                                if (eclSystem.isRestAPIShipToQueryActive()) {
                                    // When ship-to queries are active and the file contains no enabled ship-to
                                    // ids, enable all ship-to ids. Otherwise disable all ship-to ids and
                                    // then enable the ids present in the file:
                                    if (StringUtil.isEmpty(recordElements[33]) || shipToIDs.isEmpty()) {
                                        // An empty ship-to column means every ship-to is enabled.
                                        importContact.enableAllShipTos();
                                    } else {
                                        // Everything is disabled first so that any ship-to not
                                        // listed in the file ends up disabled.
                                        importContact.disableAllShipTos();
                                        for (String shipToID : shipToIDs) {
                                            importContact.enableShipTo(shipToID);
                                        }
                                    }
                                } else {
                               // walk the ship-to accounts of the imported user's entity
                                     //   and set disableShipTo property as directed:
                                    for (int ii = 0; ii < importUser.getEntity().getAllShipToCount(); ii++) {
                                        // Without the REST ship-to query, the entity's loaded
                                        // ship-to list is walked and each active ship-to is
                                        // switched on or off one by one.
                                        eclShipTo shipTo = importUser.getEntity().getAllShipTo(ii);     //  next-loop ship-to
                                        // A ship-to that points at the user's own entity but has
                                        // no entity name is given the entity data held for that
                                        // ID, so the credit check below reads filled-in data.
                                        if (shipTo.getEntity().getEntityID().equals(importUser.getEntityID()) && StringUtil.isEmpty(shipTo.getEntity().getEntityName())) {
                                            shipTo.setEntity(importUser.getEntity().getShipTo(importUser.getEntityID()).getEntity());
                                        }
                                        // Only ship-tos whose credit allows order entry are
                                        // touched; the others keep whatever setting they had.
                                        if (shipTo.getEntity().getCredit().isOrderEntryOK()) {  //    it's an active ship-to:
                                            String shipToID = shipTo.getEntityID();        //  next-ship-to ID:
                                            // An empty column enables every active ship-to.
                                            // Otherwise only exact ID matches from the comma list
                                            // are enabled, so IDs with spaces around the commas
                                            // will not match.
                                            if (shipToIDs.contains(shipToID) || (recordElements[33].length() == 0)) {
                                                importContact.enableShipTo(shipToID);
                                            } else {
                                                importContact.disableShipTo(shipToID);
                                            }
                                        }
                                    }
                                }
                            }
                            // This exception is caught by the per-row catch like any other, so
                            // only the current row is skipped.
                            if (importUser.sessionIdInvalid()) {
                                throw new IllegalAccessException("Anon user is not valid");
                            }
                            // A contact ID on the contact after login means it exists in the ERP
                            // and is updated. Otherwise the row becomes a new contact.
                            if (importUser.getStatus().isSuccess() && StringUtil.hasValue(importContact.getContactID())) {
                                //   update existing ERP contact:
                                importContact.setContactUpdateRequired();
                                // Both the contact data and the stored preferences are flagged so
                                // that updateContact writes both.
                                importContact.setSavePrefsRequired();
                                importContact.updateContact(importUser);
                                // updateContact reports through the contact's own status, not by
                                // throwing, so the status is checked here.
                                if (!importContact.getStatus().isSuccess()) {
                                    logMessage.append("ERP contact update failed, entityID=").append(importUser.getEntityID()).append("; contactID=").append(importUser.getContactID()).append(": ").append(importContact.getStatus().getMessage());
                                    throw new Exception(logMessage.toString());
                                } else {
                                    // The success text stays in logMessage and is written to the
                                    // log with the record below.
                                    updated += 1;
                                    logMessage.append("ERP contact updated, entityID=").append(importUser.getEntityID()).append("; contactID=").append(importUser.getContactID());
                                }
                            } else {   //     create a new ERP contact:
                                // The lostLogin lookup by email is used as an existence check. A
                                // successful reply means some user already has this address.
                                UserInquiryResponse response = null;
                                try {
                                    //    check that email address is not already associated with a user:
                                    response = CallRESTAPI.lostLogin(emailAdd.getAddress(), siteUser);
                                } catch (Exception ex) {
                                    // A failed lookup skips the row rather than risking a
                                    // duplicate user. Because response is still null then, the
                                    // finally block adds nothing.
                                    logMessage.append("ERP contact cannot be created, entityID=").append(importUser.getEntityID()).append(": error while processing email address check for ").append(importContact.getEmailAddress(0).getAddress());
                                    throw new Exception(logMessage.toString());
                                } finally {
                                    // A Yes success flag in the reply rejects the row so that no
                                    // second user is created with the same email.
                                    if (response != null && StringUtil.isYes(response.getStatus().getSuccess())) {
                                        logMessage.append("ERP contact cannot be created, entityID=").append(importUser.getEntityID()).append(": user already exists with email address ").append(importContact.getEmailAddress(0).getAddress());
                                        throw new Exception(logMessage.toString());
                                    }
                                }
                                // Creates the contact in the ERP. Success is read from the
                                // contact's status, and the new contact ID is then available for
                                // the log line.
                                importContact.submitNewERPContact(importUser);
                                if (!importContact.getStatus().isSuccess()) {
                                    logMessage.append("ERP contact creation failed, entityID=").append(importUser.getEntityID()).append(": ").append(importContact.getStatus().getMessage());
                                    throw new Exception(logMessage.toString());
                                } else {
                                    logMessage.append("ERP contact created, entityID=").append(importUser.getEntityID()).append("; contactID=").append(importContact.getContactID());
                                    created += 1;
                                }
                                // Runs only after a successful creation, because a failure above
                                // has already thrown. The created count is not undone if this save
                                // fails.
                                importContact.setForcePasswordChange(forcePWchange);
                                // Clearing the contact-update flag while setting the preferences
                                // flag means this second updateContact call saves only preferences
                                // and login options, not the contact just created.
                                importContact.clearContactUpdateRequired();
                                importContact.setSavePrefsRequired();
                                importContact.updateContact(importUser);
                                if (!importContact.getStatus().isSuccess()) {
                                    // A failed preference save is only noted in the log line; the
                                    // row still counts as created.
                                    logMessage.append(", however savePrefsToXML() failed with status: ").append(importContact.getStatus().getMessage());
                                }
                                // Gives the cached entity user a blank contact, so the next row
                                // for this entity does not start from the contact just created.
                                importUser.setContactInfo(new eclContact());
                            }
                            // The record text is appended to the result message, so each log line
                            // shows the row's values, with the password masked.
                            logMessage.append("; record='").append(logRecord.toString()).append("'");
                            eclSystem.logToFile(logfile, eclSystem.getCurrentDateTimeShort() + "\t#" + processed + " - " + logMessage.toString());
                        }
                    } catch (Exception ex) {
                        // Every per-row failure ends here, including ERP errors, rule violations
                        // and array index errors, and then processing goes on with the next row.
                        StringBuilder errMsg = new StringBuilder();
                        // Every occurrence of "Exception " is removed from the exception text
                        // before it is used in the message.
                        errMsg.append("#").append(processed).append(" - Record skipped: ").append(ex.getMessage().replace("Exception ", ""));
                        errMsg.append("; record='").append(logRecord.toString()).append("'");     //  log the record data
                        eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact.webUserFileImport()", errMsg.toString(), ex);
                        // Skip messages are held in the list so they can be written after the
                        // summary line rather than between the success lines.
                        errMsgs.add(errMsg.toString()); //   save it until after statistical summary
                        skipped += 1;
                    }
                    // Both builders are cleared after every row, whether it succeeded or failed.
                    logRecord.setLength(0);
                    logMessage.setLength(0);
                }
            }
            // Builds the singular or plural count phrases, for example "1 user created" or "2
            // users updated".
            String createdMsg = String.valueOf(created) + ((created == 1) ? " user" : " users") + " created";
            String updatedMsg = String.valueOf(updated) + ((updated == 1) ? " user" : " users") + " updated";
            String skippedMsg = String.valueOf(skipped) + ((skipped == 1) ? " record" : " records") + " could not be processed";
            // Exactly one of these four outcomes is chosen. For example, 5 processed with 2
            // skipped, 2 created and 1 updated gives a true status reading "some records skipped:
            // 2 users created, 1 user updated, 2 records could not be processed."
            if (processed == 0) {
                status.setStatus(false, "Web User Import complete, no records found");
                eclSystem.logToFile(logfile, eclSystem.getCurrentDateTimeShort() + "\t" + status.getMessage());
                eclSystem.alert(LogCategory.User, LogLevel.Warn, "eclContact.webUserFileImport()", status.getMessage());
            } else if (skipped == processed) {
                status.setStatus(false, "Web User Import complete, all records skipped: " + skippedMsg + ".");
                eclSystem.logToFile(logfile, eclSystem.getCurrentDateTimeShort() + "\t" + status.getMessage());
                for (String errMsg : errMsgs) {  // log the errMsg strings saved from the errors above
                    eclSystem.logToFile(logfile, eclSystem.getCurrentDateTimeShort() + "\t" + errMsg);
                }
                eclSystem.alert(LogCategory.User, LogLevel.Warn, "eclContact.webUserFileImport()", status.getMessage());
            } else if (skipped > 0) {
                status.setStatus(true, "Web User Import complete, some records skipped: " + createdMsg + ", " + updatedMsg + ", " + skippedMsg + ".");
                eclSystem.logToFile(logfile, eclSystem.getCurrentDateTimeShort() + "\t" + status.getMessage());
                for (String errMsg : errMsgs) {  // log the errMsg strings saved from the errors above
                    eclSystem.logToFile(logfile, eclSystem.getCurrentDateTimeShort() + "\t" + errMsg);
                }
                eclSystem.alert(LogCategory.User, LogLevel.Warn, "eclContact.webUserFileImport()", status.getMessage());
            } else {
                status.setStatus(true, "Web User Import complete: " + processed + " records successfully processed, " + createdMsg + ", " + updatedMsg + ".");
                eclSystem.logToFile(logfile, eclSystem.getCurrentDateTimeShort() + "\t" + status.getMessage());
                eclSystem.alert(LogCategory.User, LogLevel.Info, "eclContact.webUserFileImport()", status.getMessage());
            }
        } catch (Exception ex) {
            // Failures of the file itself end here. The status is false, the message names the
            // file, and every "Exception " is stripped from the text.
            String msg = "Web User Import failed: " + (StringUtil.hasValue(ex.getMessage()) ? ex.getMessage().replace("Exception ", "") : "");
            status.setStatus(false, msg + "; file " + pathName + ".");
            eclSystem.logToFile(logfile, eclSystem.getCurrentDateTimeShort() + "\t" + status.getMessage());
            eclSystem.alert(LogCategory.User, LogLevel.Error, "eclContact.webUserFileImport()", status.getMessage(), ex);
        }
        // Always returns a status rather than throwing for import failures; the declared checked
        // exceptions are not thrown from the shown body.
        return status;
    }
}
