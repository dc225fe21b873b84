package com.quadarix.bobbleapp.custom;

/** An exception the app raises to report an error that it caught, under its own message. */
public class CustomException extends Exception {

    public CustomException(String message) {
        super(message);
    }
}
