package net.brinovia;

import java.util.Vector;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *Class to manage the list of banner ad objects within a drill down.
*/

public class eclBannerAdList implements java.io.Serializable {
	// the status object
	private eclStatus status;

	private String bannerType;
	private String dataSource;
		
	private Vector bannerAds;
	
	/**
	 *Constructor
	*/
	public eclBannerAdList(){
		// Defaults to HALF banners fetched from Eclipse until the setters change them.
		bannerType = "HALF";
		dataSource = "Eclipse";

		bannerAds = new Vector();
		init();
	}

	/**
	 *Constructor - load the list of banner ads given the banner names
	*/
	public eclBannerAdList(eclUser user, Vector bannerNames){
		bannerType = "HALF";
		dataSource = "Eclipse";

		bannerAds = new Vector();
		init();
		loadBannerAds(user, bannerNames);
	}

	/**
	 *Initialize data elements
	*/
	public void init(){
		// loadBannerAds itself does not clear the list, so loading without init appends to
		// existing ads.
		bannerAds.clear();
		status = new eclStatus(false,"Banner Ad Inquiry has not been performed");
	}
	
	/**
	 *Print the contents of this object to the System output
	*/
	public void debug(){
		System.out.println("eclBannerAdList data:");
		System.out.println("banner type: " + bannerType);
		for(int i = 0;i < getBannerAdCount();i++){
			getBannerAd(i).debug();
		}
		status.debug();
	}

	/**
	 *Load the banner information from Eclipse for the given drill down item
	*/
	public void getBannerAds(eclUser user, eclDrillItem drill){
		init();
		loadBannerAds(user, drill.getBannerAdNameList());
	}

	/**
	 *Load the banner information from Eclipse for the given drill down item
	*/
	public void getBannerAds(eclUser user, eclDrillItem drill, int count, String type){
		Vector bans = new Vector();
		// Produces exactly count names: the drill's names first, then empty strings, which request
		// any banner of the type.
		for(int i=0;i < count;i++){
			if(i < drill.getBannerAdNameList().size()){
				bans.addElement(drill.getBannerAdName(i));
			} else{
				bans.addElement("");
			}
		}

		init();
		setBannerType(type);
		loadBannerAds(user, bans);
	}
	
	/**
	 *Load the banner information from Eclipse for the given count and type with random ad names
	*/
	public void loadRandomBanners(eclUser user, int _count, String _type){
		init();
		Vector bans = new Vector();
		setBannerType(_type);
		for(int i=0;i < _count;i++){
			// Each empty name asks for a random banner of the current type.
			bans.addElement("");
		}
		loadBannerAds(user, bans);
	}

	/**
	 *Load all of the banner ads in the vector of banner names
	*/
	public void loadBannerAds(eclUser user, Vector bannerNames){
		Element BannerAdNode;
		NodeList	BannerAdList;

		// Only "JDBC", in any case, reads from the database; any other value queries Eclipse.
		if(getDataSource().equalsIgnoreCase("JDBC")){
			for(int i = 0;i < bannerNames.size();i++){
				eclBannerAd bAd = new eclBannerAd();
				String bnam = (String)bannerNames.elementAt(i);
				// Names whose lookup fails add nothing, so the list can end up shorter than
				// bannerNames.
				if(bAd.getBannerAdFromDB(bnam,getBannerType())){
					// if we didn't use a specific name, be sure the name wasn't on the list already
					if(bnam.length() <= 0){
						int tries = 1;
						boolean ok = false;
						while(!ok){
							ok = true;
							for(int j = 0;j < bannerAds.size();j++){
								if(getBannerAd(j).getName().equals(bAd.getName())){
									bAd.getBannerAdFromDB("",getBannerType());
									tries++;
									if(tries < 100) ok = false;
									break;
								}
							}
						}
					}
					bannerAds.addElement(bAd);
				}
			}

		} else{

			try {
				// create a document
				Document request = eclSystem.createDocument();
				Element IDMS_XML = (Element) request.getDocumentElement();
				Element BannerInquiry;
	
				// send out the banner Ad inquiry request
				for(int i=0;i < bannerNames.size();i++){
					BannerInquiry = eclSystem.createElement(request, IDMS_XML, "BannerAdInquiry");
					if (user.isLoggedIn()){
						eclSystem.addSecurityElement(request, BannerInquiry, user);
					}
					else{
						eclSystem.addSecurityAnonElement(request, BannerInquiry, user);
					}
					if (((String)bannerNames.elementAt(i)).length() > 0){
		      	eclSystem.createTextElement(request, BannerInquiry, "BannerAdID", (String)bannerNames.elementAt(i));
					}
					if (getBannerType().length() > 0){
		      	eclSystem.createTextElement(request, BannerInquiry, "BannerAdType", getBannerType());
					}
				}		
	
				// send the documents up to the servlet
				Document doc = eclSystem.XMLSendRequest(request, status,"",true);
		
				// get the list of Banner Ad responses
				BannerAdList = doc.getElementsByTagName("BannerAdInquiryResponse");
	
				// One ad per response, in response order. An ad is added even when its status
				// fails, so that slot holds an unloaded ad with empty fields.
				for(int i=0;i < BannerAdList.getLength();i++){
					eclBannerAd bAd = new eclBannerAd();
					bannerAds.addElement(bAd);
					BannerAdNode = (Element) BannerAdList.item(i);
	
					// load and check the status
					bAd.getStatus().loadStatus(user,BannerAdNode);
					if (bAd.getStatus().isSuccess()){
					
						bAd.loadBannerAd(BannerAdNode);
					}
				}
				
			} catch (Exception e) {
				// Ads already added before the exception remain in the list.
				eclSystem.alert(LogCategory.EclipseComm, LogLevel.Warn, "eclBannerAdList::loadBannerAds Exception", "Communication problem with the Eclipse server, " + e.getMessage(), e);
				status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
			}

		}
	}
	
	/**
	 *get the number of banners in the list
	*/
	public int getBannerAdCount(){
		return bannerAds.size();
	}
	/**
	 *get the specified banner
	*/
	public eclBannerAd getBannerAd(int index){
		// An empty list yields a fresh unloaded ad instead of throwing. Out-of-range indexes are
		// clamped: with 3 ads, 7 becomes 2 and -1 becomes 0.
		if(getBannerAdCount() <= 0){
			return new eclBannerAd();
		}
		if(index < 0){
			index = 0;
		} else if(index > getBannerAdCount()-1){
			index = getBannerAdCount()-1;
		}
		return (eclBannerAd)bannerAds.elementAt(index);
	}
	
	/**
	 *return the banner type
	*/
	public String getBannerType(){ return bannerType; }
	/**
	 *set the banner type
	*/
	public void setBannerType(String value){ bannerType = value; }
	
	/**
	 *return the data source for this object (eclipse/jdbc)
	*/
	public String getDataSource(){ return dataSource; }
	/**
	 *set the data source for this object
	*/
	public void setDataSource(String value){ dataSource = value; }
	
	/**
	 *return the object status
	*/
	public eclStatus getStatus(){
		return status;
	}
}
