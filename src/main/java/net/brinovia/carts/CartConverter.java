/*
 * Converts between an estimation cart and a user's active saved cart. The first method loads the
 * user's saved carts, copies the estimation into a new cart named as the active one, drops
 * zero-price items, replaces the current active cart and saves. The second builds an estimation
 * from a saved cart with the current date and the default notes and image taken from the user's
 * estimation cart list.
 */
package net.brinovia.carts;

import java.util.Iterator;

import net.brinovia.eclCartItem;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclSavedCart;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.DateUtil;

public class CartConverter
{
    public static eclSavedCart estimationToActiveSavedCart(EstimationCart estimationCart, eclUser user)
    {
        // The saved carts are loaded first so that the delete and add below act on the stored set.
        user.getContact().loadSavedCartsFromXML(FileSettings.getAdminDir(), user.getEntityID() + "-cart");
        eclSavedCart activeCart = new eclSavedCart(estimationCart);
        activeCart.setName(eclSystem.getActiveCartName(user));
        Iterator<eclCartItem> iter = activeCart.getCartItemList().iterator();
        while (iter.hasNext())
        {
            // Only items priced exactly 0 are dropped. Removing through the iterator avoids a
            // `ConcurrentModificationException` while walking the live item list.
            if (iter.next().getPrice() == 0d)
            {
                iter.remove();
            }
        }
        
        user.getContact().deleteActiveCart(user);
        user.getContact().addSavedCart(activeCart);
        user.getContact().mergeXMLAndSave(new FileLocation(activeCart.getEntityID() + "-cart", FileSettings.getAdminDir()));
        return activeCart;
    }
    
    public static EstimationCart savedCartToEstimation(eclSavedCart savedCart, eclUser user, eclLightSpeedIndex eclLSI) throws Exception
    {
        // A null saved cart produces an empty estimation rather than failing.
        if (savedCart == null)
        {
            savedCart = new eclSavedCart();
        }
        EstimationCart estimationCart = new EstimationCart(savedCart);
        estimationCart.setDate(DateUtil.getCurrentLogDateTimeShort());
        // Items are initialized after the copy and date are set and before the list defaults are
        // applied.
        estimationCart.initializeCartItems(user, eclLSI);
        EstimationCartList estimationCartList = EstimationCartList.loadEstimationCartsFromJSON(user);
        estimationCart.setNotes(estimationCartList.getDefaultNotes());
        estimationCart.setImageName(estimationCartList.getDefaultImageName());
        return estimationCart;
    }
}
