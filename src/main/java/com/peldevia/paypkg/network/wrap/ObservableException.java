/*
 * Exception raised on the reactive error path, carrying the failure text as its message.
 */
package com.peldevia.paypkg.network.wrap;

public class ObservableException extends Exception{
    String url;
     AbstractNetRecevier abstractNetRecevier;

    public ObservableException( AbstractNetRecevier abstractNetRecevier,String url,String msg) {
        super(msg);
    }
}
