// Stand-in for the sign-in service SDK's DialogError: a dialog that failed to load (the stand-in's
// dialogs never do).
package com.zentelio.dragon.facebook;

public class DialogError extends Exception {
}
