/*
 * Resolves the "anonymous" field by logging in an anonymous user for the site given by siteCode.
 * It then copies keyword, price-line and buy-line include and restrict filters onto the contact
 * and returns a User for the chosen ship-to. The request and cleanup list come from the GraphQL
 * context, and a logout is queued so the anonymous session closes after the query. It returns null
 * when anonymous login is disabled or does not take.
 */
package net.brinovia.graphql.datafetcher.user;

import graphql.GraphQLContext;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.account.AccountAccessConfig;
import net.brinovia.eclShipTo;
import net.brinovia.eclUser;
import net.brinovia.graphql.annotation.GraphQLQueryResolver;
import net.brinovia.graphql.model.portal.user.User;
import net.brinovia.graphql.util.InternalBeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;

import org.apache.commons.lang3.StringUtils;

@GraphQLQueryResolver(field = "anonymous")
public class AnonymousDataFetcher implements DataFetcher {
    @Override
    public Object get(DataFetchingEnvironment environment) throws Exception {
        String shipToEntityId = environment.getArgument("shipToEntityId");
        String siteCode = environment.getArgument("siteCode");
        GraphQLContext context = environment.getContext();
        HttpServletRequest request = (HttpServletRequest) context.get("__request__");
        List<Runnable> cleanup = (List<Runnable>) context.get("__cleanup__");
        // siteCode is passed as the "rfid" parameter of the wrapped request from which the helper
        // builds its user.
        InternalBeanHelper beanHelper = new InternalBeanHelper(new ProcessHttpServletRequest(request).addPrameter("rfid",siteCode));
        eclUser eclUser = beanHelper.getUser();
        // This check runs before any login, so when anonymous access is off nothing is logged in
        // and no cleanup is queued.
        if(!AccountAccessConfig.allowAnonymousLogin()){
            return null;
        }
        eclUser.eclAnonUserLogin();

        eclUser.getContact().loadPrefsFromXML();
        // The contact classification is upper-cased once. The "NAME=" searches below therefore
        // match regardless of case, and values taken from the contact come out upper-case.
        String tmpS = eclUser.getContact().getClassification().toUpperCase();
        int indx;

        // Keyword logic restricted
        eclUser.getContact().setKeywordRestrict("");
        // All six filters follow the same pattern. Each is cleared, then set from the entity
        // classification value when that is non-empty, then overridden by a "NAME=value" entry in
        // the contact classification if one exists, so the contact wins over the entity.
        if (eclUser.getEntity().getClassificationValue("KEYX").length() > 0) {
            eclUser.getContact().setKeywordRestrict(eclUser.getEntity().getClassificationValue("KEYX"));
        }
        indx = tmpS.indexOf("KEYX=");
        if (indx >= 0) {
            // The offset 5 is the length of "KEYX=", while the PRICEX and PRICEI blocks use 7. For
            // example, "KEYX=ABC;BUYI=9" yields "ABC;BUYI=9", and the semicolon at index 3 cuts it
            // to "ABC".
            String tmps2 = tmpS.substring(indx + 5);
            indx = tmps2.indexOf(";");
            // A value ends only at a semicolon that comes after at least one character. With no
            // such semicolon, the value runs to the end of the string.
            if (indx > 0) {
                tmps2 = tmps2.substring(0, indx);
            }
            // A prefix with an empty value still overwrites the entity value. For example, a
            // trailing "KEYX=" sets the filter to "".
            eclUser.getContact().setKeywordRestrict(tmps2);
        }

        // Keyword logic include
        eclUser.getContact().setKeywordInclude("");
        if (eclUser.getEntity().getClassificationValue("KEYI").length() > 0) {
            eclUser.getContact().setKeywordInclude(eclUser.getEntity().getClassificationValue("KEYI"));
        }
        indx = tmpS.indexOf("KEYI=");
        if (indx >= 0) {
            String tmps2 = tmpS.substring(indx + 5);
            indx = tmps2.indexOf(";");
            if (indx > 0) {
                tmps2 = tmps2.substring(0, indx);
            }
            eclUser.getContact().setKeywordInclude(tmps2);
        }

        // pricing logic restrict
        eclUser.getContact().setPriceLineRestrict("");
        if (eclUser.getEntity().getClassificationValue("PRICEX").length() > 0) {
            eclUser.getContact().setPriceLineRestrict(eclUser.getEntity().getClassificationValue("PRICEX"));
        }
        indx = tmpS.indexOf("PRICEX=");
        if (indx >= 0) {
            String tmps2 = tmpS.substring(indx + 7);
            indx = tmps2.indexOf(";");
            if (indx > 0) {
                tmps2 = tmps2.substring(0, indx);
            }
            eclUser.getContact().setPriceLineRestrict(tmps2);
        }

        // pricing logic Include
        eclUser.getContact().setPriceLineInclude("");
        if (eclUser.getEntity().getClassificationValue("PRICEI").length() > 0) {
            eclUser.getContact().setPriceLineInclude(eclUser.getEntity().getClassificationValue("PRICEI"));
        }
        indx = tmpS.indexOf("PRICEI=");
        if (indx >= 0) {
            String tmps2 = tmpS.substring(indx + 7);
            indx = tmps2.indexOf(";");
            if (indx > 0) {
                tmps2 = tmps2.substring(0, indx);
            }
            eclUser.getContact().setPriceLineInclude(tmps2);
        }

        // Buy logic restrict
        eclUser.getContact().setBuyLineRestrict("");
        if (eclUser.getEntity().getClassificationValue("BUYX").length() > 0) {
            eclUser.getContact().setBuyLineRestrict(eclUser.getEntity().getClassificationValue("BUYX"));
        }
        indx = tmpS.indexOf("BUYX=");
        if (indx >= 0) {
            String tmps2 = tmpS.substring(indx + 5);
            indx = tmps2.indexOf(";");
            if (indx > 0) {
                tmps2 = tmps2.substring(0, indx);
            }
            eclUser.getContact().setBuyLineRestrict(tmps2);
        }

        // Buy logic Include
        eclUser.getContact().setBuyLineInclude("");
        if (eclUser.getEntity().getClassificationValue("BUYI").length() > 0) {
            eclUser.getContact().setBuyLineInclude(eclUser.getEntity().getClassificationValue("BUYI"));
        }
        indx = tmpS.indexOf("BUYI=");
        if (indx >= 0) {
            String tmps2 = tmpS.substring(indx + 5);
            indx = tmps2.indexOf(";");
            if (indx > 0) {
                tmps2 = tmps2.substring(0, indx);
            }
            eclUser.getContact().setBuyLineInclude(tmps2);
        }
        User user = null;
        // Only a session that the anonymous login actually established gets a User and a logout
        // task. Otherwise null is returned.
        if (eclUser.isLoggedInAnon()) {
            // The default ship-to is looked up only when the argument is present but blank, and
            // the first ship-to marked default wins. A null argument is passed on unchanged, and a
            // blank one is kept if no ship-to is marked default.
            if (shipToEntityId!=null && StringUtils.isEmpty(shipToEntityId.trim())) {
                for (int i = 0; i < eclUser.getEntity().getShipToCount(); i++) {
                    eclShipTo shipto = eclUser.getEntity().getShipTo(i);
                    if (shipto.isDefaultShip()) {
                        shipToEntityId = shipto.getEntityID();
                        break;
                    }
                }
            }
            beanHelper.setShipToId(shipToEntityId);
            user = new User(beanHelper);
            // log out once the query has completed
            Runnable runAfterUse = ()->{
                // The lambda captures this call's eclUser, so the queued task logs out the session
                // created here.
                eclUser.eclUserLogout();
            };
            cleanup.add(runAfterUse);
        }
        return user;
    }
}
