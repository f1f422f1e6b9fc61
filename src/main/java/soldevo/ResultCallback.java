/*
 * Abstract ResultListener whose onResult receives a result of type T.
 */
package soldevo;

public abstract class ResultCallback<T> extends ResultListener {
    public abstract void onResult(T result);
}
