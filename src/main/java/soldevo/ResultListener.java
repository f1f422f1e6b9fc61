/*
 * Receives the outcome of ApiRequest.getResponse. The flag is set true after onStatus and false
 * after onBadStatus, onError or onFailed, and it starts false.
 */
package soldevo;

public abstract class ResultListener {
    private boolean isSucceeded = false;
    public abstract void onStatus (int code);
    public abstract void onBadStatus ();
    public abstract void onError ();
    public abstract void onFailed();
    public void setSucceeded(boolean succeeded){
        isSucceeded = succeeded;
    }
    public boolean getSucceeded(){
        return isSucceeded;
    }
}
