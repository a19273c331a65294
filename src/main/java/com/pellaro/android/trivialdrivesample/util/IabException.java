/*
 * Wraps an IabResult in a checked exception. The four constructors all lead to the last one, which
 * takes the exception message from the result and keeps an optional cause; getResult returns that
 * same result object.
 */
package com.pellaro.android.trivialdrivesample.util;

public class IabException extends Exception {
    IabResult result;

    
    public IabException(int i , String str) {
        this(new IabResult(i , str));
    }
    
    public IabException(int i , String str , Exception exception) {
        this(new IabResult(i , str) , exception);
    }
    
    public IabException(IabResult iabResult) {
        this(iabResult , (Exception) null);
    }
    
    public IabException(IabResult iabResult , Exception exception) {
        super(iabResult.getMessage() , exception);
        this.result = iabResult;
    }
    
    
    public IabResult getResult() {
        return this.result;
    }
    


    
}
