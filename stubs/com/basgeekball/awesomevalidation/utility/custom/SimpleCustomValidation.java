// Replacement for awesomevalidation's SimpleCustomValidation, written from its caller in this
// project: compare gets the field's text and returns true when it is valid.
package com.basgeekball.awesomevalidation.utility.custom;

public interface SimpleCustomValidation {
    boolean compare(String input);
}
