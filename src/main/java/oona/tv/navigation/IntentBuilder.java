/*
 * Holds an action string and its own new Intent; of is a static shortcut for the constructor.
 */
package oona.tv.navigation;

import android.content.Intent;

public class IntentBuilder {
    private String action;
    private Intent intent = new Intent();


    public IntentBuilder(String action) {
        this.action = action;
    }

    public static IntentBuilder of(String action){
        return new IntentBuilder(action);
    }


}
