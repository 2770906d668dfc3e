// Stand-in for the password-type enum of the BlurLockView library (com.nightonke.blurlockview; no registry serves the
// build the app uses, so the obfuscated name it calls is kept): NUMBER is a digit keypad.
package com.nightonke.blurlockview;

public enum a_2 {
    NUMBER
}
