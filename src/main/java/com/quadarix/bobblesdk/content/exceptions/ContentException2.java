/*
 * Checked exception that carries an optional message and adds no state.
 */
package com.quadarix.bobblesdk.content.exceptions;

public class ContentException2 extends Exception {

  public ContentException2(String message) {
    super(message);
  }

  public ContentException2() {
    super();
  }
}
