/*
 * Hands out the log-events DAO from the app's database session, logging and returning null if
 * fetching it throws, for example when the session is null.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.LogEventsDao;
import com.quadarix.bobbleapp.util.ShareUtils2;

public class LogEventsRepository {

  public static LogEventsDao getLogEventsDao(){
    try {
      return BobbleApp.getInstance().getDatabase().getLogEventsDao();
    }catch (Exception e){
      ShareUtils2.logException("LogEventsRepository",e);
      return null;
    }
  }
}
