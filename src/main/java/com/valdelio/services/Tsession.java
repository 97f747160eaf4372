/*
 * Wrapper over an HttpSession that stores user details as string attributes, plus a "flag"
 * attribute. The one-argument constructor only attaches to an existing session, so mySession is
 * null when the request has none. The two-argument constructor creates a session if needed and
 * sets flag to "false" in a new one.
 */
package com.valdelio.services;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Tsession extends HttpServlet {
    HttpServletRequest request;
    HttpSession mySession;

    public Tsession(HttpServletRequest requests) {
            request = requests;
            mySession = request.getSession(false);
    }
    public Tsession(HttpServletRequest requests,int time){
            String flag="false";
            request = requests;
            mySession = request.getSession(true);
            // Only a brand-new session gets the flag set here, so an existing session keeps its
            // current flag.
            if(mySession.isNew())
                mySession.setAttribute("flag",flag);
    }
    /**
     * Checks the given request's session id, not the wrapped session; returns false when the
     * client sent no id or the id no longer names a valid session.
     */
    public boolean checksession(HttpServletRequest requestes){
        if(requestes.isRequestedSessionIdValid())
                return true;
        else
                return false;
    }
    /**
     * After this, the wrapper's session getters and setters throw IllegalStateException.
     */
    public void expire(){
        mySession.invalidate();
    }
    /**
     * Each getter calls toString on the stored attribute, so it throws NullPointerException when
     * that attribute was never set.
     */
    public String getauthlevel(){
            return mySession.getAttribute("authlevel").toString();
    }
    /**
     * Only the exact string "true" counts as set; any other stored value gives false.
     */
    public boolean getflag(){
            String Sflag=mySession.getAttribute("flag").toString();
            if("true".equals(Sflag))
                    return true;
            else
                    return false;
    }
    public String getsessid(){
            return mySession.getId();
    }
    public String getsite(){
            return mySession.getAttribute("site").toString();
    }
    public String getuserbranch(){
            return mySession.getAttribute("userbranch").toString();
    }
    public String getuserid(){
            return mySession.getAttribute("userid").toString();
    }
    public String getusername(){
            return mySession.getAttribute("username").toString();
    }
    public String getuserteamid(){
            return mySession.getAttribute("userteamid").toString();
    }
    public String isBroker(){
            return mySession.getAttribute("isBroker").toString();
    }
    public boolean isNew(){
            if(mySession.isNew())
                    return true;
            else
                    return false;
    }
    public void setauthlevel(String authlevel){
            mySession.setAttribute("authlevel",authlevel);
    }
    /**
     * Overwrites all seven user attributes at once; passing null for one removes it, as
     * HttpSession.setAttribute does with a null value.
     */
    public void setdata(String userid,String site,String isBroker,String username,String userbranch,String userteamid,String authlevel){
        mySession.setAttribute("userid",userid);
        mySession.setAttribute("site",site);
        mySession.setAttribute("isBroker",isBroker);
        mySession.setAttribute("username",username);
        mySession.setAttribute("userbranch",userbranch);
        mySession.setAttribute("userteamid",userteamid);
        mySession.setAttribute("authlevel",authlevel);
    }

    public void setflag(boolean flag){
     if(flag)
         mySession.setAttribute("flag","true");
     else
       mySession.setAttribute("flag","false");

    }
    public void setisBroker(String isBroker){
            mySession.setAttribute("isBroker",isBroker);
    }
    public void setsite(String site){
            mySession.setAttribute("site",site);
    }
    /**
     * Time is in seconds of inactivity before the container invalidates the session; zero or a
     * negative value means it never times out.
     */
    public void settime(int time){
            mySession.setMaxInactiveInterval(time);
    }
    public void setuserbranch(String userbranch){
            mySession.setAttribute("userbranch",userbranch);
    }
    public void setuserid(String userid){
            mySession.setAttribute("userid",userid);
    }
    public void setusername(String username){
            mySession.setAttribute("username",username);
    }
    public void setuserteamid(String userteamid){
            mySession.setAttribute("userteamid",userteamid);
    }
}
