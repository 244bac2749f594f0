package net.brinovia;

import javax.servlet.http.HttpServletRequest;

/**
 * Class <code>eclAdmin</code> holds the login state of an administrator
 * and the logged in <code>eclAdminUser</code>.
 * 
 */
public class eclAdmin 
{
   private boolean loggedIn;
   private eclStatus status = new eclStatus();
   private eclAdminUser adminUser;
   private boolean trace;

   public eclAdmin()
   {
      
      // initialize the class
      init();
   
   }


    /**
    * 
    * Method <code>init</code> initializes this <code>eclAdmin</code> instance.
    * 
    * @param <- none.
    * 
    * @return -> none.
    * 
    */

   public void init()
   {
      // by default no errors
      status.setStatus(true,"ok");
      // Preserve the original trace setting.
      boolean origTrace = adminUser != null ? adminUser.isTrace() : false;
      // Initialize the user
      adminUser = new eclAdminUser();
      // Persist the trace setting across init() calls.
      adminUser.setTrace(origTrace);

      setLoggedIn(false);

   }


    /**
    * 
    * Method <code>debug</code> Outputs the current attributes of this 
    * <code>eclAdmin</code> instance. Used for debugging purposes. No parameters
    * and no return values.
    * 
    * @param - none
    * 
    * @return -> none.
    * 
    */

   public void debug()
   {
      System.out.println(" ");
      System.out.println("*** eclAdmin Debug ***");
      System.out.println("loggedIn = " + loggedIn);
      System.out.println("trace = " + trace);
      status.debug();
      adminUser.debug();
   }



    /**
    * 
    * Method <code>logout</code> logs out the current user and returns this 
    * <code>eclAdmin</code> instance to its initialized (non logged in) state.
    * 
    * @param -none
    * 
    * @return -> none.
    * 
    */

   public void logout()
   {
      init();
   }


    /**
    * 
    * Method <code>login</code> to normal administrator account validating
    * against the admin user list.
    * 
    * 
    * @param user
    *        -> string (input value) the users id for the eclAdmin instance
    *        login.
    * 
    * @param pass
    *        -> string (input value) the password for this eclAdmin login.
    * 
    * @param request (input value) the servlet request object for this eclAdmin 
    *        login.
    * 	         
    * @return boolean if the login was a success.
    * 
    */
    
   public boolean login(String user, String pass, HttpServletRequest request)
   {
      return loginAdmin(user,pass,request,false);
   }


    /**
    * 
    * Method <code>loginMasterAdmin</code> to master administrator account validating
    * against the configured master admin credentials.
    * 
    * 
    * @param user
    *        -> string (input value) the users id for the eclAdmin instance
    *        login.
    * 
    * @param pass
    *        -> string (input value) the password for this eclAdmin login.
    * 
    * @param request (input value) the servlet request object for this eclAdmin 
    *        login.
    * 	         
    * @return boolean if the login was a success.
    * 
    */
  
   public boolean loginMasterAdmin(String user, String pass, HttpServletRequest request)
   {
      return loginAdmin(user,pass,request,true);
   }

    /**
    * 
    * Method <code>loginAdmin</code> logs in as an administrator.
    * 
    * @param user
    *        -> string (input value) the users id for the eclAdmin instance
    *        login.
    * 
    * @param pass
    *        -> string (input value) the password for this eclAdmin login.
    * 
    * @param request (input value) the HttpServletRequest request object for 
    *        this eclAdmin login.
    * @param isMasterAdminLogin (input value) is true if trying to login as master admin.
    * 	         
    * @return boolean if the login was a success.
    * 
    */

   private boolean loginAdmin(String user, String pass, HttpServletRequest request, boolean isMasterAdminLogin)
   {
      boolean success = false;

      // logout any previous user
      if(isLoggedIn())
		  logout();
      
      // check for invalid logins
      String sessionid = "";
      if(request != null)
         sessionid = request.getSession().getId();

      if(!eclLoginLockout.allowLogin(user,"Admin",sessionid))
      {
         setLoggedIn(false);
         status.setStatus(false, "Maximum number of login attempts reached.");
         return false;
      }

      // check for master admin as a special early status
      if ((user.trim().equalsIgnoreCase(eclSystem.getMasterAdminUser()) && pass.trim().equals(eclSystem.getMasterAdminPass())) && isMasterAdminLogin)
      {
         // set the master admin state here
         setLoggedIn(true);
         status.setStatus(true,"ok");
         adminUser = new eclMasterAdminUser(eclSystem.getReferrer(request));
		 success = true;
      }
      else if (!isMasterAdminLogin)
      {
		  success = eclAdminList.login(user, pass, adminUser);
      }
      
      setLoggedIn(success);
      status.setStatus(success, success ? "ok" : "Error: Invalid Admin user and/or password." );
         
      // check for login results
      if(isLoggedIn())
         eclLoginLockout.resetUserLockout(user,"Admin",sessionid);
       
      return isLoggedIn();
   }


    /**
    * 
    * Method <code>getAdminUser</code> returns this <code>eclAdmin</code>'s
    * <code>eclAdminUser</code> instance.
    * 
    * @param -none.
    * 
    * @return -> <code>eclAdminUser</code>.
    * 
    */

   public eclAdminUser getAdminUser()
   {
      return adminUser;
   }

    /**
    * 
    * Method <code>getStatus</code> returns this <code>eclAdmin</code>'s
    * <code>eclStatus</code> instance.
    * 
    * @param -none
    * 
    * @return -> <code>eclStatus</code> object containing the admin status.
    * 
    */

   public eclStatus getStatus()
   {
      return status;
   }

    /**
    * 
    * Method <code>isLoggedIn</code> the 
    * administrator log in status.
    * 
    * @param -none
    * 
    * @return -> boolean containing the admin log in status; <b>true</b> 
    * if the login was successful.
    * 
    */

   public boolean isLoggedIn()
   {
      return loggedIn;
   }


   private void setLoggedIn(boolean value)
   {
      loggedIn = value;
   }

   public boolean isTrace()
   {
      return trace;
   }

   public void setTrace(boolean trace)
   {
      this.trace = trace;
   }

}
