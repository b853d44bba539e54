// Stand-in for the PinLockView library (com.andrognito.pinlockview), which is not served: a small
// working keypad written from this app's callers.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
