/*
 * Holds string constants for the server base URL, relative endpoint paths that ApiInterface
 * annotations use, and key names for saved values.
 */
package com.Valvara.event.translateevent.utils;

public class AppConfig {

    public static final String BASE_URL = "https://translate-server.example/";
    /**
     * These must stay compile-time constants because the ApiInterface annotations take them as
     * values.
     */
    public static final String LOGIN_API = "translate/api/login";
    public static final String EVENTLIST_API = "translate/api/event_list";
    public static final String LANGUAGE_API = "translate/api/event_language";
    public static final String EVENT_ATTEND_API = "translate/api/attend_event";
     public static final String SUBSCRIBE_EVENT = "translate/api/subscribe_event";
     public static final String START_SESSION = "translate/api/start_session";
     public static final String STOP_SESSION = "translate/api/stop_session";

    /**
     * These are key strings, so changing a value means data written under the old string is no
     * longer found through it.
     */
    public static final String SHARED="MyPref";
    public static final String PREF_STRING="translatePref";
    public static final String LOGGED_IN="LoggedIn";
    public static final String FNAME="Fname";
    public static final String LNAME="LName";
    public static final String USER_ID="UserId";
    public static final String IS_CALL_START = "IS_CALL_START";
    public static final String IS_CALL_STOP = "IS_CALL_STOP";

    public static final String EVENT_ID="EventId";
    public static final String PASSWORD="Passwords";
    /**
     * This differs from EVENT_ID ("EventId" versus "EVENT_ID"), so the two name separate entries.
     */
    public static final String GET_EVENT_ID="EVENT_ID";
    public static final String PLAY_EVENT_NAME="PLAY_EVENT";

    public static final String TD_ID="TDID";
    public static final String SUBSCRIPTION_ID="SUBSCRIPTION_ID";
    public static final String TOKENS="TOKENS";
    public static final String LANGUAGE_ID="LANGUAGE_ID";
    public static final String SESSION_IDS="SESSION_IDS";
    public static final String API_KEYS="API_KEYS";
}
