/*
 * An AsyncTask base class whose subclasses do the background work. onPostExecute casts the result
 * to String and passes it to a(String), which tells the registered listener that this task has
 * finished. The task is started on an executor that the caller supplies.
 */
package com.iab.omid.library.mintegral.walking.a;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class b
  extends AsyncTask
{
  protected final DataSource dataSource;
  private a listener;
  
  public b(DataSource dataSource)
  {
    this.dataSource = dataSource;
  }
  
  public void a(ThreadPoolExecutor executor)
  {
    executeOnExecutor(executor);
  }
  
  protected void a(String result)
  {
    // The field is read into a local once, so the null check and the call use the same reference.
    a listener = this.listener;
    if (listener != null) {
      listener.a(this);
    }
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    a((String) result);
  }
  
  public void a(a listener)
  {
    this.listener = listener;
  }
  
  public interface DataSource
  {
    void a(JSONObject json);
    
    JSONObject b();
  }
  
  public interface a
  {
    void a(b task);
  }
}
