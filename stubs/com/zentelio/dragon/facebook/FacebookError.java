// Stand-in for the sign-in service SDK's FacebookError: an error the service answers with.
package com.zentelio.dragon.facebook;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
